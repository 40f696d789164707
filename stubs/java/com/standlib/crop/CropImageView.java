package com.standlib.crop;

/**
 * Stand-in for the crop library's view class; the app only uses its Guidelines option (see
 * CropImage).
 */
public class CropImageView {

    public enum Guidelines {
        ON
    }
}
