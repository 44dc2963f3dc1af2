/*
 * A list footer whose subclasses supply a layout and three child view ids. The status set through
 * setLoadMoreStatus decides in convert which child is shown. loadMoreEndGone is only stored here
 * for callers to read.
 */
package cn.telvato.sknews;

import android.view.View;

/**
 * 列表底部“加载更多”条目：提供布局和其中加载中、加载失败、没有更多三个子 View 的 id，
 * 按当前状态显示其中一个。
 */
public abstract class LoadMoreView {

    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int loadMoreStatus = STATUS_DEFAULT;
    private boolean loadMoreEndGone = false;

    public void setLoadMoreStatus(int loadMoreStatus) {
        this.loadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return loadMoreStatus;
    }

    public void convert(BaseViewHolder holder) {
        // At most one child is visible. STATUS_DEFAULT, or any value not listed, hides all three.
        setVisible(holder, getLoadingViewId(), loadMoreStatus == STATUS_LOADING);
        setVisible(holder, getLoadFailViewId(), loadMoreStatus == STATUS_FAIL);
        setVisible(holder, getLoadEndViewId(), loadMoreStatus == STATUS_END);
    }

    private void setVisible(BaseViewHolder holder, int viewId, boolean visible) {
        // When the holder gives null for an id, that child is skipped instead of failing.
        View view = holder.getView(viewId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 为 true 时没有更多数据后底部条目直接移除，不显示“没有更多”
     */
    public final void setLoadMoreEndGone(boolean loadMoreEndGone) {
        this.loadMoreEndGone = loadMoreEndGone;
    }

    public final boolean isLoadEndGone() {
        return loadMoreEndGone;
    }

    /**
     * getLayoutId is public, while the three view ids are protected and read only by convert.
     */
    public abstract int getLayoutId();

    protected abstract int getLoadingViewId();

    protected abstract int getLoadFailViewId();

    protected abstract int getLoadEndViewId();
}
