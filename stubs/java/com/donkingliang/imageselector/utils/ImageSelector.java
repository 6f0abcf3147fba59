// Stand-in for the ImageSelector library's entry point: builder() collects the options and
// start(...) opens ImageSelectorActivity for a result. Camera, crop and preview are not offered.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.donkingliang.imageselector.ImageSelectorActivity;

public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String IS_CAMERA_IMAGE = "is_camera_image";
    public static final String MAX_SELECT_COUNT = "max_select_count";
    public static final String IS_SINGLE = "is_single";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean single;
        private int maxSelectCount;

        public Builder useCamera(boolean useCamera) { return this; }
        public Builder setCrop(boolean crop) { return this; }
        public Builder setViewImage(boolean viewImage) { return this; }
        public Builder setSingle(boolean single) { this.single = single; return this; }
        public Builder setMaxSelectCount(int count) { maxSelectCount = count; return this; }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(intent(activity), requestCode);
        }

        public void start(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent(fragment.getActivity()), requestCode);
        }

        /**
         * Only the single and max count options reach the activity; the library's builder also
         * passes on its camera, crop and preview flags.
         */
        private Intent intent(Context context) {
            return new Intent(context, ImageSelectorActivity.class)
                    .putExtra(IS_SINGLE, single)
                    .putExtra(MAX_SELECT_COUNT, maxSelectCount);
        }
    }
}
