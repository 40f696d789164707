/*
 * Runs the photo editor screen. It loads the chosen picture and a set of overlay frames on a
 * background task, then lets the user pick a frame and its opacity, apply a filter effect, and
 * stack text, sticker and lens views on the edit container. onCreate binds the views, sets up ads,
 * sizes the container and starts ImageLoadTask with the FINAL_URI extra; the task's onPostExecute
 * fills the frame and filter strips. Overlays come back from other activities through
 * onActivityResult and are added as children of editContainer, whose controls are hidden before
 * the container is exported. Frames live in the static AppConstants.frameBitmaps list, which is
 * locked while it is filled or cleared, and ads rotate by counters kept in AdCounterPrefs.
 */
package mirirex.glare.photo.effect.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lyrebirdstudio.lyrebirdlibrary.EffectAdapter;
import com.lyrebirdstudio.lyrebirdlibrary.EffectData;
import com.lyrebirdstudio.lyrebirdlibrary.EffectFragment;
import com.standlib.imagetasklib.bitmaputils.ToastUtils;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.VideoListener;
import com.startapp.android.publish.adsCommon.adListeners.AdEventListener;

import mirirex.glare.photo.effect.MitUtils.AdCounterPrefs;
import mirirex.glare.photo.effect.MitUtils.frames.FrameLoader;
import mirirex.glare.photo.effect.MitUtils.save.EditorSaver;
import mirirex.glare.photo.effect.R;
import mirirex.glare.photo.effect.StickUtils.LensImageView;
import mirirex.glare.photo.effect.StickUtils.LensTView;
import mirirex.glare.photo.effect.StickUtils.StickerIView;
import mirirex.glare.photo.effect.StickUtils.StickerImageView;
import mirirex.glare.photo.effect.StickUtils.StickerTView;
import mirirex.glare.photo.effect.StickUtils.StickerTextView;
import mirirex.glare.photo.effect.utils.NewTouchImageView;
import mirirex.glare.photo.effect.utils.AppConstants;
import mirirex.glare.photo.effect.utils.BitmapLoader;
import mirirex.glare.photo.effect.utils.ViewExporter;

import java.util.ArrayList;

/**
 * Acts as its own click listener for the five tool buttons. It is also the
 * EditorSaver.SaveListener whose onSaveComplete exports the edited container.
 */
