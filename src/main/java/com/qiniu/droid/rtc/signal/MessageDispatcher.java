/*
 * Routes parsed incoming signaling messages either to the callback of a pending request with a
 * matching "rpcid" or to the listeners registered for the message type. Each request gets a
 * TimeoutTask, posted with a delay on the dispatcher's own HandlerThread. A matching reply cancels
 * that task; otherwise the task reports a timeout result. skipTypes is the set shared with
 * SignalClientImpl, so the listed types are neither sent nor dispatched.
 */
package com.qiniu.droid.rtc.signal;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.webrtc.Logging;

class MessageDispatcher {
    private static final String TAG = "RTCSignalClient-MP";
    private Handler handler;
    /**
     * Requests awaiting a reply, keyed by rpc id; an entry leaves on reply, on timeout or in
     * clearTimeouts.
     */
    private Map<String, TimeoutTask> pendingRequests;
    private Map<SignalEvent, ListenerSet> listenersByType;
    private final SignalEvents events;

    private Set<SignalEvent> skipTypes;

    MessageDispatcher(SignalEvents events, Set<SignalEvent> skipTypes) {
        pendingRequests = Collections.synchronizedMap(new HashMap<String, TimeoutTask>());
        listenersByType = new HashMap<>();

        // This thread runs only the timeout tasks; dispatch and listener changes run on the
        // caller's thread, which in SignalClientImpl is its handler thread.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        this.events = events;
        this.skipTypes = skipTypes;
    }

    void release() {
        handler.getLooper().quit();
    }

    void addPendingRequest(SignalEvent type, JSONObject content, ResponseCallback callback, long timeout) {
        TimeoutTask task = new TimeoutTask(type, content, callback);

        // The TimeoutTask constructor has already fixed the rpc id, generating one and storing it
        // through JsonUtils.put when the message had none, so the map key matches the id the
        // message carries.
        pendingRequests.put(task.getRpcId(), task);
        handler.postDelayed(task, timeout);
    }

    void dispatchMessage(SignalEvent signalType, JSONObject message) {
        String rpcId = message.optString("rpcid");

        // Types in skipTypes are dropped before any matching, so neither their pending request nor
        // their listeners see them, and the request then times out.
        if (skipTypes.contains(signalType)) {
            Logging.w(TAG, "skip for timeOutMock test. only happen in unit test. " + signalType.getValue());
            return;
        }

        // A reply is matched only by a non-empty rpcid that is still pending; a reply that comes
        // after its timeout fired falls through to the type's listeners.
        TimeoutTask task = TextUtils.isEmpty(rpcId) ? null : pendingRequests.remove(rpcId);
        if (task != null) {


            handler.removeCallbacks(task);

            // optInt and optString turn a missing "code" into 0 and a missing "error" into an
            // empty string.
            int code = message.optInt("code");
            String error = message.optString("error");

            OperationResult result = new OperationResult(code, error);

            task.callback.onResponse(task.getType(), result, message);
        } else if (listenersByType.containsKey(signalType)) {
            ListenerSet listeners = listenersByType.get(signalType);

            // Listeners of one type are called in HashSet iteration order, which is unspecified.
            for (EventListener listener: listeners) {
                listener.onMessage(signalType, message);
            }
        } else {
            Logging.w(TAG, "no message handler.");
        }
    }

    /**
     * Adds the listener to one set per type, creating sets on first use; a listener added twice
     * for the same type is kept once.
     */
    void addListener(Set<SignalEvent> types, EventListener listener) {
        for (SignalEvent type : types) {
            ListenerSet listeners = listenersByType.get(type);

            if (listeners == null) {
                listeners = new ListenerSet();
                listenersByType.put(type, listeners);
            }

            listeners.add(listener);
        }
    }

    /**
     * Removes the listener from every type and leaves any emptied sets in the map.
     */
    void removeListener(EventListener listener) {
        for (ListenerSet listeners : listenersByType.values()) {
            listeners.remove(listener);
        }
    }

    /**
     * Cancels every pending timeout and forgets the requests without calling their callbacks, so
     * those callers get no response at all.
     */
    void clearTimeouts() {
        Logging.d(TAG, "clearTimeoutChecker()");
        synchronized (pendingRequests) {
            for (TimeoutTask task : pendingRequests.values()) {
                handler.removeCallbacks(task);
            }

            pendingRequests.clear();
        }
    }


    private class TimeoutTask implements Runnable {
        private String rpcId;
        private SignalEvent type;
        private JSONObject message;
        private ResponseCallback callback;

        TimeoutTask(SignalEvent type, JSONObject message, ResponseCallback callback) {
            // A message without "rpcid" gets "android-" followed by a random non-negative long as
            // its id.
            String origin = message.optString("rpcid");
            rpcId =  origin;
            this.type = type;
            this.message = message;
            this.callback = callback;
            if (TextUtils.isEmpty(origin)) {
                rpcId = "android-" + IdGenerator.randomNonNegativeLong();
                JsonUtils.put(message, "rpcid", rpcId);
            }
        }

        String getRpcId() {
            return rpcId;
        }

        /**
         * On timeout the callback gets code 20102 and a null message; removing the entry
         * first means a late reply is no longer matched.
         */
        @Override
        public void run() {
            if (pendingRequests.remove(rpcId) == null) {
                return;
            }
            String errorMsg = "signal " + type.getValue() + " timeout";
            Logging.d(TAG, errorMsg);
            OperationResult result = new OperationResult(20102, errorMsg);
            if (callback != null) {
                callback.onResponse(type, result, null);
            }
        }

        SignalEvent getType() {
            return type;
        }
    }

    /**
     * A named subclass, so the map's value type reads as a set of listeners.
     */
    private static class ListenerSet extends HashSet<EventListener> { }
}
