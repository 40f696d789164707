/*
 * Shows the photos in one folder on external storage as a swipeable pager, with one fragment per
 * image, and lets the user share or delete the photo on screen. onCreate reads the start position
 * and a path array from the launching intent, lists the folder into the static imageFiles array
 * and attaches the adapter. The page counter, share and delete all index imageFiles by the pager's
 * current item. Each page loads filePaths at the same index, so the two arrays must list the same
 * photos in the same order. Deleting removes the media-store row and the file, then rebuilds both
 * arrays. Banner and interstitial ads load on start, and leaving the screen shows an ad chosen by
 * counters kept in AdCounterPrefs.
 */
package mirirex.glare.photo.effect.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import mirirex.glare.photo.effect.R;
import mirirex.glare.photo.effect.MitUtils.AdCounterPrefs;
import mirirex.glare.photo.effect.MitUtils.dialog.DeleteAlertHelper;
import mirirex.glare.photo.effect.utils.AppConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * this activity shows all the saved images from the sdcard
 * from saved images people can opt to either delete or share image
 */
public class CreationViewActivity extends AppCompatActivity implements View.OnClickListener,
        DeleteAlertHelper.DeleteListener {

    /**
     * Shows the one-based current page over the total, as written by updatePageCounter.
     */
    TextView countLabel;
    ViewPager viewPager;
    ImageView backButton, shareButton, deleteButton;

    /**
     * Kept so a pending delete confirmation can be cancelled before the next one is shown.
     */
    private Toast toast;
    /**
     * Filled from the intent's "size" extra, which defaults to 0 when the extra is absent.
     */
    int photoCount;

    /**
     * Both arrays are sized to the number of entries found in the folder during onCreate.
     */
    String[] fileNames;
    String[] fileLabels;
    File imageFolder;
    /**
     * filePaths and imageFiles are static, so they are shared by every instance of this activity
     * and are overwritten by each onCreate.
     */
    static String[] filePaths;

    PhotoPagerAdapter pagerAdapter;
    /**
     * Holds the folder entries in listing order. getCount, the counter, share and delete all index
     * it with the pager position, and removePage replaces it after a deletion.
     */
    static File[] imageFiles;
    int restoredPosition;
    /**
     * Bundle key under which onSaveInstanceState stores the current page.
     */
    String pageNoKey = "pageno";
    /**
     * Static start page, taken from the intent's "position" extra; onCreate also uses it to pick
     * an entry from imageFiles.
     */
    private static int currentPosition = 0;
    AdView adView;
    Activity activity;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    StartAppAd startAppAd;
    DeleteAlertHelper dialogHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //requesting to hide the title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //set full screen mode and remove notification bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Comes after requestWindowFeature and the fullscreen flags, because window features must
        // be requested before content is added.
        setContentView(R.layout.activity_creationview);
        // Must run before setupAds and the pager setup, which use adView and viewPager.
        initViews();
        // Assigned before the ad code below, which passes it as the context.
        activity = this;
        // One request object is shared by the banner, the interstitial and the delete dialog
        // helper.
        adRequest = new AdRequest.Builder().build();

        // The SDK is initialised before any StartAppAd instance is created.
        StartAppSDK.init(activity, "206929755", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);
        // Reads and writes preference counters through activity, so it must follow that
        // assignment.
        trackLaunchCount();
        setupAds();
        dialogHelper = new DeleteAlertHelper(activity, adRequest);

        //get position and file paths from the launching intent
        Intent intent = getIntent();
        // A missing extra leaves position 0, a null path array and a count of 0.
        if (intent != null) {
            currentPosition = intent.getExtras().getInt("position");
            filePaths = intent.getStringArrayExtra("filepath");
            photoCount = intent.getIntExtra("size", 0);
        }

        try {
            // Compares against MEDIA_MOUNTED, so read-only or removed storage also closes the
            // screen.
            if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                Toast.makeText(this, "No SDCARD Found!", Toast.LENGTH_LONG)
                        .show();
                // Without storage there are no photos to page through, so the screen closes.
                finish();
                return;
            } else {
                // Folder is the external storage root, a separator, then AppConstants.folderName.
                imageFolder =  new File(Environment.getExternalStorageDirectory() + File.separator +  AppConstants.folderName);
            }

            // create folder if not exists
            boolean success = true;
            if (!imageFolder.exists()) {
                // mkdirs returns false when it cannot create the folder; success then stays false
                // and the listing is skipped, so imageFiles keeps its earlier value.
                success = imageFolder.mkdirs();
            }
            // if folder created or already exists
            if (success && imageFolder.isDirectory()) {

                // get all contained images
                imageFiles = imageFolder.listFiles();

                fileNames = new String[imageFiles.length];
                fileLabels = new String[imageFiles.length];
                // Indexing with currentPosition throws when the folder holds fewer entries than
                // the position; the catch below logs it and setup carries on.
                imageFolder = imageFiles[currentPosition].getAbsoluteFile();

            }
        } catch (Exception e) {
            // A null listing or a bad index lands here; the pager setup below still runs.
            e.printStackTrace();
        }

        try {
            //pager adapter initialization
            pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Set after setAdapter, because the pager clamps the item to the adapter's count; the
            // counter then reads this page.
            viewPager.setCurrentItem(currentPosition);
            updatePageCounter();
        } catch (final Exception ex) {
            ex.printStackTrace();
        }

        //add page change listener on viewpager to track page change
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(final int position) {
                try {
                    // Skips the counter update when the folder is empty.
                    if (imageFiles.length > 0) {
                        updatePageCounter();
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Finds the views and sets their click listeners
     */
    private void initViews() {
        adView = findViewById(R.id.adsview);
        viewPager = findViewById(R.id.viewpager);
        countLabel= findViewById(R.id.lbl_count);
        backButton = findViewById(R.id.img_backfullgallery);
        shareButton = findViewById(R.id.btn_sharefullgallery);
        // All three buttons send their clicks to onClick, which switches on the view id.
        deleteButton = findViewById(R.id.btn_deletefullgallery);

        //finish activity when backbutton clicked
        backButton.setOnClickListener(this);
        //share image on click
        shareButton.setOnClickListener(this);
        //delete image on click
        deleteButton.setOnClickListener(this);
    }

    /**
     * Saves the current page
     */
    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        if (viewPager != null) {
            // Only the page index is saved; the file arrays are static fields and are not put in
            // the bundle.
            outState.putInt(pageNoKey, viewPager.getCurrentItem());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the saved page
     */
    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Falls back to page 0 when the key is absent.
            restoredPosition = savedInstanceState.getInt(pageNoKey, 0);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }


    /**
     * onClick callback to user set on view
     */
    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.img_backfullgallery:
                onBackPressed();
                break;

            case R.id.btn_sharefullgallery:
                sharePhoto();
                break;

            case R.id.btn_deletefullgallery:
                // delete right away when the alert is turned off, otherwise ask first
                boolean skipDeleteAlert = CreationActivity.getBooleanPreference(getApplicationContext(), "delete_image_alert", false);
                if (skipDeleteAlert) {
                    deleteCurrentPhoto();
                } else {
                    dialogHelper.showAlert();
                }
                break;
        }
    }


    /**
     * Shares the currently shown photo
     */
    private void sharePhoto() {
        try {
            // Uses the pager's current item as the index into imageFiles, so the shared photo
            // matches the page on screen.
            File file = imageFiles[viewPager.getCurrentItem()].getAbsoluteFile();
            if (file.exists()) {
                final Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_TEXT, AppConstants.SHARE_TEXT);
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file));
                try {
                    // If starting the chooser throws, the error is logged and the screen stays
                    // open.
                    startActivity(Intent.createChooser(share, "Share photo"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
                // A missing file closes the screen after the error toast.
                finish();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method takes content resolver as a parameter and delete the image file from media storage.
     */
    public void deleteFromMediaStore(final ContentResolver contentResolver,
                                     final File file) {
        try {
            // Canonical form resolves symbolic links and dot segments before matching the media
            // store's data column.
            String canonicalPath = file.getCanonicalPath();
            Uri uri = MediaStore.Files.getContentUri("external");
            // delete returns the number of rows removed.
            int result =  contentResolver.delete(uri,  MediaStore.Files.FileColumns.DATA + "=?", new String[] { canonicalPath });
            // When the media store recorded the file under another spelling, for example
            // /sdcard/X/a.jpg while the canonical path is /storage/emulated/0/X/a.jpg, the first
            // delete matches 0 rows and the absolute path is tried instead.
            if (result == 0) {
                final String absolutePath = file.getAbsolutePath();
                // The second query is skipped when both paths are the same, since it would match
                // the same zero rows.
                if (!absolutePath.equals(canonicalPath)) {
                    contentResolver.delete(uri, MediaStore.Files.FileColumns.DATA + "=?", new String[]{ absolutePath });
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * This method deletes currently viewed photo
     */
    private void deleteCurrentPhoto() {
        try {
            File file = imageFiles[viewPager.getCurrentItem()].getAbsoluteFile();
            if(file.exists()){
                //remove file from media storage
                deleteFromMediaStore(this.getContentResolver(), file);
                // A photo with no media-store row is still on disk, so the file itself is
                // deleted. If it cannot be, its page stays and the user is told.
                if (file.exists() && !file.delete()) {
                    Toast.makeText(getApplicationContext(), "Could not delete photo", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Read after the file is gone but before removePage, so it still names the page
                // being removed.
                int currentPageNo = viewPager.getCurrentItem();

                //remove current page
                pagerAdapter.removePage(currentPageNo);

                // Cancelling the earlier toast keeps quick repeated deletes from queueing
                // messages.
                if (toast != null) {
                    toast.cancel();
                }

                toast = Toast.makeText(getApplicationContext(), "Delete photo successfully", Toast.LENGTH_SHORT);
                toast.show();

                // getCount now reflects the rebuilt array. With one photo left, deleting it gives
                // 0 and the screen closes.
                if (pagerAdapter.getCount() != 0) {
                    updatePageCounter();
                } else {
                    finish();
                }
            }else{
                Toast.makeText(getApplicationContext(), getString(R.string.error_img_not_found), Toast.LENGTH_SHORT).show();
            }
        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counter text is the current item plus one over imageFiles.length; item 2 with 5 files gives
     * "3/5".
     */
    private void  updatePageCounter() {
        String pageCount = "" + (viewPager.getCurrentItem() + 1) + "/" + imageFiles.length;
        countLabel.setText(pageCount);
    }

    /**
     * Delete image on confirm
     */
    @Override
    public void onDeleteConfirmed() {
        try {
            // Runs the same deletion path as when the confirmation is turned off.
            deleteCurrentPhoto();
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * pager adapter to show saved photos
     */
    public class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count comes from imageFiles, while each page loads from filePaths.
            return imageFiles.length;
        }

        @Override
        public Fragment getItem(final int position) {
            // Each page receives its position and the whole path array; the fragment keeps both in
            // its arguments and picks its own entry.
            return Fragment_comman.newInstance(position, CreationViewActivity.filePaths);
        }

        @Override
        public int getItemPosition(final Object object) {
            // Returning POSITION_NONE makes the pager discard and rebuild every page on
            // notifyDataSetChanged, so after a removal the pages after it are recreated with their
            // shifted indexes.
            return POSITION_NONE;
        }

        /**
         * removes the page at the given index
         */
        public void removePage(final int index) {
            try {
                // Both arrays are filtered with the same index, which keeps them aligned; removing
                // index 1 from [a, b, c] leaves [a, c]. filePaths must be at least as long as
                // imageFiles.
                List<File> remainingFiles = new ArrayList<>();
                List<String> remainingPaths = new ArrayList<>();
                for (int i = 0; i < imageFiles.length; i++) {
                    if (index != i) {
                        remainingFiles.add(imageFiles[i]);
                        remainingPaths.add(filePaths[i]);
                    }
                }
                imageFiles = remainingFiles.toArray(new File[remainingFiles.size()]);
                filePaths = remainingPaths.toArray(new String[remainingPaths.size()]);
                // Called after both arrays are replaced, so getCount and the rebuilt pages see the
                // new contents.
                notifyDataSetChanged();
            } catch (final Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows an interstitial ad when leaving the screen
     */
    @Override
    public void onBackPressed(){
        // The ad is requested before the default back handling closes the activity.
        showInterstitialAd();
        super.onBackPressed();
        finish();
    }

    private void setupAds() {
        // The isAdVisible resource flag gates all ad loading. When it is false interstitialAd is
        // never created, and showInterstitialAd checks the same flag before using it.
        if(getResources().getBoolean(R.bool.isAdVisible)){
            //load ad from server
            adView.loadAd(adRequest);
            // The banner is hidden when loading fails and shown once an ad arrives.
            adView.setAdListener(new AdListener(){
                @Override
                public void onAdFailedToLoad(final int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });

            // Loaded when the screen opens, so it can be ready by the time the user leaves.
            interstitialAd = new InterstitialAd(activity);

            //set unit id for interstitial
            interstitialAd.setAdUnitId(getResources().getString(R.string.INTERSTIAL_ID));

            //load ad from server
            interstitialAd.loadAd(adRequest);
            interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdLoaded() {

                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
    }

    /**
     * Only acts while MitSplashCount is below 10. The splash count goes up by one on each launch
     * and drops back to 0 once it equals splashThreshold, so it runs from 0 through the threshold
     * and starts again.
     */
    private void trackLaunchCount(){
        // if it is below the limit
        if(AdCounterPrefs.getMitSplashCount(activity) < 10){
            if(AdCounterPrefs.getSplashCount(activity) == AdCounterPrefs.splashThreshold){
                AdCounterPrefs.setSplashCount(activity, 0);
            }else{
                StartAppAd.disableSplash();
                AdCounterPrefs.setSplashCount(activity, AdCounterPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    /**
     * Shows the loaded interstitial if there is one; otherwise shows a rewarded video or a
     * standard StartAppAd, depending on the stored counters.
     */
    public void showInterstitialAd(){
        if(getResources().getBoolean(R.bool.isAdVisible)){
            if(interstitialAd.isLoaded()){
                // if threshold reached, reset counters and show ad
                if(AdCounterPrefs.getRewardGameCount(activity) == AdCounterPrefs.rewardThreshold){
                    AdCounterPrefs.setMitSplashCount(activity, 0);
                    AdCounterPrefs.setRewardGameCount(activity, 0);
                    interstitialAd.show();
                }else{
                    // if not reached
                    interstitialAd.show();
                    AdCounterPrefs.setMitSplashCount(activity, 0);
                    AdCounterPrefs.setRewardGameCount(activity, AdCounterPrefs.getRewardGameCount(activity) + 1);
                }
            }else{
                // if threshold reached then show Rewarded video
                if(AdCounterPrefs.getRewardCount(activity) == AdCounterPrefs.rewardMaxCount){
                    showRewardedAd();
                    // otherwise show StartApp Ad
                }else{
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();

                            // increase counters and save to preference
                            AdCounterPrefs.setRewardCount(activity, AdCounterPrefs.getRewardCount(activity) + 1);
                            // This counter is the one trackLaunchCount compares with 10. Once ten
                            // fallback ads have been shown with no interstitial in between, it
                            // stops changing the splash count.
                            AdCounterPrefs.setMitSplashCount(activity, AdCounterPrefs.getMitSplashCount(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {

                        }
                    });
                }
            }
        }
    }

    private void showRewardedAd(){
        // A separate instance from startAppAd; it is final so the anonymous listener below can
        // show it.
        final StartAppAd rewardedAd = new StartAppAd(activity);

        rewardedAd.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCompleted() {

            }
        });

        rewardedAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                rewardedAd.showAd();
                // Reset only after the video is received, so a failed load keeps the rewarded path
                // selected.
                AdCounterPrefs.setRewardCount(activity,0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {

            }
        });
    }

    /**
     * One pager page that loads the image at its index in the path array with Glide.
     */
    public static class Fragment_comman extends Fragment {
        public static final String ARG_PAGE_KEY = "ARG_PAGE";
        public static final String FILE_PATH_KEY = "FILE_PATH";
        private int pageIndex;
        String[] filePaths;
        ImageView imageView;

        /**
         * Values go into the arguments bundle because it is restored when the system recreates the
         * fragment; onCreate reads them back from there.
         */
        public static Fragment_comman newInstance(int page, String[] filePath) {
            Bundle args = new Bundle();
            args.putInt(ARG_PAGE_KEY, page);
            args.putStringArray(FILE_PATH_KEY, filePath);
            Fragment_comman fragment = new Fragment_comman();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            pageIndex = getArguments().getInt(ARG_PAGE_KEY);
            filePaths = getArguments().getStringArray(FILE_PATH_KEY);
        }

        @Override
        public View onCreateView(LayoutInflater inf, ViewGroup container, Bundle savedInstanceState) {
            View view = inf.inflate(R.layout.creationview_fragment, container, false);
            ImageView imgRow = view.findViewById(R.id.imgRow);
            imageView = view.findViewById(R.id.imgPreview);

            try {
                // A null path array leaves the page blank; an index past the end throws and is
                // logged.
                if (filePaths != null) {
                    // Glide.with(getActivity()) ties the request to the hosting activity's
                    // lifecycle.
                    Glide.with(getActivity())
                            .load(filePaths[pageIndex])
                            .dontAnimate()
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String aQuery, Target<GlideDrawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide handle the failure in its usual
                                    // way.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String aQuery, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // The preview view is cleared once the image is ready.
                                    // Returning false lets Glide put the drawable into imgRow
                                    // itself.
                                    imageView.setImageBitmap(null);
                                    return false;
                                }
                            }).into(imgRow);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }
}
