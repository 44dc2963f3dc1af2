// Stand-in for the Qiniu RTC SDK's internal SignalResponseHandler (com.qiniu.droid.rtc.peer), which
// is not served here: the reply callback of a request sendSignalAndWait waits for; it fills the
// result and releases the latch through PeerSession.handleSignalResponse.
package com.qiniu.droid.rtc.peer;

import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.signal.ResponseCallback;
import com.qiniu.droid.rtc.signal.SignalEvent;

import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

final class SignalResponseHandler implements ResponseCallback {
  private final PeerSession.Result<JSONObject> result;
  private final CountDownLatch latch;

  private SignalResponseHandler(PeerSession.Result<JSONObject> result, CountDownLatch latch) {
    this.result = result;
    this.latch = latch;
  }

  public static ResponseCallback create(PeerSession.Result<JSONObject> result, CountDownLatch latch) {
    return new SignalResponseHandler(result, latch);
  }

  @Override
  public void onResponse(SignalEvent signalType, OperationResult error, JSONObject message) {
    PeerSession.handleSignalResponse(result, latch, signalType, error, message);
  }
}
