/** Stand-in for the image cropper's CropImage: starts CropImageActivity for result and reads back its Uri. */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    static final String SOURCE = "source", RESULT = "result", MIN_W = "minWidth", MIN_H = "minHeight";
    static final String ASPECT_X = "aspectX", ASPECT_Y = "aspectY";

    public static ActivityBuilder activity(Uri uri) {
        return new ActivityBuilder(uri);
    }

    public static ActivityResult getActivityResult(Intent data) {
        return data == null ? null : new ActivityResult(data.getParcelableExtra(RESULT));
    }

    public static class ActivityBuilder {
        private final Intent intent = new Intent();

        ActivityBuilder(Uri uri) {
            intent.putExtra(SOURCE, uri);
        }

        // Minimum size of the result; a smaller crop is scaled up.
        public ActivityBuilder setMinCropResultSize(int width, int height) {
            intent.putExtra(MIN_W, width).putExtra(MIN_H, height);
            return this;
        }

        public ActivityBuilder setAspectRatio(int x, int y) {
            intent.putExtra(ASPECT_X, x).putExtra(ASPECT_Y, y);
            return this;
        }

        // Shape and menu title only style the real cropper's screen; the stand-in has none.
        public ActivityBuilder setCropShape(CropImageView.CropShape shape) {
            intent.putExtra("cropShape", shape);
            return this;
        }

        public ActivityBuilder setCropMenuCropButtonTitle(CharSequence title) {
            intent.putExtra("cropButtonTitle", title);
            return this;
        }

        public void start(Activity activity) {
            activity.startActivityForResult(intent.setClass(activity, CropImageActivity.class), CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
