package mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import mirirex.glare.photo.effect.MitUtils.LoadMakSekure;
import mirirex.glare.photo.effect.utils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches list ads (adtype 5) when created while online. It hands them to the activity if the
 * activity implements AdsLoadedListener.
 */
public class AdsListLoader {
    private int successCode = 0;
    private ArrayList<AdItem> ads;
    Activity activity;
    private static String installPrefKey =  "install_pref";
    private String downloadResponse = "";
    private String spareText = "";
    private String baseUrl = "";
    private LoadMakSekure sekure;
    public AdsLoadedListener listener ;

    /**
     * Call back interface for ads loaded
     */
    public interface AdsLoadedListener{

        /**
         * Method called once the ads have been loaded from the server
         * @param ads ad items
         */
        void onAdsLoaded(ArrayList<AdItem> ads);
    }

    /**
     * Method called by implicit parent class to set the adslistener
     * @param listener listener to set
     */
    public void setListener(AdsLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * AdsListLoader constructor
     * @param activity - parent activity to associate list loader with
     */
    public AdsListLoader(Activity activity) {
        this.activity = activity;
        sekure = new LoadMakSekure(this.activity);
        // Endpoint file names are appended straight to this base URL, so it has to end with a path
        // separator.
        baseUrl = sekure.MitAdsService();
        ads = new ArrayList<>();

        // If the activity does not implement the interface, setListener must be called before the
        // response, because deliverAds calls the listener without a null check.
        if (this.activity instanceof AdsListLoader.AdsLoadedListener) {
            listener = (AdsListLoader.AdsLoadedListener) this.activity;
        }

        // When offline at construction nothing is requested; load() can be called later.
        if (ConnectivityReceiver.isConnected()) {
            load();
        }
    }

    /**
     * Method to load ads
     */
    public void load() {
        // isFirstRun sets the shared install flag and returns false only the first time, so only
        // the first load ever reports the download count.
        if (!isFirstRun()) {
            reportDownloadCount();
        }
        fetchAds();
    }

    /**
     * Records the install on the first run
     * @return true if the install was already recorded, false on the first run
     */
    private boolean isFirstRun() {
        // Same file and key as AdsGridLoader and ExitAdsDialog, so only one of them ever sees the
        // first launch.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean res = prefs.getBoolean(installPrefKey, false);
        if (!res) {
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return res;
    }

    /**
     * Deliver ads to the listener for display
     */
    private void deliverAds() {
        // Delivers only on success with at least one item. An empty data array or a bad response
        // delivers nothing.
        if (successCode == 1 && ads.size() > 0) {
            if (ads != null) {
                listener.onAdsLoaded(ads);
            }
        }
    }

    /**
     * Contact ad server and fetch ads
     */
    private void fetchAds() {
        try {
            String url = baseUrl + "getad.php";
            // Form-encoded POST with packagename and adtype 5. By default Volley runs the
            // callbacks on the main thread.
            StringRequest postRequest = new StringRequest(StringRequest.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            parseAds(response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Errors are only logged, and the listener is not told.
                            Log.e("Error Grid Ads"," MitListAds::  ==>" + error.getMessage());
                        }
                    }) {

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", activity.getPackageName());
                    params.put("adtype", "5");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to parse ad response from server and save ad items
     * @param response server response
     */
    private void parseAds(String response) {
        try {
            // A missing key throws after some items were added. Those items stay in ads and
            // successCode stays 1.
            JSONObject jObj = new JSONObject(response);
            successCode = jObj.getInt("success");
            if (successCode == 1) {
                JSONArray data = jObj.getJSONArray("data");
                // A new response replaces the items of an earlier load.
                ads.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item_obj = data.getJSONObject(i);
                    String appName = item_obj.getString("app_name");
                    String packageName = item_obj.getString("package_name");
                    String iconUrl = item_obj.getString("app_icon");
                    AdItem item = new AdItem();
                    item.setAppName(appName);
                    item.setPackageName(packageName);
                    item.setIconUrl(iconUrl);
                    ads.add(item);
                    // Shares this loader's own list through AdItem, so later appends are visible
                    // there too.
                    AdItem.setItems(ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Called even after a parse error, so a partial list can still be delivered.
        deliverAds();
    }

    /**
     * Report the download count to the ads server
     */
    private void reportDownloadCount() {
        try {
            // Errors are ignored; this report never changes what gets delivered.
            String url = baseUrl+"updatedownloadcount.php";
            StringRequest postRequest = new StringRequest(StringRequest.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            downloadResponse = response ;
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {

                @Override
                public String getBodyContentType() {
                    return "application/x-www-form-urlencoded; charset=UTF-8";
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("packagename", activity.getPackageName());
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
