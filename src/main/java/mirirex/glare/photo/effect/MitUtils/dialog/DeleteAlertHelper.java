/*
 * Builds a new dialog on every showAlert() call from a freshly inflated layout holding the tick
 * box and a banner; the activity is cast to the listener once, in the constructor, and the
 * preference is written before the listener runs.
 */
package mirirex.glare.photo.effect.MitUtils.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mirirex.glare.photo.effect.R;

/**
 * Asks before a photo is deleted; the activity given is the DeleteListener, called on yes. With
 * "Don't ask again" ticked, yes stores delete_image_alert, so later deletes go without asking. The
 * dialog's banner is loaded with the given request.
 */
public class DeleteAlertHelper {

    public interface DeleteListener {
        void onDeleteConfirmed();
    }

    private final Activity activity;
    private final DeleteListener listener;
    private final AdRequest adRequest;

    public DeleteAlertHelper(Activity activity, AdRequest adRequest) {
        this.activity = activity;
        this.adRequest = adRequest;
        // Throws ClassCastException if the activity does not implement DeleteListener.
        listener = (DeleteListener) activity;
    }

    public void showAlert() {
        // Inflated with no parent, because setView below attaches it to the dialog.
        View content = LayoutInflater.from(activity).inflate(R.layout.dialog_delete, null);
        final CheckBox dontAsk = content.findViewById(R.id.chk_dontask);
        final AdView adView = content.findViewById(R.id.adsview);
        // With isAdVisible false no request is made and the banner keeps its layout visibility.
        if (activity.getResources().getBoolean(R.bool.isAdVisible)) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A failed load removes the banner from the layout, so the dialog does not
                    // keep its empty space.
                    adView.setVisibility(View.GONE);
                }
            });
        }
        new AlertDialog.Builder(activity)
                .setTitle("Delete photo")
                .setMessage("Do you want to delete this photo?")
                .setView(content)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The tick box is read only on Yes; ticking it and then pressing No stores
                        // nothing.
                        if (dontAsk.isChecked()) {
                            // apply() writes in the background, so the listener runs without
                            // waiting for the write to finish.
                            PreferenceManager.getDefaultSharedPreferences(activity).edit()
                                    .putBoolean("delete_image_alert", true).apply();
                        }
                        listener.onDeleteConfirmed();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No only closes the dialog; the listener is never called.
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
