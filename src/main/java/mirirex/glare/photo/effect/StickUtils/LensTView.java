package mirirex.glare.photo.effect.StickUtils;

import android.content.Context;
import android.view.View;

/** A lens overlay: the draggable overlay with its controls around a lens content view. */
public abstract class LensTView extends StickerIView {

    public LensTView(Context context, View content) {
        super(context, 200, 200, content);
    }
}
