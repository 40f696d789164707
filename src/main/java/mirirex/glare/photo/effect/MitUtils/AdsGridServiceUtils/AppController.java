/*
 * An Application subclass that publishes itself as a static instance in onCreate and lazily
 * creates one Volley RequestQueue and one ImageLoader, backed by BitmapCache, for the whole
 * process. Requests added through it are tagged so they can be cancelled as a group.
 */
package mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    private static AppController sInstance;

    /**
     * Get the application instance.
     * @return AppController
     */
    public static synchronized AppController getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        }

        return requestQueue;
    }

    public ImageLoader getImageLoader() {
        // Creates the queue first, because the ImageLoader below reads the requestQueue field
        // directly rather than through the getter.
        getRequestQueue();
        if (imageLoader == null) {
            imageLoader = new ImageLoader(this.requestQueue,
                    new BitmapCache());
        }
        return this.imageLoader;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG; the one-argument overload always uses TAG, so
        // cancelPendingRequests(TAG) reaches requests from both overloads.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    public <T> void addToRequestQueue(Request<T> req) {
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void cancelPendingRequests(Object tag) {
        // If no queue was ever created there is nothing to cancel, and none is created here.
        if (requestQueue != null) {
            requestQueue.cancelAll(tag);
        }
    }

}
