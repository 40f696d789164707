package mirirex.glare.photo.effect.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.standlib.imagetasklib.tasks.ImageTaskRunner;
import com.standlib.imagetasklib.bitmaputils.ToastUtils;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import mirirex.glare.photo.effect.MitUtils.ads.SaveAdController;
import mirirex.glare.photo.effect.MitUtils.ads.WallpaperAdController;
import mirirex.glare.photo.effect.MitUtils.AdCounterPrefs;
import mirirex.glare.photo.effect.R;
import mirirex.glare.photo.effect.utils.AppConstants;
import mirirex.glare.photo.effect.utils.ViewExporter;

/**
 * Final screen for the captured image. Save and set-wallpaper go through their ad controllers
 * first, and the image task runs only when onSaveAdFinished or onWallpaperAdFinished is called
 * back. Share runs the task directly.
 */
public class FinalActivity extends AppCompatActivity implements View.OnClickListener,
        SaveAdController.SaveAdListener, WallpaperAdController.WallpaperAdListener {
    Activity activity;
    AdRequest adRequest;

    ImageTaskRunner imageTaskRunner;

    Toolbar toolbar;
    LinearLayout saveButton;
    LinearLayout shareButton;
    LinearLayout setWallpaperButton;

    ImageView finalImage;

    StartAppAd startAppAd;
    InterstitialAd interstitialAd;
    AdView adView;
    SaveAdController saveAdController;
    WallpaperAdController wallpaperAdController;

    TextView saveText;
    TextView shareText;
    TextView setWallpaperText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, because the platform rejects it
        // once content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_final);


        initViews();
        // activity is assigned after initViews, so initViews must not use it. Everything below
        // that reads activity, such as the counters, ads and controllers, has to stay after this
        // line.
        activity=this;


        adRequest=new AdRequest.Builder()
                .build();

        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID" , true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        updateLaunchCounter();
        initAds();

        saveAdController=new SaveAdController(activity,adRequest);
        wallpaperAdController=new WallpaperAdController(activity,adRequest);

        imageTaskRunner=new ImageTaskRunner(this,AppConstants.folderName,AppConstants.fileNamePrefix);

       // The image comes from the static ViewExporter.capturedBitmap. When it is null, only a
       // toast is shown, and every button later skips the image task.
       if(ViewExporter.capturedBitmap!=null){
           finalImage.setImageBitmap(ViewExporter.capturedBitmap);
       }else{
           ToastUtils.showToast(getApplicationContext(),R.string.error_img_not_found);
       }



        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back_white_24dp));
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            toolbar.setTitle("SAVE IMAGE");
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Leaving through the toolbar arrow shows an ad first, the same as the back
                    // key.
                    showAd();
                    finish();
                }
            });
        }



    }

    private void initViews() {
        adView = findViewById(R.id.adsview);
        toolbar = findViewById(R.id.final_toolbar);
        finalImage= findViewById(R.id.imageview_final);

        saveButton= findViewById(R.id.btn_save);
        shareButton= findViewById(R.id.btn_share);
        setWallpaperButton= findViewById(R.id.btn_setwallpaper);

        saveText= findViewById(R.id.txt_save);
        shareText= findViewById(R.id.txt_share);
        setWallpaperText= findViewById(R.id.txt_setwallpaper);


        saveButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        setWallpaperButton.setOnClickListener(this);


        saveText.setTypeface(AppConstants.getTypeface(getApplicationContext()));
        shareText.setTypeface(AppConstants.getTypeface(getApplicationContext()));
        setWallpaperText.setTypeface(AppConstants.getTypeface(getApplicationContext()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_save:
                saveAdController.save();
                break;
            case R.id.btn_share:
                if(ViewExporter.capturedBitmap!=null){
                    // The code string picks the ImageTaskRunner action: "1" after the save ad, "2"
                    // for share, and "3" after the wallpaper ad.
                    imageTaskRunner.run(ViewExporter.capturedBitmap,"2");
                }
                break;
            case R.id.btn_setwallpaper:
                wallpaperAdController.setWallpaper();
                break;
        }
    }

    @Override
    public void onSaveAdFinished() {
        shareImage("1");
    }

    @Override
    public void onWallpaperAdFinished() {
        shareImage("3");
    }


    /**
     * A null bitmap does nothing. Exceptions from the runner are only logged.
     */
    private void shareImage(String value) {
        try {
            if(ViewExporter.capturedBitmap!=null){
                imageTaskRunner.run(ViewExporter.capturedBitmap,value);
            }
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        showAd();
        super.onBackPressed();
        finish();
    }


    private void initAds() {
        // interstitialAd is created only when isAdVisible is true. showAd checks the same flag
        // before touching it, so both checks must stay on the same resource.
        if(getResources().getBoolean(R.bool.isAdVisible)) {
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // The banner is hidden on a failed load and shown only once an ad has loaded.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                }
            });
        }
    }

    private void updateLaunchCounter() {
        // The splash count advances only while the fallback ad count is under 10. It cycles back
        // to 0 after reaching splashThreshold; with a threshold of 3 it runs 0, 1, 2, 3, 0.
        if(AdCounterPrefs.getMitSplashCount(activity) < 10) {
            if(AdCounterPrefs.getSplashCount(activity) == AdCounterPrefs.splashThreshold) {
                AdCounterPrefs.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCounterPrefs.setSplashCount(activity, AdCounterPrefs.getSplashCount(activity) + 1);
            }
        }
    }


    // Shows the AdMob interstitial when loaded, otherwise falls back to a StartApp ad
    public void showAd(){
        if(getResources().getBoolean(R.bool.isAdVisible)) {

            if (interstitialAd.isLoaded()) {
                // A loaded interstitial is shown on every call, and both branches reset the
                // fallback count to 0. The reward game count climbs by one per show and is reset
                // once it equals rewardThreshold.
                if (AdCounterPrefs.getRewardGameCount(activity) == AdCounterPrefs.rewardThreshold) {
                    AdCounterPrefs.setMitSplashCount(activity, 0);
                    AdCounterPrefs.setRewardGameCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCounterPrefs.setMitSplashCount(activity, 0);
                    AdCounterPrefs.setRewardGameCount(activity, AdCounterPrefs.getRewardGameCount(activity) + 1);

                }
            }
            else {
                // When no interstitial is loaded, a rewarded video is used once the reward count
                // equals rewardMaxCount. Otherwise a StartApp ad is loaded, and onReceiveAd raises
                // both the reward count and the fallback count, which feeds the under-10 check in
                // updateLaunchCounter.
                if (AdCounterPrefs.getRewardCount(activity) == AdCounterPrefs.rewardMaxCount) {
                    showRewardedVideo();
                } else {
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad adInfo) {

                            startAppAd.showAd();
                            AdCounterPrefs.setRewardCount(activity, AdCounterPrefs.getRewardCount(activity) + 1);
                            AdCounterPrefs.setMitSplashCount(activity, AdCounterPrefs.getMitSplashCount(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad adInfo) {

                        }
                    });
                }
            }
        }
    }

    /**
     * onReceiveAd resets the reward count to 0, so the next showAd without an interstitial goes
     * back to the regular StartApp ad. The reset does not wait for onVideoCompleted, which does
     * nothing.
     */
    private void showRewardedVideo() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad adInfo) {
                rewardedVideo.showAd();
                AdCounterPrefs.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad adInfo) {
            }
        });
    }
}
