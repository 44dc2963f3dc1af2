/*
 * Shows one NewsListFragment tab per channel read from ChannelDatabase, with a MagicIndicator
 * title bar over a ViewPager. initView finds the views and calls loadChannels, which fills the
 * parallel fragments and titles lists. loadChannels then runs initMagicIndicator to wire the pager
 * and title bar. JZVideoPlayer playback is released whenever the selected page changes, the
 * fragment is hidden or it pauses. refresh asks the visible page to reload, the search icon opens
 * SearchActivity, and requestData and setData do nothing here.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.DensityUtil;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.activity.SearchActivity;
import cn.telvato.sknews.ui.bean.ChannelItem;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

/**
 * 首页-视频Fragment
 */

public class VideoFragment extends BaseFragment implements View.OnClickListener {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Pages in tab order; loadChannels fills titles at the same index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<String> urls = new ArrayList<>();
    private List<ChannelItem> categoryBeanList = new ArrayList<>();
    /**
     * Replaced by a new instance each time initMagicIndicator runs.
     */
    CommonNavigator navigator;
    View emptyView;

    TextView refreshButton;

    public static VideoFragment newInstance() {

        Bundle args = new Bundle();

        VideoFragment fragment = new VideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_video;
    }

    /**
     * It must run after initView has assigned viewPager and indicator, which holds because
     * loadChannels, its only caller here, is called from initView.
     */
    void initMagicIndicator() {
        navigator = new CommonNavigator(context);
        // The first call creates and attaches the adapter; later calls only notify it of a changed
        // page count.
        if (pagerAdapter == null) {
            pagerAdapter = new VideoPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
            navigator.notifyDataSetChanged();
        }

        navigator.setScrollPivotX(0.65f);
        // With fewer than 4 channels, such as 3, the navigator uses adjust mode, and with 4 or
        // more it keeps its default layout. An empty channel list also turns adjust mode on and
        // gives zero pages.
        if (fragments.size() < 4) {
            navigator.setAdjustMode(true);
        }
        //ViewPager滑动监听, 切换页面时停止所有视频.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                JZVideoPlayer.releaseAllVideos();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置自定义适配器.
        navigator.setAdapter(new VideoTitleAdapter());
        indicator.setNavigator(navigator);
        //绑定到ViewPager
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // These view ids are the same ones ServiceFragment looks up.
        indicator = (MagicIndicator) rootView.findViewById(R.id.service_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.service_viewpager);
        emptyView = rootView.findViewById(R.id.empty_refresh_linear);
        refreshButton = (TextView) rootView.findViewById(R.id.tv_refresh);
        ImageView search = (ImageView) rootView.findViewById(R.id.iv_search);
        // The fragment itself handles the search click in onClick.
        search.setOnClickListener(this);
        LinearLayout linearTopBar = (LinearLayout) rootView.findViewById(R.id.linear_top_bar);
        // The top bar, not the indicator, is the view passed to StatusBarUtil here.
        StatusBarUtil.adjustForStatusBar(linearTopBar, context);
        // Tabs are built here rather than in onCreate, because loadChannels ends in
        // initMagicIndicator, which needs the views found above.
        loadChannels();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the search icon is handled; it opens SearchActivity with type 0.
            case R.id.iv_search:
                SearchActivity.startWithType(context, 0);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.logInfoChunked("MainVideoFragment", "hideden: " + hidden);
        super.onHiddenChanged(hidden);
        // Only hiding releases videos; becoming visible again starts nothing.
        if (hidden) {
            JZVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases every video when the fragment pauses, so none keeps playing while it is paused.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void setData() {

    }

    /**
     * Empty here: channel tabs come from the local database in loadChannels, not from a request.
     */
    @Override
    public void requestData(boolean isReTry) {
    }

    /**
     * Same hide and show page handling as the service pager: pages leaving the retained range are
     * hidden rather than detached, so each NewsListFragment keeps its view.
     */
    private class VideoPagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public VideoPagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // Called only when the child manager has no fragment for this position yet.
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Uses the list entry at position rather than object, and hides it in a separate
            // transaction that may commit after state is saved.
            Fragment fragmentFromViewPager = fragments.get(position);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(fragmentFromViewPager);
            transaction.commitAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Re-attaches or adds the page through super, then shows it to undo a hide from
            // destroyItem.
            Fragment fragmentFromViewPager = (Fragment) super.instantiateItem(container, position);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.show(fragmentFromViewPager);
            transaction.commitAllowingStateLoss();
            return fragmentFromViewPager;
        }
    }


    /**
     * One clickable title per channel plus a line indicator; the count matches VideoPagerAdapter
     * so titles and pages stay aligned.
     */
    private class VideoTitleAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context ctx, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(ctx);
            // 设置普通和选中的文字内容, 在这里增加了代码来动态获取, 如果不需要请直接写固定的内容.
            clipPagerTitleView.setText(titles.get(index));
            clipPagerTitleView.setTextColor(Color.parseColor("#222222"));
            clipPagerTitleView.setClipColor(Color.parseColor("#FFB808"));
            // Tapping title index moves the pager there, and when that changes the page,
            // onPageSelected releases all videos.
            clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);

                }
            });
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // Sizes are dp values passed through DensityUtil.dip2px, and the line color matches
            // the title clip color.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(2);

            //趋势指示器的高度.
            indicator.setLineHeight(DensityUtil.dip2px(context, 2.0));
            //indicator宽度
            indicator.setLineWidth(DensityUtil.dip2px(context, 20.0));
            //圆角
            indicator.setRoundRadius(DensityUtil.dip2px(context, 3.0));
            //加速器效果
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            //颜色
            indicator.setColors(Color.parseColor("#FFB808"));

            return indicator;
        }
    }

    /**
     * Only NewsListFragment pages are asked to refresh, with true; any other fragment type is
     * ignored.
     */
    private void setChildVisible(Fragment fragment) {
        if (fragment instanceof NewsListFragment) {
            ((NewsListFragment) fragment).requestRefresh(true);
        }
    }

    /**
     * Reads the channel list once and appends one page and one title per channel, so fragments and
     * titles stay the same length, then builds the pager and title bar.
     */
    private void loadChannels() {
        ArrayList<ChannelItem> channelItems = ChannelDatabase.getInstance(context).getChannelList();
        for (int i = 0; i < channelItems.size(); i++) {
            ChannelItem item = channelItems.get(i);
            fragments.add(NewsListFragment.newInstance(item));
            titles.add(item.getTitle());
        }
        initMagicIndicator();
    }

    /**
     * Refreshes only the page the pager currently shows and does nothing when there are no pages.
     * viewPager must already be set by initView, since its current item indexes fragments.
     */
    public void refresh() {
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            setChildVisible(fragment);
        }
    }

}
