/*
 * Shows activity categories as tabs over a ViewPager of EventFragment pages. onCreate requests the
 * category list for the current uid. On a success response the items are appended to titlelist,
 * initDate makes one EventFragment per item, and initMagicIndicator wires the pager adapter and a
 * CommonNavigator tab strip. Titles and pages live in two parallel lists read by index. A failed
 * or unparsable response shows the empty-refresh view, whose retry button repeats the request.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import cn.telvato.sknews.DensityUtil;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.EventListTitle;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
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

public class MainEventFragment extends BaseFragment {


    private MagicIndicator magicIndicator;
    private ViewPager mEventViewpager;
    private EventPagerAdapter adapter;
    private CommonNavigator commonNavigator;
    View mEmptyRefreshLinear;
    TextView mRefresh;

    TitleNavigatorAdapter navigatorAdapter;
    /**
     * Page fragments filled by initDate from titlelist. The same list object is handed to
     * EventPagerAdapter, so additions show up after notifyDataSetChanged.
     */
    private List<Fragment> mFragmentsList = new ArrayList<>();
    private List<EventListTitle.DataListBean> titlelist = new ArrayList<>();
    private static final String TAG = "MainEventFragment";


    public MainEventFragment() {
    }

    private void assignViews(View rootView) {
        magicIndicator = (MagicIndicator) rootView.findViewById(R.id.magic_indicator);
        mEventViewpager = (ViewPager) rootView.findViewById(R.id.event_viewpager);
        mEmptyRefreshLinear = rootView.findViewById(R.id.empty_refresh_linear);
        mRefresh = (TextView) rootView.findViewById(R.id.tv_refresh);
    }


    /**
     * Appends one EventFragment per title, built from that title's id and name. It does not clear
     * mFragmentsList first.
     */
    private void initDate() {
        for (int i = 0; i < titlelist.size(); i++) {
            mFragmentsList.add(EventFragment.newInstance(titlelist.get(i).getId(), titlelist.get(i).getName()));
        }
    }


    /**
     * The first call creates the pager adapter and navigator. Later calls only notify them of new
     * data. It ends by binding the indicator to the pager.
     */
    private void initMagicIndicator() {
        //头条栏目数据
        initDate();
        if (adapter == null) {
            adapter = new EventPagerAdapter(getChildFragmentManager(), mFragmentsList);
            mEventViewpager.setAdapter(adapter);
            // With the limit equal to the page count (5 pages gives a limit of 5), every page
            // stays created while scrolling.
            mEventViewpager.setOffscreenPageLimit(mFragmentsList.size());
            mEventViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Guards the index against an empty or shorter titlelist before reading it.
                    if (titlelist.size() > 0 && position < titlelist.size()) {
                        EventListTitle.DataListBean dataListBean = titlelist.get(position);
                        if (dataListBean != null) {
                            dataListBean.getName();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

        } else {
            adapter.notifyDataSetChanged();
            commonNavigator.notifyDataSetChanged();
        }

        //动态设置indicator 指示器  当设置数据的时候 必须要动态设置
        if (commonNavigator == null) {
            commonNavigator = new CommonNavigator(context);
            // The scroll pivot and adjust mode are set only when the navigator is first created.
            commonNavigator.setScrollPivotX(0.65f);
            commonNavigator.setAdjustMode(true);
            magicIndicator.setNavigator(commonNavigator);
        } else {
            commonNavigator.notifyDataSetChanged();
        }
        if (navigatorAdapter == null) {
            navigatorAdapter = new TitleNavigatorAdapter();
            commonNavigator.setAdapter(new TitleNavigatorAdapter());
        } else {
            navigatorAdapter.notifyDataSetChanged();
        }
        // Links pager scrolling and tab selection, so the indicator follows swipes.
        ViewPagerHelper.bind(magicIndicator, mEventViewpager);
    }

    /**
     * Supplies the tab strip. The tab count comes from mFragmentsList while the text comes from
     * titlelist at the same index, so the two lists must stay the same length. Tapping a title
     * moves the pager to its index.
     */
    class TitleNavigatorAdapter extends CommonNavigatorAdapter {
        @Override
        public int getCount() {
            return mFragmentsList == null ? 0 : mFragmentsList.size();
        }


        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
            clipPagerTitleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            clipPagerTitleView.setText(titlelist.get(index).getName());
            //当fragment没有添加到Activity中时，使用默认颜色
            if (isAdded()) {
                clipPagerTitleView.setTextColor(context.getResources().getColor(R.color.text_black));
                clipPagerTitleView.setClipColor(context.getResources().getColor(R.color.orange));

            } else {
                // When detached, fixed colours parsed from hex strings stand in for the resource
                // colours.
                clipPagerTitleView.setTextColor(Color.parseColor("#222222"));
                clipPagerTitleView.setClipColor(Color.parseColor("#FFB808"));

            }
            clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mEventViewpager.setCurrentItem(index);
                }
            });
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {

            // Draws a fixed-width line, 20dp wide and 2dp high with a 3dp corner radius, converted
            // with DensityUtil. It accelerates at the start of a move and decelerates at the end.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(DensityUtil.dip2px(context, 2));
            indicator.setLineWidth(DensityUtil.dip2px(context, 20));
            indicator.setRoundRadius(DensityUtil.dip2px(context, 3));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            if (isAdded()) {
                indicator.setColors(context.getResources().getColor(R.color.orange));
            } else {
                indicator.setColors(Color.parseColor("#FFB808"));
            }
            return indicator;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_event;
    }


    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        assignViews(rootView);
    }

    @Override
    public void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestData(true);

    }

    /**
     * The pager adapter shows and hides fragments instead of detaching them. Both transactions use
     * commitAllowingStateLoss, so they do not throw after state has been saved.
     */
    private class EventPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

        List<Fragment> fragments;
        FragmentManager fragmentManager;

        public EventPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);

            this.fragmentManager = fm;
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Replaces the base behaviour without calling super, so a page leaving the window is
            // only hidden and stays attached.
            Fragment fragment = fragments.get(position);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.hide(fragment);
            ft.commitAllowingStateLoss();
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base call finds or adds the fragment; the extra transaction makes it visible
            // again if destroyItem hid it.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.show(fragment);
            ft.commitAllowingStateLoss();
            return fragment;
        }
    }

    @Override
    public void setData() {


    }

    @Override
    public void requestData(boolean fromCache) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", UserManager.getInstance(context).getUid());

        String url = "https://api.news.example//?m=mobile&c=index&a=getActivityType";
        // fromCache is passed straight to HttpHelper; onCreate and the retry button both pass
        // true.
        httpHelp.request(url, paramsMap, fromCache, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                mEmptyRefreshLinear.setVisibility(View.VISIBLE);
                // Each failure installs a new retry listener, replacing the one before.
                mRefresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {   //点击重新加载界面
                        requestData(true);
                    }
                });
            }

            @Override
            public void onSuccess(String result) {
                mEmptyRefreshLinear.setVisibility(View.GONE);
                EventListTitle bean = null;
                LogUtil.logError(TAG, "result" + result);
                try {
                    bean = gson.fromJson(result, EventListTitle.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    // A parse error is routed to onFailure with a null call. bean stays null, so
                    // the success block below is skipped.
                    onFailure(null, e);
                }
                // Only the code "1111" with a non-empty list updates the screen; any other
                // response leaves the tabs as they were.
                if (bean != null && bean.getCode().equals("1111")) {
                    if (bean.getDataList() != null && bean.getDataList().size() > 0) {
                        // Appends to the existing titles instead of replacing them.
                        titlelist.addAll(bean.getDataList());
                        EventListTitle.DataListBean dataListBean = titlelist.get(0);
                        if (dataListBean != null) {
                            dataListBean.getName();
                        }
                        initMagicIndicator();
                    }
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Sets the support Fragment's private mChildFragmentManager to null by reflection. If
            // the field is missing or inaccessible, the error is rethrown as a RuntimeException
            // during detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

}
