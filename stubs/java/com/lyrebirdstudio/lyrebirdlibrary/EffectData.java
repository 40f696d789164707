package com.lyrebirdstudio.lyrebirdlibrary;

/**
 * Stand-in for the Lyrebird library's effect list: the names of the effects that
 * EffectFragment.applyEffect applies, one for each index.
 */
public class EffectData {

    public static final String[] items = {"Grey", "Faded", "Muted", "Vivid", "Bold", "Neon",
            "Rose", "Jade", "Dusk", "Ember", "Moss", "Tide", "Warm", "Cool", "Leaf", "Plum",
            "Gold", "Ice", "Bright", "Glow", "Dim", "Night", "Soft", "Flat", "Punch", "Drama",
            "Invert", "Sepia", "Poster 2", "Poster 3", "Poster 4", "Poster 6", "Mono", "Negative"};
}
