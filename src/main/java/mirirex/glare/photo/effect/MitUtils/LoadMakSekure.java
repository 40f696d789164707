package mirirex.glare.photo.effect.MitUtils;

import android.content.Context;

/**
 * Loads the MakSekure native library once, when the class is first used, so the native methods
 * below can resolve.
 */
public class LoadMakSekure {

    static{
        System.loadLibrary("MakSekure");
    }

    Context context;

    /**
     * Stores the app context
     * @param context -App Context
     */
    public LoadMakSekure(Context context) {
        this.context = context;
    }

    /**
     * Return the ads server base url
     * @return ads api server
     */
    public native String MitAdsService();

    public native String xsdjzfrop();
}
