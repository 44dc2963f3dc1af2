// Stand-in for the Qiniu RTC SDK's internal RecoverCheckTask (com.qiniu.droid.rtc.peer), which is
// not served here: a Runnable that, after the signal link recovered, lets the session take up the
// work it deferred meanwhile (PeerSession.onStart: pending producers or consumers).
package com.qiniu.droid.rtc.peer;

final class RecoverCheckTask implements Runnable {
  private final PeerSession session;

  private RecoverCheckTask(PeerSession session) {
    this.session = session;
  }

  public static Runnable create(PeerSession session) {
    return new RecoverCheckTask(session);
  }

  @Override
  public void run() {
    if (!session.isClosed()) {
      session.onStart();
    }
  }
}
