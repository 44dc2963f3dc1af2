// Stand-in for the Qiniu RTC SDK's internal UpdateRestartIceTask (com.qiniu.droid.rtc.peer), which
// is not served here: the name the connection-state change uses for RestartIceTask (same task).
package com.qiniu.droid.rtc.peer;

final class UpdateRestartIceTask {
  private UpdateRestartIceTask() {
  }

  public static Runnable create(PeerSession session) {
    return RestartIceTask.create(session);
  }
}
