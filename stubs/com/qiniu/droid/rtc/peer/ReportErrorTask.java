// Stand-in for the Qiniu RTC SDK's internal ReportErrorTask (com.qiniu.droid.rtc.peer), which is
// not served here: a Runnable that tells the session's callback of an error
// (PeerSession.notifyError) on the thread that runs it.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.common.OperationResult;

final class ReportErrorTask implements Runnable {
  private final PeerSession session;
  private final OperationResult error;

  private ReportErrorTask(PeerSession session, OperationResult error) {
    this.session = session;
    this.error = error;
  }

  public static Runnable create(PeerSession session, OperationResult error) {
    return new ReportErrorTask(session, error);
  }

  @Override
  public void run() {
    PeerSession.notifyError(session, error);
  }
}
