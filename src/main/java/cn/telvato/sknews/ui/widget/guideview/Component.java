package cn.telvato.sknews.ui.widget.guideview;

import android.view.LayoutInflater;
import android.view.View;

/**
 * 新手引导层上的一个提示部件：提供提示的 View，以及它相对高亮目标的摆放方式
 */
public interface Component {

    /**
     * 提示部件的 View
     */
    View getView(LayoutInflater inflater);

    /**
     * 相对目标的锚点（在目标的哪一侧）
     */
    int getAnchor();

    /**
     * 在该侧的对齐方式
     */
    int getFitPosition();

    /**
     * 水平偏移（dp）
     */
    int getXOffset();

    /**
     * 垂直偏移（dp）
     */
    int getYOffset();
}
