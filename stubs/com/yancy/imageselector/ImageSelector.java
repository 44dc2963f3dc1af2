// Stand-in for yancy ImageSelector's ImageSelector (com.yancy.imageselector), which is not served
// here: it opens the picker (ImageSelectorActivity, which goes through the system's picker) for a
// result; the caller's onActivityResult gets the chosen paths under "select_result" and the kind
// under "select_result_type" (1 pictures, 2 a video).
package com.yancy.imageselector;

import android.app.Activity;
import android.content.Intent;

public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";
    public static final String EXTRA_RESULT_TYPE = "select_result_type";
    public static final int RESULT_TYPE_IMAGE = 1;
    public static final int RESULT_TYPE_VIDEO = 2;

    /** 最近一次打开选择器时给的配置 */
    static ImageConfig config;

    public static void open(Activity activity, ImageConfig config) {
        if (activity == null || config == null) {
            return;
        }
        ImageSelector.config = config;
        activity.startActivityForResult(new Intent(activity, ImageSelectorActivity.class), config.requestCode);
    }
}
