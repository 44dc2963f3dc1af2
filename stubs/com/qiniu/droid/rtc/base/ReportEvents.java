// Stand-in for the Qiniu RTC SDK's internal ReportEvents (com.qiniu.droid.rtc.base), which is not
// served here: who ended a room session, this client or the server.
package com.qiniu.droid.rtc.base;

public enum ReportEvents {
    LOCAL,
    REMOTE
}
