/*
 * Gives each group of equal suspension tags a title strip above its first item, and can pin the
 * title of the first visible item to the top of the list. getItemOffsets and onDraw both ask
 * isGroupFirst, so the space reserved and the title painted always fall on the same items.
 * onDrawOver paints after the items, so the pinned strip covers whatever scrolls under it.
 * drawTitle shares one Paint and one Rect, switching the colour between the background and the
 * text.
 */
package cn.telvato.wkassistant.ui.widget.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import cn.telvato.wkassistant.ui.widget.Indexbar.bean.BaseIndexPinyinBean;

import java.util.List;

/**
 * 列表分组标题：每组第一项上方画出索引字母标题；可选在列表顶部悬停当前组的标题
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Indexed by adapter position, so its order and size must match the adapter's items.
     */
    private List<? extends BaseIndexPinyinBean> mDatas;
    /**
     * 是否在顶部悬停当前组的标题
     */
    private final boolean showTopTitle;
    private final Paint mPaint;
    private final Rect mBounds = new Rect();
    private final int mTitleHeight;
    private final int mTitlePaddingLeft;
    private int mColorTitleBg = Color.parseColor("#FFDFDFDF");
    private int mColorTitleFont = Color.parseColor("#FF999999");

    public SuspensionDecoration(Context context, List<? extends BaseIndexPinyinBean> datas, boolean showTopTitle) {
        this.mDatas = datas;
        this.showTopTitle = showTopTitle;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 30 dp in pixels, truncated by the cast; at density 2.0 this gives 60 px.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
                context.getResources().getDisplayMetrics());
        mTitlePaddingLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        // Set in sp, so the title text follows the user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Returns this for chaining; the new list is read on the next layout and draw pass.
     */
    public SuspensionDecoration setmDatas(List<? extends BaseIndexPinyinBean> mDatas) {
        this.mDatas = mDatas;
        return this;
    }

    public SuspensionDecoration setColorTitleBg(int colorTitleBg) {
        this.mColorTitleBg = colorTitleBg;
        return this;
    }

    public SuspensionDecoration setColorTitleFont(int colorTitleFont) {
        this.mColorTitleFont = colorTitleFont;
        return this;
    }

    /**
     * 该位置是否是一组的第一项（需要画标题）
     */
    private boolean isGroupFirst(int position) {
        // Also catches NO_POSITION (-1), which getChildAdapterPosition gives for views being
        // removed.
        if (position < 0 || position >= mDatas.size()) {
            return false;
        }
        BaseIndexPinyinBean bean = mDatas.get(position);
        if (!bean.isShowSuspension() || bean.getSuspensionTag() == null) {
            return false;
        }
        // A null tag on the previous item also starts a group. With tags A, A, B, positions 0 and
        // 2 are group-first.
        return position == 0 || !bean.getSuspensionTag().equals(mDatas.get(position - 1).getSuspensionTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGroupFirst(parent.getChildAdapterPosition(view))) {
            // Pushes the child down by one title height; onDraw paints into that gap.
            outRect.set(0, mTitleHeight, 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isGroupFirst(position)) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The title fills the space from bottom minus mTitleHeight up to bottom, which is
                // exactly the offset reserved in getItemOffsets, just above the child's top
                // margin.
                int bottom = child.getTop() - params.topMargin;
                drawTitle(c, left, bottom - mTitleHeight, right, bottom, mDatas.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // GridLayoutManager extends LinearLayoutManager, so it passes this check too.
        if (!showTopTitle || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        // Gives NO_POSITION (-1) when nothing is visible, which the range check below rejects.
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        if (position < 0 || position >= mDatas.size() || !mDatas.get(position).isShowSuspension()) {
            return;
        }
        String tag = mDatas.get(position).getSuspensionTag();
        if (tag == null) {
            return;
        }
        // Fixed at the top padding, so the next group's title slides underneath it rather than
        // pushing it away.
        drawTitle(c, parent.getPaddingLeft(), parent.getPaddingTop(), parent.getWidth() - parent.getPaddingRight(),
                parent.getPaddingTop() + mTitleHeight, tag);
    }

    private void drawTitle(Canvas c, int left, int top, int right, int bottom, String tag) {
        mPaint.setColor(mColorTitleBg);
        c.drawRect(left, top, right, bottom, mPaint);
        mPaint.setColor(mColorTitleFont);
        mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
        // The baseline sits half the free height above the bottom. With a 60 px strip and 30 px
        // glyph bounds it lands 15 px above the bottom. The bounds are those of the actual glyphs,
        // so centring varies slightly from one tag to another.
        c.drawText(tag, left + mTitlePaddingLeft, bottom - (mTitleHeight - mBounds.height()) / 2f, mPaint);
    }
}
