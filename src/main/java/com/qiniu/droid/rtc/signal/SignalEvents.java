/*
 * Connection lifecycle callbacks; errors arrive through the inherited ErrorCallback.
 */
package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.common.ErrorCallback;

public interface SignalEvents extends ErrorCallback {
    void onConnected();

    void onReconnecting();

    void onDisconnected(int code, String reason);
}
