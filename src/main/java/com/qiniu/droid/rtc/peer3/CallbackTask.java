/*
 * Delays a CompletionCallback's onComplete until the Runnable is run, so the thread that runs it
 * decides where the callback fires.
 */
package com.qiniu.droid.rtc.peer3;

import com.qiniu.droid.rtc.base.CompletionCallback;

final class CallbackTask implements Runnable {
  private final CompletionCallback callback;

  private CallbackTask(CompletionCallback callback) {
    this.callback = callback;
  }

  public static Runnable create(CompletionCallback callback) {
    return new CallbackTask(callback);
  }

  @Override
  public void run() {
    callback.onComplete();
  }
}
