package mirirex.glare.photo.effect.MitUtils.save;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import mirirex.glare.photo.effect.R;

/**
 * Runs the editor's save step behind an interstitial: save() shows it when one is loaded and
 * calls back once it closes, otherwise calls back at once. The activity given is the
 * SaveListener.
 */
public class EditorSaver {

    public interface SaveListener {
        void onSaveComplete();
    }

    private final SaveListener listener;
    private final InterstitialAd interstitialAd;

    public EditorSaver(Activity activity, AdRequest adRequest) {
        listener = (SaveListener) activity;
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.INTERSTIAL_ID));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                listener.onSaveComplete();
            }
        });
        if (activity.getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd.loadAd(adRequest);
        }
    }

    public void save() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            listener.onSaveComplete();
        }
    }
}
