/*
 * Receives a request's reply or timeout result; the message is null on timeout.
 */
package com.qiniu.droid.rtc.signal;

import com.qiniu.droid.rtc.common.OperationResult;

import org.json.JSONObject;

public interface ResponseCallback {
    void onResponse(SignalEvent signalType, OperationResult result, JSONObject message);
}
