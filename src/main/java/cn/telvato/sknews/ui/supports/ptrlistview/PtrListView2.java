/*
 * A FrameLayout that inflates ptr_list_view2, a pull-to-refresh frame wrapping a ListView, and
 * adds a non-selectable footer text. Pull-down is gated by the PtrHandler, and load-more is
 * triggered from scroll callbacks through checkLoadMore. loadingMore and hasMore drive the footer
 * through updateFooter and keep the two operations apart: pull-down is refused while loading more,
 * and load-more is refused while refreshing. The caller ends either operation with refreshComplete
 * or one of its aliases, which clears loadingMore.
 */
package cn.telvato.sknews.ui.supports.ptrlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.telvato.sknews.R;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 可下拉刷新、上拉加载更多的 ListView。
 * 下拉由内部的 PtrClassicFrameLayout 处理，回调 onRefresh；Mode.BOTH 时滑到底部且 setHasMore(true)
 * 会在底部显示"正在加载..."并回调 onLoadMore。一次刷新或加载结束后调用 refreshComplete（或其它同义方法）。
 */
public class PtrListView2 extends FrameLayout {
    /** 列表是否在顶部；hasHeaderOffset 为 true 时由外部维护，用来决定能否下拉 */
    public boolean isAtTop = true;
    /** 头部带有外部设置的偏移（列表顶部留白）时为 true，能否下拉改看 isAtTop */
    public boolean hasHeaderOffset;

    /**
     * BOTH is the only value. While mode is still null, load-more never triggers.
     */
    public enum Mode {
        /** 下拉刷新和上拉加载更多都可用 */
        BOTH
    }

    /**
     * 刷新回调：onRefresh 与 onPullDownToRefresh、onLoadMore 与 onPullUpToRefresh 是同一事件的两种写法，实现其一即可
     */
    public static abstract class OnRefreshListener {
        /**
         * By default onRefresh forwards to onPullDownToRefresh. A subclass that overrides
         * onRefresh skips that forward.
         */
        public void onRefresh() {
            onPullDownToRefresh();
        }

        public void onLoadMore() {
            onPullUpToRefresh();
        }

        public void onPullDownToRefresh() {
        }

        public void onPullUpToRefresh() {
        }
    }

    private final PtrClassicFrameLayout ptrFrame;
    private final ListView listView;
    private final TextView footerText;
    /**
     * Null until setMode is called. Load-more runs only when it is BOTH.
     */
    private Mode mode;
    private OnRefreshListener onRefreshListener;
    private AbsListView.OnScrollListener onScrollListener;
    /**
     * Starts true, so the first time the list reaches the bottom it can load more.
     */
    private boolean hasMore = true;
    /**
     * True from the load-more trigger until refreshComplete. It blocks pull-down and further
     * load-more calls.
     */
    private boolean loadingMore;
    /**
     * The last scroll state, used so onScroll checks load-more only while the list is moving.
     */
    private int scrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

    public PtrListView2(Context context) {
        this(context, null);
    }

