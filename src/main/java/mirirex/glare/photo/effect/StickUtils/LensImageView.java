/*
 * A private constructor creates the ImageView before the superclass call, so one view is both the
 * overlay's content and the target of setImageResource.
 */
package mirirex.glare.photo.effect.StickUtils;

import android.content.Context;
import android.widget.ImageView;

/** A lens overlay showing one drawable. */
public class LensImageView extends LensTView {

    private final ImageView image;

    public LensImageView(Context context) {
        this(context, new ImageView(context));
    }

    private LensImageView(Context context, ImageView image) {
        super(context, image);
        this.image = image;
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }
}
