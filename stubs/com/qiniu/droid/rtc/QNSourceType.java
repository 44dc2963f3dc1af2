// Stand-in for the Qiniu RTC SDK's QNSourceType (com.qiniu.droid.rtc), which is not served here:
// where a local track's media comes from (microphone, camera, screen, frames the app feeds in).
package com.qiniu.droid.rtc;

public enum QNSourceType {
    AUDIO,
    VIDEO_CAMERA,
    VIDEO_SCREEN,
    VIDEO_EXTERNAL
}
