/*
 * Checks the screens after editing: FinalActivity's save, share and wallpaper buttons acting on
 * ViewExporter.capturedBitmap, the creations grid, and the full-screen viewer's counter, share and
 * delete. setUp mounts external storage and puts a red 20x10 bitmap in capturedBitmap, so each
 * test can recognise its output by width or colour. ShadowWallpaper records the bitmap the app
 * sets as wallpaper. LegacyMediaStore, registered as the media store provider, makes a delete by
 * path remove both the tracked row and the file.
 */
package mirirex.glare.photo.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import mirirex.glare.photo.effect.activity.CreationActivity;
import mirirex.glare.photo.effect.activity.CreationViewActivity;
import mirirex.glare.photo.effect.activity.FinalActivity;
import mirirex.glare.photo.effect.utils.AppConstants;
import mirirex.glare.photo.effect.utils.ViewExporter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = FinalCreationsTest.ShadowWallpaper.class)
public class FinalCreationsTest {
    /** Robolectric's own wallpaper shadow needs an SDK 36 class; this one records the bitmap set. */
    @Implements(WallpaperManager.class)
    public static class ShadowWallpaper {
        /**
         * Static because Robolectric creates shadow instances itself; setUp resets it, so null
         * later proves that no wallpaper was set.
         */
        static Bitmap wallpaper;

        @Implementation
        protected int setBitmap(Bitmap bitmap, Rect visibleCropHint, boolean allowBackup, int which) {
            wallpaper = bitmap;
            return 1;
        }
    }

    /** The media store as a legacy-storage device keeps it: deleting a file's row deletes the file. */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Canonical paths of files that have a media-store row; only these can be deleted through
         * delete().
         */
        final Set<String> paths = new HashSet<>();

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // args[0] is the path to delete. The result is 1 only when the path had a row and the
            // file was removed. A path already gone from the set returns 0 and, because of the
            // short-circuit, leaves the file on disk.
            return paths.remove(args[0]) && new File(args[0]).delete() ? 1 : 0;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    private File folder;
    /**
     * A new provider for each test instance, so paths never carry over between tests.
     */
    private final LegacyMediaStore mediaStore = new LegacyMediaStore();

    @Before
    public void setUp() {
        // Storage must be mounted for the screens to use the creations folder;
        // viewerWithoutStorageToastsAndCloses overrides this with unmounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        folder = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName);
        ViewExporter.capturedBitmap = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        ViewExporter.capturedBitmap.eraseColor(Color.RED);
        ShadowWallpaper.wallpaper = null;
    }

    private static void idle() {
        // Plain idle runs only tasks that are already due and does not advance the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    private static FinalActivity startFinal() {
        return start(FinalActivity.class, null);
    }

    /** Two saved (and scanned) images, the grid's second tapped: the view screen it starts. */
    private CreationViewActivity openSecondCreation() throws Exception {
        // Both files hold the red 20x10 bitmap and are registered by canonical path, the form in
        // which delete() looks them up.
        folder.mkdirs();
        for (String name : new String[]{"a.png", "b.png"}) {
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                ViewExporter.capturedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            mediaStore.paths.add(file.getCanonicalPath());
        }
        // Registered under the media store authority, so content resolver calls to it reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        CreationActivity creations = start(CreationActivity.class, null);
        GridView grid = creations.findViewById(R.id.gridview_creation);
        assertEquals(2, grid.getAdapter().getCount());
        // Clicking position 1 must open the viewer on the second of the two images.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        Intent next = shadowOf(creations).getNextStartedActivity();
        assertEquals(CreationViewActivity.class.getName(), next.getComponent().getClassName());
        // The viewer is started with exactly the intent the grid built, so that intent's extras
        // are what gets tested.
        return start(CreationViewActivity.class, next);
    }

    private static String count(Activity activity) {
        return ((TextView) activity.findViewById(R.id.lbl_count)).getText().toString();
    }

