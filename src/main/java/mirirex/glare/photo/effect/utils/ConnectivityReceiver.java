package mirirex.glare.photo.effect.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.AppController;

/**
 * Network state, read through the application context.
 */
public class ConnectivityReceiver {

    /** True when the system has an active network that is connected or connecting. */
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppController.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
