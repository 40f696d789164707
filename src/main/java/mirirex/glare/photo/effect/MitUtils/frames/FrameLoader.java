/*
 * Decodes one frame per call by index; try-with-resources closes the asset stream even when
 * decoding fails, and an index with no asset surfaces as the IOException from open().
 */
package mirirex.glare.photo.effect.MitUtils.frames;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the editor's frames, shipped as assets frames/frame_0.png .. frame_44.png.
 */
public class FrameLoader {

    private final Activity activity;

    public FrameLoader(Activity activity) {
        this.activity = activity;
    }

    public Bitmap loadFrame(int i) throws IOException {
        try (InputStream in = activity.getAssets().open("frames/frame_" + i + ".png")) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
