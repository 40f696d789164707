package mirirex.glare.photo.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import adserver.AdServer;
import mirirex.glare.photo.effect.activity.SettingsActivity;
import mirirex.glare.photo.effect.utils.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private SettingsActivity start() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the Intent from the queue, so each call sees only what its
     * own click started.
     */
    private Intent click(SettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void toolbarTitledSettingsAndArrowFinishes() {
        SettingsActivity activity = start();
        Toolbar toolbar = activity.findViewById(R.id.setting_toolbar);
        assertEquals("Settings", toolbar.getTitle().toString());
        assertFalse(activity.isFinishing());
        // The toolbar's navigation button is an ImageButton child without an id, so every
        // ImageButton child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // Idling runs anything the click posted before the finishing state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndMoreAppsOpenStorePages() {
        SettingsActivity activity = start();
        Intent rate = click(activity, R.id.btn_ratenowST);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link opens the store details page for the app's own package.
        assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
        Intent more = click(activity, R.id.btn_moreappsST);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertEquals("market://search?q=pub:Mirirex", more.getDataString());
    }

    @Test
    public void privacyOpensUrlOnlyWhileOnline() {
        SettingsActivity activity = start();
        Intent privacy = click(activity, R.id.btn_privacyST);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(activity.getString(R.string.privacy_url), privacy.getDataString());
        // Robolectric starts with an active network, so the first click above opened the URL;
        // clearing the active network must make the same click start nothing.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(click(activity, R.id.btn_privacyST));
    }

    @Test
    public void shareButtonsSendToTheirApps() {
        SettingsActivity activity = start();
        // ids and packages are parallel arrays: button i must send to package i.
        int[] ids = {R.id.btn_facebookST, R.id.btn_twitterST, R.id.btn_whatsappST, R.id.btn_instagramST};
        String[] packages = {"com.facebook.katana", "com.twitter.android", "com.whatsapp",
                "com.instagram.android"};
        for (int i = 0; i < ids.length; i++) {
            Intent send = click(activity, ids[i]);
            assertEquals(Intent.ACTION_SEND, send.getAction());
            assertEquals(packages[i], send.getPackage());
            String text = send.getStringExtra(Intent.EXTRA_TEXT);
            assertTrue(text.startsWith(AppConstants.SHARE_TEXT));
            // The shared text must start with SHARE_TEXT and end with this app's package after
            // "id=".
            assertTrue(text.endsWith("id=" + activity.getPackageName()));
        }
    }

    @Test
    public void adsListFillsFromServerAndTapOpensStorePage() throws Exception {
        File json = tmp.newFile("apps.json");
        // The icon path is relative, so the server rewrites it to its own base URL; no
        // icons/sky.png exists, so that request gets 404 while the name still loads.
        Files.write(json.toPath(), ("[{\"app_name\":\"Sky Painter\",\"package_name\":\"com.example.sky\","
                + "\"app_icon\":\"icons/sky.png\"}]").getBytes(StandardCharsets.UTF_8));
        AdServer server = new AdServer(json);
        // Set before the activity is built and cleared in finally, since a system property
        // outlives the test.
        System.setProperty("mitads.url", server.baseUrl());
        try {
            SettingsActivity activity = start();
            View layout = activity.findViewById(R.id.layout_adsview_setting);
            // Polls up to 200 rounds of idling and 50 ms sleeps for the list's layout to become
            // visible, since the answer arrives over HTTP.
            for (int i = 0; i < 200 && layout.getVisibility() != View.VISIBLE; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertEquals(View.VISIBLE, layout.getVisibility());
            // The server records each getad.php call with its adtype form value, so this checks
            // that the activity asked for adtype 5.
            assertTrue(server.requests.contains("getad.php adtype=5"));
            ListView list = activity.findViewById(R.id.ads_listview_setting);
            assertEquals(1, list.getAdapter().getCount());
            // The row is built straight from the adapter with no view to recycle, so it reflects
            // the first item's data.
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Sky Painter", ((TextView) row.findViewById(R.id.txt_grid_appname)).getText().toString());
            // Tapping row 0 must open the store page for that item's package_name.
            list.performItemClick(row, 0, 0);
            Intent store = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=com.example.sky", store.getDataString());
        } finally {
            System.clearProperty("mitads.url");
            server.stop();
        }
    }
}
