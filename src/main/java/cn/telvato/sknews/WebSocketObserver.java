/*
 * Receives a socket's lifecycle events; onClosed covers both normal closes and failures, and
 * failures use code -1.
 */
package cn.telvato.sknews;

/**
 * {@link WebSocket} 连接的事件：连接建立、收到文本消息、连接关闭（code 为关闭码，出错时为 -1）
 */
public abstract class WebSocketObserver {

    public abstract void onOpen();

    public abstract void onMessage(String message);

    public abstract void onClosed(int code, String reason);
}
