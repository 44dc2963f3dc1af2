/*
 * ListView that draws one extra view, the pinned header, over its top rows. The view is set with
 * setPinnedHeaderView, measured in onMeasure and placed in onLayout, but it is never added as a
 * child; dispatchDraw paints it after the list. configureHeaderView works only when the adapter
 * implements PinnedHeaderAdapter. It asks which of three states applies to a position and lets the
 * adapter fill in the header. In the push-up state it shifts the header up as the next group
 * arrives.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 分组标题悬停的 ListView：列表顶部画一个悬停的标题，
 * 由适配器（{@link PinnedHeaderAdapter}）决定它的状态和内容
 */
public class PinnedHeaderListView extends ListView {

    /**
     * 提供悬停标题的适配器
     */
    public interface PinnedHeaderAdapter {
        /** 不显示悬停标题 */
        int PINNED_HEADER_GONE = 0;
        /** 悬停标题固定在顶部 */
        int PINNED_HEADER_VISIBLE = 1;
        /** 悬停标题被下一组推上去 */
        int PINNED_HEADER_PUSHED_UP = 2;

        int getPinnedHeaderState(int position);

        void configurePinnedHeader(View header, int position);
    }

    /**
     * Null when the adapter does not implement PinnedHeaderAdapter; configureHeaderView then
     * returns at once and leaves the header state as it was.
     */
    private PinnedHeaderAdapter pinnedAdapter;
    private View headerView;
    /**
     * Changed only by configureHeaderView; dispatchDraw draws the header only while this is true.
     */
    private boolean headerVisible;
    private int headerWidth;
    private int headerHeight;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPinnedHeaderView(View view) {
        headerView = view;
        if (headerView != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        pinnedAdapter = adapter instanceof PinnedHeaderAdapter ? (PinnedHeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (headerView != null) {
            // Measured with the list's own specs; the size is cached because layout and the
            // push-up offset use it.
            measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
            headerWidth = headerView.getMeasuredWidth();
            headerHeight = headerView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (headerView != null) {
            // Placed at the top first, then configureHeaderView may shift it for the current first
            // visible row.
            headerView.layout(0, 0, headerWidth, headerHeight);
            configureHeaderView(getFirstVisiblePosition());
        }
    }

    /**
     * 按第一个可见条目摆放悬停标题（滚动时由适配器调用）
     */
    public void configureHeaderView(int position) {
        // With no header, no pinned adapter or an empty list, nothing changes, including
        // headerVisible.
        if (headerView == null || pinnedAdapter == null || getAdapter() == null || getAdapter().getCount() == 0) {
            return;
        }
        switch (pinnedAdapter.getPinnedHeaderState(position)) {
            case PinnedHeaderAdapter.PINNED_HEADER_GONE:
                headerVisible = false;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_VISIBLE:
                pinnedAdapter.configurePinnedHeader(headerView, position);
                // Relayout happens only when an earlier push-up left the header off position; a
                // header already at 0 keeps its layout.
                if (headerView.getTop() != 0) {
                    headerView.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case PinnedHeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View firstView = getChildAt(0);
                int y = 0;
                if (firstView != null) {
                    int bottom = firstView.getBottom();
                    // While the first child's bottom is above the header's bottom, the header
                    // shifts up by the overlap. Example: a 40 px header and a first child bottom
                    // of 25 px give y = -15, so the header spans -15 to 25; at a bottom of 40 or
                    // more, y stays 0.
                    if (bottom < headerHeight) {
                        y = bottom - headerHeight;
                    }
                }
                pinnedAdapter.configurePinnedHeader(headerView, position);
                if (headerView.getTop() != y) {
                    headerView.layout(0, y, headerWidth, headerHeight + y);
                }
                headerVisible = true;
                break;
            default:
                break;
        }
        // Redraws so dispatchDraw picks up the new state or position.
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after the list's children, so it covers the first rows.
            drawChild(canvas, headerView, getDrawingTime());
        }
    }
}