    @Test
    public void saveWritesNewImageIntoCreationsFolder() {
        // Save must write exactly one file with the app's name prefix, holding the 20 px wide
        // bitmap, and pass its path to the media scanner.
        startFinal().findViewById(R.id.btn_save).performClick();
        File[] files = folder.listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith(AppConstants.fileNamePrefix));
        assertEquals(20, BitmapFactory.decodeFile(files[0].getPath()).getWidth());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getPath()));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsChooserWithImageStream() {
        // Row 1 is the Uri the share is expected to use; registering an output stream for it
        // captures the bytes written there.
        Uri expected = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1");
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(expected, written);
        FinalActivity activity = startFinal();
        activity.findViewById(R.id.btn_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(expected, share.getParcelableExtra(Intent.EXTRA_STREAM));
        byte[] bytes = written.toByteArray();
        // The captured bytes decode to the 20 px wide bitmap, so the shared image is the exported
        // one.
        assertEquals(20, BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getWidth());
    }

    @Test
    public void setWallpaperChangesWallpaper() {
        startFinal().findViewById(R.id.btn_setwallpaper).performClick();
        // Red at (5,5) shows that capturedBitmap itself reached setBitmap.
        assertEquals(Color.RED, ShadowWallpaper.wallpaper.getPixel(5, 5));
        assertNotNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void creationsListTwoImagesAndTapOpensTheSecond() throws Exception {
        CreationViewActivity view = openSecondCreation();
        // The counter reads position/total and is 1-based: index 1 of 2 shows "2/2".
        assertEquals("2/2", count(view));
        assertEquals(1, ((ViewPager) view.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void viewerShareSendsShownFileWithStoreLink() throws Exception {
        CreationViewActivity view = openSecondCreation();
        view.findViewById(R.id.btn_sharefullgallery).performClick();
        Intent chooser = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The stream's path is b.png, the page being shown, not a.png.
        assertEquals(new File(folder, "b.png").getAbsolutePath(),
                share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath());
        // The text ends with a store line built from the app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith("Get it here: https://play.google.com/store/apps/details?id=" + view.getPackageName()));
    }

    @Test
    public void deleteWithConfirmRemovesFileAndPage() throws Exception {
        CreationViewActivity view = openSecondCreation();
        view.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming must delete b.png on disk and its media-store row, leaving one path, one page
        // and "1/1".
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(folder, "b.png").exists());
        assertEquals(1, mediaStore.paths.size());
        assertEquals(1, ((ViewPager) view.findViewById(R.id.viewpager)).getAdapter().getCount());
        assertEquals("1/1", count(view));
    }

    @Test
    public void deleteWithoutConfirmAfterDontAskAgain() throws Exception {
        CreationViewActivity view = openSecondCreation();
        view.findViewById(R.id.btn_deletefullgallery).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.chk_dontask)).performClick();
        // With don't-ask checked, later deletes skip the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(new File(folder, "b.png").exists());
        // a.png has no media-store row now: its file goes all the same.
        mediaStore.paths.clear();
        view.findViewById(R.id.btn_deletefullgallery).performClick();
        idle();
        // The latest dialog is still the first one, so this delete showed no confirmation.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertFalse(new File(folder, "a.png").exists());
        // Deleting the last image closes the viewer.
        assertTrue(view.isFinishing());
    }

    @Test
    public void viewerWithoutStorageToastsAndCloses() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Position 0 and an empty path array; the unmounted storage alone decides the outcome.
        Intent intent = new Intent().putExtra("position", 0).putExtra("filepath", new String[0]);
        CreationViewActivity view = start(CreationViewActivity.class, intent);
        assertEquals("No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertTrue(view.isFinishing());
    }

    @Test
    public void finalScreenWithoutBitmapToastsAndButtonsDoNothing() {
        // With no captured bitmap the screen shows an error toast, and each action button must
        // then do nothing: no file, no started activity, no wallpaper.
        ViewExporter.capturedBitmap = null;
        FinalActivity activity = startFinal();
        assertEquals(activity.getString(R.string.error_img_not_found), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.btn_save, R.id.btn_share, R.id.btn_setwallpaper}) {
            activity.findViewById(id).performClick();
        }
        // Passes whether the folder was never created or is empty.
        assertFalse(folder.exists() && folder.listFiles().length > 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(ShadowWallpaper.wallpaper);
    }
}
