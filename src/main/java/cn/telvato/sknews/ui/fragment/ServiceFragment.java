/*
 * Shows a row of service tabs above a ViewPager, one WebFragment per entry returned by a server
 * request. The request starts in onCreate. A reply with the expected code sends its entries to
 * loadData, which appends each entry's URL page and title to the parallel fragments and titles
 * lists. loadData then calls initMagicIndicator, which wires those lists to the pager and the
 * MagicIndicator title bar. Failed, empty or unparseable replies show an empty view whose refresh
 * button repeats the request. The pager adapter hides and shows child fragments instead of
 * detaching them, and handleBackKey lets the visible child consume the back key.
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
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.telvato.sknews.BackHandledFragment;
import cn.telvato.sknews.DensityUtil;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.GetService;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.StatusBarUtil;

import com.google.gson.JsonSyntaxException;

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

import okhttp3.Call;

/**
 * 首页-服务Fragment
 */

public class ServiceFragment extends cn.telvato.sknews.ui.fragment.BaseFragment implements View.OnClickListener {

    private MagicIndicator indicator;
    private ViewPager viewPager;
    /**
     * Created on the first initMagicIndicator call and reused on later calls.
     */
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Pager pages in tab order; loadData fills titles and dataList alongside it, so index i in
     * each list refers to the same service entry.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private List<GetService.DataBean> dataList = new ArrayList<>();
    /**
     * Replaced by a new instance every time initMagicIndicator runs.
     */
    CommonNavigator navigator;
    /**
     * Shown when a request fails or yields no usable entries; its refresh button gets a new retry
     * listener each time it is shown.
     */
    View emptyView;
    TextView refreshButton;
    private FrameLayout frameLayout;

    /**
     * The arguments bundle is empty, and nothing in this class reads from it.
     */
    public static ServiceFragment newInstance() {

        Bundle args = new Bundle();

        ServiceFragment fragment = new ServiceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_service;
    }

    /**
     * Builds the title bar for the current fragments list. It must run after initView has set
     * viewPager and indicator, and after loadData has filled fragments and titles.
     */
    void initMagicIndicator() {
        navigator = new CommonNavigator(context);
        // On the first call the adapter is created and attached; on later calls the existing
        // adapter is told its page count may have changed.
        if (pagerAdapter == null) {
            pagerAdapter = new ServicePagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
            navigator.notifyDataSetChanged();
        }
        indicator.setBackgroundColor(context.getResources().getColor(R.color.titleBg));
        navigator.setScrollPivotX(0.65f);
        // A short tab list switches the navigator into adjust mode: with 3 entries it is turned
        // on, while with 4 or more the navigator keeps its default layout.
        if (fragments.size() < 4) {
            navigator.setAdjustMode(true);
        }
        //ViewPager滑动监听
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (dataList != null && dataList.size() > 0) {
                    GetService.DataBean bean = dataList.get(position);

                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置自定义适配器.
        navigator.setAdapter(new ServiceTitleAdapter());
        indicator.setNavigator(navigator);
        //绑定到ViewPager
        ViewPagerHelper.bind(indicator, viewPager);
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Views are looked up once here; the request callbacks dereference emptyView and
        // refreshButton, so they need this to have run first.
        indicator = (MagicIndicator) rootView.findViewById(R.id.service_indicator);
        viewPager = (ViewPager) rootView.findViewById(R.id.service_viewpager);
        emptyView = rootView.findViewById(R.id.empty_refresh_linear);
        refreshButton = (TextView) rootView.findViewById(R.id.tv_refresh);
        frameLayout = (FrameLayout) rootView.findViewById(R.id.service_frame);
        StatusBarUtil.adjustForStatusBar(indicator, context);
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts loading tabs as soon as the fragment is created, with showTs false; the callback
        // in requestData handles the reply.
        requestData(false);
    }

    @Override
    public void setData() {

    }

    @Override
    public void requestData(boolean showTs) {
        // Requests the service list for the current user's uid, and showTs is passed straight to
        // the helper. Every reply ends either in loadData building tabs or in showEmptyView.
        httpHelp.request("https://api.example//?m=mobile&c=index&a=getService&uid=" + UserManager.getUserInfo(context).getUid(), showTs, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception exception) {
                // Any request failure shows the retry view.
                showEmptyView();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logError("MainServiceFragment", "result---->" + result);
                // A non-empty body hides the empty view before parsing, so a body that then fails
                // to parse or carries the wrong code has the view shown again by showEmptyView.
                if (!TextUtils.isEmpty(result)) {
                    emptyView.setVisibility(View.GONE);
                    setData();
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    // An empty body leaves service null below, so showEmptyView then replaces this
                    // listener with one that passes true.
                    refreshButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestData(false);
                        }
                    });
                }

