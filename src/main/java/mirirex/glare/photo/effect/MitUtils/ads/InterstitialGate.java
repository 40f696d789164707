package mirirex.glare.photo.effect.MitUtils.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mirirex.glare.photo.effect.R;

/**
 * Base of the editor's saver and the save and wallpaper controllers: an interstitial loaded up
 * front (when ads are visible); proceed() shows it when loaded and finishes once it closes, or
 * finishes at once.
 */
public abstract class InterstitialGate {

    private final InterstitialAd interstitialAd;

    protected InterstitialGate(Activity activity, AdRequest adRequest) {
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.INTERSTIAL_ID));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                onFinished();
            }
        });
        if (activity.getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.loadAd(adRequest);
        }
    }

    protected void proceed() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            onFinished();
        }
    }

    protected abstract void onFinished();
}
