package mirirex.glare.photo.effect.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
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

/**
 * Grid for picking one lens. Done returns RESULT_OK with the chosen index under
 * "SELECT_LENS_POSITION". The arrow and the back key close the screen without setting a result.
 */
public class LensActivity extends AppCompatActivity {



    Activity activity;

    GridView gridLens;

    Toolbar toolbar;
    LensAdapter adapter;
    boolean lensSelected=false;
    /**
     * -1 means nothing has been picked yet. lensSelected keeps Done from returning it.
     */
    private int selectedPosition=-1;
    AdRequest adRequest;
    AdView adView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_lens);

        initViews();
        activity=this;
        adRequest=new AdRequest.Builder().build();

        loadAds();

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("ADD LENS");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(),R.drawable.ic_arrow_back_white_24dp));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }


        adapter =new LensAdapter(getApplicationContext(), AppConstants.lensIcons);
        gridLens.setAdapter(adapter);


        gridLens.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lensSelected=true;
                selectedPosition=position;
                // The tapped row is highlighted at once, and invalidateViews has the grid rebind
                // every row, so getView re-applies the highlight from selectedPosition.
                view.setBackgroundResource(R.drawable.lens_selector);
                gridLens.setItemChecked(position,true);
                gridLens.invalidateViews();

            }
        });
    }

    private void initViews() {
        adView = findViewById(R.id.adsview);
        toolbar = findViewById(R.id.lens_toolbar);
        gridLens= findViewById(R.id.gridview_lens);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu_smiley layout is reused here, and its btn_done_smiley item confirms the pick.
        getMenuInflater().inflate(R.menu.menu_smiley, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.btn_done_smiley:
                if(lensSelected){
                    Intent intent=new Intent();
                    // The position is an index into AppConstants.lensIcons, the array this grid
                    // was built from.
                    intent.putExtra("SELECT_LENS_POSITION",selectedPosition);
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    ToastUtils.showToast(getApplicationContext(),"Select Atleast 1 Lens");
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * One cell per icon resource. Selection relies on the click position only, since getItem and
     * getItemId return placeholders.
     */
    public class LensAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private Context context;

        Integer[] lensIcons;

        ImageView itemImage;
        LensAdapter(Context context,Integer[] lensIcons){
            inflater = LayoutInflater.from(context);
            this.context=context;
            this.lensIcons=lensIcons;
        }
        @Override
        public int getCount() {
            return lensIcons.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // This re-creates the inflater from the context if it is null.
            if (inflater==null){
                inflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            if (v==null){
                v=inflater.inflate(R.layout.grid_lens_row,null);
            }
            // Selection state is set on every bind, because a recycled convertView may still carry
            // the highlight of another position.
            if(selectedPosition!= position){
                v.setBackgroundColor(Color.TRANSPARENT);
                v.setSelected(false);
            }else{
                v.setBackgroundResource(R.drawable.lens_selector);
                v.setSelected(true);
            }

            itemImage = v.findViewById(R.id.img_gridlens);
            Glide.with(context).load(lensIcons[position]).dontAnimate()
                    .into(itemImage);

            return v;
        }

    }

    private void loadAds() {
        // The banner loads only when isAdVisible is true. On a failed load it is hidden, and it is
        // shown once an ad has loaded.
        if(getResources().getBoolean(R.bool.isAdVisible)) {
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
}
