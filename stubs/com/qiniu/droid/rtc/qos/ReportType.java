// Stand-in for the Qiniu RTC SDK's internal ReportType (com.qiniu.droid.rtc.qos), which is not
// served here: whether a cached QoS report holds events or task samples (they go to different
// paths).
package com.qiniu.droid.rtc.qos;

enum ReportType {
    EVENT,
    TASK
}
