package mirirex.glare.photo.effect.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * Decodes the photo the editor is given: the file that the Uri's path names.
 */
public class BitmapLoader {

    public static Bitmap loadBitmap(Uri uri) {
        return BitmapFactory.decodeFile(uri.getPath());
    }
}
