// Stand-in for the Qiniu RTC SDK's QNScreenCaptureUtil (com.qiniu.droid.rtc), which is not served
// here: it takes the answer to the screen-capture permission request (request code 8000) and keeps
// the permission data when it was granted, for the screen capturer.
package com.qiniu.droid.rtc;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public class QNScreenCaptureUtil {
    static final int SCREEN_CAPTURE_PERMISSION_REQUEST_CODE = 8000;

    private static Intent captureData;

    /** 是屏幕录制权限请求的结果就收下并返回 true，否则返回 false */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != SCREEN_CAPTURE_PERMISSION_REQUEST_CODE) {
            return false;
        }
        captureData = resultCode == Activity.RESULT_OK ? data : null;
        return true;
    }

    /** 屏幕录制要 Android 5.0（MediaProjection）以上 */
    public static boolean isScreenCaptureSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** 用户允许屏幕录制时得到的数据；还没允许时为 null */
    public static Intent getCaptureData() {
        return captureData;
    }
}
