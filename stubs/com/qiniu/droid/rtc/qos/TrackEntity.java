// Stand-in for the Qiniu RTC SDK's internal TrackEntity (com.qiniu.droid.rtc.qos), which is not
// served here: the name the engine's track classes implement for TrackInfo (same thing).
package com.qiniu.droid.rtc.qos;

public interface TrackEntity extends TrackInfo {
}
