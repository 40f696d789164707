/*
 * Same pattern as the lens overlay at 150 by 150 dp: the public constructor creates the ImageView,
 * and the private one hands it to the overlay as content and keeps it for setImageResource.
 */
package mirirex.glare.photo.effect.StickUtils;

import android.content.Context;
import android.widget.ImageView;

/** A sticker overlay showing one drawable. */
public class StickerImageView extends StickerIView {

    private final ImageView image;

    public StickerImageView(Context context) {
        this(context, new ImageView(context));
    }

    private StickerImageView(Context context, ImageView image) {
        super(context, 150, 150, image);
        this.image = image;
    }

    public void setImageResource(int resId) {
        image.setImageResource(resId);
    }
}
