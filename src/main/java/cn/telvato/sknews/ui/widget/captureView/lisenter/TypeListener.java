/*
 * Receives the cancel and confirm clicks shown after a completed capture.
 */
package cn.telvato.sknews.ui.widget.captureView.lisenter;

/**
 * 拍摄完成后的取消 / 确定回调
 */
public interface TypeListener {
    void cancel();

    void confirm();
}
