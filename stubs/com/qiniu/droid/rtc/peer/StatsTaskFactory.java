// Stand-in for the Qiniu RTC SDK's internal StatsTaskFactory (com.qiniu.droid.rtc.peer), which is
// not served here: the callback a stats request is answered to; it hands the report and the tracks
// it was asked for to PeerSession.handleStatsReport.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.peer3.RtcStats;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;

final class StatsTaskFactory implements RTCStatsCollectorCallback {
  private final PeerSession session;
  private final List<RtcStats> subStats;

  private StatsTaskFactory(PeerSession session, List<? extends RtcStats> subStats) {
    this.session = session;
    this.subStats = new ArrayList<>(subStats);
  }

  public static RTCStatsCollectorCallback create(PeerSession session, List<? extends RtcStats> subStats) {
    return new StatsTaskFactory(session, subStats);
  }

  @Override
  public void onStatsDelivered(RTCStatsReport report) {
    PeerSession.handleStatsReport(session, subStats, report);
  }
}
