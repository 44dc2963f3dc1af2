package cn.telvato.sknews.ui.widget.captureView.lisenter;

/**
 * 拍摄按钮的回调：轻触拍照，长按录像
 */
public interface CaptureListener {
    /** 轻触：拍照 */
    void takePictures();

    /** 长按开始：开始录像 */
    void recordStart();

    /** 录像时间过短（毫秒） */
    void recordShort(long time);

    /** 录像结束（毫秒） */
    void recordEnd(long time);
}