public class EditActivity extends AppCompatActivity implements View.OnClickListener,
        EditorSaver.SaveListener {

    Toolbar toolbar;
    FrameLayout editContainer;
    ImageView frameImage;
    NewTouchImageView mainImage;
    LinearLayout shapeButton,filterButton,smileyButton,textButton,lensButton;
    RecyclerView frameRecycler,filterRecycler,lensRecycler;
    LinearLayout bottomLayout;
    SeekBar opacitySeekBar;
    FrameLoader frameLoader;
    EditorSaver saveHelper;
    BitmapAdapter frameAdapter;
    EffectAdapter effectAdapter;
    /**
     * sourceBitmap is the loaded picture and is never drawn on; effectBitmap is the working copy
     * that filters are applied to and that mainImage shows after a filter is picked.
     */
    Bitmap sourceBitmap,effectBitmap;
    AdRequest adRequest;
    InterstitialAd interstitialAd;
    Activity activity;
    TextView frameLabel,filterLabel,stickerLabel,textLabel,lensLabel;
    /**
     * Written by the effect adapter's selection listener with the last position it reported.
     */
    int selectedEffectIndex;

    StickerImageView stickerImage;
    StickerTextView textSticker;
    LensImageView lensImage;

    StartAppAd startAppAd;

    /**
     * Each flag turns true once an overlay of that kind is added and is never reset here. Together
     * they gate hideControlsIfNeeded, so handles are only hidden once some overlay exists.
     */
    boolean hasStickers = false,hasLenses = false,hasText = false;

    /**
     * These are per-kind counters used as view ids. Text, stickers and lenses count separately, so
     * the first text and the first sticker both get id 0.
     */
    int stickerCount = 0,lensCount = 0,textCount = 0;

    Uri imageUri;

    Bitmap loadedBitmap;

    /**
     * Kept as a field so loadFrameBitmaps can poll isCancelled and onDestroy can cancel the task
     * and close its dialog.
     */
    ImageLoadTask imageLoadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_edit);

        // bindViews must run before anything below touches a view field, because every view
        // reference stays null until findViewById assigns it there.
        bindViews();

        activity = this;

        // The single AdRequest built here is reused both for the interstitial and for the
        // EditorSaver created further down.
        adRequest = new AdRequest.Builder().build();
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(activity);

        // The splash counter is updated before any ad is requested, so the count for this launch
        // is settled before showAd can change the related counters.
        updateAdCounter();
        loadInterstitialAd();

        frameLoader = new FrameLoader(activity);
        saveHelper = new EditorSaver(activity,adRequest);

        setupEditorLayout();

        Intent intent = getIntent(); //get data from starting activity
        if(intent != null)
        {
            //setting the data from starting activity
            imageUri = Uri.parse(intent.getExtras().getString("FINAL_URI"));
            // The URI string read from the FINAL_URI extra is decoded off the main thread by the
            // task. The task also loads the frames before it touches any view.
            imageLoadTask = new ImageLoadTask(imageUri);
            imageLoadTask.execute();
        }

        //adding Toolbar
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Glare Effects");
            //setting icon to toolbar navigation icon
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_arrow_back_white_24dp));
            // Pressing the toolbar back arrow asks for an ad and then closes the editor, the same
            // as the hardware back key.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showAd();
                    finish();
                }
            });
        }
        // The frame, filter and lens strips all scroll horizontally. Fixed size lets the
        // RecyclerView skip re-measuring itself when its items change.
        frameRecycler.setHasFixedSize(true);
        //adding a layout manager
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        filterRecycler.setHasFixedSize(true);
        //adding a layout manager
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        lensRecycler.setHasFixedSize(true);
        //adding a layout manager
        LinearLayoutManager lensLayoutManager = new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false);
        lensRecycler.setLayoutManager(lensLayoutManager);
        // setImageAlpha takes 0 to 255, so the starting progress of 120 draws the frame at about
        // 47 percent opacity. Each later move of the slider passes its progress straight through
        // as the new alpha.
        opacitySeekBar.setProgress(120);
        frameImage.setImageAlpha(opacitySeekBar.getProgress());
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                frameImage.setImageAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //empty
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                //empty
            }
        });
    }

    /**
     * The task shows a modal, non-cancelable dialog, loads the frames and the photo in
     * doInBackground, and builds the frame and filter strips on the main thread in onPostExecute.
     */
    private class ImageLoadTask extends AsyncTask<String, Void, Bitmap> {

        Uri uri;
        ProgressDialog progressDialog;

        public ImageLoadTask(Uri uri) {
            this.uri = uri;
        }

        @Override
        protected void onPreExecute() {
            progressDialog = new ProgressDialog(EditActivity.this);
            progressDialog.setMessage("Loading image...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        /**
         * Any exception is caught here, so the task always completes normally and hands its result
         * to onPostExecute. loadFrameBitmaps runs first, so the frame list is full before
         * showResult reads it.
         */
        @Override
        protected Bitmap doInBackground(String... params) {
            try {
                loadFrameBitmaps();
                // The result is stored both as loadedBitmap and as sourceBitmap.
                // applyLyrebirdEffect reads sourceBitmap to make its working copy.
                loadedBitmap = BitmapLoader.loadBitmap(uri);
                sourceBitmap = loadedBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // On failure this is still null, and showResult then tells the user and closes.
            return loadedBitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            showResult(bitmap);
        }

        /**
         * Runs on the main thread. It shows the photo, selects frame 0 as the current overlay,
         * attaches the frame and filter adapters, and then closes the loading dialog.
         */
        protected void showResult(Bitmap bitmap) {
            if (bitmap == null) {
                ToastUtils.showToast(getApplicationContext(), R.string.error_img_not_found);
                finish();
            }
            mainImage.setImageBitmap(bitmap);
            // If no frame loaded, frameImage stays empty and the frame strip gets no adapter.
            if(AppConstants.frameBitmaps.size() != 0)
            {
                frameImage.setImageBitmap(AppConstants.frameBitmaps.get(0));
                frameAdapter = new BitmapAdapter(getApplicationContext(),AppConstants.frameBitmaps);
                frameRecycler.setAdapter(frameAdapter);
            }
            // applyLyrebirdEffect returns true on every path, so the filter strip is always given
            // effectAdapter. That field is only assigned when sourceBitmap is not null.
            if(applyLyrebirdEffect())
            {
                filterRecycler.setAdapter(effectAdapter);
            }

            if(progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Fills the shared frame list on the task's background thread. A second editor finds the list
     * already full and reuses it, unless onDestroy has cleared it.
     */
    private void loadFrameBitmaps()
    {
        try {
            // The frame list is static and shared, and it is filled only while empty. It is held
            // locked so that onDestroy clears it only between loads, and a cancelled load stops.
            // A frame that fails to load is skipped and the rest still load.
            synchronized (AppConstants.frameBitmaps) {
                if(AppConstants.frameBitmaps.size() == 0)
                {
                    // This loads frame indexes 0 to 44, so at most 45 frames. The cancellation
                    // check runs before each frame, so after onDestroy cancels the task, the lock
                    // is held for at most one more frame load.
                    for(int i = 0; i < 45 && !imageLoadTask.isCancelled(); i++)
                    {
                        try {
                            Bitmap frameBmp = frameLoader.loadFrame(i);
                            AppConstants.frameBitmaps.add(frameBmp);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Looks up every view, wires the five tool buttons to onClick, and gives the five labels the
     * app's shared typeface.
     */
    private void bindViews()
    {
        toolbar = findViewById(R.id.edit_toolbar);
        editContainer = findViewById(R.id.relative_edit);
        frameRecycler = findViewById(R.id.recycler_view_frame);
        filterRecycler = findViewById(R.id.recycler_view_filter);
        lensRecycler = findViewById(R.id.recycler_view_lens);
        frameImage = findViewById(R.id.img_frame);
        mainImage = findViewById(R.id.img_main);
        shapeButton = findViewById(R.id.imageview_shape);
        filterButton = findViewById(R.id.imageview_filter);
        smileyButton = findViewById(R.id.imageview_smiley);
        textButton = findViewById(R.id.imageview_text);
        lensButton = findViewById(R.id.imageview_lens);
        bottomLayout = findViewById(R.id.layout_bottom);
        opacitySeekBar = findViewById(R.id.seek_opacity);
        frameLabel = findViewById(R.id.txt_frame);
        filterLabel = findViewById(R.id.txt_filter);
        stickerLabel = findViewById(R.id.txt_sticker);
        textLabel = findViewById(R.id.txt_text);
        lensLabel = findViewById(R.id.txt_lens);

        shapeButton.setOnClickListener(this);
        filterButton.setOnClickListener(this);
        smileyButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        lensButton.setOnClickListener(this);

        frameLabel.setTypeface(AppConstants.getTypeface(getApplicationContext()));
        filterLabel.setTypeface(AppConstants.getTypeface(getApplicationContext()));
        stickerLabel.setTypeface(AppConstants.getTypeface(getApplicationContext()));
        textLabel.setTypeface(AppConstants.getTypeface(getApplicationContext()));
        lensLabel.setTypeface(AppConstants.getTypeface(getApplicationContext()));

    }

    /**
     * Gives editContainer the full screen width and the screen height divided by 1.7, centred in
     * its parent. For example, a 1080 by 1920 display gives a 1080 by 1129 container, because 1920
     * / 1.7 = 1129.4 and the cast drops the fraction.
     */
    private void setupEditorLayout()
    {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        try {
            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.width = width;
            params.height = (int) (height / 1.7);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            editContainer.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The shape and filter buttons toggle their own panel. When either one opens its panel, it
     * hides the other panels. The smiley, lens and text buttons close every panel and open a
     * picker activity whose request code onActivityResult matches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // bottomLayout is the panel this button toggles. Opening it hides the filter and lens
            // strips.
            case R.id.imageview_shape:
                if(bottomLayout.getVisibility() == View.GONE)
                {
                    bottomLayout.setVisibility(View.VISIBLE);
                    filterRecycler.setVisibility(View.GONE);
                    lensRecycler.setVisibility(View.GONE);
                }
                else
                {
                    bottomLayout.setVisibility(View.GONE);
                }
                break;

            case R.id.imageview_filter:
                if(filterRecycler.getVisibility() == View.GONE)
                {
                    filterRecycler.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.GONE);
                    lensRecycler.setVisibility(View.GONE);
                }
                else
                {
                    filterRecycler.setVisibility(View.GONE);
                }
                break;

            // Request code 102 routes the picker's result to addSticker.
            case R.id.imageview_smiley:
                bottomLayout.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                lensRecycler.setVisibility(View.GONE);
                startActivityForResult(new Intent(getApplicationContext(),SmileyActivity.class),102);
                break;

            // Handles on existing overlays are hidden before the lens picker (request code 103)
            // opens.
            case R.id.imageview_lens:
                hideControlsIfNeeded();
                bottomLayout.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                lensRecycler.setVisibility(View.GONE);
                startActivityForResult(new Intent(getApplicationContext(),LensActivity.class),103);
                break;

            // Request code 101 routes the picker's result to addTextSticker.
            case R.id.imageview_text:
                hideControlsIfNeeded();
                bottomLayout.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                lensRecycler.setVisibility(View.GONE);
                startActivityForResult(new Intent(getApplicationContext(),AddtextActivity.class),101);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // The hide action only runs when the container has children. It removes the handles
            // from all overlays so the user can preview the result.
            case R.id.btn_hide_main:
                if (editContainer.getChildCount() != 0) {
                    hideControlsIfNeeded();
                }
                return true;

            // Starts the save flow. The export itself happens later, in onSaveComplete.
            case R.id.btn_done_main:
                saveHelper.save();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each branch only acts on RESULT_OK, so a cancelled picker adds nothing. Missing int extras
     * default to 0 and missing flags to false, so absent extras select the first font, pattern,
     * shader, sticker or lens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode == 101)
        {
            if(resultCode == RESULT_OK)
            {
                addTextSticker(data.getStringExtra("TEXT"),data.getIntExtra("TEXT_COLOR",0),
                        data.getIntExtra("TEXT_TYPEFACE_POS",0),
                        data.getIntExtra("TEXT_PATTERN_POS",0),
                        data.getBooleanExtra("TEXT_PATTERN_ENABLED",false),
                        data.getIntExtra("TEXT_SHADER_POS",0),
                        data.getBooleanExtra("TEXT_SHADER_ENABLED",false));
            }
        }
        else if(requestCode == 102)
        {
            if(resultCode == RESULT_OK)
            {
                addSticker(data.getStringExtra("CATAGORY_NAME"),data.getIntExtra("SELECT_SMILEY_POSITION",0));
            }
        }
        else if(requestCode == 103)
        {
            if(resultCode == RESULT_OK)
            {
                addLens(data.getIntExtra("SELECT_LENS_POSITION",0));
            }
        }
    }

    /**
     * Builds a StickerTextView from the picker's choices and adds it on top of the container's
     * existing children. Any failure, such as a font index outside ViewExporter.fontFiles, is
     * caught and printed, and no text is added.
     */
    private void addTextSticker(String text, int color, int typefaceIndex, int patternPos,
                                boolean patternEnabled, int gradientPos, boolean gradientEnabled)
    {
        try
        {
            textSticker = new StickerTextView(this);
            textSticker.settext(text);
            textSticker.settextcolor(color);
            // The font is read from the app assets under the style folder, by the file name at the
            // chosen index.
            Typeface typeface = Typeface.createFromAsset(getAssets(), "style/" + ViewExporter.fontFiles[typefaceIndex]);
            textSticker.settypeface(typeface);
            textSticker.setshader(patternPos,patternEnabled);
            textSticker.setColorCombinationShaderAddText(gradientPos,gradientEnabled);
            // The view joins the container before its id is set and before the other handles are
            // hidden. The new text stays on top because addView appends it last.
            editContainer.addView(textSticker);
            textSticker.setId(textCount++);
            hasText = true;
            hideControlsIfNeeded();
            // Tapping an overlay hides the handles on every overlay, including the one that was
            // tapped.
            textSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideControlsIfNeeded();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Maps the category string "1" to "8" to one of eight resource arrays and takes the entry at
     * the chosen position. An index outside the array throws, and the catch below stops the
     * sticker from being added.
     */
    private void addSticker(String catagoryName, int selectedPosition)
    {
        try
        {
            Integer resource = null;
            if(catagoryName.equalsIgnoreCase("1"))
            {
                resource = AppConstants.CAKE_SMILEYS[selectedPosition];
            }
            else if(catagoryName.equalsIgnoreCase("2"))
            {
                resource = AppConstants.CARTOON_SMILEYS[selectedPosition];
            }
            else if(catagoryName.equalsIgnoreCase("3"))
            {
                resource = AppConstants.COMIC_SMILEYS[selectedPosition];
            }
            else if(catagoryName.equalsIgnoreCase("4"))
            {
                resource = AppConstants.EMOJI_SMILEYS[selectedPosition];
            }
            else if(catagoryName.equalsIgnoreCase("5"))
            {
                resource = AppConstants.FACE_SMILEYS[selectedPosition];
            }
            else if(catagoryName.equalsIgnoreCase("6"))
            {
                resource = AppConstants.FLOWER_SMILEYS[selectedPosition];
            }
            else if(catagoryName.equalsIgnoreCase("7"))
            {
                resource = AppConstants.GLASS_SMILEYS[selectedPosition];
            }
            else if(catagoryName.equalsIgnoreCase("8"))
            {
                resource = AppConstants.LOVE_SMILEYS[selectedPosition];
            }
            // For any other category, resource is still null here. Unboxing null in
            // addStickerImage then throws inside that method's catch, before addView, so no
            // sticker appears.
            addStickerImage(resource);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Same pattern as addTextSticker: build the view, add it to the container, mark that stickers
     * exist, assign the next sticker id, hide handles, and make a tap hide them again.
     */
    private void addStickerImage(Integer resource) {
        try
        {
            stickerImage = new StickerImageView(this);
            stickerImage.setImageResource(resource);
            editContainer.addView(stickerImage);
            hasStickers = true;
            stickerImage.setId(stickerCount++);
            hideControlsIfNeeded();
            stickerImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideControlsIfNeeded();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The lens resource comes from AppConstants.lensImages at the picker's position. An
     * out-of-range position throws before a view is made, and the catch leaves the container
     * unchanged.
     */
    private void addLens(int selectedPosition)
    {
        try
        {
            Integer resource = AppConstants.lensImages[selectedPosition];
            lensImage = new LensImageView(this);
            lensImage.setImageResource(resource);
            editContainer.addView(lensImage);
            hasLenses = true;
            lensImage.setId(lensCount++);
            hideControlsIfNeeded();
            lensImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideControlsIfNeeded();
                }
            });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hides controls only once at least one text, sticker or lens has been added.
     */
    private void hideControlsIfNeeded()
    {
        if(hasText || hasStickers || hasLenses)
        {
            hideAllControls();
        }
    }

    /**
     * Makes three passes over the container's children. Each pass calls setControlsHiden on the
     * children of the types it checks: LensTView in the first, StickerIView in the second, and
     * StickerTView or LensTView in the third. Children of other types are left alone.
     */
    public void hideAllControls() {
        for (int i = 0; i < editContainer.getChildCount(); i++) {
            if (editContainer.getChildAt(i) instanceof LensTView) {
                ((LensTView) editContainer.getChildAt(i)).setControlsHiden();
            }
        }
        for (int i = 0; i < editContainer.getChildCount(); i++) {
            if (editContainer.getChildAt(i) instanceof StickerIView) {
                ((StickerIView) editContainer.getChildAt(i)).setControlsHiden();
            }
        }
        for (int i = 0; i < editContainer.getChildCount(); i++) {
            if (editContainer.getChildAt(i) instanceof StickerTView) {
                ((StickerTView) editContainer.getChildAt(i)).setControlsHiden();
            } else if (editContainer.getChildAt(i) instanceof LensTView) {
                ((LensTView) editContainer.getChildAt(i)).setControlsHiden();
            }
        }
    }

    /**
     * Handles are hidden first, so the bitmap taken from editContainer shows the photo, frame and
     * overlays without their controls. The bitmap is kept in the static
     * ViewExporter.capturedBitmap before FinalActivity starts.
     */
    @Override
    public void onSaveComplete() {
        try
        {
            if(editContainer.getChildCount() != 0)
                hideControlsIfNeeded();
            ViewExporter.capturedBitmap = ViewExporter.exportView(editContainer);
            startActivity(new Intent(getApplicationContext(),FinalActivity.class));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the working bitmap and the filter strip adapter. The filter parameters are
     * initialised only once per process, since they are static and checked for null.
     */
    public boolean applyLyrebirdEffect() {

        try {
            if(sourceBitmap != null) {
                // The working copy is mutable ARGB_8888, so the effect code can write pixels into
                // it.
                if (effectBitmap == null) {
                    effectBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                }
                if (EffectFragment.filterParams == null)
                    EffectFragment.initFilterParams();
                // EffectData.items fills the strip, and the two white colour resources and the
                // value 100 are passed to the adapter's constructor as they stand.
                effectAdapter = new EffectAdapter(EffectData.items, new EffectAdapter.EffectListener() {
                    @Override
                    public void onEffectSelected(int effectType) {

                        // Each pick starts again from a fresh copy of sourceBitmap, so filters
                        // replace each other instead of stacking. For example, picking effect 5
                        // and then effect 12 shows only effect 12.
                        if (effectBitmap != null) {
                            effectBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        }

                        // only effects up to index 33 are applied to the bitmap
                        if (effectType <= 33) {
                            EffectFragment.applyEffect(effectType, effectBitmap);
                        }

                        // Clearing the bitmap first makes mainImage take the new object even if it
                        // matches the current reference. invalidate then forces a redraw.
                        mainImage.setImageBitmap(null);
                        mainImage.setImageBitmap(effectBitmap);
                        mainImage.invalidate();
                    }
                }, R.color.colorWhite, R.color.colorWhite, 100, false);
                // Only records the picked position in selectedEffectIndex. The image itself
                // changes in onEffectSelected above.
                effectAdapter.setSelectionListener(new EffectAdapter.SelectionListener() {
                    @Override
                    public void onItemSelected(int position) {
                        selectedEffectIndex = position;
                    }
                });
            }
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The ad is requested before the default back handling closes the editor.
        showAd();
        super.onBackPressed();
        finish();
    }

    /**
     * The activity is already being torn down here, so the loading dialog is dismissed before it
     * can outlive its window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageLoadTask != null) {
            // A load still under way stops, and its dialog closes with this window.
            imageLoadTask.cancel(false);
            imageLoadTask.progressDialog.dismiss();
        }
        // The list is cleared under the same lock loadFrameBitmaps holds, so it cannot be emptied
        // mid-load. The next editor starts with an empty list and loads the frames again.
        synchronized (AppConstants.frameBitmaps) {
            if(AppConstants.frameBitmaps.size()!=0)
            {
                AppConstants.frameBitmaps.clear();
            }
        }
    }

    /*************************
     * ADS AND OTHER METHODS *
     *************************/

    private void loadInterstitialAd()
    {
        // The interstitial is only created when the isAdVisible resource is true. showAd checks
        // the same flag before using interstitialAd, so it never reaches a field that was left
        // unset.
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
     * Only acts while the MitSplash count is below 10. Each launch then raises the splash count
     * and disables the StartApp splash, until the count reaches splashThreshold. The next launch
     * resets it to 0 and leaves the splash enabled.
     */
    private void updateAdCounter()
    {
        if(AdCounterPrefs.getMitSplashCount(activity) < 10) {
            if(AdCounterPrefs.getSplashCount(activity) == AdCounterPrefs.splashThreshold)
            {
                AdCounterPrefs.setSplashCount(activity,0);
            }
            else
            {
                StartAppAd.disableSplash();
                AdCounterPrefs.setSplashCount(activity,AdCounterPrefs.getSplashCount(activity) + 1);
            }
        }
    }

    /**
     * Picks one ad per call. A loaded interstitial comes first; otherwise a rewarded video plays
     * when the reward count has reached rewardMaxCount, and a regular StartApp ad plays when it
     * has not.
     */
    public void showAd()
    {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            if (interstitialAd.isLoaded()) {
                // Whichever branch runs, the interstitial is shown and the MitSplash count resets
                // to 0. The game count climbs by one per interstitial until it equals
                // rewardThreshold; the next interstitial then resets it to 0.
                if (AdCounterPrefs.getRewardGameCount(activity) == AdCounterPrefs.rewardThreshold) {
                    AdCounterPrefs.setMitSplashCount(activity,0);
                    AdCounterPrefs.setRewardGameCount(activity,0);
                    interstitialAd.show();
                } else {
                    interstitialAd.show();
                    AdCounterPrefs.setMitSplashCount(activity,0);
                    AdCounterPrefs.setRewardGameCount(activity,AdCounterPrefs.getRewardGameCount(activity) + 1);
                }
            } else {
                // Suppose rewardMaxCount is 3. The reward count goes 0, 1, 2, 3 across three
                // StartApp ads, the fourth call shows a rewarded video, and that video's
                // onReceiveAd sets it back to 0.
                if (AdCounterPrefs.getRewardCount(activity) == AdCounterPrefs.rewardMaxCount)
                {
                    showRewardedAd();
                }
                else
                {
                    // The StartApp ad is loaded and shown only in its onReceiveAd callback. A
                    // failed load shows nothing and changes no counter.
                    startAppAd.loadAd(new AdEventListener() {
                        @Override
                        public void onReceiveAd(Ad ad) {
                            startAppAd.showAd();
                            // Both counters rise only when onReceiveAd runs, not when the load
                            // is merely requested.
                            AdCounterPrefs.setRewardCount(activity, AdCounterPrefs.getRewardCount(activity) + 1);
                            AdCounterPrefs.setMitSplashCount(activity,AdCounterPrefs.getMitSplashCount(activity) + 1);
                        }

                        @Override
                        public void onFailedToReceiveAd(Ad ad) {

                        }
                    });
                }
            }
        }
    }

    /**
     * Loads a StartApp rewarded video and shows it as soon as it arrives. The video listener and
     * the failure callback do nothing.
     */
    private void showRewardedAd()
    {
        // A new instance is made on each call. onReceiveAd resets the reward count, which restarts
        // the cycle counted in showAd.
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
                AdCounterPrefs.setRewardCount(activity,0);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
            }
        });
    }

    /**
     * Shows the shared frame list as a horizontal strip. Tapping a thumbnail puts that full-size
     * frame into frameImage, where the opacity slider still applies.
     */
    public class BitmapAdapter extends RecyclerView.Adapter<BitmapAdapter.BitmapViewHolder>{

        ArrayList<Bitmap> frames;
        Context context;

        /**
         * Keeps the list reference it is given, not a copy. When onDestroy clears
         * AppConstants.frameBitmaps, the frames this adapter shows are cleared too.
         */
        public BitmapAdapter(Context context,ArrayList<Bitmap> frameBitmaps) {
            this.context = context;
            this.frames = frameBitmaps;
        }

        @Override
        public BitmapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            //to inflate the layout for each item of recycler view
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item, parent, false);
            //returns the view holder
            return new BitmapViewHolder(view);
        }

        /**
         * Each bind makes a new 300 by 300 thumbnail with filtering, without keeping the aspect
         * ratio. For example, a 1080 by 1350 frame is squeezed to a square. The click handler uses
         * the unscaled frame.
         */
        @Override
        public void onBindViewHolder(final BitmapViewHolder holder, int position) {
            //getting single Bitmap object from the array list
            Bitmap frameBmp = Bitmap.createScaledBitmap(frames.get(holder.getAdapterPosition()),300,300,true);
            //displaying the scaled bitmap in the image view
            holder.frameView.setImageBitmap(frameBmp);
            // The click handler reads the holder's current adapter position when it runs, not the
            // position given at bind time, so it still picks the right frame after the list
            // changes.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    frameImage.setImageBitmap(null);
                    frameImage.setImageBitmap(frames.get(holder.getAdapterPosition()));
                }
            });
        }

        /**
         * The item count follows the shared list, so it reads 0 after onDestroy clears the frames.
         */
        @Override
        public int getItemCount() {
            return frames.size();
        }

        /**
         * Holds the thumbnail ImageView found in the row_item layout, so onBindViewHolder does not
         * have to look it up again.
         */
        public class BitmapViewHolder extends RecyclerView.ViewHolder {

            //image view for the frame thumbnail
            public ImageView frameView;

            //constructor
            public BitmapViewHolder(View itemView) {
                super(itemView);
                //initializing views
                frameView = itemView.findViewById(R.id.display_image);
            }
        }
    }
}
