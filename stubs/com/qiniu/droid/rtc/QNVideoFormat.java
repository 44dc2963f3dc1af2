// Stand-in for the Qiniu RTC SDK's QNVideoFormat (com.qiniu.droid.rtc), which is not served here:
// a video size and frame rate.
package com.qiniu.droid.rtc;

public class QNVideoFormat {
    final int width;
    final int height;
    final int frameRate;

    public QNVideoFormat(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }
}