                GetService service = null;
                // Malformed JSON is only logged; service stays null and falls into the
                // showEmptyView branch.
                try {
                    service = gson.fromJson(result, GetService.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    LogUtil.logError("MainServiceFragment", e.getMessage());
                }
                // Tabs are produced only by a parsed reply whose code equals the expected string
                // and that has at least one entry. A different code, null data or an empty list
                // shows the empty view instead.
                if (service != null && "1111".equals(service.getCode())) {
                    List<GetService.DataBean> dataBeans = service.getData();
                    if (dataBeans != null && dataBeans.size() > 0) {
                        loadData(dataBeans);
                    } else {
                        showEmptyView();
                    }
                } else {
                    showEmptyView();
                }
            }
        });
    }

    /**
     * Each call installs a fresh listener on the refresh button, replacing the previous one, so
     * this retry repeats the request with showTs set to true.
     */
    void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestData(true);
            }
        });
    }

    /**
     * Appends rather than replaces. For each entry, a WebFragment for its URL and its title are
     * added at the same index, so two entries on a first load give fragments and titles of size 2
     * before the indicator is rebuilt.
     */
    private void loadData(List<GetService.DataBean> dataBeans) {
        dataList.addAll(dataBeans);
        for (int i = 0; i < dataBeans.size(); i++) {
            fragments.add(WebFragment.newInstance(dataBeans.get(i).getUrl()));
            titles.add(dataBeans.get(i).getTitle());
        }
        if (dataList != null && dataList.size() > 0) {
            GetService.DataBean bean = dataList.get(0);

        }
        initMagicIndicator();
    }

    /**
     * Pages come from the shared fragments list. destroyItem and instantiateItem are overridden so
     * pages leaving the retained range are hidden and shown again, not detached.
     */
    private class ServicePagerAdapter extends FragmentPagerAdapter {
        FragmentManager fm;

        public ServicePagerAdapter(FragmentManager fm) {
            super(fm);
            this.fm = fm;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only when the child manager has no fragment for the
            // position yet, so the list instance is the one that gets added.
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Looks the page up in the list rather than using object, then hides it in its own
            // transaction; the fragment stays added and keeps its view and state.
            Fragment fragmentFromViewPager = fragments.get(position);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.hide(fragmentFromViewPager);
            // commitAllowingStateLoss lets the commit go through even after the host state has
            // been saved, where commit would throw.
            transaction.commitAllowingStateLoss();
        }

        @Override
        public int getCount() {
            // Same count as ServiceTitleAdapter.getCount, which keeps pages and titles in step.
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super either re-attaches the existing fragment for this position or adds the one
            // from getItem; the show transaction then undoes any earlier hide from destroyItem.
            Fragment fragmentFromViewPager = (Fragment) super.instantiateItem(container, position);
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.show(fragmentFromViewPager);
            transaction.commitAllowingStateLoss();
            return fragmentFromViewPager;
        }
    }


    /**
     * Supplies the navigator with one clickable title per page and a line indicator.
     */
    private class ServiceTitleAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context ctx, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(ctx);
            // 设置普通和选中的文字内容, 在这里增加了代码来动态获取, 如果不需要请直接写固定的内容.
            clipPagerTitleView.setText(titles.get(index));
            // The text color is the normal title color, and setClipColor colors the part of the
            // title covered by the selected page.
            clipPagerTitleView.setTextColor(Color.parseColor("#222222"));
            clipPagerTitleView.setClipColor(Color.parseColor("#FFB808"));
            // index is final so the listener can capture it; tapping a title moves the pager to
            // the matching page.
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
            // Line height, width and corner radius are dp values passed through
            // DensityUtil.dip2px, and the line color matches the title clip color.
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
     * Returns true only when the key is KEYCODE_BACK and the visible page is a BackHandledFragment
     * whose onBackPressed returns true. With no pages, no pager, or any other key or page type, it
     * returns false so the caller handles the key.
     */
    public boolean handleBackKey(int keyCode, KeyEvent event) {
        if (fragments != null && viewPager != null && fragments.size() > 0) {
            // getCurrentItem indexes fragments directly, since the adapter pages are that same
            // list.
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment != null && keyCode == KeyEvent.KEYCODE_BACK && fragment instanceof BackHandledFragment) {
                if (((BackHandledFragment) fragment).onBackPressed()) {
                    return true;
                }
            }
        }
        return false;
    }
}
