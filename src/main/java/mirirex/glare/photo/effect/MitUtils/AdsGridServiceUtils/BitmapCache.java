package mirirex.glare.photo.effect.MitUtils.AdsGridServiceUtils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Both the cache limit and each entry are measured in kilobytes, so the LruCache evicts by memory
 * use rather than by entry count.
 */
public class BitmapCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return bitmapSize(key, value);
    }

    /**
     * Constructor for bitmap cache class instantiation
     */
    public BitmapCache() {
        this(defaultCacheSize());
    }

    /**
     * Constructor for the class
     *
     * @param maxSize image cache max size
     */
    public BitmapCache(int maxSize) {
        super(maxSize);
    }

    /**
     * The default cache size
     *
     * @return default cache size
     */
    public static int defaultCacheSize() {
        // Example: a 256 MB heap is 262144 KB, so the cache holds up to 32768 KB, one eighth of
        // the heap.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        return maxMemory / 8;
    }

    /**
     * Get the actual bitmap size
     *
     * @param key    image key
     * @param bitmap Bitmap
     * @return size of bitmap
     */
    protected int bitmapSize(String key, Bitmap bitmap) {
        // Example: a 100x100 ARGB_8888 bitmap has 400 row bytes, so 400 * 100 / 1024 = 39 KB. A
        // bitmap under 1 KB counts as 0.
        return ((bitmap.getRowBytes() * bitmap.getHeight())) / 1024;
    }

    /**
     * Method to get a bitmap from the cache
     *
     * @param url image url
     * @return cached bitmap
     */
    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    /**
     * Method to store a bitmap in the cache
     *
     * @param url    url bitmap to be stored in the cache
     * @param bitmap bitmap object to be stored
     */
    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
