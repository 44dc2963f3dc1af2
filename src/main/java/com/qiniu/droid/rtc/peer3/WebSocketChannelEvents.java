/*
 * Callbacks through which WebSocketChannel reports open, close, text message and error, each
 * posted on its handler's thread.
 */
package com.qiniu.droid.rtc.peer3;

/**
 * Callback interface for messages delivered on WebSocket.
 * All events are dispatched from a looper executor thread.
 */
public interface WebSocketChannelEvents {

    void onWebSocketOpen();

    void onWebSocketClosed(int code, String reason);

    void onWebSocketMessage(final String message);

    void onWebSocketError(final String description);
}
