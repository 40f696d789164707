package mirirex.glare.photo.effect.utils;

import android.content.Context;

import java.io.File;

/**
 * Turns the path part of an image's file Uri, as the crop screen returns it, into the file's path.
 */
public class ImagePathUtils {

    /** The absolute path of the image file that the given path names. */
    public static String getRealPath(Context context, String path) {
        return new File(path).getAbsolutePath();
    }
}
