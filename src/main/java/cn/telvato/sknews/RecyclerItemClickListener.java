/*
 * Turns taps and long presses on a RecyclerView into item callbacks by feeding every intercepted
 * touch event to a gesture detector. On a tap or long press it finds the item view under the
 * finger and maps its holder to a data index. It then checks the holder's registered child ids to
 * choose between the child callback and the whole-item callback. Events are never consumed, so
 * scrolling and the views' own handlers still run.
 */
package cn.telvato.sknews;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * 挂在 RecyclerView 上识别条目的单击和长按：点在条目里用 addOnClickListener / addOnLongClickListener
 * 登记过的子 View 上时回调 onItemChildClick / onItemChildLongClick，否则回调 onItemClick / onItemLongClick。
 * 头部、空布局和加载更多条目不回调。position 为数据下标（不含头部）。
 * 适配器参数有两种写法（BaseRecyclerAdapter 和它的另一个名字 BaseQuickAdapter），覆盖其中一种即可。
 */
public abstract class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is built on first use and rebuilt when this listener sees a different
        // RecyclerView, because taps are resolved against the stored recyclerView.
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetectorCompat(rv.getContext(), new ItemGestureListener());
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(e);
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    /**
     * Each BaseRecyclerAdapter overload forwards to its BaseQuickAdapter twin. A subclass that
     * overrides the BaseRecyclerAdapter overload never reaches the other one unless it calls
     * super.
     */
    public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        onItemClick((BaseQuickAdapter) adapter, view, position);
    }

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {
        onItemLongClick((BaseQuickAdapter) adapter, view, position);
    }

    public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
        onItemChildClick((BaseQuickAdapter) adapter, view, position);
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildLongClick(BaseRecyclerAdapter adapter, View view, int position) {
        onItemChildLongClick((BaseQuickAdapter) adapter, view, position);
    }

    public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
    }

    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onDown(MotionEvent e) {
            // Claiming the down event lets the detector follow the gesture on to a tap or a long
            // press.
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            BaseViewHolder holder = findHolder(child);
            if (holder == null) {
                return false;
            }
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
            // Layout position minus the header count gives the data index: with 2 headers, the
            // item at layout position 5 is reported as position 3.
            int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
            // A touched registered child takes precedence; otherwise the whole item view is
            // passed.
            View childView = findTouchedChild(child, holder.getChildClickViewIds(), e);
            if (childView != null) {
                onItemChildClick(adapter, childView, position);
            } else {
                onItemClick(adapter, child, position);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            BaseViewHolder holder = findHolder(child);
            if (holder == null) {
                return;
            }
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
            int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
            // Long presses use the separate long-click id list, so a child registered only for
            // clicks gets the whole-item long press.
            View childView = findTouchedChild(child, holder.getChildLongClickViewIds(), e);
            if (childView != null) {
                onItemChildLongClick(adapter, childView, position);
            } else {
                onItemLongClick(adapter, child, position);
            }
        }
    }

    private BaseViewHolder findHolder(View child) {
        // Returns null for taps on empty space, and for adapters or holders outside the
        // BaseRecyclerAdapter and BaseViewHolder family.
        if (child == null || !(recyclerView.getAdapter() instanceof BaseRecyclerAdapter)) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
        if (!(holder instanceof BaseViewHolder)) {
            return null;
        }
        int type = holder.getItemViewType();
        if (type == BaseRecyclerAdapter.HEADER_VIEW || type == BaseRecyclerAdapter.EMPTY_VIEW
                || type == BaseRecyclerAdapter.LOADING_VIEW) {
            return null;
        }
        return (BaseViewHolder) holder;
    }

    private View findTouchedChild(View itemView, Iterable<Integer> ids, MotionEvent e) {
        // Ids are tried in the holder's order, and the first view that is shown, enabled and under
        // the finger wins; an id missing from this item's layout is skipped.
        for (Integer id : ids) {
            View view = itemView.findViewById(id);
            if (view != null && view.isShown() && view.isEnabled() && inRangeOfView(view, e)) {
                return view;
            }
        }
        return null;
    }

    /**
     * Compares the event's raw screen coordinates with the view's on-screen rectangle, edges
     * included, so the test works however deeply the view is nested. Example: a view at (100, 400)
     * sized 50×30 accepts raw x from 100 to 150 and raw y from 400 to 430.
     */
    private static boolean inRangeOfView(View view, MotionEvent ev) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        return !(ev.getRawX() < x || ev.getRawX() > (x + view.getWidth())
                || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight()));
    }
}
