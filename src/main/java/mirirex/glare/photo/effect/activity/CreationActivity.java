/*
 * Rebuilds the path array on every resume and gives the grid a new adapter over it; each cell
 * loads its file into an ImageView through Glide. The click handler reads the same array, so a
 * tapped position is an index into the paths it sends on. A banner loads only when isAdVisible is
 * true and hides when a load fails.
 */
package mirirex.glare.photo.effect.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import mirirex.glare.photo.effect.R;
import mirirex.glare.photo.effect.utils.AppConstants;

import java.io.File;

/**
 * Grid of the files in the creations folder. A tap opens CreationViewActivity on that file, with
 * the folder's paths in File.listFiles() order, the order CreationViewActivity pages through.
 */
public class CreationActivity extends AppCompatActivity {

    Toolbar toolbar;
    GridView gridCreation;
    AdView adView;
    /**
     * Null until the first onResume, and rebuilt on each one, replacing the array the old adapter
     * held.
     */
    String[] filePaths;

    /**
     * Reads the default preferences, the same store DeleteAlertHelper writes delete_image_alert
     * to.
     */
    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_creation);

        toolbar = findViewById(R.id.creation_toolbar);
        gridCreation = findViewById(R.id.gridview_creation);
        adView = findViewById(R.id.adsview);

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("MY CREATIONS");
            toolbar.setNavigationIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.ic_arrow_back_white_24dp));
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        if (getResources().getBoolean(R.bool.isAdVisible)) {
            adView.loadAd(new AdRequest.Builder().build());
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    // A failed load removes the banner from the layout; onAdLoaded below shows it
                    // again when a load succeeds.
                    adView.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        }

        gridCreation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), CreationViewActivity.class);
                intent.putExtra("position", position);
                // The whole array goes along with the tapped position, and size repeats its
                // length.
                intent.putExtra("filepath", filePaths);
                intent.putExtra("size", filePaths.length);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listed again on every return, since CreationViewActivity may have deleted files.
        File[] files = new File(Environment.getExternalStorageDirectory(), AppConstants.folderName).listFiles();
        // listFiles returns null when the folder is missing or unreadable; the grid then gets an
        // empty array instead of failing.
        filePaths = new String[files == null ? 0 : files.length];
        // Every entry is kept, not only images, and File.listFiles promises no order.
        for (int i = 0; i < filePaths.length; i++) {
            filePaths[i] = files[i].getAbsolutePath();
        }
        // The overridden getView casts the row layout's root to ImageView, so grid_creation_row
        // must be a bare ImageView.
        gridCreation.setAdapter(new ArrayAdapter<String>(this, R.layout.grid_creation_row, filePaths) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView image = (ImageView) (convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.grid_creation_row, parent, false));
                // Glide replaces any earlier request on a reused view, so a recycled cell does not
                // show the previous file.
                Glide.with(CreationActivity.this).load(filePaths[position]).centerCrop().into(image);
                return image;
            }
        });
    }
}
