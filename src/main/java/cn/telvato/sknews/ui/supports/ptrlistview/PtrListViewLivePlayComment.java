/*
 * Adds no behaviour of its own: both constructors pass the context and attributes straight to
 * PtrListView2.
 */
package cn.telvato.sknews.ui.supports.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 直播评论列表，即 PtrListView2（Mode、OnRefreshListener 与全部方法继承自它）
 */
public class PtrListViewLivePlayComment extends PtrListView2 {

    public PtrListViewLivePlayComment(Context context) {
        super(context);
    }

    public PtrListViewLivePlayComment(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
