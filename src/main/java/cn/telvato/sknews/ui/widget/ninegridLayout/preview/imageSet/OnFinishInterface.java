package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet;

import android.view.View;

/**
 * Fragment 结束事件回调
 */

public interface OnFinishInterface {

    /**
     * 单击
     */
    void onTap(View view);

    /**
     * 点击多图查看页，拖拽指示
     */
    void onMove(boolean move);

    /**
     * 向下退出
     */
    void finishPushDownOut(View view);

    /**
     * 向上退出
     */
    void finishPushUpOut(View view);

}
