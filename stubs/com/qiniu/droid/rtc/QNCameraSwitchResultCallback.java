// Stand-in for the Qiniu RTC SDK's QNCameraSwitchResultCallback (com.qiniu.droid.rtc), which is
// not served here: told which camera is in use after a switch.
package com.qiniu.droid.rtc;

public interface QNCameraSwitchResultCallback {

    void onCameraSwitchDone(boolean isFrontCamera);

    void onCameraSwitchError(String errorDescription);
}
