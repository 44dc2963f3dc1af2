// Stand-in for the Qiniu RTC SDK's QNAudioVolumeCallback (com.qiniu.droid.rtc), which is not served
// here: the app's receiver of a remote audio track's volume (0 to 1).
package com.qiniu.droid.rtc;

public interface QNAudioVolumeCallback {

    void onVolumeChanged(double volume);
}
