// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator), which is not
// served here: it lays out the tab titles the app's adapter makes (all sharing the width in adjust
// mode, else in a horizontal scroll), puts the adapter's indicator behind them, makes titles,
// indicator and scroll position follow the pages, and remakes the titles when the adapter changes.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private float scrollPivotX = 0.5f;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<IPagerTitleView> titleViews = new ArrayList<>();
    private final List<PositionData> positions = new ArrayList<>();

    private int currentIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    /** 适配器的数据变了就重新生成标题 */
    private final DataSetObserver adapterObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }
    };

    public CommonNavigator(Context context) {
        super(context);
    }

    /** true: 标题平分整个宽度，不滚动；false: 标题按内容宽度排开，可横向滚动 */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** 滚动时选中标题的中心停在宽度的哪个比例上 */
    public void setScrollPivotX(float scrollPivotX) {
        this.scrollPivotX = scrollPivotX;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(adapterObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(adapterObserver);
        }
        notifyDataSetChanged();
    }

    /** 按适配器重新生成全部标题和指示器 */
    public void notifyDataSetChanged() {
        removeAllViews();
        titleViews.clear();
        positions.clear();
        indicator = null;
        scrollView = null;

        Context context = getContext();
        int count = adapter == null ? 0 : adapter.getCount();

        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = adapter.getTitleView(context, i);
            LinearLayout.LayoutParams lp;
            if (adjustMode) {
                // Every title gets weight 1 here, whereas the library takes each title's weight
                // from the adapter's getTitleWeight.
                lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else {
                lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            titleContainer.addView((View) titleView, lp);
            titleViews.add(titleView);
        }

        // 指示器在标题下层，和标题占同样的区域
        FrameLayout content = new FrameLayout(context);
        if (adapter != null) {
            indicator = adapter.getIndicator(context);
        }
        if (indicator != null) {
            content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (adjustMode) {
            content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            content.addView(titleContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }

        if (currentIndex >= count) {
            currentIndex = Math.max(count - 1, 0);
        }
        selectTitles(currentIndex);
        requestLayout();
    }

    public IPagerTitleView getPagerTitleView(int index) {
        if (index < 0 || index >= titleViews.size()) {
            return null;
        }
        return titleViews.get(index);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positions.clear();
        for (IPagerTitleView titleView : titleViews) {
            View view = (View) titleView;
            PositionData data = new PositionData();
            data.mLeft = view.getLeft();
            data.mTop = view.getTop();
            data.mRight = view.getRight();
            data.mBottom = view.getBottom();
            positions.add(data);
        }
        // Only a LinePagerIndicator receives the title positions and page scrolls in this stub.
        // The library passes them to any IPagerIndicator.
        if (indicator instanceof LinePagerIndicator) {
            ((LinePagerIndicator) indicator).onPositionDataProvide(positions);
        }
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            snapTo(currentIndex);
        }
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator instanceof LinePagerIndicator) {
            ((LinePagerIndicator) indicator).onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = titleViews.get(i);
            // Titles that are not ClipPagerTitleView get no enter, leave, select or deselect calls
            // here. The library sends these calls to every IPagerTitleView.
            if (!(titleView instanceof ClipPagerTitleView)) {
                continue;
            }
            ClipPagerTitleView clipTitle = (ClipPagerTitleView) titleView;
            if (i == position) {
                // The left-to-right flag is always true in this stub, whereas the library sets it
                // from the direction of the swipe.
                clipTitle.onLeave(i, count, positionOffset, true);
            } else if (i == position + 1) {
                clipTitle.onEnter(i, count, positionOffset, true);
            } else {
                clipTitle.onDeselected(i, count);
            }
        }
        if (scrollView != null && position >= 0 && position < positions.size()) {
            PositionData current = positions.get(position);
            PositionData next = position + 1 < positions.size() ? positions.get(position + 1) : current;
            float center = current.horizontalCenter() + (next.horizontalCenter() - current.horizontalCenter()) * positionOffset;
            scrollView.scrollTo((int) (center - scrollView.getWidth() * scrollPivotX), 0);
        }
    }

    public void onPageSelected(int position) {
        currentIndex = position;
        // 不经滑动直接换页（如 setCurrentItem 不带动画）时没有滚动事件，直接停到新页上
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
            snapTo(position);
        }
    }

    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            snapTo(currentIndex);
        }
    }

    private void snapTo(int index) {
        selectTitles(index);
        if (index >= 0 && index < positions.size()) {
            onPageScrolled(index, 0f, 0);
        }
    }

    private void selectTitles(int index) {
        int count = titleViews.size();
        for (int i = 0; i < count; i++) {
            IPagerTitleView titleView = titleViews.get(i);
            if (!(titleView instanceof ClipPagerTitleView)) {
                continue;
            }
            if (i == index) {
                ((ClipPagerTitleView) titleView).onSelected(i, count);
            } else {
                ((ClipPagerTitleView) titleView).onDeselected(i, count);
            }
        }
    }
}
