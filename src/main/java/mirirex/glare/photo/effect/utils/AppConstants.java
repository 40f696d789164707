package mirirex.glare.photo.effect.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;

import mirirex.glare.photo.effect.BuildConfig;
import mirirex.glare.photo.effect.R;

import java.util.ArrayList;

/**
 * Values shared by the screens: the app's typeface, the loaded frames, the sticker and lens
 * drawables, and the creations folder.
 */
public class AppConstants {

    /** Sticker categories "1".."8" in SmileyActivity's button order. */
    public static final Integer[] CAKE_SMILEYS = {R.drawable.sticker_cake_1, R.drawable.sticker_cake_2};
    public static final Integer[] CARTOON_SMILEYS = {R.drawable.sticker_cartoon_1, R.drawable.sticker_cartoon_2};
    public static final Integer[] COMIC_SMILEYS = {R.drawable.sticker_comic_1, R.drawable.sticker_comic_2};
    public static final Integer[] EMOJI_SMILEYS = {R.drawable.sticker_emoji_1, R.drawable.sticker_emoji_2};
    public static final Integer[] FACE_SMILEYS = {R.drawable.sticker_face_1, R.drawable.sticker_face_2};
    public static final Integer[] FLOWER_SMILEYS = {R.drawable.sticker_flower_1, R.drawable.sticker_flower_2};
    public static final Integer[] GLASS_SMILEYS = {R.drawable.sticker_glass_1, R.drawable.sticker_glass_2};
    public static final Integer[] LOVE_SMILEYS = {R.drawable.sticker_love_1, R.drawable.sticker_love_2};

    /** The lens picker's icons; lensImages holds the overlay for the icon at the same index. */
    public static final Integer[] lensIcons = {R.drawable.lens_icon_1, R.drawable.lens_icon_2,
            R.drawable.lens_icon_3, R.drawable.lens_icon_4};
    public static final Integer[] lensImages = {R.drawable.lens_1, R.drawable.lens_2,
            R.drawable.lens_3, R.drawable.lens_4};

    /** Frames loaded by EditActivity, shared until it is destroyed. */
    public static ArrayList<Bitmap> frameBitmaps = new ArrayList<>();

    /** Creations are saved under this folder of the external storage. */
    public static final String folderName = "GlarePhotoEffect";
    public static final String fileNamePrefix = "Glare_";
    public static final String SHARE_TEXT = "Made with Glare Photo Effect. Get it here: "
            + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;

    private static Typeface typeface;

    public static Typeface getTypeface(Context context) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/AppFont.ttf");
        }
        return typeface;
    }
}
