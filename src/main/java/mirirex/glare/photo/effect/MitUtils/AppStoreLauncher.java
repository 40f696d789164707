package mirirex.glare.photo.effect.MitUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens store pages through a market: intent, or the web store page when nothing handles it.
 */
public class AppStoreLauncher {

    /** The maker's name on the store, as its listing searches it. */
    private static final String MAKER = "Mirirex";

    /** Opens the store page of one package. */
    public static void openStorePage(Activity activity, String packageName) {
        open(activity, "market://details?id=" + packageName,
                "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** Opens the maker's store listing. */
    public static void showMoreApps(Activity activity) {
        open(activity, "market://search?q=pub:" + MAKER, "https://play.google.com/store/apps/developer?id=" + MAKER);
    }

    private static void open(Activity activity, String marketUrl, String webUrl) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
        }
    }

    /** Opens this app's own store page, where it can be rated. */
    public static void rateNow(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }
}
