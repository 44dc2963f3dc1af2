/*
 * Wraps one WebSocket connection in a small state machine (NEW, CONNECTED, AUTHORIZED, CLOSED,
 * ERROR). Each socket callback is re-posted onto the given handler's thread before it changes
 * state or notifies WebSocketChannelEvents. Outgoing text is held in pendingMessages until
 * authorize() flushes it, so only sendNow traffic reaches the socket before the server accepts the
 * session. The lock and closeReceived pair lets disconnectWithReason wait briefly for onClosed and
 * makes duplicate close callbacks get dropped. connect must run before sending is useful, and
 * authorize must run before queued messages go out.
 */
package com.qiniu.droid.rtc.peer3;

import android.os.Handler;

import cn.telvato.sknews.WebSocket;
import cn.telvato.sknews.WebSocketObserver;

import io.websocket.client.core.exception.WebSocketException;

import java.util.LinkedList;

import org.webrtc.Logging;

/**
 * WebSocket client implementation.
 *
 * <p>Connect, send and disconnect must be called on the looper thread of the
 * handler passed in the constructor, otherwise an exception is thrown.
 * All events are dispatched on the same thread.
 */

public class WebSocketChannel extends WebSocketObserver {
    /**
     * Its looper thread is the only thread allowed to call connect, send, disconnect and
     * disconnectWithReason, and it also runs every posted callback.
     */
    private final Handler handler;
    private WebSocket webSocket;
    private WebSocketChannelEvents events;
    public enum State {NEW, CONNECTED, AUTHORIZED, CLOSED, ERROR}
    private State state;
    /**
     * Guards closeReceived, which is shared between the thread that delivers onClosed and the
     * handler thread waiting in disconnectWithReason.
     */
    private final Object lock = new Object();
    private boolean closeReceived;
    private String url;
    /**
     * Holds messages sent before authorization, in call order, until authorize() sends them.
     */
    private final LinkedList<String> pendingMessages;


    public WebSocketChannel(Handler handler, WebSocketChannelEvents events) {
        super();
        this.handler = handler;
        this.events = events;
        this.webSocket = new WebSocket();
        this.pendingMessages = new LinkedList<>();
        this.state = State.NEW;
    }

    private void checkOnValidThread() {
        // Compares the calling thread with the looper's thread, so a call from any other thread
        // fails at once instead of racing the posted callbacks that also write state.
        if (Thread.currentThread() != handler.getLooper().getThread()) {
            throw new IllegalStateException("WebSocket method is not called on valid thread");
        }
    }

    public void connect(String wsUrl) {
        checkOnValidThread();
        // Only a fresh or closed channel may connect; a connect while CONNECTED, AUTHORIZED or
        // ERROR is logged and ignored.
        if ((state != State.NEW && state != State.CLOSED)) {
            Logging.e("WebSocketChannel", "WebSocket is already connected.");
            return;
        }
        this.url = wsUrl;
        // Reset so that after an earlier close the next close event can again be awaited and is
        // not dropped as a duplicate in onClosed.
        synchronized (lock) {
            closeReceived = false;
        }
        Logging.d("WebSocketChannel", "Connecting WebSocket");
        try {
            // Passes this channel as the observer, so its onOpen, onMessage and onClosed receive
            // the socket's events.
            this.webSocket.connect(this.url, this);
        } catch (WebSocketException e) {
            String errorMsg = "WebSocket connection error: " + e.getMessage();
            // A failed connect does not throw to the caller; the state moves to ERROR later,
            // through reportError.
            reportError(errorMsg);
        }
    }

    public void send(String message) {
        checkOnValidThread();
        switch (state) {
            case NEW:
            case CONNECTED:
                // queued until the connection is authorized
                pendingMessages.add(message);
                break;
            // In ERROR or CLOSED the message is dropped after logging.
            case ERROR:
            case CLOSED:
                Logging.e("WebSocketChannel", "WebSocket send() in error or closed. state : " + message);
                break;
            case AUTHORIZED:
                this.sendNow(message);
                break;
            default:
                break;
        }
    }

