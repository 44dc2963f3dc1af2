/*
 * Implements the signaling engine over a WebSocketChannel and runs all its work on its own
 * HandlerThread. connect parses the access token for the signaling URL and opens the channel.
 * Outgoing events are formatted as "tag=json" text, and requests are registered in a
 * MessageDispatcher for reply matching and timeouts. Incoming text is split back into tag and
 * JSON: PING is answered directly, a successful AUTH_RES authorizes the channel and releases its
 * queued messages, and everything else goes to the dispatcher. The volatile closed flag separates
 * a requested shutdown from an unexpected close, which triggers a reconnect one second later.
 */
package com.qiniu.droid.rtc.signal;

import android.os.Handler;
import android.os.HandlerThread;

import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.peer3.WebSocketChannel;
import com.qiniu.droid.rtc.peer3.WebSocketChannelEvents;
import com.qiniu.droid.rtc.qos.QosReporter;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

/**
 * Signaling client over a WebSocket channel.
 * <p>
 * All work is posted to the client's own handler thread.
 */
public class SignalClientImpl implements WebSocketChannelEvents, Engine {
    final SignalEvents events;
    WebSocketChannel webSocketChannel;

    /**
     * When true, connect opens no socket, and sends go ahead even without a channel.
     */
    boolean mockTest = false;
    private static final String TAG = "RTCSignalClient";
    /**
     * The three logging switches chain to one value, so enabling LOG_SEND_CONTENT also enables
     * received content and pings.
     */
    private static final Boolean LOG_SEND_CONTENT = false;
    private static final Boolean LOG_RECEIVE_CONTENT = LOG_SEND_CONTENT;
    private static final Boolean LOG_PINGS = LOG_RECEIVE_CONTENT;
    private final Handler handler;

    String signalingUrl;
    private String accessToken;
    final MessageDispatcher dispatcher;
    /**
     * Written on caller threads in connect and disconnect and read on the handler thread, hence
     * volatile; it becomes true once a close is requested or the server sends a DISCONNECT with a
     * non-zero code.
     */
    volatile boolean closed;
    /**
     * Decides whether a requested close is reported through onDisconnected.
     */
    volatile boolean shouldNotifyClose;


    /**
     * An AUTHORIZED channel also returns false here; isAuthorized checks that state.
     */
    final boolean isConnected() {
        if(closed || webSocketChannel == null || webSocketChannel.getState() != WebSocketChannel.State.CONNECTED){
            return false;
        }

        return true;
    }

    final void establishConnection() {
        Logging.d(TAG, "establishConnection()");
        // The channel is created once and reused for every later connect.
        if (webSocketChannel == null) {
            webSocketChannel = new WebSocketChannel(handler, this);
        }
        webSocketChannel.connect(signalingUrl);
    }

    final void scheduleAutoReconnect() {
        Logging.d(TAG, "scheduleAutoReConnecting()");
        // Runs one second later on the handler thread; the channel's own connect ignores the call
        // unless it is NEW or CLOSED.
        handler.postDelayed(() -> {
            // reconnect unless closed or already connected again
            if (closed) {
                return;
            }
            if (isConnected()) {
                return;
            }
            WebSocketChannel channel = webSocketChannel;
            if (channel != null) {
                channel.connect(signalingUrl);
            } else {
                Logging.w(TAG, "auto reconnect error. expect happened in MockTest, if not, please check!!!");
            }
            // onReconnecting is reported even when there is no channel to connect.
            if (events != null) {
                events.onReconnecting();
            }
        }, 1000L);
    }

    final void closeConnectionInternal() {
        Logging.d(TAG, "closeConnectionInternal()");
        // Only the first call acts: setting closed stops later sends and reconnects and marks the
        // coming close event as requested.
        if (closed){
            return;
        }

        closed = true;

        if (webSocketChannel == null) {
            return;
        }

        // Builds a DISCONNECT message whose content has code 0 and error "0", sent by
        // disconnectWithReason without waiting for the close event.
        JSONObject content = new JSONObject();
        JsonUtils.put(content, "code", 0);
        JsonUtils.put(content, "error", "0");
        String message = formatMessage(SignalEvent.DISCONNECT.getValue(), content);

        webSocketChannel.disconnectWithReason(message, false);
    }

