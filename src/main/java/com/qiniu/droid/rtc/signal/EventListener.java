/*
 * Receives each parsed message of the SignalEvent types it subscribed to.
 */
package com.qiniu.droid.rtc.signal;

import org.json.JSONObject;

public interface EventListener {
    void onMessage(SignalEvent signalType, JSONObject message);
}
