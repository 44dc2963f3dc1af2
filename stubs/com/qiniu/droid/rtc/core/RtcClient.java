// Stand-in for the Qiniu RTC SDK's internal RtcClient (com.qiniu.droid.rtc.core), which is not
// served here: the engine a track builder attaches a new track's render window through.
package com.qiniu.droid.rtc.core;

import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTrackInfo;

public interface RtcClient {

    void setRenderWindow(QNTrackInfo trackInfo, QNSurfaceView renderWindow);
}
