package com.lyrebirdstudio.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;

import java.util.Arrays;

/**
 * Stand-in for the Lyrebird library's effect engine: 34 effects, each a colour matrix
 * (20 values) followed by a posterize level count (0 for none), applied to a bitmap's pixels.
 */
public class EffectFragment {

    public static float[][] filterParams;

    private static final float[] SATURATION = {0f, 0.3f, 0.6f, 1.5f, 2f, 3f};
    private static final float[][] TINTS = {{1.2f, 1f, 0.8f}, {0.8f, 1f, 1.2f}, {0.9f, 1.2f, 0.9f},
            {1.2f, 0.8f, 1.2f}, {1.2f, 1.1f, 0.6f}, {0.7f, 1f, 1.3f}};
    private static final float[] BRIGHTNESS = {40f, 80f, -40f, -80f};
    private static final float[] CONTRAST = {0.6f, 0.8f, 1.3f, 1.6f};
    private static final int[] LEVELS = {2, 3, 4, 6, 2};

    public static void initFilterParams() {
        float[][] params = new float[34][];
        for (int i = 0; i < 34; i++) {
            ColorMatrix m = new ColorMatrix();
            int levels = 0;
            if (i < 6) {
                m.setSaturation(SATURATION[i]);
            } else if (i < 12) {
                m.setRotate(i % 3, 30 + 60 * (i - 6));
            } else if (i < 18) {
                m.setScale(TINTS[i - 12][0], TINTS[i - 12][1], TINTS[i - 12][2], 1f);
            } else if (i < 22) {
                m.set(linear(1f, BRIGHTNESS[i - 18]));
            } else if (i < 26) {
                m.set(linear(CONTRAST[i - 22], 128f * (1f - CONTRAST[i - 22])));
            } else if (i == 26 || i == 33) {
                m.set(linear(-1f, 255f));
                if (i == 33) {
                    ColorMatrix grey = new ColorMatrix();
                    grey.setSaturation(0f);
                    m.preConcat(grey);
                }
            } else if (i == 27) {
                m.setSaturation(0f);
                ColorMatrix brown = new ColorMatrix();
                brown.setScale(1.07f, 0.95f, 0.75f, 1f);
                m.postConcat(brown);
            } else {
                levels = LEVELS[i - 28];
                if (i == 32) {
                    m.setSaturation(0f);
                }
            }
            params[i] = Arrays.copyOf(m.getArray(), 21);
            params[i][20] = levels;
        }
        filterParams = params;
    }

    /** The same scale on red, green and blue, plus an offset added to each. */
    private static float[] linear(float scale, float offset) {
        return new float[]{scale, 0, 0, 0, offset, 0, scale, 0, 0, offset,
                0, 0, scale, 0, offset, 0, 0, 0, 1, 0};
    }

    /** Applies effect {@code index} to the pixels of {@code bitmap}, which must be mutable. */
    public static void applyEffect(int index, Bitmap bitmap) {
        float[] p = filterParams[index];
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int k = 0; k < pixels.length; k++) {
            int c = pixels[k];
            int[] in = {(c >> 16) & 255, (c >> 8) & 255, c & 255, c >>> 24};
            int out = c & 0xFF000000;
            for (int j = 0; j < 3; j++) {
                float v = p[j * 5] * in[0] + p[j * 5 + 1] * in[1] + p[j * 5 + 2] * in[2]
                        + p[j * 5 + 3] * in[3] + p[j * 5 + 4];
                v = Math.max(0f, Math.min(255f, v));
                if (p[20] > 1) {
                    float step = 255f / (p[20] - 1);
                    v = Math.round(v / step) * step;
                }
                out |= Math.round(v) << (16 - 8 * j);
            }
            pixels[k] = out;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }
}
