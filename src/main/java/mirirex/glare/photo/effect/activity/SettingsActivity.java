/*
 * Shows a settings screen whose controls rate the app, open more apps, share to social apps or
 * open the privacy page, and it tries to show an ad whenever the user leaves. onCreate wires the
 * views, initializes the StartApp SDK, updates a persisted splash counter and starts loading a
 * Google interstitial. showAd later chooses among that interstitial, a StartApp rewarded video or
 * a StartApp standard ad, using counters kept in AdCounterPrefs. The promoted-apps list appears
 * only once onAdsLoaded receives a non-null list, and tapping a row opens that package's store
 * page.
 */
package mirirex.glare.photo.effect.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.AdGridAdapter;
import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.AdItem;
import mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils.AdsListLoader;
import mirirex.glare.photo.effect.MitUtils.AdCounterPrefs;
import mirirex.glare.photo.effect.MitUtils.AppStoreLauncher;
import mirirex.glare.photo.effect.R;
import mirirex.glare.photo.effect.utils.ConnectivityReceiver;
import mirirex.glare.photo.effect.utils.ShareUtils;

import java.util.ArrayList;

public class SettingsActivity extends AppCompatActivity implements View.OnClickListener, AdsListLoader.AdsLoadedListener {

    TextView rateNowButton, moreAppsButton, privacyButton;
    ImageView facebookButton, twitterButton, whatsappButton, instagramButton;
    Activity activity;
    Toolbar toolbar;
    AdRequest adRequest;
    /**
     * Created and loaded only when R.bool.isAdVisible is true, otherwise it stays null; showAd
     * reads it only behind the same flag check.
     */
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;

