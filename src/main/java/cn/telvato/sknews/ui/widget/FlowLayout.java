/*
 * Adds no behaviour: both constructors pass straight to the FlowLayout in the flowLayout package,
 * letting layouts name it from this package.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 流式布局：即 {@link cn.telvato.sknews.ui.widget.flowLayout.FlowLayout}，房产搜索页按这个名字使用它
 */
public class FlowLayout extends cn.telvato.sknews.ui.widget.flowLayout.FlowLayout {

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
