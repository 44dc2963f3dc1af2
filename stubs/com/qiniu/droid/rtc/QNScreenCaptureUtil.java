// Stand-in for the Qiniu RTC SDK's QNScreenCaptureUtil (com.qiniu.droid.rtc), which is not served
// here: it takes the answer to the screen-capture permission request (request code 8000) and keeps
// the permission data when it was granted.
package com.qiniu.droid.rtc;

import android.app.Activity;
import android.content.Intent;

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
}
