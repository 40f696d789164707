/*
 * Wraps a centred, auto-sized TextView as the content; each fill method puts a shader on the
 * text's Paint, which holds one shader at a time, so a later call replaces an earlier fill. The
 * text picker builds its swatches from patterns and gradients, and the indices it returns select
 * entries here.
 */
package mirirex.glare.photo.effect.StickUtils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.v4.widget.TextViewCompat;
import android.view.Gravity;
import android.widget.TextView;

import mirirex.glare.photo.effect.R;

/** A text overlay; its text fills with a pattern tile or a two-colour gradient when enabled. */
public class StickerTextView extends StickerTView {

    public static final Integer[] patterns = {R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3, R.drawable.pattern_4};

    /**
     * Each pair is the colour at the top of the text and the colour one text size below it.
     */
    public static final int[][] gradients = {
            {Color.RED, Color.YELLOW}, {Color.BLUE, Color.CYAN}, {Color.MAGENTA, Color.BLUE},
            {Color.GREEN, Color.YELLOW}, {0xFFFF9800, 0xFFE91E63}};

    private final TextView text;

    public StickerTextView(Context context) {
        this(context, new TextView(context));
    }

    private StickerTextView(Context context, TextView text) {
        super(context, text);
        this.text = text;
        text.setGravity(Gravity.CENTER);
        // The text grows and shrinks with the overlay when it is resized.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(text, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
    }

    public void settext(String value) {
        text.setText(value);
    }

    public void settextcolor(int color) {
        text.setTextColor(color);
    }

    public void settypeface(Typeface typeface) {
        text.setTypeface(typeface);
    }

    /**
     * With enabled false nothing is cleared, so a fill set earlier stays.
     */
    public void setshader(int patternPos, boolean enabled) {
        if (enabled) {
            text.getPaint().setShader(new BitmapShader(BitmapFactory.decodeResource(getResources(), patterns[patternPos]),
                    Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
            text.invalidate();
        }
    }

    public void setColorCombinationShaderAddText(int pos, boolean enabled) {
        if (enabled) {
            // The gradient's length is the text size at call time, and MIRROR runs it back: at
            // 60px it is red at 0, yellow at 60 and red again at 120.
            text.getPaint().setShader(new LinearGradient(0, 0, 0, text.getTextSize(), gradients[pos][0], gradients[pos][1],
                    Shader.TileMode.MIRROR));
            text.invalidate();
        }
    }
}
