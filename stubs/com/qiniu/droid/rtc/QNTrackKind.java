// Stand-in for the Qiniu RTC SDK's QNTrackKind (com.qiniu.droid.rtc), which is not served here:
// whether a track carries audio or video.
package com.qiniu.droid.rtc;

public enum QNTrackKind {
    AUDIO,
    VIDEO
}
