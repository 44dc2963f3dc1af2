// Stand-in for the Qiniu RTC SDK's internal RestartIceTask (com.qiniu.droid.rtc.peer), which is not
// served here: a Runnable that restarts the session's ICE (PeerSession.handleRestartIce) when it is
// run.
package com.qiniu.droid.rtc.peer;

final class RestartIceTask implements Runnable {
  private final PeerSession session;

  private RestartIceTask(PeerSession session) {
    this.session = session;
  }

  public static Runnable create(PeerSession session) {
    return new RestartIceTask(session);
  }

  @Override
  public void run() {
    session.handleRestartIce();
  }
}
