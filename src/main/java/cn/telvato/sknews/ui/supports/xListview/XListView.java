/*
 * Extends ListView with a zero-height header that grows as the user drags down from the top, and a
 * footer that starts loading more. onTouchEvent resizes the header and decides on release whether
 * to call onRefresh; onScroll and the footer's click both lead to startLoadMore. The refreshing
 * and loadingMore flags keep each request single until the caller clears them with stopRefresh or
 * stopLoadMore, and a load cannot start during a refresh.
 */
package cn.telvato.sknews.ui.supports.xListview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的 ListView。
 * 顶部的刷新头是第 0 个 header（所以数据行的 position 从 1 开始），
 * 往下拉超过头部高度后松手开始刷新；滑到底部或点击底部"查看更多"开始加载更多。
 * 刷新、加载完成后分别调用 stopRefresh()、stopLoadMore()。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
    /** 手指移动距离与头部拉开距离之比 */
    private static final float OFFSET_RATIO = 1.8f;

    private final LinearLayout headerView;
    private final TextView headerText;
    private final TextView footerView;
    private final int headerHeight;
    private IXListViewListener listener;
    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    private boolean refreshing;
    private boolean loadingMore;
    /**
     * -1 means no finger position is recorded yet; it is reset on release so the next gesture
     * starts fresh.
     */
    private float lastY = -1;
    private int scrollState = SCROLL_STATE_IDLE;

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    public XListView(Context context) {
        this(context, null);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Refresh threshold and also the resting height while refreshing: 60dp, for example 120px
        // at density 2.
        headerHeight = (int) (60 * density);

        headerView = new LinearLayout(context);
        headerView.setGravity(Gravity.CENTER);
        headerText = new TextView(context);
        headerText.setTextColor(Color.parseColor("#999999"));
        headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        headerText.setText("下拉刷新");
        headerView.addView(headerText);
        // Height 0 hides the header until a pull; its layout height is the visible pull distance,
        // read and written through the two helpers at the bottom.
        headerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerView, null, false);

        footerView = new TextView(context);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(Color.parseColor("#999999"));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        footerView.setHeight((int) (44 * density));
        footerView.setText("查看更多");
        // Hidden until setPullLoadEnable(true).
        footerView.setVisibility(GONE);
        footerView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footerView, null, false);

        // The list listens to its own scrolling to notice reaching the end; ListView keeps one
        // scroll listener, so an outside setOnScrollListener call would replace this one.
        super.setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        this.listener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!enable) {
            // Collapses a header that may be partly pulled open.
            setHeaderVisibleHeight(0);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    /**
     * 刷新结束，收起刷新头
     */
    public void stopRefresh() {
        refreshing = false;
        headerText.setText("下拉刷新");
        setHeaderVisibleHeight(0);
    }

    /**
     * 加载更多结束
     */
    public void stopLoadMore() {
        loadingMore = false;
        footerView.setText("查看更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (lastY == -1) {
                    lastY = ev.getRawY();
                }
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int visibleHeight = getHeaderVisibleHeight();
                // Resizes only while the list is at its top and not refreshing; once the header is
                // partly open, upward moves shrink it too, otherwise only a downward pull opens
                // it.
                if (pullRefreshEnabled && !refreshing && getFirstVisiblePosition() == 0
                        && (visibleHeight > 0 || deltaY > 0)) {
                    // Finger travel is divided by OFFSET_RATIO, so a 108px drag adds 60px of
                    // header.
                    setHeaderVisibleHeight((int) (visibleHeight + deltaY / OFFSET_RATIO));
                    headerText.setText(getHeaderVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
                    // Keeps the list pinned to the header so the rows slide down instead of
                    // scrolling.
                    setSelection(0);
                }
                break;
            default:
                // Every other action, including up and cancel, ends the gesture.
                lastY = -1;
                if (getFirstVisiblePosition() == 0 && !refreshing) {
                    // Past the threshold the header settles at exactly headerHeight until
                    // stopRefresh; with headerHeight 120px, a 130px header triggers a refresh and
                    // a 120px one snaps back to 0.
                    if (pullRefreshEnabled && getHeaderVisibleHeight() > headerHeight) {
                        refreshing = true;
                        headerText.setText("正在刷新...");
                        setHeaderVisibleHeight(headerHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else {
                        setHeaderVisibleHeight(0);
                    }
                }
                break;
        }
        // The event still goes to ListView so normal scrolling and item clicks keep working.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires only while the user scrolls or flings, only when at least one adapter row exists
        // besides header and footer, and only once the last item is on screen.
        if (scrollState != SCROLL_STATE_IDLE && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            startLoadMore();
        }
    }

    private void startLoadMore() {
        // Ignored while disabled, while a load is running or during a refresh; loadingMore stays
        // set until stopLoadMore.
        if (!pullLoadEnabled || loadingMore || refreshing) {
            return;
        }
        loadingMore = true;
        footerView.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderVisibleHeight() {
        return headerView.getLayoutParams().height;
    }

    private void setHeaderVisibleHeight(int height) {
        AbsListView.LayoutParams params = (AbsListView.LayoutParams) headerView.getLayoutParams();
        // Clamped at 0 so a pull reversed past its start never gives a negative height.
        params.height = Math.max(0, height);
        headerView.setLayoutParams(params);
    }
}