    public PtrListView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.ptr_list_view2, this, true);
        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.ptr_list_view2_frame);
        listView = (ListView) findViewById(R.id.ptr_list_view2_list);
        // The list is passed as parent for layout params only. addFooterView with isSelectable
        // false keeps footer clicks from reaching the item click listener.
        View footer = LayoutInflater.from(context).inflate(R.layout.ptr_list_view2_footer, listView, false);
        footerText = (TextView) footer.findViewById(R.id.ptr_list_view2_footer_text);
        listView.addFooterView(footer, null, false);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // isEnabled is this view's own flag, set through setEnabled.
                if (!isEnabled() || loadingMore) {
                    return false;
                }
                // Without an offset, the library checks whether the list can still scroll up. With
                // an offset, the caller-maintained isAtTop decides instead.
                return hasHeaderOffset ? isAtTop : PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (onRefreshListener != null) {
                    // Both a user pull and autoRefresh land here.
                    onRefreshListener.onRefresh();
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, state);
                }
                // Checking on idle catches a fling that stops exactly at the bottom.
                if (state == SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // onScroll also runs when the list is laid out or its data changes. Skipping it
                // while idle keeps a list that merely sits at its bottom from starting a load
                // without user scrolling.
                if (scrollState != SCROLL_STATE_IDLE) {
                    checkLoadMore();
                }
            }
        });
    }

    public ListView getRefreshableView() {
        return listView;
    }

    /**
     * 下拉刷新的头部
     */
    public View getHeaderView() {
        return ptrFrame.getHeaderView();
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.onRefreshListener = listener;
    }

    public OnRefreshListener getOnRefreshListener() {
        return onRefreshListener;
    }

    /**
     * 是否还有下一页；没有时底部显示"没有更多了"，不再触发加载更多
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
        updateFooter();
    }

    /**
     * 外部直接调用了 onLoadMore 时，用它标记正在加载更多
     */
    public void setmIsRefreshMore(boolean refreshingMore) {
        // Sets loadingMore directly, which shows the loading footer and blocks pull-down until
        // refreshComplete.
        this.loadingMore = refreshingMore;
        updateFooter();
    }

    /**
     * 开始下拉刷新（显示头部并回调 onRefresh）
     */
    public void autoRefresh() {
        ptrFrame.autoRefresh();
    }

    /**
     * 当前这次刷新是否由 autoRefresh 发起
     */
    public boolean isAutoRefresh() {
        return ptrFrame.isAutoRefresh();
    }

    /**
     * 结束正在进行的下拉刷新和加载更多
     */
    public void refreshComplete() {
        // Only a refresh that is running is ended on the frame.
        if (ptrFrame.isRefreshing()) {
            ptrFrame.refreshComplete();
        }
        // Cleared unconditionally, so one call ends whichever operation was active.
        loadingMore = false;
        updateFooter();
    }

    /**
     * This and the next three methods only forward to refreshComplete.
     */
    public void onRefreshComplete() {
        refreshComplete();
    }

    public void finishRefresh() {
        refreshComplete();
    }

    public void onLoadComplete() {
        refreshComplete();
    }

    public void loadComplete() {
        refreshComplete();
    }

    /**
     * 结束刷新；列表为空（itemCount 为 0）时不显示底部提示
     */
    public void loadComplete(int itemCount) {
        refreshComplete();
        // Runs after updateFooter, so it also hides the no-more text when the list is empty.
        if (itemCount == 0) {
            footerText.setVisibility(GONE);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.onScrollListener = listener;
    }

    /**
     * 触摸监听加在列表上（触摸事件由列表处理）
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        // The listener goes on the inner list; this FrameLayout's own touch listener stays unset.
        listView.setOnTouchListener(listener);
    }

    /**
     * 设置能否下拉刷新
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disables pull-down through both this flag and the frame. checkLoadMore does not read it,
        // so load-more still works.
        ptrFrame.setEnabled(enabled);
    }

    private void checkLoadMore() {
        // Returns without loading when any guard fails: wrong mode, no more pages, a load already
        // running, a refresh in progress, or no listener.
        if (mode != Mode.BOTH || !hasMore || loadingMore || ptrFrame.isRefreshing() || onRefreshListener == null) {
            return;
        }
        ListAdapter adapter = listView.getAdapter();
        // With a footer, getAdapter returns the wrapping adapter, whose count includes header and
        // footer rows. For example, 10 items with 0 headers and 1 footer give a count of 11, so
        // dataCount is 10.
        int dataCount = adapter == null ? 0
                : adapter.getCount() - listView.getHeaderViewsCount() - listView.getFooterViewsCount();
        // The last visible position must be the last row, which is the footer. With a count of 11
        // that is position 10. An empty list never triggers load-more.
        if (dataCount <= 0 || listView.getLastVisiblePosition() < listView.getCount() - 1) {
            return;
        }
        // Set before the callback so the footer shows loading and scroll events that arrive during
        // the load return early.
        loadingMore = true;
        updateFooter();
        onRefreshListener.onLoadMore();
    }

    /**
     * loadingMore takes priority over !hasMore, so the loading text wins while a load is running.
     */
    private void updateFooter() {
        if (loadingMore) {
            footerText.setText("正在加载...");
            footerText.setVisibility(VISIBLE);
        } else if (!hasMore) {
            footerText.setText("没有更多了");
            footerText.setVisibility(VISIBLE);
        } else {
            footerText.setVisibility(GONE);
        }
    }
}
