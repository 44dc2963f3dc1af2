/*
 * Runs the main news screen. It builds one NewsListFragment per stored channel and shows them in a
 * ViewPager, with a MagicIndicator title strip that reads the same channel list. initView starts a
 * hot-search fetch and loadChannels. loadChannels either builds the pager at once from the channel
 * database or waits for ChannelLoadCallback to call setData. setData rebuilds both the pager and
 * the title strip through initMagicIndicator and initDate, which refill fragments and channelItems
 * together, so their indexes must stay aligned with pager positions. A broadcast receiver
 * registered in onCreate triggers a rebuild or a channel rename and insert. A popup grid of
 * server-supplied entries lets the user jump to a page by position.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.BaseAsyncTask;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.DensityUtil;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.MyCenterActivity;
import cn.telvato.sknews.ui.activity.SearchActivity;
import cn.telvato.sknews.ui.adapter.PopupListAdapter;
import cn.telvato.sknews.ui.bean.ChannelItem;
import cn.telvato.sknews.ui.bean.CommonConfigResult;
import cn.telvato.sknews.ui.bean.HotSearch;
import cn.telvato.sknews.ui.bean.NaveList;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PreferenceUtil;

import com.google.gson.JsonSyntaxException;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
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

public class MainNewsFragment extends BaseFragment implements View.OnClickListener {
    ImageView centerAvatar;
    ImageView personalCenterButton;
    ConstraintLayout topBarBox;
    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private MainPagerAdapter pagerAdapter;
    /**
     * One NewsListFragment per channel, in the same order as channelItems and the pager pages.
     * initDate clears and refills it on every rebuild, and MainPagerAdapter reads it directly.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private RelativeLayout readControlLayout;
    private ImageView startButton;
    private ImageView cancelButton;
    private ImageView backButton;
    private ImageView forwardButton;
    /**
     * initDate replaces this reference with the list returned by the channel database. Each
     * ChannelNavigatorAdapter keeps the list object that was current when it was built, and that
     * list may be null.
     */
    private List<ChannelItem> channelItems = new ArrayList<>();
    /**
     * Keeps the last index found by findType4Index. Because that method only assigns on a match,
     * the field stays at its previous value, starting at -1, when no channel of type "4" exists.
     */
    private int type4Index = -1;
    protected TabLayout tabLayout;

    /**
     * loadHotSearch appends to this list on each successful response and never clears it.
     */
    private List<String> hotSearchWords = new ArrayList<>();

    //记住tab选择的标识：如果用户选择的tab不是init的，则不刷新，否则刷新
    public static int defaultTabIndex = 0;
    /**
     * refresh acts only while this equals the shared static defaultTabIndex.
     */
    private int savedTabIndex = defaultTabIndex;
    /**
     * Set to true only when no channels were stored at startup. ChannelLoadCallback ignores every
     * response while it is false, so the background update started when channels already exist
     * never rebuilds the screen.
     */
    private boolean awaitingChannelLoad = false;

    CommonNavigator commonNavigator;

    private String systemTime = DateUtil.formatTime(new Date());

    private String lastRefreshTime = DateUtil.formatTime(new Date());

    LinearLayout navigationBar;

    private List<RecyclerView> mCacheViews = new ArrayList<>();
    private View emptyRefreshLayout;
    private TextView refreshText;
    private View popupView;
    private PopupWindow popupWindow;
    private PopupListAdapter popupAdapter;
    private GridLayoutManager popupLayoutManager;
    private RecyclerView popupRecyclerView;
    /**
     * The same list object is handed to PopupListAdapter. loadPopupItems clears and refills it in
     * place, so the adapter sees new contents after notifyDataSetChanged.
     */
    ArrayList<NaveList.PostListEntity> popupItems = new ArrayList<>();
    /**
     * Registered on context in onCreate and unregistered in onDestroy. It holds only a weak
     * reference back to this fragment.
     */
    private ChannelUpdateReceiver receiver;

    private ChannelNavigatorAdapter channelTitleAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main2;
    }

    /**
     * Binds the views and click listeners, hides the voice playback bar, then starts both loads.
     * loadHotSearch is asynchronous, while loadChannels may build the pager before initView
     * returns.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        centerAvatar = (ImageView) view.findViewById(R.id.center);
        personalCenterButton = (ImageView) view.findViewById(R.id.personal_center);
        topBarBox = (ConstraintLayout) view.findViewById(R.id.top_bar_box);
        magicIndicator = (MagicIndicator) view.findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) view.findViewById(R.id.new_viewpager);
        // ViewPager raises limits below 1 to 1, so the pages next to the current one are still
        // created and kept.
        viewPager.setOffscreenPageLimit(0);

        //语音播放相关
        readControlLayout = (RelativeLayout) view.findViewById(R.id.fragment_read_control);
        readControlLayout.setOnClickListener(this);
        startButton = (ImageView) view.findViewById(R.id.start);
        cancelButton = (ImageView) view.findViewById(R.id.cancle);
        backButton = (ImageView) view.findViewById(R.id.back);
        forwardButton = (ImageView) view.findViewById(R.id.forward);
        TextView robot = (TextView) view.findViewById(R.id.robot);

        // The playback control bar starts hidden. Its buttons still get this fragment as click
        // listener.
        readControlLayout = (RelativeLayout) view.findViewById(R.id.fragment_read_control);
        readControlLayout.setVisibility(View.GONE);
        startButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        robot.setOnClickListener(this);

        tabLayout = (TabLayout) view.findViewById(R.id.inout_tab);
        ImageView search = (ImageView) view.findViewById(R.id.title_left);
        LinearLayout searchLinear = (LinearLayout) view.findViewById(R.id.title_middle);
        ImageView addNewType = (ImageView) view.findViewById(R.id.add_new_type);
        searchLinear.setOnClickListener(this);
        addNewType.setOnClickListener(this);

        emptyRefreshLayout = view.findViewById(R.id.empty_refresh_linear);
        refreshText = (TextView) view.findViewById(R.id.tv_refresh);

        navigationBar = (LinearLayout) view.findViewById(R.id.navigation_bar);

        // Channel loading runs last because it may call initMagicIndicator, which needs viewPager,
        // magicIndicator and the other views bound above.
        loadHotSearch();
        loadChannels();
    }

    /**
     * Both the avatar and the default personal-center icon open MyCenterActivity with a slide
     * transition. The search bar opens SearchActivity with 0 and an empty string, and the add
     * button opens the channel popup.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.center:
            case R.id.personal_center:
                startActivity(new Intent(getActivity(), MyCenterActivity.class));
                //退出的时候使用定义好的动画
                getActivity().overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.title_middle:
                SearchActivity.start(context, 0, "");
                break;
            case R.id.add_new_type:
                showPopupWindow(v);
                break;
            case R.id.cancle:
                // All three listener methods are empty, so nothing in this fragment reacts to the
                // user's choice in this dialog.
                new ConfirmDialog(context, "", "播放新闻正在进行,确认不在收听吗?", "继续收听", "不听了",
                        new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void okClick(int which) {

                            }

                            @Override
                            public void cancelClick() {

                            }

                            @Override
                            public void dissmissClick() {

                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.githang.statusbar.StatusBarCompat.setStatusBarColor(getActivity(), Color.parseColor("#ffd97a"));
        // The navigator is created once here and reused by every later initMagicIndicator call.
        // Those calls only swap its adapter.
        commonNavigator = new CommonNavigator(context);
        receiver = new ChannelUpdateReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.telvato.cqtnews.action_update_channel");
        // Listens for the channel-update action. ChannelUpdateReceiver checks the same action
        // string before acting.
        context.registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Balances the registration made in onCreate. The receiver field is non-null whenever
            // onCreate ran.
            context.unregisterReceiver(receiver);
        }
        // Emptying the list makes MainPagerAdapter report zero pages from here on.
        fragments.clear();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Videos are released whenever the fragment is hidden through show/hide, so playback
            // does not continue off screen.
            JZVideoPlayer.releaseAllVideos();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // The analytics page is ended only if it was counted as visible. This matches the start
        // call in onResume.
        if (this.getUserVisibleHint()) {
            trackPageVisibility(false, false);
        }
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            trackPageVisibility(true, false);
        }

        // The avatar is shown only when the user has a non-empty image and a uid that is neither
        // null nor empty. Otherwise the default icon is shown. Only the visible view gets the
        // click listener.
        if (!TextUtils.isEmpty(UserManager.getUser(context).getImg()) && UserManager.getUser(context).getUid() != null && !"".equals(UserManager.getUser(context).getUid())) {
            centerAvatar.setVisibility(View.VISIBLE);
            personalCenterButton.setVisibility(View.GONE);
            centerAvatar.setOnClickListener(this);
            ImageLoader.getInstance().loadImageWithPlaceholder(context, centerAvatar, UserManager.getUser(context).getImg(), R.mipmap.ic_discover_user_avatar);
        } else {
            centerAvatar.setVisibility(View.GONE);
            personalCenterButton.setVisibility(View.VISIBLE);
            personalCenterButton.setOnClickListener(this);
        }
    }

    @Override
    public void requestData(boolean isRefresh) {

    }

    /**
     * Rebuilds the channel list, pages and title strip from the channel database.
     * ChannelLoadCallback, the broadcast receiver and applyChannelUpdate all call it.
     */
    @Override
    public void setData() {
        initMagicIndicator();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only reports while resumed. Before that, onResume and onPause handle the analytics calls
        // based on the visibility hint.
        if (isResumed()) {
            trackPageVisibility(isVisibleToUser, true);
        }
    }

    /**
     * @param isVisibleToUser 是否可见
     * @param isUseSetUserVisible 是否使用了{@link #setUserVisibleHint(boolean)}方法 页面发生变化
     */
    public void trackPageVisibility(boolean isVisibleToUser, boolean isUseSetUserVisible) {
        // Reports page start or end to MobclickAgent under one fixed page name, depending on
        // isVisibleToUser.
        if (isVisibleToUser) {
            MobclickAgent.onPageStart("MainNewFragment");
        }
        else {
            MobclickAgent.onPageEnd("MainNewFragment");
        }
    }

    /**
     * Refills fragments and channelItems from the database first. On the first call it creates and
     * attaches MainPagerAdapter. On later calls it only notifies the existing adapter, which drops
     * and recreates every page because getItemPosition returns POSITION_NONE. Each call also
     * builds a new ChannelNavigatorAdapter over the new channel list.
     */
    private void initMagicIndicator() {
        initDate();
        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
            viewPager.setAdapter(pagerAdapter);
        } else {
            //缺点，当刷新是fragment数量变化时不友好
            pagerAdapter.notifyDataSetChanged();
            commonNavigator.notifyDataSetChanged();
        }

        // Scrolls the title strip so the selected title sits at 65% of the strip's width.
        commonNavigator.setScrollPivotX(0.65f);
        channelTitleAdapter = new ChannelNavigatorAdapter(channelItems);
        commonNavigator.setAdapter(channelTitleAdapter);

        magicIndicator.setNavigator(commonNavigator);

        // On each selection, the top bar margin and status bar colour are reset, any playing video
        // is released, and the selected channel's new mark is cleared.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {

                com.orhanobut.logger.Logger.d("当前mViewPager：" + position);

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) topBarBox.getLayoutParams();
                marginLayoutParams.topMargin = 0;
                topBarBox.setLayoutParams(marginLayoutParams);

                com.githang.statusbar.StatusBarCompat.setStatusBarColor(MainNewsFragment.this.getActivity(), Color.parseColor("#ffd97a"));

                // The cast holds because getTitleView always returns a ClipPagerTitleView.
                ClipPagerTitleView clipPagerTitleView = (ClipPagerTitleView) commonNavigator.getPagerTitleView(position);
                JZVideoPlayer.releaseAllVideos();
                Fragment fragment = fragments.get(position);
                Bundle args = fragment.getArguments();
                if (args != null) {
                    // Updates the stored channel state for the title found in the fragment's
                    // arguments, then clears the badge on its title so the strip matches the
                    // database without a rebuild.
                    ChannelDatabase.getInstance(MyApplication.getInstance())
                            .updateChannelState(0,//改变isnew状态
                                    args.getString("title")
                                    , 0, 0);
                    clipPagerTitleView.setIsNew(false);
                    clipPagerTitleView.invalidate();
                }

                isVoiceFragment(fragments.get(position));
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Binding lets the indicator line follow pager scrolling and selection.
        ViewPagerHelper.bind(magicIndicator, viewPager);

        if (fragments != null && fragments.size() > 0) {
            isVoiceFragment(fragments.get(0));
        }
    }

    /**
     * Scans the database channel list in order and stops at the first item whose type equals "4",
     * ignoring case. For types ["1","2","4","4"] it stores and returns 2. With no match it returns
     * whatever type4Index held before.
     */
    private int findType4Index() {
        ArrayList<ChannelItem> list = ChannelDatabase.getInstance(MyApplication.getInstance()).getChannelList();
        for (int i = 0; i < list.size(); i++) {
            ChannelItem item = list.get(i);
            LogUtil.logError("zkqq", item.getId() + "---" + item.getTitle());
            if ("4".equalsIgnoreCase(item.getType())) {
                type4Index = i;
                break;
            }
        }
        return type4Index;
    }

    /**
     * The old lists are cleared before channelItems is pointed at the fresh database list. When
     * the database returns null, channelItems becomes null and fragments stays empty, and both
     * adapters then report zero items.
     */
    private void initDate() {
        channelItems.clear();
        fragments.clear();
        List<ChannelItem> channelsList = ChannelDatabase.getInstance(MyApplication.getInstance()).getChannelList();
        this.channelItems = channelsList;

        if (channelsList != null && channelsList.size() > 0) {
            for (int i = 0; i < channelItems.size(); i++) {
                ChannelItem item = channelItems.get(i);
                LogUtil.logError("MainNewFragment", "setData: " + item.getId() + "   " + item.getTitle() + "   " + item.getType());
                NewsListFragment fragment = NewsListFragment.newInstance(item);
                fragments.add(fragment);
            }
        }
    }

    /**
     * Wires the freshly inflated popup view. The dismiss text and the delete icon both just close
     * the popup.
     */
    private void initPopupView() {
        TextView dismissTv = (TextView) popupView.findViewById(R.id.dismiss_tv);
        dismissTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        ImageView deleteIv = (ImageView) popupView.findViewById(R.id.delete);
        deleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupRecyclerView = (RecyclerView) popupView.findViewById(R.id.popup_rv);
        // Uses a three-column vertical grid for the channel entries.
        popupLayoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        popupRecyclerView.setLayoutManager(popupLayoutManager);
        popupAdapter = new PopupListAdapter(context, popupItems);
        popupRecyclerView.setAdapter(popupAdapter);
        popupAdapter.setPopupItemListener(new PopupListAdapter.PopupItemListener() {
            @Override
            public void onItemClick(int position, NaveList.PostListEntity item) {
                // The clicked entry's position in the popup list is used directly as the pager
                // index. Tapping the page already shown leaves the popup open.
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position);
                    popupWindow.dismiss();
                }
            }
        });
        // Fetches the entries each time the popup is built, so the grid first shows whatever
        // popupItems already held.
        loadPopupItems();
    }

    /**
     * Requests hot-search words for the current uid. A response with code 1111 adds each entry's
     * word to hotSearchWords. A parse error, another code, an empty data list or a failure leaves
     * the list unchanged.
     */
    private void loadHotSearch() {
        final String hotSearchUrl = "https://api.newsapp.example//?m=mobile&c=search&a=index&uid=" + UserManager.getUser(context).getUid() + "&type1";
        httpHelp.request(hotSearchUrl, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logInfoChunked("MainNewFragment", "requestSearchStrings---->" + json);
                HotSearch hotSearch = null;
                try {
                    hotSearch = gson.fromJson(json, HotSearch.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (hotSearch != null && hotSearch.getCode() == 1111) {
                    List<HotSearch.DataEntity> data = hotSearch.getData();
                    List<String> hots = new ArrayList<>();
                    if (data != null && data.size() > 0) {
                        for (int i = 0; i < data.size(); i++) {
                            hots.add(data.get(i).getWord());
                        }
                        if (hots.size() > 0) {
                            hotSearchWords.addAll(hots);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * With stored channels, the pager is built at once and a background load is started. Since
     * awaitingChannelLoad stays false on that path, that load's response is ignored. Without
     * stored channels, the flag is set first so the response can build the pager or show the retry
     * view.
     */
    private void loadChannels() {
        List<ChannelItem> channelsList = ChannelDatabase.getInstance(MyApplication.getInstance()).getChannelList();
        if (channelsList != null && channelsList.size() != 0) {
            initMagicIndicator();
            //静默更新频道
            new ChannelLoadCallback(context).execute(true);
        } else {
            //初始加载
            awaitingChannelLoad = true;
            new ChannelLoadCallback(context).execute(true);
        }
    }

    /**
     * Requests the popup entries with the user's uid and type "2". popupItems is cleared as soon
     * as any response arrives, so a parse error or a non-"1111" code leaves the grid empty. A
     * failure callback keeps the previous entries.
     */
    private void loadPopupItems() {
        final String menuUrl = "https://api.newsapp.example//?m=mobile&c=newstype&a=index";
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("uid", UserManager.getUser(context).getUid());
        paramsMap.put("type", "2");
        httpHelp.requestWithParams(menuUrl, paramsMap, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                Log.d("MainNewFragment", "requestAll: " + json);
                NaveList naveList = null;
                try {
                    naveList = gson.fromJson(json, NaveList.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                popupItems.clear();
                if (naveList != null && naveList.getCode().equals("1111")) {
                    if (naveList.getPostlist() != null && naveList.getPostlist().size() > 0) {
                        for (int i = 0; i < naveList.getPostlist().size(); i++) {
                            NaveList.PostListEntity data = naveList.getPostlist().get(i);
                            // Entries whose newstype_type is "6" are left out of the popup.
                            if (!data.getNewstype_type().equals("6")) {
                                popupItems.add(data);
                            }
                        }
                    }
                }
                popupAdapter.notifyDataSetChanged();
                LogUtil.logInfo("获取的pop数组" + popupItems.toString());
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * Shows the empty-state layout and makes its text start a new channel load. That load is built
     * with the application context. Its result is still handled only while awaitingChannelLoad is
     * true, and each call replaces the previous click listener.
     */
    private void showEmptyRefresh() {
        emptyRefreshLayout.setVisibility(View.VISIBLE);
        refreshText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击重新加载
                new ChannelLoadCallback(MyApplication.getInstance()).execute(true);
            }
        });
    }

    /**
     * Only NewsListFragment pages can be refreshed. Other page types are ignored.
     */
    private void refreshFragment(Fragment fragment) {
        if (fragment instanceof NewsListFragment) {
            NewsListFragment currentListFragment = (NewsListFragment) fragment;
            currentListFragment.requestRefresh(true);
        }
    }

    /**
     * Refreshes only the page currently shown, and only while pages exist and savedTabIndex still
     * equals defaultTabIndex.
     */
    public void refresh() {
        if (fragments != null && fragments.size() > 0 && savedTabIndex == defaultTabIndex) {
            refreshFragment(fragments.get(viewPager.getCurrentItem()));
        }
    }

    /**
     * Returns true when the current page consumed the back key. It hands KEYCODE_BACK to a
     * WebFragment or WebViewFragment page and returns that page's goBack result. Any other key,
     * page type, or an empty page list returns false so the caller handles back itself.
     */
    public boolean handleBackKey(final int keyCode, final KeyEvent event) {
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(viewPager.getCurrentItem());

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (fragment instanceof WebFragment) {
                    WebFragment webFragment = (WebFragment) fragment;
                    return webFragment.goBack();
                }
                if (fragment instanceof WebViewFragment) {
                    WebViewFragment webFragment = (WebViewFragment) fragment;
                    return webFragment.goBack();
                }
            }
        }
        return false;
    }

    /**
     * Returns true only when a stored common config exists, its isVoice value is "2" ignoring
     * case, and the page is a NewsListFragment. A missing config gives false.
     */
    private boolean isVoiceFragment(Fragment fragment) {
        CommonConfigResult.ConfigBean config = getCommonConfig();
        if (config == null) {
            return false;
        }
        String isVoice = config.getIsVoice();
        if (fragment instanceof NewsListFragment && "2".equalsIgnoreCase(isVoice)) {

            return true;
        }
        return false;
    }

    /**
     * Inflates a new view and popup window on every call, sized to match the parent with a
     * transparent background. It is focusable and outside touches are off, then it is placed below
     * the anchor at the right edge.
     */
    private void showPopupWindow(View view) {
        popupView = LayoutInflater.from(context).inflate(R.layout.main_pop_window, null);
        popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //设置外部是否可以点击
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.animator.pop_enter_animator);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        initPopupView();
        // place the popup below the anchor, aligned to the right edge of the screen
        int[] position = new int[2];
        int[] anchorLocation = new int[2];
        view.getLocationOnScreen(anchorLocation);
        int anchorHeight = view.getHeight();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;
        int screenWidth = metrics.widthPixels;
        // A zero measure spec means UNSPECIFIED, so the popup content reports its natural size
        // before the window is shown.
        popupView.measure(0, 0);
        popupView.getMeasuredHeight();
        int popupWidth = popupView.getMeasuredWidth();
        int spaceBelow = screenHeight - anchorLocation[1] - anchorHeight;
        // The content's measured width is right-aligned to the screen, and the popup opens at the
        // anchor's bottom. For example, on a 1080-pixel-wide screen with 400-pixel content and an
        // anchor at y=120 that is 90 pixels tall, it opens at (680, 210).
        position[0] = screenWidth - popupWidth;
        position[1] = anchorLocation[1] + anchorHeight;
        popupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, position[0], position[1]);
    }

    /**
     * Serves pages straight from the fragments list, so it reflects each initDate rebuild after
     * notifyDataSetChanged.
     */
    private class MainPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The page title is the "title" string from the fragment's arguments. This is the same
            // key onPageSelected uses to update the channel state.
            return fragments.get(position).getArguments().getString("title");
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes every notifyDataSetChanged drop all existing pages.
            // This is needed because initDate creates new fragment instances on each rebuild.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * 顶部tab监听
     */
    private class ChannelNavigatorAdapter extends CommonNavigatorAdapter {
        /**
         * This is the channelItems list object that was current when this adapter was created.
         * Index i here must match fragments index i.
         */
        List<ChannelItem> channels;

        public ChannelNavigatorAdapter(List<ChannelItem> channels) {
            this.channels = channels;
        }

        @Override
        public int getCount() {
            return channels == null ? 0 : channels.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
            String channelTitle = channels.get(index).getTitle();
            channels.get(index).getType();
            clipPagerTitleView.setText(channelTitle);
            clipPagerTitleView.setIsNew(channels.get(index).getIsnew() == 1 ? true : false);
            clipPagerTitleView.setTextColor(Color.parseColor("#222222"));
            clipPagerTitleView.setClipColor(Color.parseColor(channels.get(index).getTitlecolor()));
            clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the title of the page already shown refreshes that page. Any other
                    // title switches to its page.
                    if (viewPager.getCurrentItem() == index) {
                        Fragment fragment = fragments.get(index);
                        refreshFragment(fragment);
                    } else {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            return clipPagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(DensityUtil.dip2px(context, 2.0d));
            indicator.setLineWidth(DensityUtil.dip2px(context, 20.0d));
            indicator.setRoundRadius(DensityUtil.dip2px(context, 3.0d));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            // One colour per channel, taken from its titlecolor, so the line takes the colour of
            // each channel's title.
            Integer[] colorInts = new Integer[channels.size()];
            for (int i = 0; i < channels.size(); i++) {
                colorInts[i] = Color.parseColor(channels.get(i).getTitlecolor());
            }
            indicator.setColors(colorInts);
            return indicator;
        }
    }

    private static class ChannelUpdateReceiver extends BroadcastReceiver {
        /**
         * A weak reference lets the fragment be garbage-collected while the receiver is still
         * registered. onReceive then returns without acting.
         */
        private final WeakReference<MainNewsFragment> activityRef;

        public ChannelUpdateReceiver(MainNewsFragment activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            MainNewsFragment mainNewsFragment = this.activityRef.get();

            if (intent == null || intent.getAction() == null || mainNewsFragment == null) {
                return;
            }
            final String action = intent.getAction();
            switch (action) {
                case "cn.telvato.cqtnews.action_update_channel":
                    String adcode = intent.getStringExtra("broadcast_adcode");
                    String addValue = intent.getStringExtra("broadcast_value");
                    String initValue = intent.getStringExtra("broadcast_positon");
                    // A channel update is applied only when both the value extra and the adcode
                    // extra are non-empty. Otherwise the whole screen is rebuilt from the
                    // database.
                    if (!TextUtils.isEmpty(addValue) && !TextUtils.isEmpty(adcode)) {
                        mainNewsFragment.applyChannelUpdate(adcode, addValue);
                    } else {
                        mainNewsFragment.setData();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles the raw response of a channel load started by loadChannels or the retry text. It
     * does nothing unless awaitingChannelLoad is true.
     */
    private class ChannelLoadCallback extends BaseAsyncTask {
        private ChannelLoadCallback(Context context) {
            super(context);
        }

        @Override
        public void onResponse(String jsonString) {
            if (!awaitingChannelLoad) {
                return;
            }
            // An empty response shows the retry view and stops. Any other response hides it before
            // parsing.
            if (!TextUtils.isEmpty(jsonString)) {
                emptyRefreshLayout.setVisibility(View.GONE);
            } else {
                showEmptyRefresh();
                return;
            }

            NaveList home = null;
            try {
                home = this.gson.fromJson(jsonString, NaveList.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            // The parsed post list only decides whether to rebuild. setData reads channels from
            // the database, not from this response. A parse error, a response that is not ok, or
            // an empty list shows the retry view instead.
            if (home != null && home.isOk()) {
                ArrayList<NaveList.PostListEntity> postLists = home.getPostlist();
                if (postLists != null && postLists.size() > 0) {
                    setData();
                } else {
                    showEmptyRefresh();
                }
            } else {
                showEmptyRefresh();
            }
        }

    }

    /**
     * Always renames the initial channel to replaceName. When adcode starts with "500" and
     * addValue differs from replaceName, it also inserts a channel and passes findType4Index() - 1
     * as the sixth argument. With the type "4" channel at index 5 that argument is 4, and with
     * none ever found it is -2.
     */
    private void applyChannelUpdate(String adcode, String addValue) {
        String replaceName = "重庆";
        //根据key adCode把当前的频道名改为定位结果
        if (adcode.startsWith("500")) {
            //把初始频道改为重庆
            ChannelDatabase.getInstance(MyApplication.getInstance())
                    .renameInitialChannel(replaceName,
                            "1");

            if (!replaceName.equals(addValue)) {
                ChannelDatabase.getInstance(MyApplication.getInstance())
                        .insertChannel(
                                17,
                                replaceName,
                                MyApplication.getInstance().getString(R.string.channel_text_color),
                                0,
                                findType4Index() - 1,
                                "1",
                                "");
            }
        } else {
            //把初始频道改为重庆
            ChannelDatabase.getInstance(MyApplication.getInstance())
                    .renameInitialChannel(replaceName,
                            "1");
        }
        // findType4Index runs again after the insert, so the page chosen here reflects the updated
        // database. It is selected before setData rebuilds the pages.
        viewPager.setCurrentItem(findType4Index());
        setData();
    }

    /**
     * Parses the config JSON saved in preferences under "commonConfigKey" and returns its config
     * section. It returns null when parsing throws or yields no result.
     */
    public CommonConfigResult.ConfigBean getCommonConfig() {
        String jsonString = PreferenceUtil.getInstance().getString("commonConfigKey", "");
        CommonConfigResult result = null;
        try {
            result = gson.fromJson(jsonString, CommonConfigResult.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (result != null) {
            return result.getConfig();
        } else {
            return null;
        }
    }
}
