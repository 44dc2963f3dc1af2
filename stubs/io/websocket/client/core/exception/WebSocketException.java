// Stand-in for the WebSocket client library's WebSocketException
// (io.websocket.client.core.exception), which no registry serves: the error a WebSocket connect
// fails with (e.g. a malformed url).
package io.websocket.client.core.exception;

public class WebSocketException extends Exception {

    public WebSocketException(String message) {
        super(message);
    }
}
