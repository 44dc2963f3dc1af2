/*
 * Draws the theme's list divider under every item and, when the layout manager has more than one
 * span, also along each item's right side. getItemOffsets reserves that space beside each child,
 * and onDraw paints the drawable into it; both use the same span check. Nothing is reserved or
 * drawn if the theme has no divider.
 */
package cn.telvato.wkassistant.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * 列表/网格分割线：用系统主题的 listDivider，画在每项的下边和右边
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    private int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        // Any other layout manager, including LinearLayoutManager, counts as one span, so only the
        // bottom line is used.
        return 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int right = getSpanCount(parent) > 1 ? mDivider.getIntrinsicWidth() : 0;
        // Clamped at 0 because a drawable without its own size reports -1.
        outRect.set(0, 0, Math.max(right, 0), Math.max(mDivider.getIntrinsicHeight(), 0));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        boolean grid = getSpanCount(parent) > 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // 下边
            int left = child.getLeft() - params.leftMargin;
            // In a grid the bottom line is extended by the divider width so it also fills the
            // corner where it meets the right line. E.g. with a 2px divider and a child from x 0
            // to 100 with its bottom at 50, the bottom line covers x 0..102, y 50..52, and the
            // right line covers x 100..102 down to y 50.
            int right = child.getRight() + params.rightMargin + (grid ? mDivider.getIntrinsicWidth() : 0);
            int top = child.getBottom() + params.bottomMargin;
            mDivider.setBounds(left, top, right, top + mDivider.getIntrinsicHeight());
            mDivider.draw(c);
            // 右边（网格时）
            if (grid) {
                int rightTop = child.getTop() - params.topMargin;
                int rightBottom = child.getBottom() + params.bottomMargin;
                int rightLeft = child.getRight() + params.rightMargin;
                mDivider.setBounds(rightLeft, rightTop, rightLeft + mDivider.getIntrinsicWidth(), rightBottom);
                mDivider.draw(c);
            }
        }
    }
}
