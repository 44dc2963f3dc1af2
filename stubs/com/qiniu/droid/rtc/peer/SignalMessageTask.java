// Stand-in for the Qiniu RTC SDK's internal SignalMessageTask (com.qiniu.droid.rtc.peer), which is
// not served here: a Runnable that handles a signal message addressed to the publishing transport
// (PubTransport.runHandleSignal) on the thread that runs it.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.signal.SignalEvent;

import org.json.JSONObject;

final class SignalMessageTask implements Runnable {
  private final PubTransport transport;
  private final JSONObject message;
  private final SignalEvent signalEvent;

  private SignalMessageTask(PubTransport transport, JSONObject message, SignalEvent signalEvent) {
    this.transport = transport;
    this.message = message;
    this.signalEvent = signalEvent;
  }

  public static Runnable create(PubTransport transport, JSONObject message, SignalEvent signalEvent) {
    return new SignalMessageTask(transport, message, signalEvent);
  }

  @Override
  public void run() {
    PubTransport.runHandleSignal(transport, message, signalEvent);
  }
}
