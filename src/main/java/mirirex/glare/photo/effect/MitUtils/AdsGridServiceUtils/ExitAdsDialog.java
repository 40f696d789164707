/*
 * Shows an exit dialog with No, Yes and More buttons that the back key and outside taps cannot
 * close, and, when online, fills a list inside it with apps fetched from the ad server. show()
 * builds the dialog and starts loadAds. loadAds reports a download count only while the shared
 * install flag is unset, then posts a fetch whose response flows through parseAds into showAds.
 * The base URL comes from LoadMakSekure.MitAdsService. The install flag is shared with the grid
 * and list loaders through the package-named preferences file. Tapping a listed app opens its
 * store page.
 */
package mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import mirirex.glare.photo.effect.MitUtils.AppStoreLauncher;
import mirirex.glare.photo.effect.MitUtils.LoadMakSekure;
import mirirex.glare.photo.effect.R;
import mirirex.glare.photo.effect.utils.ConnectivityReceiver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitAdsDialog {
    private Activity activity;
    /**
     * Written by parseAds and read by showAds; it stays 0 unless the server answered with a
     * success value of 1.
     */
    private int successCode = 0;
    /**
     * Replaced with a fresh list on every show(), then filled by parseAds and used as the backing
     * list of both the adapter and the item click handler.
     */
    private ArrayList<AdItem> ads;
    private ListView adsList;
    private static String installPrefKey =  "install_pref";
    private String downloadResponse = "";
    private String spareText = "";
    private String baseUrl = "";
    private LoadMakSekure sekure;


    /**
     * Exit dialog with ads for the given activity
     * @param activity - context
     */
    public ExitAdsDialog(Activity activity) {
        this.activity = activity;
        sekure = new LoadMakSekure(this.activity);
        // Endpoint file names are appended directly to this value, with no separator added.
        baseUrl = sekure.MitAdsService();
    }

    /**
     * Method to show the exit dialog
     */
    public void show() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(activity)
                .inflate(R.layout.layout_onbackdialog, null);
        Button no = view.findViewById(R.id.btn_no_backadsdialog);
        Button yes = view.findViewById(R.id.btn_yes_backadsdialog);
        Button more = view.findViewById(R.id.btn_more_backadsdialog);
        adsList = view.findViewById(R.id.list_adsview_backdialog);
        dialog.setContentView(view);
        // With both flags off, the back key and outside taps leave the dialog open, so only the
        // three buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        assert window != null;
        // The attributes are copied from the shown window and only the width and height are
        // changed, so the dialog spans the screen width and wraps its content height.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        ads = new ArrayList<>();
        // When offline, no request is sent and this code never fills or shows the list, but the
        // buttons still work.
        if (ConnectivityReceiver.isConnected()) {
            loadAds();
        }
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                activity.finish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                AppStoreLauncher.showMoreApps(activity);
            }
        });
    }

    /**
     * Load the ads to be displayed on the exit dialog
     */
    private void loadAds() {
        // isFirstLaunch sets the install flag shared with both loaders, so only the first call
        // ever reports the download count.
        if (!isFirstLaunch()) {
            reportDownloadCount();
        }
        // The ad fetch runs whether or not a report was sent.
        fetchAds();
    }

    /**
     * Records the install on the first launch of the Mit Ads
     * @return true if the install was already recorded, false on the first launch
     */
    private boolean isFirstLaunch() {
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Context.MODE_PRIVATE);
        boolean res = prefs.getBoolean(installPrefKey, false);
        if (!res) {
            // The flag is set before the report request goes out, so a failed report is not
            // retried by later calls.
            prefs.edit().putBoolean(installPrefKey, true).apply();
        }
        return res;
    }

    /**
     * Get ad items from ad server
     */
    private void fetchAds() {
        try {
            String url = baseUrl + "getad.php";
            StringRequest postRequest = new StringRequest(StringRequest.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // Volley delivers responses on the main thread, so parseAds and
                            // showAds may touch the dialog's views.
                            parseAds(response);
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network error only a log line is written; showAds is not called
                            // and the list stays empty.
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
                    // This sends ad type 4, where the grid and list loaders send 3 and 5.
                    params.put("adtype", "4");
                    return params;
                }
            };
            AppController.getInstance().addToRequestQueue(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to parse server ad response string and get ad items
     * @param response string to be parsed
     */
    private void parseAds(String response) {
        try {
            JSONObject jObj = new JSONObject(response);
            // A missing or non-integer success field throws JSONException, which skips parsing but
            // still falls through to showAds with successCode unchanged.
            successCode = jObj.getInt("success");
            if (successCode == 1) {
                // Each item needs app_name, package_name and app_icon as strings; a missing field
                // throws and ends the loop, and the items parsed before it are kept. For example,
                // with three items where the second lacks app_icon, ads holds one item and the
                // dialog shows one row.
                JSONArray data = jObj.getJSONArray("data");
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
                    // AdItem's static list is pointed at this same list object, so later changes
                    // to ads are seen there too.
                    AdItem.setItems(ads);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after a parse error as well, because showAds makes its own checks.
        showAds();
    }

    /**
     * Method that shows the loaded ad items in the dialog list
     */
    private void showAds() {
        // Both checks are needed: a success reply with an empty data array leaves the list
        // untouched.
        if (successCode == 1 && ads.size() > 0) {
            if (adsList != null) {
                adsList.setVisibility(View.VISIBLE);
                // Passing the activity satisfies AdGridAdapter's cast of its context to Activity.
                AdGridAdapter adapter = new AdGridAdapter(activity, R.layout.ads_listitem_backdialog, ads);
                adsList.setAdapter(adapter);
                adsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // position indexes the same ads list the adapter shows, so the tapped row
                        // and the opened package match.
                        String packageName = ads.get(position).getPackageName();
                        AppStoreLauncher.openStorePage(activity, packageName);
                    }
                });
            }
        }
    }

    /**
     * Method to Report download counts to the ads server
     */
    private void reportDownloadCount() {
        try {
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
                    // Only the package name is posted here, without an ad type.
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
