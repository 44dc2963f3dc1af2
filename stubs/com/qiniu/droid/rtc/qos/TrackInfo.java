// Stand-in for the Qiniu RTC SDK's internal TrackInfo (com.qiniu.droid.rtc.qos), which is not
// served here: a track as the QoS reports describe it.
package com.qiniu.droid.rtc.qos;

import org.json.JSONObject;

public interface TrackInfo {

    JSONObject toJson();
}