    /**
     * Used when the server sends a DISCONNECT with a non-zero code: it marks the client closed so
     * the later close event is reported instead of starting a reconnect, and it closes without a
     * farewell.
     */
    private void handleRemoteCloseInternal() {
        Logging.d(TAG, "onRemoveCloseInternal()");
        if (closed){
            return;
        }

        closed = true;

        if (webSocketChannel == null) {
            return;
        }

        webSocketChannel.disconnect();
    }

    /**
     * Reads the signaling URL from the middle part of a dot-separated token. For "a.b.c", "b" goes
     * to IdGenerator.base64Decode and is parsed as JSON; "a.b" or "a.b." (split drops trailing
     * empties) fails with code 20110. A missing "signalingurl2" key gives an empty URL rather than
     * an error.
     */
    final OperationResult parseAccessToken() {
        if (this.accessToken == null) {
            String errorMsg = "parseAccessToken error: accessToken is null!";
            Logging.e(TAG, errorMsg);

            return new OperationResult(20110, errorMsg);
        }

        String[] temp = this.accessToken.split("\\.");
        if (temp.length != 3) {
            String errorMsg = "parseAccessToken error: accessToken does not match the rules that have been agreed!";
            Logging.e(TAG, errorMsg);

            return new OperationResult(20110, errorMsg);
        }

        String jsonString = IdGenerator.base64Decode(temp[1]);
        if (jsonString == null) {
            String errorMsg = "parseAccessToken error: accessToken contain illegal characters!";
            Logging.e(TAG, errorMsg);

            return new OperationResult(20110, errorMsg);
        }

        try{
            JSONObject json = new JSONObject(jsonString);
            signalingUrl = json.optString("signalingurl2");
        } catch (JSONException e) {
            String errorMsg = "parseAccessToken error: " + e.getMessage();
            Logging.e(TAG, errorMsg);

            return new OperationResult(20110, errorMsg);
        }

        return new OperationResult(0, null);
    }

    /**
     * Answers a PING with "pong={}".
     */
    private void sendPong() {
        send(SignalEvent.PONG, new JSONObject());
    }