    /**
     * Writes straight to the socket whatever the state and without the thread check;
     * SignalClientImpl uses it for the auth message, which must go out before authorization.
     */
    public void sendNow(String msg) {
        webSocket.sendTextMessage(msg);
    }

    /**
     * Marks the channel AUTHORIZED and sends the queue oldest first, so two messages queued while
     * CONNECTED keep their order; after clear(), later send calls go straight to sendNow.
     */
    public void authorize(){
        this.state = State.AUTHORIZED;
        for (String m : pendingMessages) {
            this.sendNow(m);
        }
        pendingMessages.clear();
    }

    public void disconnect() {
        checkOnValidThread();
        Logging.d("WebSocketChannel", "Disconnect WebSocket. State: " + state);
        // Only an open, authorized or errored socket is disconnected; from NEW or CLOSED the call
        // only logs.
        if (state == State.CONNECTED || state == State.AUTHORIZED || state == State.ERROR) {
            this.webSocket.disconnect();
            this.state = State.CLOSED;
        }
        Logging.d("WebSocketChannel", "Disconnecting WebSocket done.");
    }

    public void disconnectWithReason(String msg, boolean waitForComplete) {
        checkOnValidThread();
        Logging.d("WebSocketChannel", "Disconnect WebSocket. State: " + state);
        // In AUTHORIZED state the farewell text is sent at once through send, then the state
        // drops to CONNECTED so that the check below closes the socket.
        if (state == State.AUTHORIZED) {
            this.send(msg);
            this.state = State.CONNECTED;
        }

        if (state == State.CONNECTED || state == State.ERROR) {
            this.webSocket.disconnect();
            this.state = State.CLOSED;

            // Each wait lasts at most 500 ms and ends early when onClosed sets closeReceived and
            // notifies the lock; if closeReceived is already true there is no wait.
            if (waitForComplete) {
                synchronized (lock) {
                    // waits once for the close event; only an interrupt retries
                    while (!closeReceived) {
                        try {
                            lock.wait(500L);
                        } catch (InterruptedException e) {
                            Logging.e("WebSocketChannel", "Wait error: " + e.toString());
                            continue;
                        }
                        break;
                    }
                }
            }
        }
        Logging.d("WebSocketChannel", "Disconnecting WebSocket done.");
    }


    public State getState() {
        return state;
    }

    /**
     * Logs at once but changes state on the handler thread, where the ERROR check ensures several
     * errors raised before the first post runs give only one onWebSocketError.
     */
    private void reportError(final String errorMessage) {
        Logging.e("WebSocketChannel", errorMessage);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state != State.ERROR) {
                    state = State.ERROR;
                    events.onWebSocketError(errorMessage);
                }
            }
        });
    }

    @Override
    public void onOpen() {
        Logging.d("WebSocketChannel", "WebSocket connection opened");
        // The state becomes CONNECTED on the handler thread, just before listeners hear of the
        // open.
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = State.CONNECTED;
                events.onWebSocketOpen();
            }
        });
    }

    @Override
    public void onMessage(final String message) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The state is checked when the post runs, not when the text arrived, so messages
                // delivered while NEW, CLOSED or ERROR are dropped.
                if (state == State.CONNECTED || state == State.AUTHORIZED) {
                    events.onWebSocketMessage(message);
                }
            }
        });
    }

    @Override
    public void onClosed(final int code, final String reason) {
        Logging.d("WebSocketChannel", "WebSocket connection closed. Code: " + code + ". Reason: " + reason + ". State: " + state);
        // The first close event sets closeReceived and wakes a thread waiting in
        // disconnectWithReason; later ones return here without notifying listeners again.
        synchronized (lock) {
            if (closeReceived) {
                Logging.d("WebSocketChannel", "WebSocket connection has closed, so discarded it");
                return;
            }
            closeReceived = true;
            lock.notify();
        }
        // The state becomes CLOSED on the handler thread, just before the posted
        // onWebSocketClosed runs there.
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = State.CLOSED;
                events.onWebSocketClosed(code, reason);
            }
        });
    }
}
