// Stand-in for the Qiniu RTC SDK's QNBeautySetting (com.qiniu.droid.rtc), which is not served
// here: how much the camera picture is smoothed, whitened and reddened (0 to 1 each).
package com.qiniu.droid.rtc;

public class QNBeautySetting {
    private final float smoothLevel;
    private final float whiten;
    private final float redden;

    public QNBeautySetting(float smoothLevel, float whiten, float redden) {
        this.smoothLevel = smoothLevel;
        this.whiten = whiten;
        this.redden = redden;
    }

    public float getSmoothLevel() {
        return smoothLevel;
    }

    public float getWhiten() {
        return whiten;
    }

    public float getRedden() {
        return redden;
    }
}
