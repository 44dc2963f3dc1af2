/*
 * An abstract activity base that shows a row of tab titles above swipeable fragment pages, plus a
 * title bar with a back arrow, a middle title and an optional right-hand label. Subclasses supply
 * the pages through getFragments and the labels through getTitles. initView first looks up the
 * views and then builds the tabs, because building the tabs needs the pager and the indicator
 * already found. The title list is held in a field that the navigator adapter reads by position.
 * ViewPagerHelper links the indicator to the pager, so swiping and tapping stay in sync.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.DensityUtil;
import cn.telvato.sknews.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

public abstract class BaseTabActivity extends BaseFragmentActivity {

    /**
     * Protected so subclasses can move between pages themselves; tapping a tab title also sets the
     * current item here.
     */
    protected ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ImageView backButton;
    private TextView middleTitle;
    protected TextView rightTitle;
	private CommonNavigator navigator;
	private TabFragmentAdapter pagerAdapter;
	/**
	 * Replaced on every setupTabs call. The navigator reads it by tab index while the tab count
	 * comes from the fragment list, so it must hold at least as many entries as there are
	 * fragments.
	 */
	private List<String> tabTitles = new ArrayList<>();

    /**
     * Must run before setupTabs. Otherwise viewPager and magicIndicator are still null when the
     * adapter and navigator are attached.
     */
    private void assignViews() {
        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.user_home_viewpager);
        backButton = (ImageView) findViewById(R.id.title_left);
        middleTitle = (TextView) findViewById(R.id.title_middle);
        rightTitle = (TextView) findViewById(R.id.title_right_text);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * On the first call this creates the pager adapter with the fragment list returned now. On
     * later calls it only notifies the existing adapter, which keeps its original list, while the
     * navigator adapter is rebuilt from the newly returned list.
     */
    private void setupTabs(){
        List<Fragment> fragments = getFragments();
		tabTitles = getTitles();

        if (pagerAdapter == null) {
            pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), tabTitles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
			pagerAdapter.notifyDataSetChanged();
			navigator.notifyDataSetChanged();
        }

		if (navigator == null) {
			navigator = new CommonNavigator(context);
		} else {
			navigator.notifyDataSetChanged();
		}

		// Adjust mode spreads the titles to share the indicator width instead of scrolling them.
		// The pivot sets where the selected title sits when scrolling applies.
		navigator.setScrollPivotX(0.65f);
		navigator.setAdjustMode(true);
        navigator.setAdapter(new TabNavigatorAdapter(fragments));

		magicIndicator.setNavigator(navigator);
		// Forwards the pager's scroll and selection events to the indicator, so the underline and
		// the title clip colour follow a swipe as it moves.
		net.lucode.hackware.magicindicator.ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Makes the right-hand label visible and sets its text; subclasses call it when they need that
     * label.
     */
    protected void showRightTitle(String txt){
        rightTitle.setVisibility(View.VISIBLE);
        rightTitle.setText(txt);
    }

    protected void setMiddleTitle(String title){middleTitle.setText(title);}

    /**
     * Called on every setupTabs. Each fragment's index must match its title's index in getTitles.
     */
    protected abstract List<Fragment> getFragments();

    protected abstract List<String> getTitles();

    public MagicIndicator getMagicIndicator() {
        return magicIndicator;
    }

    @Override
    protected void initView() {
        assignViews();
        setupTabs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_tab;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds one clickable title view per fragment and a single underline indicator. A null list
     * yields zero tabs.
     */
    class TabNavigatorAdapter extends CommonNavigatorAdapter {

        List<Fragment> tabs;

        TabNavigatorAdapter(List<Fragment> tabs) {
            this.tabs = tabs;
        }

        @Override
        public int getCount() {
            return tabs == null ? 0 : tabs.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int position) {
            // The text is drawn black, and the part the indicator passes over during a swipe is
            // clipped to orange. A tap jumps the pager to the captured position.
            ClipPagerTitleView colorTransitionPagerTitleView = new ClipPagerTitleView(context);
            colorTransitionPagerTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            colorTransitionPagerTitleView.setText(tabTitles.get(position));
            colorTransitionPagerTitleView.setTextColor(context.getResources().getColor(R.color.text_black));
            colorTransitionPagerTitleView.setClipColor(context.getResources().getColor(R.color.orange));
            colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            return colorTransitionPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // In MODE_EXACTLY the line keeps a fixed 20dp width and 2dp height with 3dp rounded
            // ends. Its leading edge accelerates and its trailing edge decelerates with factor 2,
            // so the line stretches and then catches up as it moves between tabs.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(DensityUtil.dip2px(context, 2.0));
            indicator.setLineWidth(DensityUtil.dip2px(context, 20.0));
            indicator.setRoundRadius(DensityUtil.dip2px(context, 3.0));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(context.getResources().getColor(R.color.orange));
            return indicator;
        }
    }

    /**
     * Only the fragment list is stored here; the titles argument is not kept, and the visible
     * labels come from tabTitles through the navigator. FragmentPagerAdapter asks getItem only for
     * a page whose fragment is not yet added, so each page reuses the same instance from the list.
     */
    private class TabFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public TabFragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            // Position ranges from 0 to size minus 1, as bounded by getCount.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept, nothing is destroyed here
        }
    }
}
