// Stand-in for the Qiniu RTC SDK's internal UpdateReconnectTask (com.qiniu.droid.rtc.peer), which
// is not served here: the name the connection-state change uses for ReconnectTask (same task).
package com.qiniu.droid.rtc.peer;

final class UpdateReconnectTask {
  private UpdateReconnectTask() {
  }

  public static Runnable create(PeerSession session) {
    return ReconnectTask.create(session);
  }
}
