/*
 * Wraps an OkHttp WebSocket. connect builds a request from the URL and opens the socket,
 * forwarding open, text-message and close events to the observer. sendTextMessage and disconnect
 * act on the currently stored socket. Both normal closes and failures reach the observer through
 * onClosed.
 */
package cn.telvato.sknews;

import io.websocket.client.core.exception.WebSocketException;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocketListener;

/**
 * WebSocket 客户端（基于 OkHttp）：connect 后把连接事件交给 {@link WebSocketObserver}（在 OkHttp 的线程上），
 * sendTextMessage 发送文本，disconnect 正常关闭。
 */
public class WebSocket {

    /**
     * 1000 is the standard WebSocket close code for a normal closure.
     */
    private static final int NORMAL_CLOSURE = 1000;

    /**
     * A read timeout of 0 disables it, so an idle connection waiting for server messages is not
     * dropped.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();
    private okhttp3.WebSocket socket;

    public void connect(String url, final WebSocketObserver observer) throws WebSocketException {
        Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // A malformed URL is rethrown as a WebSocketException, so callers handle a single
            // checked exception type.
            throw new WebSocketException(e.getMessage());
        }
        socket = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(okhttp3.WebSocket webSocket, Response response) {
                observer.onOpen();
            }

            @Override
            public void onMessage(okhttp3.WebSocket webSocket, String text) {
                observer.onMessage(text);
            }

            @Override
            public void onClosing(okhttp3.WebSocket webSocket, int code, String reason) {
                // Answering the server's close frame with the same code and reason completes the
                // closing handshake, after which onClosed is delivered.
                webSocket.close(code, reason);
            }

            @Override
            public void onClosed(okhttp3.WebSocket webSocket, int code, String reason) {
                observer.onClosed(code, reason);
            }

            @Override
            public void onFailure(okhttp3.WebSocket webSocket, Throwable t, Response response) {
                // A failure is reported as code -1; String.valueOf turns a null message into the
                // text "null".
                observer.onClosed(-1, String.valueOf(t.getMessage()));
            }
        });
    }

    public void sendTextMessage(String message) {
        // Before connect, or after disconnect, there is no socket, so the message is silently
        // dropped.
        if (socket != null) {
            socket.send(message);
        }
    }

    public void disconnect() {
        if (socket != null) {
            socket.close(NORMAL_CLOSURE, null);
            // Clearing the field makes later sends and disconnects do nothing until connect runs
            // again.
            socket = null;
        }
    }
}
