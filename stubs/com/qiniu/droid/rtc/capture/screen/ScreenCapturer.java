// Stand-in for the Qiniu RTC SDK's internal ScreenCapturer (com.qiniu.droid.rtc.capture.screen),
// which is not served here: makes the capturer of the screen, the served WebRTC's
// ScreenCapturerAndroid over the screen-capture permission QNScreenCaptureUtil kept; without that
// permission there is none (null).
package com.qiniu.droid.rtc.capture.screen;

import android.media.projection.MediaProjection;

import com.qiniu.droid.rtc.QNScreenCaptureUtil;

import org.webrtc.Logging;
import org.webrtc.ScreenCapturerAndroid;
import org.webrtc.VideoCapturer;

public class ScreenCapturer {

    public static VideoCapturer create() {
        if (QNScreenCaptureUtil.getCaptureData() == null) {
            Logging.e("ScreenCapturer", "no screen capture permission");
            return null;
        }
        return new ScreenCapturerAndroid(QNScreenCaptureUtil.getCaptureData(), new MediaProjection.Callback() {
            @Override
            public void onStop() {
                Logging.d("ScreenCapturer", "media projection stopped");
            }
        });
    }
}
