package com.standlib.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for the outside com.standlib.crop image-cropping library, with only the members the
 * app calls, under the names it calls them. activity(Uri) gives a builder; a(int, int) sets the
 * crop's aspect ratio and a(Activity) starts CropImageActivity for request 203. The builder's
 * other options are taken but not used: setGuidelines (whether guide lines are drawn over the
 * crop area) and c(boolean), d(boolean), g(boolean), on/off switches of the original crop screen
 * whose meaning its caller does not show.
 */
public class CropImage {

    static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_ASPECT_X = "aspectX";
    static final String EXTRA_ASPECT_Y = "aspectY";

    public static ActivityBuilder activity(Uri source) {
        return new ActivityBuilder(source);
    }

    /** The crop screen's result, or null when it returned no data. */
    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getData());
    }

    public static class ActivityBuilder {
        private final Uri source;
        private int aspectX = 1;
        private int aspectY = 1;

        ActivityBuilder(Uri source) {
            this.source = source;
        }

        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public ActivityBuilder c(boolean value) {
            return this;
        }

        /** Aspect ratio of the crop, width to height. */
        public ActivityBuilder a(int x, int y) {
            aspectX = x;
            aspectY = y;
            return this;
        }

        public ActivityBuilder d(boolean value) {
            return this;
        }

        public ActivityBuilder g(boolean value) {
            return this;
        }

        /** Starts the crop screen; its result comes back to activity with request code 203. */
        public void a(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class).setData(source)
                    .putExtra(EXTRA_ASPECT_X, aspectX).putExtra(EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's file Uri. */
        public Uri c() {
            return uri;
        }
    }
}
