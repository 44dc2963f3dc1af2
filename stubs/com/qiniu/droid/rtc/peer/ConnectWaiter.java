// Stand-in for the Qiniu RTC SDK's internal ConnectWaiter (com.qiniu.droid.rtc.peer), which is not
// served here: the signal listener a pub-pc setup waits on; it passes the connected or disconnected
// notice to PubTransport.onPcConnectSignal, which releases the wait.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.signal.EventListener;
import com.qiniu.droid.rtc.signal.SignalEvent;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

final class ConnectWaiter implements EventListener {
  private final String pcid;
  private final PeerSession.Result<Boolean> result;
  private final CountDownLatch latch;

  private ConnectWaiter(String pcid, PeerSession.Result<Boolean> result, CountDownLatch latch) {
    this.pcid = pcid;
    this.result = result;
    this.latch = latch;
  }

  public static EventListener create(String pcid, PeerSession.Result<Boolean> result, CountDownLatch latch) {
    return new ConnectWaiter(pcid, result, latch);
  }

  @Override
  public void onMessage(SignalEvent signalType, JSONObject message) {
    PubTransport.onPcConnectSignal(pcid, result, latch, signalType, message);
  }
}
