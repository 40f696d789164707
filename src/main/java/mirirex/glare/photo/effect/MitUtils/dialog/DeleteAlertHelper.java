package mirirex.glare.photo.effect.MitUtils.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.google.android.gms.ads.AdRequest;

/**
 * Asks before a photo is deleted; the activity given is the DeleteListener, called on yes.
 */
public class DeleteAlertHelper {

    public interface DeleteListener {
        void onDeleteConfirmed();
    }

    private final Activity activity;
    private final DeleteListener listener;

    public DeleteAlertHelper(Activity activity, AdRequest adRequest) {
        this.activity = activity;
        listener = (DeleteListener) activity;
    }

    public void showAlert() {
        new AlertDialog.Builder(activity)
                .setTitle("Delete photo")
                .setMessage("Do you want to delete this photo?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onDeleteConfirmed();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
