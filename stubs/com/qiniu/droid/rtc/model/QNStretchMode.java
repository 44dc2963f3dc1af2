// Stand-in for the Qiniu RTC SDK's QNStretchMode (com.qiniu.droid.rtc.model), which is not served
// here: how a track's picture is fitted into its place in a merged stream.
package com.qiniu.droid.rtc.model;

public enum QNStretchMode {
    ASPECT_FILL
}
