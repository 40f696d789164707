package mirirex.glare.photo.effect.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.standlib.crop.CropImage;
import com.standlib.crop.CropImageView;

import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.AdsGridLoader;
import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.ExitAdsDialog;
import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.AdItem;
import mirirex.glare.photo.effect.MitUtils.AppStoreLauncher;
import mirirex.glare.photo.effect.R;
import mirirex.glare.photo.effect.utils.ImagePathUtils;
import mirirex.glare.photo.effect.utils.AppConstants;

import java.util.ArrayList;

/**
 * Home screen. Camera and gallery first pass the permission checks in RuntimePermissionsActivity,
 * then the crop screen, then EditActivity with a file path. A grid of ads is filled through
 * onAdsLoaded.
 */
public class MainActivity extends RuntimePermissionsActivity implements View.OnClickListener, AdsGridLoader.AdsLoadedListener{
    ImageView cameraImage;
    ImageView galleryImage;
    ImageView creationImage;
    ImageView settingsImage;

    GridView adsGrid;

    TextView cameraText;
    TextView galleryText;
    TextView creationText;
    TextView settingsText;

    Activity activity;

    private Uri cameraUri;
    /**
     * These request codes must stay different from each other and from 203, the code the crop
     * result comes back with.
     */
    public static final int REQUEST_IMAGE_CAPTURE = 1;
    public static final int REQUEST_PICK_IMAGE = 2;

    AdsGridLoader adsLoader;
    ExitAdsDialog adsExitHelper;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_main);

        initViews();
        // activity is set after initViews, and the ad helpers below take it, so they must stay
        // after this line.
        activity=this;

        adsLoader=new AdsGridLoader(activity);
        adsExitHelper=new ExitAdsDialog(activity);

    }

    private void initViews() {
        cameraImage= findViewById(R.id.img_camera);
        galleryImage= findViewById(R.id.img_gallery);
        creationImage= findViewById(R.id.img_creation);
        settingsImage= findViewById(R.id.img_setting);
        adsGrid= findViewById(R.id.ads_gridview);

        cameraText= findViewById(R.id.txt_camera);
        galleryText= findViewById(R.id.txt_gallery);
        creationText= findViewById(R.id.txt_creation);
        settingsText= findViewById(R.id.txt_setting);


        cameraImage.setOnClickListener(this);
        galleryImage.setOnClickListener(this);
        creationImage.setOnClickListener(this);
        settingsImage.setOnClickListener(this);


        cameraText.setTypeface(AppConstants.getTypeface(getApplicationContext()));
        galleryText.setTypeface(AppConstants.getTypeface(getApplicationContext()));
        creationText.setTypeface(AppConstants.getTypeface(getApplicationContext()));
        settingsText.setTypeface(AppConstants.getTypeface(getApplicationContext()));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_camera:

                // The camera needs CAMERA plus storage access. openCamera runs from
                // onPermissionGranted, either at once when all are already granted or after the
                // user agrees.
                requestCameraAndStorage();

                break;
            case R.id.img_gallery:

                 requestStorage();
                break;
            case R.id.img_creation:
                startActivity(new Intent(getApplicationContext(), CreationActivity.class));
                break;
            case R.id.img_setting:
                startActivity(new Intent(getApplicationContext(), SettingsActivity.class));
                break;
        }
    }

    @Override
    public void onPermissionGranted(int requestCode) {
        // The request code decides which picker opens once the permissions are granted.
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
                openCamera();
                break;
            case REQUEST_STORAGE_PERMISSION:
                openGallery();
                break;
        }
    }

    @Override
    public void onPermissionDenied(int requestCode) {

    }

    private void openCamera() {
        try {

            if (hasCamera()) {
                // A new MediaStore row is created before launching, and the camera writes into it
                // through EXTRA_OUTPUT. The camera result is read back from cameraUri rather than
                // from the returned intent.
                cameraUri = createCameraUri();
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(cameraIntent, REQUEST_IMAGE_CAPTURE);
            } else {
                Toast.makeText(this, "Sorry! Your device doesn't support Camera,\n Choose image from Gallery.", Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This inserts a titled image row into external storage before any photo exists. insert may
     * return null.
     */
    private Uri createCameraUri() {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, "Image");
        values.put(MediaStore.Images.Media.DESCRIPTION, "Camera Image");
        return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private boolean hasCamera() {
        return getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private void openGallery() {
        try {
            Intent intentToPickFile = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            intentToPickFile.setType("image/*");
            startActivityForResult(intentToPickFile, REQUEST_PICK_IMAGE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The three checks are independent. Camera and gallery results both lead to startCrop,
        // whose result comes back here as request 203.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK) {
            try {
                startCrop(cameraUri);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (requestCode == REQUEST_IMAGE_CAPTURE && cameraUri != null) {
            // No photo was taken, so the empty row made for it in openCamera is removed.
            getContentResolver().delete(cameraUri, null, null);
        }

        if (resultCode == RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            try {
                // Bring user to cropping activity
                Uri file = data.getData();
                startCrop(file);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 203: crop activity request, 204: crop error result
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // The crop result is read before the result code is checked.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                try {
                    openEditor(result.getUri());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Toast.makeText(MainActivity.this,"Something Went Wrong",Toast.LENGTH_LONG).show();
            }
        }
    }

    private void openEditor(Uri file) {
        // The editor gets a filesystem path string resolved from the Uri's path, under the
        // "FINAL_URI" key.
        String finalUri= ImagePathUtils.getRealPath(getApplicationContext(),file.getPath());
        Intent intent=new Intent(getApplicationContext(), EditActivity.class);
        intent.putExtra("FINAL_URI",finalUri);
        startActivity(intent);
    }

    private void startCrop(Uri file) {
        // Guidelines are shown while cropping. The result returns to onActivityResult with request
        // code 203.
        CropImage.activity(file)
                .setGuidelines(CropImageView.Guidelines.ON)
                .setMultiTouchEnabled(false)
                .setAspectRatio(1, 1)
                .setFixAspectRatio(true)
                .setAllowCounterRotation(true)
                .start(this);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so back does not finish this screen by itself. It only shows
        // adsExitHelper when that exists.
        if(adsExitHelper!=null){
            adsExitHelper.show();
        }
    }

    @Override
    public void onAdsLoaded(final ArrayList<AdItem> ads) {

        // When ads is null, the grid keeps its layout visibility and no adapter is set.
        if(ads!=null){
            adsGrid.setVisibility(View.VISIBLE);
            AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_griditem, ads);
            adsGrid.setAdapter(adapter);
            adsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    // A tap opens the store page for the package at that position.
                    String packageName=ads.get(position).getPackageName();
                    AppStoreLauncher.openStorePage(activity,packageName);
                }
            });
        }
    }

}
