package mirirex.glare.photo.effect.StickUtils;

import android.content.Context;
import android.view.View;

/** A text overlay: the draggable overlay with its controls around a text content view. */
public abstract class StickerTView extends StickerIView {

    public StickerTView(Context context, View content) {
        super(context, 240, 120, content);
    }
}
