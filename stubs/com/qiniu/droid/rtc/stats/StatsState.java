// Stand-in for the Qiniu RTC SDK's internal StatsState (com.qiniu.droid.rtc.stats), which is not
// served here: the counters of the previous statistics sample that rates are computed against.
package com.qiniu.droid.rtc.stats;

public class StatsState {
    public long lastReportTime;
    public long lastVideoBytes;
    public long lastAudioBytes;
    public long lastVideoPackets;
    public long lastVideoPacketsLost;
    public long lastAudioPackets;
    public long lastAudioPacketsLost;
    public long lastFrames;
}
