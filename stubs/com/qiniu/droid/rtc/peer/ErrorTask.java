// Stand-in for the Qiniu RTC SDK's internal ErrorTask (com.qiniu.droid.rtc.peer), which is not
// served here: a Runnable that delivers an error of the publishing transport to its callback
// (PubTransport.runReportError).
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.common.OperationResult;

final class ErrorTask implements Runnable {
  private final PubTransport transport;
  private final OperationResult error;

  private ErrorTask(PubTransport transport, OperationResult error) {
    this.transport = transport;
    this.error = error;
  }

  public static Runnable create(PubTransport transport, OperationResult error) {
    return new ErrorTask(transport, error);
  }

  @Override
  public void run() {
    PubTransport.runReportError(transport, error);
  }
}
