/*
 * Boots the app inside Robolectric against a local AdServer fed from
 * stubs/adserver/data/apps.json, then saves an image of the home screen once its ads have had time
 * to load. The server's base URL goes into the mitads.url system property before the launcher
 * activity is built. The wait loop alternates running the main looper with sleeping. It stops
 * after at most 10 s, or 1.5 s after the ads grid first has items. The finally block stops the
 * server whether or not the run succeeds.
 */
package mirirex.glare.photo.effect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import adserver.AdServer;

/**
 * The app's start under Robolectric, its host here: runs the ad-server stand-in on 127.0.0.1,
 * launches the launcher activity that the manifest names (under the manifest's application), waits
 * for the home screen's ads grid and writes a screenshot to target/home.png. Run by ./start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart {

    @Test
    public void start() throws Exception {
        AdServer server = new AdServer(new File("stubs/adserver/data/apps.json"));
        try {
            // Set before setup(), so the home screen's first ad request already uses this URL.
            System.setProperty("mitads.url", server.baseUrl());
            Application app = RuntimeEnvironment.getApplication();
            // Resolves the launcher activity from the manifest instead of naming a class.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity home = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            GridView ads = home.findViewById(R.id.ads_gridview);
            long end = System.currentTimeMillis() + 10000;
            long iconsEnd = Long.MAX_VALUE;
            // Example: if the grid gets items at 2 s, iconsEnd becomes 3.5 s and the loop ends
            // then, which leaves time for icons to arrive; with no items the loop runs to the 10 s
            // cap.
            while (System.currentTimeMillis() < Math.min(end, iconsEnd)) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                if (iconsEnd == Long.MAX_VALUE && ads.getAdapter() != null && ads.getAdapter().getCount() > 0) {
                    iconsEnd = System.currentTimeMillis() + 1500;
                }
                // A real sleep lets the server and network threads make progress between looper
                // idles.
                Thread.sleep(50);
            }
            View screen = home.getWindow().getDecorView();
            Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(shot));
            File png = new File("target/home.png").getAbsoluteFile();
            try (FileOutputStream out = new FileOutputStream(png)) {
                shot.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Printing the request log shows which ad endpoints this run reached.
            System.out.println("Home screen (" + server.requests + "): " + png);
        } finally {
            server.stop();
        }
    }
}
