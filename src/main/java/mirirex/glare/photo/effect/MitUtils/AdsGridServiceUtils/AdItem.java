package mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils;

import java.util.ArrayList;

public class AdItem {
    String appName;
    String packageName;
    String iconUrl;
    /**
     * One list shared by every loader. Each loader that parses ads points it at its own list, so
     * the last response to arrive decides what getItems returns.
     */
    public static ArrayList<AdItem> items = new ArrayList<>();

    /**
     * Ad items fetched from the ad server
     * @return items retrieved from ad server
     */
    public static ArrayList<AdItem> getItems() {
        return items;
    }

    /**
     * set the ad items recived from the ads server
     * @param items ad items
     */
    public static void setItems(ArrayList<AdItem> items) {
        AdItem.items = items;
    }

    /**
     * Fields start as empty strings, so an item that is never filled in still gives non-null
     * values.
     */
    public AdItem() {
        appName = "";
        packageName = "";
        iconUrl = "";
    }

    /**
     * Get ad item app name
     * @return application name
     */
    public String getAppName() {
        return appName;
    }

    /**
     * Set ad item application name
     * @param appName name
     */
    public void setAppName(String appName) {
        this.appName = appName;
    }

    /**
     * Get package name of app to be advertised
     * @return package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * set package name
     * @param packageName package name
     */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * return ad item icon url
     * @return icon url
     */
    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * set ad item icon url
     * @param iconUrl ad icon url
     */
    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }
}
