package mirirex.glare.photo.effect.MitUtils.save;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;

import mirirex.glare.photo.effect.MitUtils.ads.InterstitialGate;

/**
 * Runs the editor's save step behind an interstitial: save() shows it when one is loaded and
 * calls back once it closes, otherwise calls back at once. The activity given is the
 * SaveListener.
 */
public class EditorSaver extends InterstitialGate {

    public interface SaveListener {
        void onSaveComplete();
    }

    private final SaveListener listener;

    public EditorSaver(Activity activity, AdRequest adRequest) {
        super(activity, adRequest);
        listener = (SaveListener) activity;
    }

    public void save() {
        proceed();
    }

    @Override
    protected void onFinished() {
        listener.onSaveComplete();
    }
}