    /**
     * Disconnect from server and wait until it is done.
     */
    @Override
    public void disconnect(final boolean shouldNotify) {
        // Returns at once if already closed, so a repeated disconnect does not block.
        if (closed) {
            return;
        }

        shouldNotifyClose = shouldNotify;

        Logging.d(TAG, "disconnect()");
        final CountDownLatch barrier = new CountDownLatch(1);
        // Drops every queued task on the client thread, including pending sends and a scheduled
        // reconnect, so the close task runs next.
        handler.removeCallbacksAndMessages(null);
        handler.post(() -> {
            closeConnectionInternal();
            barrier.countDown();
        });

        try {
            // Blocks the caller until closeConnectionInternal has run on the handler thread;
            // called from that same thread, the latch would never count down.
            barrier.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isAuthorized() {
        // True only for an authorized channel after connect and before closing.
        if(closed || webSocketChannel == null || webSocketChannel.getState() != WebSocketChannel.State.AUTHORIZED){
            return false;
        }

        return true;
    }

    /**
     * Asynchronously connect using the given access token.
     */
    @Override
    public void connect(String accessToken) {
        Logging.d(TAG, "connect()");
        // Resetting closed and shouldNotifyClose lets the same client connect again after a close.
        this.accessToken = accessToken;

        closed = false;
        shouldNotifyClose = true;

        handler.post(() -> {
            // Token errors are reported through onError, and no connection is attempted.
            OperationResult result = parseAccessToken();
            if (result.getCode() != 0) {
                notifyError(result);
                return;
            }
            Logging.d(TAG, "connect to vdn : " + signalingUrl);
            if (!mockTest) {
                establishConnection();
            } else {
                Logging.d(TAG, "skip connection for mock test!");
            }
        });
    }

    /**
     * Disconnect from server and wait until it is done.
     */
    @Override
    public void close() {
        disconnect(true);
    }

    /**
     * Send a notification to the server.
     */
    @Override
    public void send(SignalEvent type, JSONObject message) {
        // This check runs on the caller's thread; sendNotify checks again on the handler thread,
        // since a close may come in between.
        if (closed) {
            Logging.d(TAG, "websocket closed, skip send message " + type.getValue());

            return;
        }

        handler.post(() -> sendNotify(type, message));
    }

    /**
     * Send message to server
     */
    @Override
    public void sendWithTimeout(SignalEvent type, JSONObject message, ResponseCallback callback, long timeout) {
        if (closed) {
            Logging.d(TAG, "websocket closed, skip send message " + type.getValue());
            return;
        }

        // The request is registered and sent on the handler thread; a null callback is allowed,
        // and its timeout then only clears the entry.
        handler.post(() -> sendMessage(type, message, callback, timeout));
    }

    /**
     * Send message to server
     */
    @Override
    public void sendWithResponse(SignalEvent type, JSONObject message, ResponseCallback callback) {
        // Replies are awaited for 5000 ms by default.
        sendWithTimeout(type, message, callback, 5000L);
    }

    @Override
    public void addListener(Set<SignalEvent> types, EventListener listener) {
        // Posted so the dispatcher's maps are changed only on the handler thread that also
        // dispatches messages.
        handler.post(() -> dispatcher.addListener(types, listener));
    }

    @Override
    public void removeListener(EventListener listener) {
        handler.post(() -> dispatcher.removeListener(listener));
    }

    @Override
    public void onWebSocketOpen() {
        Logging.d(TAG, "WebSocket open");
        handler.post(() -> {
            if (events != null) {
                events.onConnected();
            }
        });
    }

    @Override
    public void onWebSocketMessage(String msg) {
        handler.post(() -> processMessage(msg));
    }

    @Override
    public void onWebSocketClosed(int code, String reason) {
        Logging.w(TAG, "WebSocket closed, code: " + code + " ,reason: "+ reason);
        handler.post(() -> {
            // Pending requests are dropped without callbacks on every close, requested or not.
            dispatcher.clearTimeouts();
            // an unexpected close triggers a reconnect, a requested one is reported
            if (!closed) {
                scheduleAutoReconnect();
            } else if (shouldNotifyClose) {
                if (events != null) {
                    events.onDisconnected(code, reason);
                }
            }
        });
    }

    @Override
    public void onWebSocketError(String description) {
        Logging.e(TAG, "WebSocket error： " + description);
        handler.post(() -> {
            notifyError(new OperationResult(20100, "WebSocket error: " + description));
            // The description is also passed to QosReporter.
            QosReporter.getInstance().reportWebsocketError(description);
        });
    }

    private void notifyError(OperationResult result) {
        if (events != null) {
            events.onError(result);
        }
    }

    private void sendRawMessage(SignalEvent signalEvent, String message) {
        // Types in skipTypes are never written to the socket.
        if (skipTypes.contains(signalEvent)) {
            Logging.w(TAG, "skip for timeOutMock test. only happen in unit test. " + signalEvent.getValue());
            return;
        }

        // PONG sends are logged only when LOG_PINGS is on.
        if (LOG_PINGS || signalEvent != SignalEvent.PONG) {
            Logging.d(TAG, "C->WSS: " + signalEvent.getValue() + (LOG_SEND_CONTENT.booleanValue() ? ", msg: " + message : ""));
        }

        if (webSocketChannel !=null) {
            // AUTH goes out at once even though the channel is not yet authorized; every other
            // type goes through the channel's send, which queues until authorize().
            if (signalEvent == SignalEvent.AUTH) {
                webSocketChannel.sendNow(message);
            } else {
                webSocketChannel.send(message);
            }
        } else {
            Logging.e(TAG, "send msg without webSocketChannel ready. only happen in unit test.");
        }
    }

    /**
     * For example, type "ping" with an empty object gives "ping={}".
     */
    private String formatMessage(String type, JSONObject content) {
        return type + "=" + content.toString();
    }

    /**
     * Splits at the first "=": "auth-res={"code":0}" gives tag "auth-res" and value {"code":0};
     * text without "=" (idx -1) or starting with "=" (idx 0) is rejected.
     */
    final void processMessage(String message) {
        int idx = message.indexOf("=");

        if (idx <= 0) {
            Logging.e(TAG, "vdn msg is error!");
            return;
        }

        String msgType = message.substring(0, idx);
        idx++;

        String msgValue = message.substring(idx);

        SignalEvent signalEvent = SignalEvent.fromValue(msgType);
        if (signalEvent == null) {
            Logging.d(TAG, "unknown msg type: " + msgType);
            return;
        }

        if (LOG_PINGS || signalEvent != SignalEvent.PING) {
            Logging.d(TAG, "WSS->C: msg type = " + msgType + (LOG_RECEIVE_CONTENT.booleanValue() ? ", value = " + msgValue : ""));
        }

        // PING is answered here and never reaches the dispatcher or listeners.
        if (signalEvent == SignalEvent.PING) {
            sendPong();
            return;
        }

        JSONObject content;
        try {
             content =new JSONObject(msgValue);

             // optInt gives 0 when "code" is absent, so an AUTH_RES without a code counts as
             // success.
             int code = content.optInt("code");
             if (signalEvent == SignalEvent.AUTH_RES) {
                 if (code == 0 && webSocketChannel != null) {
                     // authorize runs before dispatch, so queued messages are already sent when
                     // AUTH_RES listeners run.
                     webSocketChannel.authorize();
                 }
             } else if (signalEvent == SignalEvent.DISCONNECT) {
                 // Only a non-zero code closes from here; a DISCONNECT with code 0 is only
                 // dispatched.
                 if (code != 0) {
                     handleRemoteCloseInternal();
                 }
             }

             // A value that is not valid JSON is logged and dropped, never dispatched.
             dispatcher.dispatchMessage(signalEvent, content);
        } catch (JSONException e) {
            Logging.e(TAG, "processMessage error: " + e.getMessage());
        }
    }

    SignalClientImpl(boolean mockTest, SignalEvents events) {
        this.mockTest = mockTest;
        this.events = events;
        // This thread runs every posted task and every WebSocketChannel call, which the channel
        // requires to happen on its handler's looper.
        HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        handler = new Handler(thread.getLooper());
        // The skipTypes field initializer runs before this body, so the dispatcher receives the
        // same set object.
        dispatcher = new MessageDispatcher(events, skipTypes);
        closed = false;
        shouldNotifyClose = true;
    }

    final void sendNotify(SignalEvent type, JSONObject message) {
        if (closed) {
            Logging.e(TAG, "sendNotify, Error: Closed!");
            return;
        }

        // In mock mode the message is formatted and passed on even without a channel, and
        // sendRawMessage then only logs.
        if (!this.mockTest && this.webSocketChannel == null) {
            Logging.e(TAG, "sendNotify, Error: WebSocket is null!");
            return;
        }

        String msg = formatMessage(type.getValue(), message);
        sendRawMessage(type, msg);
    }

    final void sendMessage(SignalEvent type, JSONObject message, ResponseCallback callback, long timeout) {
        if (closed) {
            Logging.e(TAG, "sendMessage, Error: Closed!");
            return;
        }

        if (!this.mockTest && this.webSocketChannel == null) {
            Logging.e(TAG, "sendMessage, Error: WebSocket is null!");
            return;
        }

        // The request is registered before sending, so a fast reply cannot go unmatched;
        // registering may also add an rpcid to the message before it is formatted.
        dispatcher.addPendingRequest(type, message, callback, timeout);

        String msg = formatMessage(type.getValue(), message);
        sendRawMessage(type, msg);
    }


    /**
     * close blocks until the disconnect has run, then both handler threads are quit, so the client
     * cannot run posted work afterwards.
     */
    public void destroy() {
        Logging.d(TAG, "destroy()");
        this.close();
        handler.getLooper().quit();
        dispatcher.release();
    }


    /**
     *  only for unit test
     */
    private Set<SignalEvent> skipTypes = new HashSet<>();


    /**
     * Public constructor with mock mode off.
     */
    public SignalClientImpl(SignalEvents events)  {
        this(false, events);
    }
}
