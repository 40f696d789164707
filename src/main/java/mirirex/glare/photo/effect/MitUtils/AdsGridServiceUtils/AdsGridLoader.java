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
 * Fetches grid ads (adtype 3) when created while online. It hands them to the activity if the
 * activity implements AdsLoadedListener.
 */
public class AdsGridLoader {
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
     * Interface for the listener to ad loaded event
     */
    public interface AdsLoadedListener{

        /**
         * Method called once ads have been retrieved from the ad server.
         * @param ads list of ad items
         */
        void onAdsLoaded(ArrayList<AdItem> ads);
    }

    /**
     * Set ad load listener for custom listener
     * @param listener Custom listener instance.
     */
    public void setListener(AdsLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Constructor for us to initiate with app activity in mind
     * app activities should be initiated implicitly as well as implement ad listener class so as to feed state back to user.
     * @param activity App activity
     */
    public AdsGridLoader(Activity activity) {
        this.activity = activity;
        sekure = new LoadMakSekure(this.activity);
        // Endpoint file names are appended straight to this base URL, so it has to end with a path
        // separator.
        baseUrl = sekure.MitAdsService();

        ads = new ArrayList<>();

        // If the activity does not implement the interface, setListener must be called before a
        // response arrives, because deliverAds calls the listener without a null check.
        if (this.activity instanceof AdsGridLoader.AdsLoadedListener) {
            listener = (AdsGridLoader.AdsLoadedListener) this.activity;
        }

        // When offline at construction nothing is requested; load() can be called later.
        if (ConnectivityReceiver.isConnected()) {
            load();
        }
    }

    /**
     * Method used to load the ads and hand them to the listener
     */
    public void load() {
        // isFirstRun returns false only on the first call across all loaders and sets the flag as
        // a side effect. So only the first load ever reports the download count.
        if (!isFirstRun()) {
            reportDownloadCount();
        }
        fetchAds();
    }

    /**
     * Method to record the install so as not to report extra download count.
     * @return true if the install was already recorded, false on the first launch
     */
    private boolean isFirstRun() {
        // Same file and key as AdsListLoader and ExitAdsDialog, so whichever runs first uses up
        // the first-launch state for all of them.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean res = prefs.getBoolean(installPrefKey, false);
        if (!res) {
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return res;
    }

    /**
     * Deliver ads to activity
     */
    private void deliverAds() {
        // Delivers only when the server reported success and at least one item was parsed. An
        // empty data array or a failed parse delivers nothing.
        if (successCode == 1 && ads.size() > 0) {
            if (ads != null) {
                listener.onAdsLoaded(ads);
            }
        }
    }

    /**
     * Contact api server and get ads
     */
    private void fetchAds() {
        try {
            String url = baseUrl + "getad.php";
            // Form-encoded POST with packagename and adtype. By default Volley runs the callbacks
            // below on the main thread.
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
                            // Network errors are only logged; the listener is not called.
                            Log.e("Error Grid Ads","==>" + error.getMessage());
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
                    params.put("adtype", "3");
                    return params;
                }
            };
            // Tagged with AppController.TAG, so cancelPendingRequests(AppController.TAG) cancels
            // it.
            AppController.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Convert string response to Json and get ad items
     * @param response ad server response
     */
    private void parseAds(String response) {
        try {
            // Expected shape is {"success":1,"data":[{"app_name","package_name","app_icon"},
            // ...]}. A missing key throws partway through, but the items already added are kept.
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
                    // Publishes this loader's own list, so items appended later also show up
                    // through AdItem.getItems.
                    AdItem.setItems(ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even after a JSONException, so items parsed before the error are still delivered
        // while successCode is 1.
        deliverAds();
    }

    /**
     * Report download counts to the ads server
     */
    private void reportDownloadCount() {
        try {
            // This request is independent of the ad fetch; its errors are ignored and never affect
            // delivery.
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
