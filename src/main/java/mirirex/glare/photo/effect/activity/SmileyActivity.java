/*
 * Lets the user pick one sticker from eight categories and hands the pick back to the caller as an
 * activity result. Each category button swaps the grid to a new SmileyAdapter over a resource-id
 * array from AppConstants and clears the current pick. Tapping a cell records its position, and
 * getView highlights only the cell whose position equals selectedPosition. The done menu item
 * returns the category digit and the position with RESULT_OK, or shows a toast if nothing is
 * picked; a banner ad loads only when R.bool.isAdVisible is true.
 */
package mirirex.glare.photo.effect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.standlib.imagetasklib.bitmaputils.ToastUtils;

import mirirex.glare.photo.effect.R;
import mirirex.glare.photo.effect.utils.AppConstants;

public class SmileyActivity extends AppCompatActivity implements View.OnClickListener {


    ImageView emojiButton, cartoonButton, comicButton, cakeButton, loveButton, faceButton, flowerButton, glassButton;
    GridView gridView;
    SmileyAdapter adapter;
    Toolbar toolbar;
    /**
     * smileySelected and selectedPosition change together: both are set on a tap, and both go back
     * to false and -1 on every category switch.
     */
    boolean smileySelected = false;
    private int selectedPosition = -1;
    AdView adView;
    /**
     * Holds a digit string from "1" to "8", each bound to one AppConstants array in onClick; with
     * selectedPosition it names the pick only through that pairing.
     */
    String categoryName = "";
    AdRequest adRequest;
    Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_smiley);

        // initViews assigns adView, toolbar and gridView, all used by the steps below, and
        // adRequest must exist before loadBannerAd sends it.
        initViews();
        activity = SmileyActivity.this;
        adRequest = new AdRequest.Builder().build();
        loadBannerAd();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("ADD STICKER");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back_white_24dp));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Finishing here sets no result, so the caller receives RESULT_CANCELED.
                    finish();
                }
            });

        }

        //DEFAULT CATEGORY SMILEY...........................
        categoryName = "1";
        // Starts on the cake array with categoryName "1", the same pair the cake button sets, so a
        // pick made before any category tap is reported consistently.
        adapter = new SmileyAdapter(getApplicationContext(), AppConstants.CAKE_SMILEYS);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Both fields are updated before invalidateViews, so the getView calls it triggers
                // already see the new position.
                smileySelected = true;
                selectedPosition = position;
                // The tapped cell is restyled at once, and invalidateViews has the grid rebind every
                // cell, so getView clears the previous pick's highlight from selectedPosition.
                v.setBackgroundResource(R.drawable.smiley_selector);
                gridView.setItemChecked(position, true);
                gridView.invalidateViews();
            }
        });

    }

    private void initViews() {
        adView = findViewById(R.id.adsview);
        toolbar = findViewById(R.id.smiley_toolbar);
        gridView = findViewById(R.id.gridview_smiley);

        cakeButton = findViewById(R.id.btn_cakeSMILEY);
        cartoonButton = findViewById(R.id.btn_cartoonSMILEY);
        comicButton = findViewById(R.id.btn_comicSMILEY);
        emojiButton = findViewById(R.id.btn_emojiSMILEY);
        faceButton = findViewById(R.id.btn_faceSMILEY);
        flowerButton = findViewById(R.id.btn_flowerSMILEY);
        glassButton = findViewById(R.id.btn_glassSMILEY);
        loveButton = findViewById(R.id.btn_loveSMILEY);

        cakeButton.setOnClickListener(this);
        cartoonButton.setOnClickListener(this);
        comicButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
        faceButton.setOnClickListener(this);
        flowerButton.setOnClickListener(this);
        glassButton.setOnClickListener(this);
        loveButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Every case clears the pick before swapping the adapter, because a position from the old
        // category would index a different array or fall outside it. For example, after picking
        // position 12 and switching category, smileySelected is false, so done shows the toast
        // until a new cell is tapped.
        switch (v.getId()) {

            case R.id.btn_cakeSMILEY: {
                categoryName = "1";
                selectedPosition = -1;
                smileySelected = false;
                gridView.setAdapter(new SmileyAdapter(getApplicationContext(), AppConstants.CAKE_SMILEYS));

            }
            break;

            case R.id.btn_cartoonSMILEY: {
                categoryName = "2";
                selectedPosition = -1;
                smileySelected = false;
                gridView.setAdapter(new SmileyAdapter(getApplicationContext(), AppConstants.CARTOON_SMILEYS));

            }
            break;

            case R.id.btn_comicSMILEY: {
                categoryName = "3";
                selectedPosition = -1;
                smileySelected = false;
                gridView.setAdapter(new SmileyAdapter(getApplicationContext(), AppConstants.COMIC_SMILEYS));

            }
            break;

            case R.id.btn_emojiSMILEY: {
                categoryName = "4";
                selectedPosition = -1;
                smileySelected = false;
                gridView.setAdapter(new SmileyAdapter(getApplicationContext(), AppConstants.EMOJI_SMILEYS));


            }
            break;

            case R.id.btn_faceSMILEY: {
                categoryName = "5";
                selectedPosition = -1;
                smileySelected = false;
                gridView.setAdapter(new SmileyAdapter(getApplicationContext(), AppConstants.FACE_SMILEYS));

            }
            break;

            case R.id.btn_flowerSMILEY: {
                categoryName = "6";
                selectedPosition = -1;
                smileySelected = false;
                gridView.setAdapter(new SmileyAdapter(getApplicationContext(), AppConstants.FLOWER_SMILEYS));

            }
            break;

            case R.id.btn_glassSMILEY: {
                categoryName = "7";
                selectedPosition = -1;
                smileySelected = false;
                gridView.setAdapter(new SmileyAdapter(getApplicationContext(), AppConstants.GLASS_SMILEYS));

            }
            break;

            case R.id.btn_loveSMILEY: {
                categoryName = "8";
                selectedPosition = -1;
                smileySelected = false;
                gridView.setAdapter(new SmileyAdapter(getApplicationContext(), AppConstants.LOVE_SMILEYS));

            }
            break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_smiley, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The done item consumes the event with true whether or not a pick exists; other items
        // fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.btn_done_smiley:
                if (smileySelected) {
                    Log.e("catagory name", "+++" + categoryName);
                    Log.e("SelectedPosition ", "+++" + selectedPosition);
                    // These extra keys, spelled exactly as here, are what the receiving activity
                    // reads, so renaming them changes the result it gets.
                    Intent intent = new Intent();
                    intent.putExtra("CATAGORY_NAME", categoryName);
                    intent.putExtra("SELECT_SMILEY_POSITION", selectedPosition);
                    setResult(RESULT_OK, intent);
                    finish();
                } else
                    ToastUtils.showToast(getApplicationContext(), "Select Atleast 1 Smiley");
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Back, like the toolbar arrow, finishes without setting a result.
        super.onBackPressed();
        finish();
    }


    /**
     * The banner's visibility follows its latest load outcome, hidden on failure and shown on
     * success; when isAdVisible is false, no request is made and adView keeps its layout
     * visibility.
     */
    private void loadBannerAd() {
        if (getResources().getBoolean(R.bool.isAdVisible)) {
            adView.loadAd(adRequest);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Binds each Integer resource id in smileyIds to one grid cell; getItem and getItemId return
     * null and 0, so cells are identified only by position, through the activity's
     * selectedPosition.
     */
    public class SmileyAdapter extends BaseAdapter {
        ImageView smileyImage;
        Integer[] smileyIds;
        private Context context;
        private LayoutInflater inflater;

        SmileyAdapter(Context context, Integer[] smileyIds) {
            this.inflater = LayoutInflater.from(context);
            this.context = context;
            this.smileyIds = smileyIds;
        }

        @Override
        public int getCount() {
            return smileyIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The constructor already sets inflater, so this branch only re-obtains it from the
            // system service if it is somehow null.
            if (inflater == null)
                inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Recycled cells keep their previous background, so both branches below must set it;
            // otherwise a highlighted cell reused at another position would stay highlighted.
            if (convertView == null)
                convertView = inflater.inflate(R.layout.grid_smiley_row, null);

            if (SmileyActivity.this.selectedPosition != position) {
                convertView.setBackgroundColor(Color.TRANSPARENT);
                convertView.setSelected(false);
            } else {
                convertView.setBackgroundResource(R.drawable.smiley_selector);
                convertView.setSelected(true);
            }

            smileyImage = convertView.findViewById(R.id.img_gridsmiley);
            // Glide loads the resource id into the reused ImageView; dontAnimate turns off its
            // transition, so cells redrawn by invalidateViews after every tap appear without one.
            Glide.with(context).load(smileyIds[position]).dontAnimate().into(smileyImage);

            return convertView;
        }
    }
}
