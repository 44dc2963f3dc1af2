/*
 * Reserves space with getItemOffsets and then paints the divider drawable into that space in
 * onDraw. The two methods must agree: each line is drawn exactly in the strip the offsets left
 * below or to the right of a child. A GridLayoutManager overrides the orientation, so every cell
 * gets both lines.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表分割线。第二个参数可以是方向（LinearLayoutManager.HORIZONTAL / VERTICAL，用主题的 listDivider），
 * 也可以是分割线的 drawable 资源。网格列表在每个条目的右边和下边都画线，线性列表按方向只画一边。
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Single-entry attribute set used to read the theme's listDivider drawable.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };

    private final Drawable divider;
    private final int orientation;

    public DividerItemDecoration(Context context, int orientationOrDrawable) {
        // Only 0 and 1 count as orientations; any other value is taken as a drawable resource id.
        if (orientationOrDrawable == LinearLayoutManager.HORIZONTAL
                || orientationOrDrawable == LinearLayoutManager.VERTICAL) {
            final TypedArray a = context.obtainStyledAttributes(ATTRS);
            divider = a.getDrawable(0);
            // Returns the TypedArray to the system once its only value has been read.
            a.recycle();
            orientation = orientationOrDrawable;
        } else {
            divider = ContextCompat.getDrawable(context, orientationOrDrawable);
            // A custom drawable always gives a vertical list with lines below the items.
            orientation = LinearLayoutManager.VERTICAL;
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The theme may define no listDivider, leaving divider null; zero offsets here match
        // onDraw drawing nothing.
        if (divider == null) {
            outRect.set(0, 0, 0, 0);
        } else if (parent.getLayoutManager() instanceof GridLayoutManager) {
            // Every cell reserves room on its right and bottom, including cells in the last column
            // and row.
            outRect.set(0, 0, divider.getIntrinsicWidth(), divider.getIntrinsicHeight());
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        boolean grid = parent.getLayoutManager() instanceof GridLayoutManager;
        // Grids draw both lines. A linear list draws only the line that fits its orientation.
        if (grid || orientation == LinearLayoutManager.VERTICAL) {
            drawBelow(c, parent, grid);
        }
        if (grid || orientation == LinearLayoutManager.HORIZONTAL) {
            drawRight(c, parent, grid);
        }
    }

    /**
     * 每个条目下方一条横线；网格里只横跨该条目，线性列表横跨整个列表
     */
    private void drawBelow(Canvas c, RecyclerView parent, boolean grid) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // In a grid the line spans the child plus its margins and extends by the divider
            // width, so it meets the right-hand line at the corner.
            final int left = grid ? child.getLeft() - params.leftMargin : parent.getPaddingLeft();
            final int right = grid ? child.getRight() + params.rightMargin + divider.getIntrinsicWidth()
                    : parent.getWidth() - parent.getPaddingRight();
            // Starts just past the child's bottom margin, inside the strip getItemOffsets
            // reserved.
            final int top = child.getBottom() + params.bottomMargin;
            final int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    /**
     * 每个条目右侧一条竖线；网格里只纵跨该条目，线性列表纵跨整个列表
     */
    private void drawRight(Canvas c, RecyclerView parent, boolean grid) {
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // A grid line covers only its child's height plus margins; a linear list's line runs
            // the full padded height.
            final int top = grid ? child.getTop() - params.topMargin : parent.getPaddingTop();
            final int bottom = grid ? child.getBottom() + params.bottomMargin : parent.getHeight() - parent.getPaddingBottom();
            // Starts just past the child's right margin, inside the horizontal offset reserved for
            // it.
            final int left = child.getRight() + params.rightMargin;
            final int right = left + divider.getIntrinsicWidth();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
