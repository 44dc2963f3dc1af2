// Stand-in for the Qiniu RTC SDK's QNSourceType (com.qiniu.droid.rtc), which is not served here:
// where a local track's media comes from.
package com.qiniu.droid.rtc;

public enum QNSourceType {
    AUDIO,
    VIDEO_CAMERA
}
