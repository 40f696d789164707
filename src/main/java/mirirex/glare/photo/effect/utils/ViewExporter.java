package mirirex.glare.photo.effect.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * Draws the editor's container into a bitmap that the final screen shows, and names the text
 * fonts found under assets/style/.
 */
public class ViewExporter {

    public static final String[] fontFiles = {"DejaVuSans.ttf", "DejaVuSerif.ttf",
            "DejaVuSansMono.ttf", "DejaVuSans-Bold.ttf"};

    /** The last exported bitmap, read by FinalActivity. */
    public static Bitmap capturedBitmap;

    public static Bitmap exportView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
