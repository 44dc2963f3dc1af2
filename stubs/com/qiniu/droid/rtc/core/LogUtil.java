// Stand-in for the Qiniu RTC SDK's internal LogUtil (com.qiniu.droid.rtc.core), which is not served
// here: what a track builder asks for the capture source of a source type (camera, microphone,
// screen, external frames).
package com.qiniu.droid.rtc.core;

import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.source.TrackSource;

public interface LogUtil {

    TrackSource getTrackSource(QNSourceType sourceType);
}
