// Stand-in for the Qiniu RTC SDK's internal StatsRecorder (com.qiniu.droid.rtc.report), which is
// not served here: keeps the latest statistics report of each track.
package com.qiniu.droid.rtc.report;

import com.qiniu.droid.rtc.QNStatisticsReport;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StatsRecorder {
    private static final StatsRecorder instance = new StatsRecorder();

    private final Map<String, QNStatisticsReport> latestReports = new ConcurrentHashMap<>();

    public static StatsRecorder getInstance() {
        return instance;
    }

    public void record(QNStatisticsReport report) {
        if (report != null && report.trackId != null) {
            latestReports.put(report.trackId, report);
        }
    }
}
