/*
 * Subclass that passes the library's three constructors through unchanged under this package, so
 * layouts can refer to it by this class name. It adds no behaviour.
 */
package cn.telvato.sknews.ui.supports.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新容器（经典头部：箭头、"下拉刷新"文字和上次更新时间），即 ultra-ptr 的 PtrClassicFrameLayout
 */
public class PtrClassicFrameLayout extends in.srain.cube.views.ptr.PtrClassicFrameLayout {

    public PtrClassicFrameLayout(Context context) {
        super(context);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle is passed straight to the library class.
     */
    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
