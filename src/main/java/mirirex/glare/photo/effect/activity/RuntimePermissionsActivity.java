package mirirex.glare.photo.effect.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import mirirex.glare.photo.effect.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Base for screens that need runtime permissions. A subclass calls requestCameraAndStorage or
 * requestStorage and gets onPermissionGranted or onPermissionDenied back with the same request
 * code.
 */
public abstract class RuntimePermissionsActivity extends AppCompatActivity {

    public static final int REQUEST_CAMERA_PERMISSION = 100;
    public static final int REQUEST_STORAGE_PERMISSION = 200;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // result is granted; {0, -1, 0} sums to -1. An empty result array, as from a cancelled
        // request, fails the length check and counts as denial.
        int sum = 0;

        for (int result : grantResults) {
            sum += result;
        }

        if (grantResults.length > 0 && sum == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);

        } else {

            try {

                // On denial, a snackbar offers a SETTING action that opens this app's details page
                // in system settings, where the permissions can still be granted.
                Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                        getString(R.string.runtime_permission_msg),
                        Snackbar.LENGTH_LONG).setAction("SETTING", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                }).setActionTextColor(Color.RED);

                View snackbarView = snackbar.getView();

                // Changing message text color
                TextView snackbarText = snackbarView.findViewById(R.id.snackbar_text);
                snackbarText.setTextColor(Color.CYAN);
                snackbar.show();


                onPermissionDenied(requestCode);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public void checkAndRequestPermissions(String[] permissions, int requestCode) {

        // keep only the permissions that are not granted yet

        String[] deniedPermissions = filterDeniedPermissions(permissions);

        int permissionsResult = 0;
        boolean shouldShowRationale = false;
        // When everything is already granted, the callback runs at once without a system dialog.
        if (deniedPermissions.length == 0) {
            onPermissionGranted(requestCode);
        } else {

            for (String permission : deniedPermissions) {
                permissionsResult += ContextCompat.checkSelfPermission(this, permission);

                if (shouldShowRationale || ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    shouldShowRationale = true;
                } else {
                    shouldShowRationale = false;
                }

            }

            if (permissionsResult != PackageManager.PERMISSION_GRANTED) {
                // Only the missing permissions are requested. The answer arrives in
                // onRequestPermissionsResult with the same request code.
                ActivityCompat.requestPermissions(this, deniedPermissions, requestCode);
            } else {
                onPermissionGranted(requestCode);
            }
        }
    }

    /**
     * Returns the permissions not yet granted, in input order. The array is empty when all are
     * granted.
     */
    public String[] filterDeniedPermissions(String[] permissions) {

        List<String> deniedPermissionList = new ArrayList<>();

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), permissions[i])
                    != PackageManager.PERMISSION_GRANTED) {
                deniedPermissionList.add(permissions[i]);
            }
        }

        return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
    }


    public void requestCameraAndStorage() {
        // Storage is requested together with the camera because the photo is written to external
        // storage through MediaStore.
        checkAndRequestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CAMERA_PERMISSION);
    }

    public void requestStorage() {
        checkAndRequestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION);
    }


    public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);

}