    ListView adsListView;
    LinearLayout adsLayout;
    AdsListLoader adsService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting);

        // initViews assigns toolbar, which setSupportActionBar uses below, so it runs first; its
        // click handlers read activity only when tapped, after the next line has set it.
        initViews();
        activity = SettingsActivity.this;
        adRequest = new AdRequest.Builder().build();
        // The SDK is initialized here, ahead of constructing startAppAd, which showAd later loads
        // and shows.
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Both calls read activity, and loadInterstitialAd also sends adRequest, so they must
        // follow those two assignments.
        updateAdCounter();
        loadInterstitialAd();
        adsService = new AdsListLoader(activity);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Settings");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back_white_24dp));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAd();
                    finish();
                }
            });
        }
    }

    private void initViews() {

        toolbar = findViewById(R.id.setting_toolbar);
        rateNowButton = findViewById(R.id.btn_ratenowST);
        moreAppsButton = findViewById(R.id.btn_moreappsST);
        privacyButton = findViewById(R.id.btn_privacyST);
        facebookButton = findViewById(R.id.btn_facebookST);
        twitterButton = findViewById(R.id.btn_twitterST);
        whatsappButton = findViewById(R.id.btn_whatsappST);
        instagramButton = findViewById(R.id.btn_instagramST);
        adsListView = findViewById(R.id.ads_listview_setting);
        adsLayout = findViewById(R.id.layout_adsview_setting);

        rateNowButton.setOnClickListener(this);
        moreAppsButton.setOnClickListener(this);
        facebookButton.setOnClickListener(this);
        twitterButton.setOnClickListener(this);
        whatsappButton.setOnClickListener(this);
        instagramButton.setOnClickListener(this);

        // With no connection the tap does nothing and shows no message.
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ConnectivityReceiver.isConnected()) {
                    String url = getString(R.string.privacy_url);
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Rate and more-apps run without a connectivity check, while each share action runs only when
     * ConnectivityReceiver.isConnected() is true and is otherwise silently skipped.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_ratenowST: {
                AppStoreLauncher.rateNow(this);
            }
            break;
            case R.id.btn_moreappsST: {
                AppStoreLauncher.showMoreApps(this);
            }
            break;
            case R.id.btn_facebookST: {
                if (ConnectivityReceiver.isConnected()) {
                    ShareUtils.shareFacebook(activity);
                }
            }
            break;
            case R.id.btn_twitterST: {
                if (ConnectivityReceiver.isConnected()) {
                    ShareUtils.shareTwitter(activity);
                }
            }
            break;
            case R.id.btn_whatsappST: {
                if (ConnectivityReceiver.isConnected()) {
                    ShareUtils.shareWhatsapp(activity);
                }
            }
            break;
            case R.id.btn_instagramST: {
                if (ConnectivityReceiver.isConnected()) {
                    ShareUtils.shareInstagram(activity);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // showAd runs before the default back handling finishes this activity, as on the toolbar
        // path.
        showAd();
        super.onBackPressed();
        finish();
    }

    /**
     * A null list leaves adsLayout at the visibility the layout gives it; any non-null list, even
     * an empty one, makes it visible.
     */
    @Override
    public void onAdsLoaded(final ArrayList<AdItem> items) {
        if (items != null) {
            adsLayout.setVisibility(View.VISIBLE);
            AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_listitem, items);
            adsListView.setAdapter(adapter);
            // The listener captures the same items list the adapter shows, so position indexes the
            // tapped row directly.
            adsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String packageName = items.get(position).getPackageName();
                    AppStoreLauncher.openStorePage(activity, packageName);
                }
            });
        }
    }

    private void loadInterstitialAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            interstitialAd = new InterstitialAd(activity);
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Code to be executed when an ad finishes loading.
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    // Code to be executed when an ad request fails.
                }
            });
        }
    }

    /**
     * Acts only while the MitSplash count is below 10: a splash count equal to splashThreshold
     * wraps back to 0, otherwise splash is disabled and the count rises by one. If splashThreshold
     * were 3, successive calls starting from 0 would store 1, 2, 3, then 0.
     */
    private void updateAdCounter() {
        if (AdCounterPrefs.getMitSplashCount(activity) < 10) {
            if (AdCounterPrefs.getSplashCount(activity) == AdCounterPrefs.splashThreshold) {
                AdCounterPrefs.setSplashCount(activity, 0);
            } else {
                StartAppAd.disableSplash();
                AdCounterPrefs.setSplashCount(activity, AdCounterPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    /**
     * Picks one ad in a fixed order: the interstitial if already loaded; else a rewarded video
     * once the reward count equals rewardMaxCount; else a StartApp ad that is requested now and
     * shown on arrival. Nothing happens when isAdVisible is false.
     */
    public void showAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Both branches show the interstitial and reset the MitSplash count to 0; they
                // differ only in the reward-game count, which resets to 0 on reaching
                // rewardThreshold and otherwise rises by one.
                if (AdCounterPrefs.getRewardGameCount(activity) == AdCounterPrefs.rewardThreshold) {
                    AdCounterPrefs.setMitSplashCount(activity, 0);
                    AdCounterPrefs.setRewardGameCount(activity, 0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCounterPrefs.setMitSplashCount(activity, 0);
                    AdCounterPrefs.setRewardGameCount(activity, AdCounterPrefs.getRewardGameCount(activity) + 1);
                }
            } else if (AdCounterPrefs.getRewardCount(activity) == AdCounterPrefs.rewardMaxCount) {
                showRewardedAd();
            } else {
                // Counters change only in onReceiveAd, so a failed load leaves them as they were.
                // Each shown ad moves the reward count a step toward rewardMaxCount, which
                // switches the next fallback to a rewarded video, and raises the MitSplash count
                // that updateAdCounter checks against 10.
                startAppAd.loadAd(new AdEventListener() {
                    @Override
                    public void onReceiveAd(Ad ad) {
                        startAppAd.showAd();
                        AdCounterPrefs.setRewardCount(activity, AdCounterPrefs.getRewardCount(activity) + 1);
                        AdCounterPrefs.setMitSplashCount(activity, AdCounterPrefs.getMitSplashCount(activity) + 1);
                    }

                    @Override
                    public void onFailedToReceiveAd(Ad ad) {

                    }
                });

            }
        }
    }

    /**
     * Uses its own StartAppAd in rewarded-video mode. The reward count resets to 0 only after a
     * video is received and shown, so after a failed load the next showAd without a loaded
     * interstitial tries a rewarded video again.
     */
    private void showRewardedAd() {
        final StartAppAd rewardedVideo = new StartAppAd(activity);
        rewardedVideo.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {
            }
        });
        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedVideo.showAd();
                AdCounterPrefs.setRewardCount(activity, 0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }
}
