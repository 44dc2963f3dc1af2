/*
 * Signaling client contract: connect with an access token, send notifications, or send requests
 * whose replies or timeouts come back through ResponseCallback, subscribe listeners per
 * SignalEvent type, and close.
 */
package com.qiniu.droid.rtc.signal;

import java.util.Set;

import org.json.JSONObject;

public interface Engine {

    void connect(String accessToken);

    void close();

    void send(SignalEvent type, JSONObject message);

    void sendWithTimeout(SignalEvent type, JSONObject message, ResponseCallback callback, long timeout);

    void sendWithResponse(SignalEvent type, JSONObject message, ResponseCallback callback);

    void addListener(Set<SignalEvent> types, EventListener listener);

    void removeListener(EventListener listener);

    void disconnect(boolean shouldNotify);

    boolean isAuthorized();
}
