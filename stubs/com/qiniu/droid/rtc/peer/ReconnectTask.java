// Stand-in for the Qiniu RTC SDK's internal ReconnectTask (com.qiniu.droid.rtc.peer), which is not
// served here: a Runnable that sets the session up again and republishes its tracks
// (PeerSession.handleAutoReconnect) when it is run.
package com.qiniu.droid.rtc.peer;

final class ReconnectTask implements Runnable {
  private final PeerSession session;

  private ReconnectTask(PeerSession session) {
    this.session = session;
  }

  public static Runnable create(PeerSession session) {
    return new ReconnectTask(session);
  }

  @Override
  public void run() {
    session.handleAutoReconnect();
  }
}
