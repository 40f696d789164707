package mirirex.glare.photo.effect.MitUtils.ads;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

/**
 * Runs the save step behind an interstitial; the activity given is the SaveAdListener.
 */
public class SaveAdController extends InterstitialGate {

    public interface SaveAdListener {
        void onSaveAdFinished();
    }

    private final SaveAdListener listener;

    public SaveAdController(Activity activity, AdRequest adRequest) {
        super(activity, adRequest);
        listener = (SaveAdListener) activity;
    }

    public void save() {
        proceed();
    }

    @Override
    protected void onFinished() {
        listener.onSaveAdFinished();
    }
}
