/*
 * Drives EditActivity through Robolectric on a temporary blue 200x150 photo and checks each tool
 * by what it visibly does. The tests cover the frame list and opacity bar, colour effects, and
 * sticker, lens and text overlays returned from picker screens. They also cover export to the
 * final screen, leaving the editor, bad picker results, and the shared frame-bitmap list across
 * editor instances. Each test opens the editor through open(), which waits for the photo to load.
 * setUp clears the static frame list and exported bitmap, because both outlive one activity and
 * would carry over between tests.
 */
package mirirex.glare.photo.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;

import mirirex.glare.photo.effect.StickUtils.LensImageView;
import mirirex.glare.photo.effect.StickUtils.StickerImageView;
import mirirex.glare.photo.effect.StickUtils.StickerTextView;
import mirirex.glare.photo.effect.activity.EditActivity;
import mirirex.glare.photo.effect.activity.FinalActivity;
import mirirex.glare.photo.effect.utils.AppConstants;
import mirirex.glare.photo.effect.utils.ViewExporter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setUp() {
        // The editor skips loading while this static list is full (see
        // framesLoadOnceWhileSharedListIsFullAndAgainAfterDestroy), so a leftover list would hide
        // a load.
        AppConstants.frameBitmaps.clear();
        ViewExporter.capturedBitmap = null;
    }

    /** Runs the main looper, a frame ahead so that layout passes happen too. */
    private static void idle() {
        // idleFor advances the clock as well as running queued tasks, so work posted up to 50 ms
        // ahead also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Writes a blue 200x150 PNG and starts the editor on it as MainActivity does. */
    private ActivityController<EditActivity> open() throws Exception {
        File photo = tmp.newFile();
        Bitmap bitmap = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // FINAL_URI is the extra that carries the photo path into the editor.
        Intent intent = new Intent().putExtra("FINAL_URI", photo.getPath());
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class, intent).setup();
        ImageView main = controller.get().findViewById(R.id.img_main);
        // The photo loads off the main thread, so the loop alternates looper idling with real
        // sleeps: up to 200 rounds, about 10 s, until the main image has a drawable.
        for (int i = 0; i < 200 && main.getDrawable() == null; i++) {
            idle();
            Thread.sleep(50);
        }
        idle();
        return controller;
    }

    private static Bitmap shown(Activity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    private static void tapRow(Activity activity, int recycler, int position) {
        idle();
        RecyclerView list = activity.findViewById(recycler);
        // Idling first lets the RecyclerView lay out and create the holder; clicking its itemView
        // goes through the adapter's listener for that position.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Taps a bottom button, then answers the screen it started with the given extras. */
    private static void answer(Activity activity, int button, Intent data) {
        activity.findViewById(button).performClick();
        // The picker's intent is answered with RESULT_OK and the given extras, as if the user had
        // chosen in that screen.
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, data);
        idle();
    }

    /** Drags an overlay by 80 px, which shows its controls. */
    private static void drag(View overlay) {
        long t = SystemClock.uptimeMillis();
        float x = overlay.getWidth() / 2f, y = overlay.getHeight() / 2f;
        // DOWN at the centre, then MOVE 40 px right, then UP a further 40 px right: two 40 px
        // steps make the 80 px drag.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(t, t, action, x, y, 0);
            overlay.dispatchTouchEvent(event);
            event.recycle();
            x += 40;
        }
    }

    @Test
    public void photoAndFramesLoadAndFrameTapShowsThatFrame() throws Exception {
        EditActivity activity = open().get();
        // A progress dialog covers the frame load and must already be dismissed when open()
        // returns.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        Bitmap photo = shown(activity, R.id.img_main);
        assertEquals(200, photo.getWidth());
        assertEquals(Color.BLUE, photo.getPixel(100, 75));
        // 45 frames are loaded into the shared list, and the frame list's adapter shows the same
        // count.
        assertEquals(45, AppConstants.frameBitmaps.size());
        assertEquals(45, ((RecyclerView) activity.findViewById(R.id.recycler_view_frame)).getAdapter().getItemCount());
        ImageView frame = activity.findViewById(R.id.img_frame);
        // The first frame is applied at start, drawn at alpha 120 until the opacity bar changes
        // it.
        assertSame(AppConstants.frameBitmaps.get(0), shown(activity, R.id.img_frame));
        assertEquals(120, frame.getImageAlpha());

        tapRow(activity, R.id.recycler_view_frame, 2);
        assertSame(AppConstants.frameBitmaps.get(2), shown(activity, R.id.img_frame));
        ((SeekBar) activity.findViewById(R.id.seek_opacity)).setProgress(200);
        // Seek progress maps directly onto the frame's image alpha: 200 in, 200 out.
        assertEquals(200, frame.getImageAlpha());
        View panel = activity.findViewById(R.id.layout_bottom);
        // The shape button toggles the bottom panel: the first tap hides it and the second shows
        // it again.
        activity.findViewById(R.id.imageview_shape).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        activity.findViewById(R.id.imageview_shape).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void effectChangesPixelsAndNextEffectStartsFromOriginal() throws Exception {
        EditActivity activity = open().get();
        // Opening effects swaps the bottom panel for the effect list.
        activity.findViewById(R.id.imageview_filter).performClick();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.recycler_view_filter).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_bottom).getVisibility());

        tapRow(activity, R.id.recycler_view_filter, 0);
        int grey = shown(activity, R.id.img_main).getPixel(100, 75);
        assertNotEquals(Color.BLUE, grey);
        // Equal red and blue at the centre pixel show that effect 0 turned the blue photo grey.
        assertEquals(Color.red(grey), Color.blue(grey));
        // Effect 1 keeps some colour: on the grey result it would stay grey.
        tapRow(activity, R.id.recycler_view_filter, 1);
        int muted = shown(activity, R.id.img_main).getPixel(100, 75);
        // A margin of 20 keeps a nearly grey pixel from passing.
        assertTrue(Color.blue(muted) > Color.red(muted) + 20);
    }

    @Test
    public void stickerLensAndTextResultsAddOverlaysThatHideHides() throws Exception {
        EditActivity activity = open().get();
        ViewGroup container = activity.findViewById(R.id.relative_edit);
        int before = container.getChildCount();
        // Each answer adds one overlay: category "8" at position 1 gives a sticker, position 3
        // gives a lens, and the text extras set colour, typeface, an enabled pattern and a
        // disabled shader.
        answer(activity, R.id.imageview_smiley, new Intent().putExtra("CATAGORY_NAME", "8").putExtra("SELECT_SMILEY_POSITION", 1));
        answer(activity, R.id.imageview_lens, new Intent().putExtra("SELECT_LENS_POSITION", 3));
        answer(activity, R.id.imageview_text, new Intent().putExtra("TEXT", "Hello").putExtra("TEXT_COLOR", Color.RED)
                .putExtra("TEXT_TYPEFACE_POS", 1).putExtra("TEXT_PATTERN_POS", 2).putExtra("TEXT_PATTERN_ENABLED", true)
                .putExtra("TEXT_SHADER_POS", 0).putExtra("TEXT_SHADER_ENABLED", false));
        assertEquals(before + 3, container.getChildCount());
        // Overlays are appended after the existing children, in the order their results arrived.
        View[] overlays = {container.getChildAt(before), container.getChildAt(before + 1), container.getChildAt(before + 2)};
        assertTrue(overlays[0] instanceof StickerImageView);
        assertTrue(overlays[1] instanceof LensImageView);
        assertTrue(overlays[2] instanceof StickerTextView);

        ArrayList<View> handles = new ArrayList<>();
        for (View overlay : overlays) {
            drag(overlay);
            // Dragging shows an overlay's controls, found here by the content description
            // "Remove", so one handle is collected per overlay, three in all.
            overlay.findViewsWithText(handles, "Remove", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        }
        assertEquals(3, handles.size());
        // The hide menu item must leave every overlay's controls INVISIBLE.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.btn_hide_main)));
        for (View handle : handles) {
            assertEquals(View.INVISIBLE, handle.getVisibility());
        }
    }

    @Test
    public void doneExportsContainerAndStartsFinalScreen() throws Exception {
        EditActivity activity = open().get();
        View container = activity.findViewById(R.id.relative_edit);
        // Done renders the editor container into ViewExporter.capturedBitmap and starts
        // FinalActivity.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.btn_done_main)));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(FinalActivity.class.getName(), next.getComponent().getClassName());
        Bitmap exported = ViewExporter.capturedBitmap;
        // The exported bitmap has the container's size, and its centre shows the blue photo.
        assertEquals(container.getWidth(), exported.getWidth());
        assertEquals(container.getHeight(), exported.getHeight());
        assertEquals(Color.BLUE, exported.getPixel(exported.getWidth() / 2, exported.getHeight() / 2));
    }

    @Test
    public void toolbarArrowAndBackKeyFinish() throws Exception {
        EditActivity activity = open().get();
        Toolbar toolbar = activity.findViewById(R.id.edit_toolbar);
        // The toolbar's navigation arrow is an ImageButton child; clicking each ImageButton
        // reaches it without an id.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(activity.isFinishing());
        // A second editor tests the back key, since the first one is already finishing.
        EditActivity second = open().get();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void badStickerCategoryOrLensIndexAddsNothing() throws Exception {
        EditActivity activity = open().get();
        ViewGroup container = activity.findViewById(R.id.relative_edit);
        int before = container.getChildCount();
        // Category "9", and a lens index equal to the array length, both lie past what the editor
        // accepts; neither may add a child.
        answer(activity, R.id.imageview_smiley, new Intent().putExtra("CATAGORY_NAME", "9").putExtra("SELECT_SMILEY_POSITION", 0));
        answer(activity, R.id.imageview_lens, new Intent().putExtra("SELECT_LENS_POSITION", AppConstants.lensImages.length));
        assertEquals(before, container.getChildCount());
    }

    @Test
    public void framesLoadOnceWhileSharedListIsFullAndAgainAfterDestroy() throws Exception {
        ActivityController<EditActivity> first = open();
        // Kept so that object identity shows whether a later editor reloaded the frames.
        Bitmap firstFrame = AppConstants.frameBitmaps.get(0);
        // A second editor, opened while the list is full, must reuse it: same size and same first
        // object.
        open();
        assertEquals(45, AppConstants.frameBitmaps.size());
        assertSame(firstFrame, AppConstants.frameBitmaps.get(0));
        // Destroying the first editor empties the shared list, so the next editor loads new
        // bitmaps, which assertNotSame detects.
        first.pause().stop().destroy();
        assertEquals(0, AppConstants.frameBitmaps.size());
        open();
        assertEquals(45, AppConstants.frameBitmaps.size());
        assertNotSame(firstFrame, AppConstants.frameBitmaps.get(0));
    }

    @Test
    public void closingWhileLoadingClosesDialogAndLeavesNoFrames() throws Exception {
        ArrayList<Runnable> pending = new ArrayList<>();
        // Tasks are held in pending instead of running, so the test decides when the load actually
        // starts.
        ShadowPausedAsyncTask.overrideExecutor(pending::add);
        ActivityController<EditActivity> controller = Robolectric.buildActivity(EditActivity.class,
                new Intent().putExtra("FINAL_URI", tmp.newFile().getPath())).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Destroying the editor while the load is still queued must dismiss its progress dialog.
        controller.pause().stop().destroy();
        assertFalse(dialog.isShowing());
        // The load gets its thread only after the editor is gone.
        pending.get(0).run();
        idle();
        assertEquals(0, AppConstants.frameBitmaps.size());
    }
}
