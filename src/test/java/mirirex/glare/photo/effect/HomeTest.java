/*
 * Exercises the home screen, MainActivity: its label typeface and navigation buttons, the gallery
 * pick and square crop that feed the editor, camera and permission failures, the exit dialog, and
 * the ads grid filled from a local AdServer. Ad tests go through homeAdsFrom. It writes the apps
 * JSON, points the mitads.url property at the server, and waits on a Volley request listener until
 * getad.php finishes. tearDown clears the property and stops the shared request queue and the
 * server, since AppController's queue and the property outlive each test.
 */
package mirirex.glare.photo.effect;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.standlib.crop.CropImageActivity;

import adserver.AdServer;
import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.AdItem;
import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.AppController;
import mirirex.glare.photo.effect.activity.CreationActivity;
import mirirex.glare.photo.effect.activity.EditActivity;
import mirirex.glare.photo.effect.activity.MainActivity;
import mirirex.glare.photo.effect.activity.SettingsActivity;
import mirirex.glare.photo.effect.utils.AppConstants;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * One ad with all three keys; adMissingKeyKeepsItemsBeforeIt adds a second entry without
     * app_icon.
     */
    private static final String SKY = "{\"app_name\":\"Sky\",\"package_name\":\"com.example.sky\",\"app_icon\":\"icons/sky.png\"}";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServer server;

    @After
    public void tearDown() {
        System.clearProperty("mitads.url");
        // The queue belongs to the application singleton; stopping it ends its dispatch threads
        // before the next test.
        AppController.getInstance().getRequestQueue().stop();
        if (server != null) {
            server.stop();
        }
    }

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String started(Activity activity) {
        // Each call consumes one started intent.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeLabelsUseAppTypefaceAndButtonsOpenScreens() {
        MainActivity main = start();
        for (int id : new int[]{R.id.txt_camera, R.id.txt_gallery, R.id.txt_creation, R.id.txt_setting}) {
            // Each label must use the typeface that AppConstants.getTypeface returns for this
            // context.
            assertEquals(AppConstants.getTypeface(main), ((TextView) main.findViewById(id)).getTypeface());
        }
        main.findViewById(R.id.img_creation).performClick();
        assertEquals(CreationActivity.class.getName(), started(main));
        main.findViewById(R.id.img_setting).performClick();
        assertEquals(SettingsActivity.class.getName(), started(main));
    }

    @Test
    public void galleryPickIsCroppedSquareForEditor() throws Exception {
        MainActivity main = start();
        // Granted up front, so the tap opens the picker and does not ask for permission first.
        shadowOf(main.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        main.findViewById(R.id.img_gallery).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = tmp.newFile("photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the pick with a file Uri to a 120x80 PNG.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The picked image goes to the crop screen, which runs here for real and has its result
        // fed back to the home screen.
        Intent toCrop = shadowOf(main).getNextStartedActivityForResult().intent;
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, toCrop).setup().get();
        ArrayList<View> buttons = new ArrayList<>();
        // The crop screen's button is found by its "Crop" text, not by an id.
        crop.getWindow().getDecorView().findViewsWithText(buttons, "Crop", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        shadowOf(main).receiveResult(toCrop, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        Bitmap cropped = BitmapFactory.decodeFile(edit.getStringExtra("FINAL_URI"));
        // A 120x80 image cropped square is bounded by its short side: 80x80.
        assertEquals(80, cropped.getWidth());
        assertEquals(80, cropped.getHeight());
    }

    @Test
    public void deviceWithoutCameraGetsToast() {
        MainActivity main = start();
        shadowOf(main.getApplication()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // With permissions granted and no camera feature, the tap must stop at the camera check
        // and show a toast.
        shadowOf(main.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, false);
        main.findViewById(R.id.img_camera).performClick();
        assertEquals("Sorry! Your device doesn't support Camera,\n Choose image from Gallery.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deniedPermissionShowsSnackbar() {
        MainActivity main = start();
        main.findViewById(R.id.img_gallery).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // Both permissions are denied, which must show the settings snackbar.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // The snackbar's views exist only after the main looper runs.
        shadowOf(Looper.getMainLooper()).idle();

        TextView message = main.findViewById(R.id.snackbar_text);
        assertEquals(main.getString(R.string.runtime_permission_msg), message.getText().toString());
        assertEquals(Color.CYAN, message.getCurrentTextColor());
        TextView action = main.findViewById(R.id.snackbar_action);
        assertEquals("SETTING", action.getText().toString());
        assertEquals(Color.RED, action.getCurrentTextColor());
        action.performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The action opens this app's details page in system settings.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
    }

    /** Serves the given apps list, starts the home screen and waits until its getad.php is answered. */
    private GridView homeAdsFrom(String apps) throws Exception {
        File file = tmp.newFile("apps.json");
        Files.write(file.toPath(), apps.getBytes(StandardCharsets.UTF_8));
        server = new AdServer(file);
        System.setProperty("mitads.url", server.baseUrl());
        // A one-element array so the anonymous listener can change it.
        final boolean[] answered = {false};
        AppController.getInstance().getRequestQueue().addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                // Matches only the finished ad-list request, not icon or other requests.
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED && request.getUrl().endsWith("getad.php")) {
                    answered[0] = true;
                }
            }
        });
        MainActivity main = start();
        // Up to 200 rounds of idle plus a 50 ms sleep, about 10 s, so responses delivered to the
        // main thread are processed.
        for (int i = 0; i < 200 && !answered[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The server's request log must contain the home screen's ad request with its adtype
        // parameter.
        assertTrue(server.requests.contains("getad.php adtype=3"));
        assertTrue(answered[0]);
        return main.findViewById(R.id.ads_gridview);
    }

    @Test
    public void adsGridFillsAndTapOpensStorePage() throws Exception {
        GridView grid = homeAdsFrom("[" + SKY + "]");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("Sky", ((TextView) row.findViewById(R.id.txt_grid_appname)).getText().toString());
        // A tap opens the store page for the ad's package name.
        grid.performItemClick(row, 0, 0);
        Intent store = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.sky", store.getDataString());
    }

    @Test
    public void downloadCountIsReportedOnlyOnTheFirstLoad() throws Exception {
        homeAdsFrom("[" + SKY + "]");
        start();
        // A second home screen is started; the loop waits until at least three requests are
        // logged.
        for (int i = 0; i < 200 && server.requests.size() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Two ad-list requests, one per home screen, but the download count is reported only for
        // the first.
        assertEquals(2, Collections.frequency(server.requests, "getad.php adtype=3"));
        assertEquals(1, Collections.frequency(server.requests, "updatedownloadcount.php"));
    }

    @Test
    public void exitDialogNoKeepsYesFinishes() {
        MainActivity main = start();
        // Back opens the exit dialog and does not finish; No just closes it.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_no_backadsdialog).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        // Yes, on a second dialog, finishes the activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes_backadsdialog).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adResponseWithSuccessZeroLeavesGridHidden() throws Exception {
        // An empty list must leave the grid GONE with no adapter set.
        GridView grid = homeAdsFrom("[]");
        assertEquals(View.GONE, grid.getVisibility());
        assertNull(grid.getAdapter());
    }

    @Test
    public void adMissingKeyKeepsItemsBeforeIt() throws Exception {
        // The second entry lacks app_icon; the grid still shows Sky, which was parsed before it,
        // as its only item.
        GridView grid = homeAdsFrom("[" + SKY + ",{\"app_name\":\"Bad\",\"package_name\":\"com.example.bad\"}]");
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals("Sky", ((AdItem) grid.getAdapter().getItem(0)).getAppName());
    }
}
