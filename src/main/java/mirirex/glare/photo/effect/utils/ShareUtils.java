/*
 * Builds a plain-text ACTION_SEND intent that carries AppConstants.SHARE_TEXT and pins it to one
 * app's package, so no chooser appears. The four public methods differ only in that package name.
 */
package mirirex.glare.photo.effect.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shares the app (AppConstants.SHARE_TEXT with its store link) as text through one chosen app.
 */
public class ShareUtils {

    public static void shareFacebook(Activity activity) {
        share(activity, "com.facebook.katana");
    }

    public static void shareTwitter(Activity activity) {
        share(activity, "com.twitter.android");
    }

    public static void shareWhatsapp(Activity activity) {
        share(activity, "com.whatsapp");
    }

    public static void shareInstagram(Activity activity) {
        share(activity, "com.instagram.android");
    }

    private static void share(Activity activity, String targetPackage) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
        // With a package set, startActivity throws ActivityNotFoundException when that app is
        // absent, and the catch shows a toast in place of a crash.
        intent.setPackage(targetPackage);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "That app is not installed", Toast.LENGTH_SHORT).show();
        }
    }
}
