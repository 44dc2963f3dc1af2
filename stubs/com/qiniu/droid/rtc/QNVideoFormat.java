// Stand-in for the Qiniu RTC SDK's QNVideoFormat (com.qiniu.droid.rtc), which is not served here:
// a video size and frame rate.
package com.qiniu.droid.rtc;

public class QNVideoFormat {
    public final int width;
    public final int height;
    public final int frameRate;

    public QNVideoFormat(int width, int height, int frameRate) {
        this.width = width;
        this.height = height;
        this.frameRate = frameRate;
    }

    @Override
    public String toString() {
        return "QNVideoFormat{" + width + "x" + height + "@" + frameRate + "fps}";
    }
}
