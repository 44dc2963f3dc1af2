/*
 * Shows a three-tab notification screen, with a ViewPager of pre-built fragments under a
 * MagicIndicator title strip. initView assigns the views before it builds the tabs, because
 * initTabs uses viewPager and magicIndicator. tabTitles and fragments are parallel lists that both
 * adapters read by the same index, so their order has to stay aligned. requestData posts the uid
 * and, when the reply parses, copies each list item's count into commentCount, likeCount or
 * systemCount by matching the item's title against the tab title strings.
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
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.MainMessage;
import cn.telvato.sknews.ui.fragment.CommentNewsFragment;
import cn.telvato.sknews.ui.fragment.PraiseNewsFragment;
import cn.telvato.sknews.ui.fragment.SystemTipFragment;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import okhttp3.Call;

public class MessageNotificationActivity extends BaseFragmentActivity {
    private MagicIndicator magicIndicator;
    protected ViewPager viewPager;
    private FragmentAdapter pagerAdapter;
    /**
     * Titles in page order: tabTitles.get(i) labels fragments.get(i), and
     * TitleNavigatorAdapter.getTitleView reads it by that index.
     */
    private List<String> tabTitles = new ArrayList();
    private CommonNavigator commonNavigator;
    private TextView titleMiddle;
    private ImageView titleLeft;
    protected TextView titleRight;
    /**
     * These three counts stay null until requestData receives an item whose title matches one of
     * the tab titles.
     */
    private String commentCount;
    private String likeCount;
    private String systemCount;
    /**
     * Fragment references are kept alongside the list so each page's instance can be reached
     * directly.
     */
    private CommentNewsFragment commentFragment;
    private PraiseNewsFragment likeFragment;
    private SystemTipFragment systemFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_base_tab;
    }

    @Override
    protected void initView() {
        // Order matters here: initTabs dereferences viewPager and magicIndicator, which are null
        // until assignViews looks them up.
        assignViews();
        initTabs();
    }

    @Override
    protected void setData() {
    }

    @Override
    protected void requestData(boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        // The only parameter is the uid from UserManager, so the reply is for the signed-in user.
        params.put("uid", UserManager.getInstance(context).getUid());
        httpHelp.request("https://api.news.example//?m=mobile&c=Msgapi&a=system_msg", params, isRefresh, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onSuccess(String jsonData) {
                // A JsonSyntaxException is printed and swallowed, which leaves mainNews null, and
                // the null check below then ends the callback with no count changed.
                MainMessage mainMessage=null;
                try {
                    mainMessage=gson.fromJson(jsonData, MainMessage.class);
                }catch (JsonSyntaxException e){
                    e.printStackTrace();
                }
                if (mainMessage == null) {
                    return;
                }
                // The log call and the loop both call getList() without a null check, so a parsed
                // reply is expected to carry a list.
                LogUtil.logError("消息通知获取的数据",mainMessage.getList().toString());
                // Each item is matched on its title alone, and items with any other title are
                // skipped. If a title repeats, the later item's count wins. For example, items
                // [{comment title, "3"}, {system title, "1"}] set commentCount "3" and systemCount
                // "1" and leave likeCount as it was.
                if (mainMessage.getList().size() > 0) {
                    for (int i = 0; i < mainMessage.getList().size(); i++) {
                        if ("评论通知".equals(mainMessage.getList().get(i).getTitle())) {
                            commentCount = mainMessage.getList().get(i).getCount();
                        }
                        if ("点赞通知".equals(mainMessage.getList().get(i).getTitle())) {
                            likeCount = mainMessage.getList().get(i).getCount();
                        }
                        if ("系统通知".equals(mainMessage.getList().get(i).getTitle())) {
                            systemCount = mainMessage.getList().get(i).getCount();
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the pager, indicator and title bar views, sets the fixed middle title, and makes
     * the left arrow close the activity.
     */
    private void assignViews() {
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.user_home_viewpager);
        titleLeft = findViewById(R.id.title_left);
        titleMiddle = findViewById(R.id.title_middle);
        titleMiddle.setText("消息通知");
        titleRight = findViewById(R.id.title_right_text);
        titleLeft.setOnClickListener(view -> {
            finish();
        });
    }

    /**
     * Fills the parallel title and fragment lists, then wires the pager adapter and the navigator.
     * On the first call pagerAdapter and commonNavigator are both null, so each is created. The
     * else branches only re-notify existing instances.
     */
    private void initTabs() {
        // 初始化
        tabTitles.add("评论通知");
        tabTitles.add("点赞通知");
        tabTitles.add("系统通知");
        commentFragment = CommentNewsFragment.newInstance();
        likeFragment = PraiseNewsFragment.newInstance();
        systemFragment = SystemTipFragment.newInstance();
        fragments.add(commentFragment);
        fragments.add(likeFragment);
        fragments.add(systemFragment);
        if (null == pagerAdapter) {
            pagerAdapter = new FragmentAdapter(getSupportFragmentManager(), tabTitles, fragments);
            viewPager.setAdapter(pagerAdapter);
        } else {
            pagerAdapter.notifyDataSetChanged();
            commonNavigator.notifyDataSetChanged();
        }
        if (null == commonNavigator) {
            commonNavigator = new CommonNavigator(context);
        } else {
            commonNavigator.notifyDataSetChanged();
        }
        // Adjust mode spreads the three titles across the bar's width. The pivot value sets where
        // the selected title sits when the strip scrolls.
        commonNavigator.setScrollPivotX(0.65F);
        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new TitleNavigatorAdapter(fragments));
        // The navigator has to be set on the indicator before bind, so that pager scroll and
        // selection events reach a ready navigator.
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * The same list instance goes to FragmentAdapter and TitleNavigatorAdapter, so the page count
     * and the tab count come from one source.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the already-built fragment at each position instead of creating one in getItem. The
     * page count is the size of the shared list.
     */
    private class FragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public FragmentAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Builds one clip-style title per fragment, taking its text from tabTitles at the same index.
     * A null list yields zero tabs.
     */
    class TitleNavigatorAdapter extends CommonNavigatorAdapter {

        List<Fragment> fragments;

        TitleNavigatorAdapter(List<Fragment> fragments) {
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView titleView = new ClipPagerTitleView(context);
            titleView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleView.setText(tabTitles.get(index));
            titleView.setTextColor(context.getResources().getColor(R.color.text_black));
            // The text is black. The clip colour (orange) paints the part of the title that the
            // selection is moving over.
            titleView.setClipColor(context.getResources().getColor(R.color.orange));
            // Tapping a title jumps the pager to that index. ViewPagerHelper.bind then moves the
            // indicator to match.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // The underline is 20dp wide and 2dp tall with 3dp rounding, converted to pixels by
            // DensityUtil.dip2px. It accelerates at its start edge and decelerates at its end edge
            // as it slides between tabs.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(2);
            indicator.setLineHeight(DensityUtil.dip2px(context, 2.0));
            indicator.setLineWidth(DensityUtil.dip2px(context, 20.0));
            indicator.setRoundRadius(DensityUtil.dip2px(context, 3.0));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(context.getResources().getColor(R.color.orange));
            return indicator;
        }

    }
}
