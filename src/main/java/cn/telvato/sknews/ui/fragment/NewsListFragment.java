/*
 * Shows one channel's news feed as a pull-to-refresh list that mixes news, user posts, circles and
 * ads. It can add header views for a top ad image, a banner carousel, a channel-share row or a
 * location row. Arguments from newInstance fix the channel; initView builds the adapter, asks for
 * top ads and the banner, then setupRefresh either reads the page from cache or starts an
 * automatic refresh. Every refresh or load-more goes through refreshData, which picks between the
 * per-page disk cache and requestData; fresh responses are merged with the cache, added to items
 * and pushed to the adapter. Scroll callbacks move the top ad image and, inside MainNewsFragment,
 * the parent's top bar and status bar color. Item, share, praise, follow and dislike events update
 * preferences, the server and the cached JSON.
 */
package cn.telvato.sknews.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.CacheHelper;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.DislikeHelper;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ReadHelper;
import cn.telvato.sknews.ResultCallback;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.ShareDialog;
import cn.telvato.sknews.ShareMenuItem;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.HouseViewMainActivity;
import cn.telvato.sknews.ui.activity.LiveListAllActivity;
import cn.telvato.sknews.ui.activity.MainUGCActivity;
import cn.telvato.sknews.ui.activity.SelectAddressActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.activity.WebHouseActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.adapter.NewsListAdapter;
import cn.telvato.sknews.ui.bean.AdsData;
import cn.telvato.sknews.ui.bean.AttentionResult;
import cn.telvato.sknews.ui.bean.BaseMode;
import cn.telvato.sknews.ui.bean.ChannelItem;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.MainBannerEntity;
import cn.telvato.sknews.ui.bean.MainListNews;
import cn.telvato.sknews.ui.bean.MultipleDynamicItem;
import cn.telvato.sknews.ui.bean.NewId;
import cn.telvato.sknews.ui.bean.NewsHouseChannelTopAds;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.bean.PostFirstBean;
import cn.telvato.sknews.ui.bean.RereshData;
import cn.telvato.sknews.ui.bean.UgcInfo;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.listener.NewsListItemClickListener;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListView2;
import cn.telvato.sknews.ui.widget.banner.Banner;
import cn.telvato.sknews.ui.widget.banner.listener.OnBannerListener;
import cn.telvato.sknews.ui.widget.banner.loader.GlideImageLoader;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.ImageSetActivity;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetResult;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LoadingHelper;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.ShareUrlEncoder;
import cn.telvato.sknews.util.ShareUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UuidManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.wkassistant.utils.LogUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import okhttp3.Call;

/**
 * 首页新闻-列表页-fragment
 */

public   class NewsListFragment extends BaseFragment implements View.OnClickListener {
    //缓存数据
    private static String cachePrefix="news_";
    /**
     * Set to true by the item click listener, together with the dp_newslist_refresh preference
     * that switches the newDevAndClick request parameter from "1" to "2".
     */
    private boolean itemClicked;
    private ChannelItem channel;
    String logTag = "NewsFragment";
    /**
     * Difference between pauseTime and resumeTime, computed when a news video reports the end of
     * playback; resumeTime is reset in onStart and at each news video start, so the span covers
     * one playback when the start callback fired first.
     */
    private long readDuration;

    /**
     * 1-based page number sent as p. onRefresh resets it to 1 and onLoadMore increments it before
     * requesting, and it is the last part of pageCacheKey, so every page of a channel is cached
     * under its own key.
     */
    int page = 1;

    /**
     * Tag chosen through onTagClick; sent as checkedKeyWord on every later request and stays empty
     * until a tag is clicked.
     */
    private String keyword = "";
    /**
     * Counted up by refreshData only when it goes to the network, not when it serves cache, and
     * sent as refreshCount with the request.
     */
    private int refreshCount = 0;

    /**
     * Rows shown by the list; passed to NewsListAdapter when it is created. requestData clears it
     * on page 1 and appends on later pages, dislikeItem removes from it, and each of these changes
     * is followed by notifyDataSetChanged.
     */
    List<PostFirstBean> items = new ArrayList<>();
    NewsListAdapter adapter;
    public PtrListView2 listView;
    /**
     * statusBarLight and statusBarTinted start as true and false and are flipped together in the
     * scroll listener, so they stay opposite; they make the status bar color change once per
     * threshold crossing instead of on every scroll frame.
     */
    private boolean statusBarLight = true;
    private boolean statusBarTinted = false;
    /**
     * Timestamps from CommonUtil.currentTime: resumeTime is taken in onStart and at each news
     * video start, pauseTime in onPause, onDestroy, saveReadHistory and onPlayEnd.
     */
    private long resumeTime = 0;
    private long pauseTime = 0;
    /**
     * readIds collects news ids as responses arrive; saveReadHistory then replaces its content
     * with pendingReadIds, which recordPostIds refills from the latest response only.
     */
    Set<String> readIds = new HashSet<>();
    List<String> pendingReadIds = new ArrayList<>();
    /**
     * Value sent as lastNid; getLastItemId keeps the previous value whenever the current list
     * cannot supply a news id.
     */
    String lastNid = "";
    /**
     * Set by requestRefresh; while true, onRefresh always calls refreshData(true), which goes to
     * the network even when a cached page exists and has not expired.
     */
    boolean autoRefreshFlag = false;
    LinearLayout newsTipLayout;
    /**
     * Becomes true when a response carries isShowChannelShare "1", and then the share header row
     * is added.
     */
    boolean showChannelShare = false;
    public String shareTitle;
    public String shareContent;
    public String shareUrl;
    /**
     * Adapter position of the last clicked row, saved by the item click listener.
     */
    public int clickedPosition;
    private String channelId;
    private String channelTitle;
    private String channelValue;
    private String channelType;
    TextView newsTipText;
    ImageView loadingImage;
    /**
     * Request helpers built in onCreate; the read and dislike helpers ignore their replies, while
     * favoriteRequest shows the outcome of a collect request as a toast.
     */
    ReadHelper readRecorder;
    DislikeHelper dislikeRequest;
    ResultCallback favoriteRequest;
    NewsListItemClickListener itemClickListener;
    //缓存键的序号部分
    protected int cacheIndex = 0;


    /**
     * Finds the views, sets the list geometry, then builds the adapter through setData before
     * setupRefresh, because setupRefresh may start a load whose response calls
     * adapter.notifyDataSetChanged.
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        newsTipLayout = view.findViewById(R.id.new_recommend_num_linear);
        newsTipText = view.findViewById(R.id.new_recommend_num);
        loadingImage = view.findViewById(R.id.news_load_image);
        // The loading image is registered with LoadingHelper so refreshData and requestData can
        // show and hide it later.
        LoadingHelper.getInstance().attachLoading(loadingImage);
        listView =   view.findViewById(R.id.lv_common);
        topAdImage =  view.findViewById(R.id.houseListTopImage);
        listView.getRefreshableView().bringToFront();
        listView.getRefreshableView().setClipToPadding(false);
        // A top padding of dp_79 with clipToPadding off leaves room for the overlay above the list
        // while letting rows scroll under it; at rest the first row's top is dp_79, which the
        // scroll listener reads as an offset of -dp_79.
        listView.getRefreshableView().setPadding(0,(int)getResources().getDimension(R.dimen.dp_79),0,0);
        //设置头部
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listView.getHeaderView().getLayoutParams();
        // The pull-to-refresh header gets a top margin of dp_79 and a bottom margin of -dp_79, so
        // it appears below the padded area without changing the layout height.
        params.topMargin= (int) (getResources().getDimension(R.dimen.dp_79));
        params.bottomMargin = -(int)(getResources().getDimension(R.dimen.dp_79));
        listView.getHeaderView().setLayoutParams(params);
        listView.hasHeaderOffset = true;
        // Clearing adapter makes setData take its first-time branch, which requests the top ad,
        // the banner and creates the adapter.
        adapter=null;



        setData();

        setupRefresh();

        // Channels of type "4" get the location header; addLocationHeader only adds it while the
        // list has no header yet.
        if ("4".equals(channelType)) {
            addLocationHeader();
        }

        webView = view.findViewById(R.id.webview);
    }

    /**
     * 设置关注状态
     */
    private void attentionCircle(String cid, String type){
        // Sends the circle follow change bound to the fragment's DESTROY event; the result only
        // drives a toast, since the caller has already changed the local CircleInfo through
        // setCircleAttention.
        CircleAttentionApi.setAttention(MyApplication.getInstance(), cid, type, bindUntilEvent(FragmentEvent.DESTROY)).
                subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        if (result != null && result.isOk()) {
                            ToastUtils.showToast(result.getDesc());
                        } else {
                            // A null result shows the fixed failure text; otherwise the server's
                            // desc is shown for both outcomes.
                            ToastUtils.showToast(result == null ? "关注失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                    }
                });
    }

    /**
     * Header views created by initBanner and loadTopAds; topAdImage is a separate view from the
     * layout whose top margin the scroll listener moves.
     */
    private View bannerView;
    private ImageView topAdImage;
    private View topAdHeader;


    @Override
    public void onClick(View v) {
        // Handles the clickable rows of the two optional headers, which both register this
        // fragment as their click listener.
        switch (v.getId())  {
            case R.id.title_location:
                SelectAddressActivity.start(context);
                break;
            case R.id.title_share:
                // Sharing needs the share URL taken from the last successful response; before one
                // arrives, the tap does nothing.
                if (!TextUtils.isEmpty(shareUrl)) {
                    ShareDialog shareDialog = ShareDialog.newInstance(shareUrl, "");
                    shareDialog.addShareParams("频道分享", channelTitle);
                    shareDialog.setTitle(shareTitle);
                    shareDialog.setSubtitle(shareContent);
                    shareDialog.addCopyItem(false);
                    shareDialog.show(getChildFragmentManager());
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new;
    }

    /**
     * Reads the channel fields from the arguments written by newInstance, so the fragment must be
     * created with arguments; isnew and sort default to 0 if absent.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelId = getArguments().getString("id");

        channelValue = getArguments().getString("value");

        channelTitle = getArguments().getString("title");

        channelType = getArguments().getString("type");

        int isnew = getArguments().getInt("isnew");

        int sort = getArguments().getInt("sort");

        // The ChannelItem is given to NewsListItemClickListener when the item click listener is
        // built.
        channel = new ChannelItem(channelId,channelTitle,isnew,sort,channelType,"");

        readRecorder = new ReadHelper(getActivity()) {
            @Override
            public void onResult(String resultInfo) {
            }
        };

        // Collect replies are parsed as BaseMode; only code "1111" counts as success, and a parse
        // error or any other code shows the failure toast.
        favoriteRequest = new ResultCallback(context) {
            @Override
            public void onResult(String result) {
                BaseMode collectBean = null;
                try {
                    collectBean = gson.fromJson(result, BaseMode.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (collectBean != null &&collectBean.getCode().equals("1111") ) {
                    Toast.makeText(mContext, ""+collectBean.getDesc(), Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtils.showToast("收藏失败");
                }
            }
        };
        dislikeRequest = new DislikeHelper(context) {
            @Override
            public void onResult(String resultInfo) {

            }
        };

        // Created once and reused for every follow request from the list, so those streams end
        // when the fragment reaches DESTROY.
        lifecycleBinder = bindUntilEvent(FragmentEvent.DESTROY);



    }

    private LifecycleTransformer<AttentionResult> lifecycleBinder;

    /**
     * Time of the last setData call; parseCachedPosts stores it in the refresh separator row it
     * inserts between new and cached items.
     */
    private Date refreshDate = new Date();


    @Override
    public void onDestroy() {
        // Records the time the fragment was destroyed in pauseTime.
        super.onDestroy();
        updatePauseTime();
    }

    /**
     * Reports the page as hidden only when it is the visible page, stores the pause time and stops
     * every video player, so playback does not continue off screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            trackPageVisibility(false,false);
        }
        pauseTime = CommonUtil.currentTime();
        LogUtil.logError(logTag, "onPause: " + pauseTime);
        JZVideoPlayer.releaseAllVideos();
    }










    /**
     * Request code 100 is the camera permission request; only a denied first result produces the
     * toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "需要开通摄像头权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reports the page as shown only when the user can see it, so pages kept alive off screen in a
     * pager are not counted.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.d("onResume了频道:" + channelId);
        if (getUserVisibleHint()) {
            trackPageVisibility(true,false);
        }

    }

    /**
     * Start time for duration tracking; onPlayStart overwrites it when a news video starts.
     */
    @Override
    public void onStart() {
        super.onStart();
        resumeTime = CommonUtil.currentTime();
        LogUtil.logError(logTag, "onStart: " + resumeTime);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds the list request for the current page and, on success, merges the result into items,
     * sets hasMore and may show the recommendation tip. On failure it falls back to cached data.
     * Both paths end the refresh animation and hide the loading image.
     */
    @Override
    public void requestData(boolean showMsg) {

        Map<String, String> param = new HashMap<>();
        param.put("type", channelId);
        param.put("p", ""+page);
        param.put("uid", UserManager.getUserInfo(MyApplication.getInstance()).getUid());
        param.put("event_id", channelId);
        param.put("event_value", channelValue);
        param.put("newstype_type", channelType);
        // getLastItemId also updates lastNid as a side effect, so the id of the last loaded news
        // row is sent for paging.
        param.put("lastNid", getLastItemId(items));
        param.put("checkedKeyWord", keyword);
        param.put("refreshCount", "" + refreshCount);
        // "2" once the user has clicked any list item (the preference is set by the item click
        // listener), otherwise "1".
        param.put("newDevAndClick", PreferenceUtil.getInstance().getBoolean("dp_newslist_refresh", false) ? "2" : "1");
        LogUtil.logError(logTag, "--checkedKeyWord--" + keyword);
        LogUtil.logError(logTag, "--newDevAndClick--" + (!PreferenceUtil.getInstance().getBoolean("dp_newslist_refresh", false) ? "1" : "2"));
        // With no known location the adcode parameter is sent empty rather than left out.
        if (MyApplication.getLocation() != null) {
            param.put("adcode", MyApplication.getLocation().getAdCode());
        } else {
            param.put("adcode", "");
        }
        param.put("uuid",UuidManager.getInstance().getUuid());

        Logger.d(param.toString());

        httpHelp.request("https://a.newsportal.example//?m=mobile&c=index&a=newslistnew&type="+ channelId, param,showMsg, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception exception) {

                // The tip call is wrapped because it touches views and animations that may be
                // unavailable when the callback arrives.
                try {
                    showTip(newsTipLayout,newsTipText,"您似乎与互联网失去了联系");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                listView.finishRefresh();
                LoadingHelper.getInstance().hideLoading(loadingImage);
                //第一页时用缓存替换列表，不接在已显示的条目后面
                loadCachedData(true);
            }

            @Override
            public void onSuccess(String result) {

               LogUtil.logInfoChunked(logTag,"--网络-->"+result);

                LoadingHelper.getInstance().hideLoading(loadingImage);
                MainListNews newsBean = null;
                try {
                    newsBean = gson.fromJson(result, MainListNews.class);
                } catch (JsonSyntaxException e) {
                    LogUtil.logError(logTag, e.getMessage());
                }

                // Every returned ad with a non-empty display tracking URL has that URL loaded in
                // the WebView. A null bean or list makes this loop throw, and the catch logs the
                // raw response instead.
                try {
                    Logger.d(newsBean);
                    Logger.d(newsBean.getCode());
                    for (int i = 0; i < newsBean.getPost_first().size(); i++) {
                        if (newsBean.getPost_first().get(i).getAdsData() != null && !"".equals(newsBean.getPost_first().get(i).getAdsData().getShowadss())) {
                            String news_display_url = newsBean.getPost_first().get(i).getAdsData().getShowadss();
                            loadWebPage(news_display_url);
                            LogUtil.logInfo( "执行了首页展现"+ news_display_url);
                        }
                    }
                }catch (NullPointerException e){
                    Logger.d(e);
                    Logger.d("异常请求为:"+result);
                }





                // Only a parsed, OK response with a post list reaches the merge; anything else
                // just turns off load-more.
                if (newsBean != null && newsBean.isOk() && newsBean.getPost_first() != null) {
                        List<PostFirstBean> serverItems = newsBean.getPost_first();
                        if (serverItems != null && serverItems.size() > 0) {
                            shareTitle = newsBean.getShareTitle();
                            shareContent = newsBean.getShareContent();
                            shareUrl = newsBean.getShareUrl();
                            // The share header is only considered when the server sends the flag;
                            // an empty flag leaves showChannelShare as it was.
                            if (!TextUtils.isEmpty(newsBean.getIsShowChannelShare())) {
                                showChannelShare = "1".equals(newsBean.getIsShowChannelShare());
                                if (showChannelShare) {
                                    addShareHeader();
                                }
                            }

                            // Page size reported by the server, used below to decide whether more
                            // pages exist.
                            final int serverPageSize = newsBean.getPageSize();
                            // Refills pendingReadIds from this response before the list is merged.
                            recordPostIds(newsBean.getPost_first());
                            List<PostFirstBean> newsList;
                            // ifBigData "1" uses the server list as is; any other value goes
                            // through parseCachedPosts, which may place the cached page under the
                            // new items and rewrite the cache.
                            if (newsBean.getIfBigData() != null && "1".equals(newsBean.getIfBigData())) {
                                newsList = newsBean.getPost_first();
                            } else {
                                newsList = parseCachedPosts(result);
                            }
                            // Page 1 replaces the list; later pages are appended.
                            if (page == 1) {
                                items.clear();
                            }
                            // Fewer rows than the page size means the last page: with a page size
                            // of 10 and 7 rows, load-more is turned off and the no-more toast
                            // appears; with 10 it stays on.
                            if (newsList.size() < serverPageSize) {
                                listView.setHasMore(false);
                                ToastUtils.showToast(R.string.no_more_content);
                            } else {
                                listView.setHasMore(true);
                            }
                            items.addAll(newsList);

                            // Only a first page with ifBigData "2" shows the tip, for example
                            // "…为您推荐8条新闻内容" for eight rows.
                            if (page == 1 && newsBean.getIfBigData() != null && "2".equals(newsBean.getIfBigData())) {
                                try {
                                    showTip(newsTipLayout,newsTipText, newsBean.getPost_first().size() > 0 ? "实况时报为您推荐" + newsBean.getPost_first().size() + "条新闻内容" : "暂无推荐");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            // An empty first page from ifBigData "1" falls back to the cache; in
                            // every empty case load-more is turned off.
                            if (newsBean.getIfBigData() != null && "1".equals(newsBean.getIfBigData())) {
                                if (page == 1) {
                                    loadCachedData(false);
                                }
                            }
                            listView.setHasMore(false);
                        }
                        adapter.notifyDataSetChanged();
                } else {
                    listView.setHasMore(false);
                }
                listView.finishRefresh();
            }
        });
    }



    /**
     * First call creates the adapter and its listeners and starts the top ad and banner requests;
     * later calls only refresh the adapter.
     */
    @Override
    public void setData() {

        if (adapter == null) {
            // loadTopAds sets the item click listener itself once its request ends, whether it
            // succeeds or fails.
            loadTopAds(true);
            initBanner();
            adapter = new NewsListAdapter(getActivity(), items, channelId);
            adapter.setItemListener(new NewsItemHandler());
            adapter.setItemClickListener(new DislikeListener());
            listView.setAdapter(adapter);
            adapter.setAdEventListener(new AdClickListener());
        } else {
            adapter.notifyDataSetChanged();
        }


        // When a top ad header exists on page 1, the list is moved to position 1 after layout so
        // the ad header row starts scrolled past.
        if (hasTopAds() && listView != null &&  page == 1) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    LogUtil.logError(logTag,"1111111111111");
                    listView.getRefreshableView().setSelection(1);
                }
            });
        }
        // Stamps the refresh time used by the next separator row built in parseCachedPosts.
        refreshDate = new Date();
        CommonUtil.currentTime();
    }

    /**
     * Reports visibility changes from the pager only while resumed; before that, onResume and
     * onPause make the report, so one change is not counted twice.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d("用户可见:" + channelId);
        if (isResumed()) {
            trackPageVisibility(isVisibleToUser,true);
        }
    }

    /**
     * Adds the share row only when the list has no header at all, so it never stacks on top of a
     * banner, ad or location header.
     */
    final void addShareHeader() {
        if (listView.getRefreshableView().getHeaderViewsCount() < 1) {
            View headView = LayoutInflater.from(context).inflate(R.layout.header_main_share, null);
            ((LinearLayout) headView.findViewById(R.id.title_share)).setOnClickListener(this);
            listView.getRefreshableView().addHeaderView(headView);
        }
    }

    /**
     * 判断是否有顶部广告
     *
     * @return
     */
    private boolean hasTopAds() {
        //顶部有广告：true 没有：false
        return topAdsLoaded;
    }



    /**
     * 记录已读历史
     */
    private void saveReadHistory() {
        // readIds ends up holding only the ids of the latest response, and pauseTime is stamped at
        // the same moment.
        readIds.clear();
        readIds.addAll(pendingReadIds);
        LogUtil.logDebugChunked(logTag, "addReadHistory: " + gson.toJson(readIds));
        pauseTime = CommonUtil.currentTime();
    }

    /**
     * 记录暂停时间
     */
    private void updatePauseTime() {
        pauseTime = CommonUtil.currentTime();
    }

    /**
     * Built after the top ad request ends, because the listener receives topAdsLoaded as it is at
     * that time; each later loadTopAds call replaces the listener.
     */
    private void setItemClickListener() {
        itemClickListener = new NewsListItemClickListener(context, topAdsLoaded, items, channel, new NewsListItemClickListener.ItemActionListener() {
            @Override
            public void onItemAction(int position) {
                LogUtil.logError(logTag,"点击位置"+position);
                // For an ad row with a click tracking URL, that URL is loaded in the WebView
                // before the normal click handling.
                if ( items.get(position).getAdsData()!=null && !"".equals(items.get(position).getAdsData().getClickadss())) {
                    String news_click_url = items.get(position).getAdsData().getClickadss();
                    loadWebPage(news_click_url);
                    LogUtil.logInfo("执行了首页点击"+ items.get(position).getAdsData().getClickadss());
                }
                clickedPosition = position;
                itemClicked = true;
                // Persisting this flag changes newDevAndClick to "2" on all later list requests.
                PreferenceUtil.getInstance().putBoolean("dp_newslist_refresh", true);
                newsTipLayout.clearAnimation();
                // Marks the row read and records it on the server before the read history is
                // saved.
                markItemOpened(items.get(position));
                saveReadHistory();
            }
        });
        listView.setOnItemClickListener(itemClickListener);

    }

    /**
     * Tracks an estimated scroll offset and uses its change between callbacks to slide the top ad
     * image and, when hosted by MainNewsFragment, the parent's top bar.
     */
    private void setScrollListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int firstVisibleItem = 0;
            // Height and top of each row as last seen when that row was the first visible one,
            // keyed by adapter position.
            private SparseArray itemMetrics = new SparseArray(0);

            // Adds height plus 7dp of spacing for every row above the first visible one, then
            // subtracts the first row's top. Example: two rows of 300 and 200 px above, 7dp as 21
            // px, top -50 gives 321 + 221 + 50 = 592. Rows never measured count as 0.
            private int computeScrollOffset() {
                int heightSum = 0;
                for (int i = 0; i < firstVisibleItem; i++) {
                    ItemMetrics metrics = (ItemMetrics) itemMetrics.get(i);
                    if (metrics != null) {
                        heightSum += (metrics.height + ScreenUtil.dp2px(context, 7.0F));
                    }
                }
                ItemMetrics metrics = (ItemMetrics) itemMetrics.get(firstVisibleItem);
                if (metrics == null) {
                    metrics = new ItemMetrics();
                }
                return heightSum - metrics.top;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }


            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Stops videos whose players scrolled out of view.
                JZVideoPlayer.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
                this.firstVisibleItem = firstVisibleItem;
                View firstView = view.getChildAt(0);
                if (firstView != null) {
                    ItemMetrics metrics = (ItemMetrics) itemMetrics.get(firstVisibleItem);
                    if (metrics == null) {
                        metrics = new ItemMetrics();
                    }
                    // Only the first visible row is measured on each callback; the map fills as
                    // rows pass the top of the list.
                    metrics.height = firstView.getHeight();
                    metrics.top = firstView.getTop();
                    itemMetrics.append(firstVisibleItem, metrics);

                    int scrollOffset = computeScrollOffset();


                    //头部缓动
                    if (scrollOffset == -(int) getResources().getDimension(R.dimen.dp_79)) {
                        // An offset equal to -dp_79 means the first row sits at the padding line,
                        // so the list counts as at its top; any larger offset clears the flag.
                        if(!listView.isAtTop){
                            listView.isAtTop =true;
                        }
                    }
                    else if (scrollOffset > -(int) getResources().getDimension(R.dimen.dp_79)) {
                        listView.isAtTop =false;
                    }
                    // Positive when the offset shrank, that is, the content moved back toward its
                    // start; negative when it scrolled further down.
                    int off = lastScrollOffset - scrollOffset;
                    //头部广告图片
                    int topMarginTop = (int) getResources().getDimension(R.dimen.dp_79);
                    int topMarginBottom = -(int) getResources().getDimension(R.dimen.dp_40);
                    ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) topAdImage.getLayoutParams();
                    int topMargin = params.topMargin;
                    // The image margin follows off between dp_79 and -dp_40. Example with dp_79 as
                    // 237 px: offset going from -237 to -200 gives off -37 and margin 200. Once at
                    // the lower limit it only moves again on a positive off while the finger is
                    // not just lifted (touchState 3).
                    if (topMargin <= topMarginBottom && off > 0 && touchState != 3) {
                        params.topMargin += (lastScrollOffset - scrollOffset);
                    } else if (topMargin > topMarginBottom || off <= 0) {
                        if (topMargin <= topMarginBottom && off < 0) {
                            params.topMargin = topMarginBottom;
                        } else if (topMargin <= topMarginBottom) {
                            params.topMargin = topMarginBottom;
                        } else if (topMargin == topMarginTop && off < 0 && touchState != 3) {
                            params.topMargin += off;
                        } else if (off != 0) {
                            if (topMargin < topMarginTop) {
                                params.topMargin += off;
                            } else if (topMargin > topMarginTop) {
                                params.topMargin = topMarginTop;
                            } else {
                                params.topMargin = topMarginTop;
                            }
                        }
                    }
                    topAdImage.setLayoutParams(params);

                    //顶部栏只在首页的频道里随列表缓动（频道页、视频页里没有）
                    if (!(getParentFragment() instanceof MainNewsFragment)) {
                        lastScrollOffset = scrollOffset;
                        return;
                    }
                    // The top bar's margin moves between -dp_44, fully hidden, and 0, fully shown.
                    int topMarginTop1 = -(int) getResources().getDimension(R.dimen.dp_44);
                    int topMarginBottom1 = 0;
                    ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) ((MainNewsFragment)getParentFragment()).topBarBox.getLayoutParams();
                    int topMargin1 = params1.topMargin;
                    // No change is made before the first touch, so scroll events from layout or
                    // automatic refreshes do not move the bar.
                    if(touchState != 0) {
                        if (topMargin1 <= topMarginTop1 && off > 0 && touchState != 3) {
                            params1.topMargin += off;
                        } else if (topMargin > topMarginTop1 || off <= 0 || touchState != 3) {
                            if (topMargin1 <= topMarginTop1 && off < 0) {
                                params1.topMargin = topMarginTop1;
                            } else if (off != 0) {
                                if (topMargin1 > topMarginTop1 && topMargin1 < topMarginBottom1) {
                                    params1.topMargin += off;
                                } else if (topMargin1 == topMarginBottom1 && off < 0 && touchState != 3) {
                                    params1.topMargin += off;
                                } else if (topMargin1 > topMarginBottom1) {
                                    params1.topMargin = topMarginBottom1;
                                }
                            }
                        }
                    }

                    // Stored before the status bar check so the next callback measures its delta
                    // from this frame.
                    lastScrollOffset = scrollOffset;

                    //滑动到临界点改变状态栏颜色
                    if (!statusBarTinted && topMargin1 <= topMarginTop1) {
                        // The first time the top bar is fully hidden the status bar switches to
                        // the second color; it switches back once the bar's margin is within 5 px
                        // of 0.
                        statusBarLight = !statusBarLight;
                        statusBarTinted = !statusBarTinted;
                        StatusBarCompat.setStatusBarColor(getActivity(),Color.parseColor("#eeeeee"));
                    } else if ( topMargin1 >= -5 && !statusBarLight) {
                        statusBarLight = !statusBarLight;
                        statusBarTinted = !statusBarTinted;
                        StatusBarCompat.setStatusBarColor(getActivity(),Color.parseColor("#ffd97a"));
                    }
                    ((MainNewsFragment)getParentFragment()).topBarBox.setLayoutParams(params1);
                }
            }

            class ItemMetrics {
                int height = 0;
                int top = 0;
            }
        });
    }

    /**
     * Banner image URLs and titles kept in matching order; created by initBanner and refilled by
     * loadBanner.
     */
    public List<String> bannerImages;
    public List<String> bannerTitles;
    Banner banner;
    /**
     * Runs on each pull-to-refresh; only channel "15" has a banner. Both lists are emptied first,
     * so a failed request leaves them empty until the next success.
     */
    private void loadBanner(){
        bannerImages.clear();
        bannerTitles.clear();
        if ("15".equals(channelId)) {
            ApiClient.getInstance(context).getMainBanner()
                    .compose(RxSchedulers.applySchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new ResultObserver<MainBannerEntity>() {
                        @Override
                        protected void onSuccess(MainBannerEntity entity) {
                            LogUtils.log("banner获取的数据",entity.toString());
                            if (entity.getNews().size()> 0){

                                for (int i = 0; i<entity.getNews().size(); i++){
                                    if (entity.getNews().get(i).getImgurl()!= null) {
                                        if (entity.getNews().get(i).getImgurl().contains("https://")) {
                                            bannerImages.add(entity.getNews().get(i).getImgurl());
                                        }else {
                                            bannerImages.add("https://oss.newsportal.example/"+entity.getNews().get(i).getImgurl());
                                        }
                                        bannerTitles.add(entity.getNews().get(i).getTitle());
                                    }
                                }

                                showBanner(entity);
                            }

                            LogUtil.logError(logTag,"titleList.size()为："+bannerTitles.size());
                            LogUtil.logError(logTag,"imagesList.size()为："+bannerImages.size());

                            // After showBanner has run bannerReady is true, so any non-empty title
                            // list pushes the new images into the existing banner.
                            if (bannerTitles!= null && banner != null && bannerReady && bannerTitles.size()>0) {
                                banner.update(bannerImages, bannerTitles);
                            }
                        }

                        @Override
                        protected void onFailed(Throwable e) {

                        }
                    });
        }
    }

    /**
     * 获取顶部广告
     * @param onInit
     */
    private void loadTopAds(final boolean onInit) {
        // Loads the channel's top ad. On init it also adds a header row for it; on refresh it only
        // reloads the image and click target. Every path ends by calling setItemClickListener.
        Map<String, String> param = new HashMap<>();
        param.put("channelid", channelId);
        httpHelp.request("https://a.newsportal.example//?m=mobile&c=house&a=getNewsHouseChannelLiseBanner", param, false, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception exception) {
                setItemClickListener();
            }

            @Override
            public void onSuccess(String result) {
                Logger.d("返回的列表数据为:" + result);
                NewsHouseChannelTopAds newsHouseAdListBean = null;
                try {
                    newsHouseAdListBean = gson.fromJson(result, NewsHouseChannelTopAds.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only code "1111" counts; a parse failure leaves the bean null and takes the
                // no-ad branch.
                if (newsHouseAdListBean != null && newsHouseAdListBean.getCode().equals("1111") ) {
                    NewsHouseChannelTopAds.houseAds houseAdsDetail = newsHouseAdListBean.getData();
                    String img_url = houseAdsDetail == null ? null : houseAdsDetail.getImg();
                    LogUtil.logError("具体数据为:",  ""+houseAdsDetail);
                    if (houseAdsDetail!= null) {
                        LogUtil.logError("具体数据为:",  ""+houseAdsDetail);
                        // The header row is added only on the first load, so pull-to-refresh does
                        // not add another one.
                        if (onInit) {
                            //贴上头部
                            topAdHeader = LayoutInflater.from(context).inflate(R.layout.news_house_list_top_ads, null);
                            listView.getRefreshableView().addHeaderView(topAdHeader);
                        }
                        ImageLoader.getInstance().loadImageWithPlaceholder(context,topAdImage,"https://a.newsportal.example/"+img_url,R.mipmap.empty_photo);
                        // Saved in a field so the click handler below always uses the URL from the
                        // latest response.
                        adUrl = houseAdsDetail.getUrl();
                        topAdImage.setVisibility(View.VISIBLE);
                        topAdImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty URL opens the house main screen; otherwise the target
                                // is chosen by which fixed text the URL contains, checked in this
                                // order, and anything else opens in the web event screen.
                                if ("".equals(adUrl)) {
                                    startActivity(new Intent(context, HouseViewMainActivity.class));
                                } else if (adUrl.contains("c=house&a=index&id=")) {
                                    openHouseDetail(adUrl);
                                } else if (adUrl.contains("?m=home&c=live&a=index&id=")) {
                                    openLiveDetail(adUrl);
                                } else if (adUrl.contains("直播列表")) {
                                    openLiveList();
                                } else {
                                    WebEventActivity.startWithOptions(context, adUrl, false,"","","");


                                }
                            }
                        });
                    }
                    // Set whenever the server code is "1111", even when the ad data is null.
                    topAdsLoaded = true;
                    setItemClickListener();
                } else {
                    Logger.d("没有顶部广告数据");
                    setItemClickListener();
                }
            }
        });
    }
    private String adUrl;

    /**
     * Set by showBanner; loadBanner only updates the banner after this is true.
     */
    boolean bannerReady = false;
    /**
     * Creates the banner lists for every channel, but only channel "15" inflates the banner views
     * and requests data. The banner header is added only after a non-empty reply, and an empty
     * reply adds a placeholder header instead.
     */
    private void initBanner(){
        bannerImages = new ArrayList<>();
        bannerTitles = new ArrayList<>();

        if ("15".equals(channelId)) {

            bannerView = LayoutInflater.from(context).inflate(R.layout.banner_layout, null);
            emptyBannerView = LayoutInflater.from(context).inflate(R.layout.empty_banner, null);

            ApiClient.getInstance(context).getMainBanner()
                    .compose(RxSchedulers.applySchedulers())
                    .compose(bindUntilEvent(FragmentEvent.DESTROY))
                    .subscribe(new ResultObserver<MainBannerEntity>() {
                        @Override
                        protected void onSuccess(MainBannerEntity entity) {
                            // A banner header is added here, so the later share and location
                            // headers, which need an empty header list, are skipped for this
                            // channel.
                            if (entity.getNews().size()> 0){
                                listView.getRefreshableView().addHeaderView(bannerView);
                                for (int i = 0; i<entity.getNews().size(); i++){
                                    if (entity.getNews().get(i).getImgurl()!= null) {
                                        if (entity.getNews().get(i).getImgurl().contains("https://")) {
                                            bannerImages.add(entity.getNews().get(i).getImgurl());
                                        }else {
                                            bannerImages.add("https://oss.newsportal.example/"+entity.getNews().get(i).getImgurl());
                                        }
                                        bannerTitles.add(entity.getNews().get(i).getTitle());
                                    }
                                }

                            showBanner(entity);
                            }else {
                                listView.getRefreshableView().addHeaderView(emptyBannerView);
                            }
                        }

                        @Override
                        protected void onFailed(Throwable e) {

                        }
                    });
        }
    }

    private View emptyBannerView;

    private void showBanner(MainBannerEntity entity){
        // The banner height is 0.544 of the screen width; on a 1080 px wide screen that is 587.52,
        // cast to 587 px.
        double playHeight = ScreenUtil.getScreenWidth(context) * 0.544;
        banner = bannerView.findViewById(R.id.banner);
        // Keeps the parent from intercepting touches so horizontal swipes reach the banner.
        banner.getParent().requestDisallowInterceptTouchEvent(true);
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) playHeight));
        //设置图片集合
        banner.setImages(bannerImages)
                .setImageLoader(new GlideImageLoader())
                .setIndicatorGravity(5)
                .setBannerTitles(bannerTitles)
                .setDelayTime(5000)
                .setBannerStyle(4)
                .setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        String newsUrl = entity.getNews().get(position).getNewsurl();
                        String wxid = entity.getNews().get(position).getWxid();
                        // A non-empty wxid opens a WeChat mini program whose path is the news URL;
                        // otherwise house URLs go to the house screen and the rest to the web
                        // event screen.
                        if (wxid != null && !"".equals(wxid)){
                            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = wxid; // 填小程序原始id
                            req.path = newsUrl;  //拉起的小程序的路径
                            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
                            api.sendReq(req);
                        }else if (newsUrl.contains("m=home&c=house&a=index&id=")) {
                            WebHouseActivity.start(context, newsUrl,true);
                        } else {
                            WebEventActivity.startWithOptions(context, newsUrl, false,"","","");


                        }
                    }
                })
                .start();
        bannerReady = true;


    }


    /**
     * Same rule as addShareHeader: added only when the list has no header yet.
     */
    private void addLocationHeader() {
        if (listView.getRefreshableView().getHeaderViewsCount() < 1) {
            View headView = LayoutInflater.from(context).inflate(R.layout.header_main_location, null);
            ((LinearLayout) headView.findViewById(R.id.title_location)).setOnClickListener(this);
            listView.getRefreshableView().addHeaderView(headView);
        }
    }

    /**
     * Scroll offset from the previous scroll callback; starts at 0.
     */
    private int lastScrollOffset = 0;
    /**
     * Last touch action on the list: 0 before any touch, 1 for down, 2 for move, 3 for up.
     */
    private int touchState = 0;

    /**
     * Wires refresh and load-more, the scroll and touch listeners, and then starts the first load,
     * either from cache or through an automatic refresh.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void setupRefresh() {
        listView.setMode(PtrListView2.Mode.BOTH);
        listView.setOnRefreshListener(new PtrListView2.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Every refresh starts again from page 1, and the response then replaces items.
                page = 1;
                LogUtil.logError(logTag,"刷新了一次数据");
                // Read as a || b || (c && d). A network-forcing load is used when requestRefresh
                // asked for it, when the user pulled by hand, or when page 1's cache has expired;
                // only an automatic refresh with a valid cache passes false.
                if (autoRefreshFlag ||
                        !listView.isAutoRefresh() ||
                        pageCacheKey() != null &&
                        CacheHelper.isExpired(getActivity(), pageCacheKey())) {
                    refreshData(true);
                    loadTopAds(false);
                } else {
                    refreshData(false);
                    loadTopAds(false);
                }
                loadBanner();
            }

            @Override
            public void onLoadMore() {
                // The page is raised before the request, so the request and cache key both use the
                // new page.
                ++page;
                refreshData(false);
            }
        });

        setScrollListener();

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only records the touch phase for the scroll listener; returning false keeps the
                // list's own handling of the event.
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        touchState = 1;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchState = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        touchState = 3;
                        break;
                    default:
                        break;
                }
                return false;
            }

        });
        // Holds whether page 1's cache has expired: a valid cache is loaded straight away without
        // the refresh animation, otherwise an automatic refresh starts after 500 ms.
        boolean keyExist = CacheHelper.isExpired(MyApplication.getInstance(), pageCacheKey());
        if(!keyExist) {
            LogUtil.logError(logTag, "读取了缓存");
            refreshData(false);
        } else {
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.logError(logTag,"自动刷新了");
                        listView.autoRefresh();
                    }
                }, 500);
            }

        }




    /**
     * 打开楼盘详情
     *
     * @param houseId
     */
    private void openHouseDetail(String houseId) {
        // The parameter is a full URL: its id query parameter goes in as hid and the whole string
        // as url. A parse or start failure shows a short error toast instead of crashing.
        LogUtil.logInfoChunked(logTag, "更多楼盘地址 " + houseId);
        try {

            Uri uri = Uri.parse(houseId);
            String id = uri.getQueryParameter("id");

            Intent newsDetailIntent = new Intent(context, WebHouseActivity.class);

            newsDetailIntent.putExtra("hid", id);
            newsDetailIntent.putExtra("url", houseId);
            context.startActivity(newsDetailIntent);

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("出错啦!");
        }


    }

    /**
     * 打开直播列表
     *
     */
    private void openLiveList() {
        // Opens the full live list screen for top ads whose URL contains the live-list text.
        Intent newsDetailIntent = new Intent(context, LiveListAllActivity.class);
        startActivity(newsDetailIntent);
     }
    private WebView webView;
    private WebSettings webSettings;

    private void loadWebPage(String news_click_url){
        // Used to fire ad display and click tracking URLs: the settings are applied each call,
        // then the URL is loaded in the fragment's WebView.
        webSettings = webView.getSettings();
        //设置Javascript可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);

        //设置可缩放
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        //设置支持离线缓存
        webSettings.setAppCacheEnabled(true);

        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);

        webView.loadUrl(news_click_url);
        //设置自己浏览器打开
        webView.setWebViewClient(new WebViewClient(){
            // Loading the redirect in the same view and returning true keeps redirect chains
            // inside this WebView instead of handing them to another app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
    }

    private void openLiveDetail(String liveUrl) {
        // Takes the id query parameter from the live URL and opens it in the news detail screen
        // with no channel data.
        try {
            Uri uri = Uri.parse(liveUrl);
            String id = uri.getQueryParameter("id");
            openNewsDetail(context, id, "", "", false,"","");

        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("出错啦!");
        }
    }

    private void refreshData(boolean showLoadMessage) {
        // The loading image is shown only when the list is empty, so refreshes over existing rows
        // rely on the pull header instead.
        if (items.size() == 0 && getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingHelper.getInstance().showLoading(loadingImage);
                }
            });
        }
        // True means the cached page is used; false sends requestData, which always passes false
        // for its own message flag.
        if (needNetworkRequest(showLoadMessage)) {
            loadCachedData(showLoadMessage);
        } else {
            refreshCount++;
            requestData(false);
            CommonUtil.currentTime();
        }
    }

    /**
     * Only codes 1 and 2 with a non-empty message produce a toast; any other code does nothing.
     */
    private void showShareResult(int resultCode, String message) {
        if (resultCode > 0 && !TextUtils.isEmpty(message)) {
            if (resultCode == 1) {
                Toast.makeText(MyApplication.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
            } else if (resultCode == 2) {
                Toast.makeText(MyApplication.getInstance(), "分享失败,请检查客户端是否安装", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * For channel 15 with cacheIndex 0 this gives "news_15_0"; pageCacheKey then adds the page, as
     * "news_15_0_2" for page 2.
     */
    protected String baseCacheKey() {
        return cachePrefix + channelId + "_" + cacheIndex;
    }

    public void loadCachedData(boolean showLoadMessage) {
        // Hands this fragment and the flag to CacheLoadRunnable on a new thread pool, so reading
        // the cache does not block the main thread.
        Executors.newCachedThreadPool().execute(new CacheLoadRunnable(this, showLoadMessage));
    }

    public void requestRefresh(boolean refreshFlag) {
        // Sets the flag that makes onRefresh force a network load, starts the refresh, and after
        // 500 ms scrolls the list to its first row.
        if (listView != null) {
            this.autoRefreshFlag = refreshFlag;
            listView.autoRefresh();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.getRefreshableView().setSelection(0);
                }
            }, 500);
        }
    }

    private void reportNews(String newsId) {

        // Sent from the news praise callback with type "news"; the reply's desc is shown as a
        // toast.
        ApiClient.getInstance(MyApplication.getInstance()).report(UserManager.getUserInfo(MyApplication.getInstance()).getUid(), newsId,"news")
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        Toast.makeText(context, ""+result.getDesc(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * 过滤缓存中的条目：去掉刷新分隔、置顶及特定状态的新闻，并恢复帖子的关注和点赞状态
     */
    private List<PostFirstBean> filterCachedPosts(List<PostFirstBean> list) {
        // Applied only to the cached part of a merged first page. News rows with modelstatus 30 or
        // 33 to 37, or pinned with zhiding "1", are dropped; old refresh separators are dropped so
        // they do not pile up. Posts get follow and praise states from preferences, and every
        // other type is kept.
        List<PostFirstBean> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String type = list.get(i).getType();
            // Rows with an empty type are skipped, which also keeps the switch from receiving
            // null.
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            switch (type) {
                case "news":
                    PostFirst news = list.get(i).getNewsData();
                    if (!news.getModelstatus().equals("30")
                            && !news.getModelstatus().equals("33")
                            && !news.getModelstatus().equals("34")
                            && !news.getModelstatus().equals("35")
                            && !news.getModelstatus().equals("36")
                            && !news.getModelstatus().equals("37")
                            && (news.getZhiding() == null || !"1".equals(news.getZhiding()))) {
                        result.add(list.get(i));
                    }
                    break;
                case "post":
                    MultipleDynamicItem postData = list.get(i).getPostData();
                    // Defaults are "0" for follow and "1" for praise; onFollowChanged and
                    // onPostPraise write these keys, the latter with "0".
                    postData.setIsFocus(PreferenceUtil.getInstance().getString("focus_" + postData.getNid(), "0"));
                    postData.setIsPraise(PreferenceUtil.getInstance().getString("praise_" + postData.getNid(), "1"));
                    list.get(i).setPostData(postData);
                    result.add(list.get(i));
                    break;
                case "refresh":
                    break;
                default:
                    result.add(list.get(i));
                    break;
            }
        }
        return result;
    }

    private void recordPostIds(List<PostFirstBean> list) {
        // pendingReadIds is replaced by the news ids of this response, null ids included, while
        // readIds keeps growing until saveReadHistory resets it.
        pendingReadIds.clear();
        List<String> newsIds = new ArrayList<>();
        List<String> postIds = new ArrayList<>();
        List<String> circleIds = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getNewsData() != null) {
                readIds.add(list.get(i).getNewsData().getId());
                pendingReadIds.add(list.get(i).getNewsData().getId());
            }
            if (list.get(i).getNewsData() != null && !TextUtils.isEmpty(list.get(i).getNewsData().getId())) {
                newsIds.add(list.get(i).getNewsData().getId());
            }
            if (list.get(i).getPostData() != null && !TextUtils.isEmpty(list.get(i).getPostData().getNid())) {
                postIds.add(list.get(i).getPostData().getNid());
            }
            if (list.get(i).getCircleData() != null && !TextUtils.isEmpty(list.get(i).getCircleData().getId())) {
                circleIds.add(list.get(i).getCircleData().getId());
            }
        }
        LogUtil.logError(logTag, "initPoint: " + gson.toJson(readIds));
    }

    /**
     * 解析新数据；首页且缓存未过期时，把新数据放在旧缓存前并插入刷新分隔，再写回缓存
     */
    private List<PostFirstBean> parseCachedPosts(String result) {
        // Turns a response into the rows to show and writes the cache for the current page. Only
        // page 1 with a valid, non-empty cache merges: the new rows come first, then a refresh
        // separator, then the filtered cached rows. Example: cached A, B and new C, D give C, D,
        // separator, A, B.
        List<PostFirstBean> list = new ArrayList<>();
        boolean expired = CacheHelper.isExpired(getActivity(), pageCacheKey());
        MainListNews mainList = null;
        if (!expired) {
            String cached = (String) CacheHelper.read(getActivity(), pageCacheKey());
            // Later pages, or a page 1 without cached text, take the else branch and store the raw
            // response as the cache.
            if (page == 1 && !TextUtils.isEmpty(cached)) {
                try {
                    mainList = gson.fromJson(cached, MainListNews.class);
                } catch (JsonSyntaxException e) {
                    LogUtil.logError(logTag, "error-->" + e.getMessage());
                    e.printStackTrace();
                }
                if (mainList != null && mainList.getPost_first() != null && mainList.getPost_first().size() > 0) {
                    list.addAll(filterCachedPosts(mainList.getPost_first()));
                    MainListNews freshList = gson.fromJson(result, MainListNews.class);
                    PostFirstBean refreshBean = new PostFirstBean();
                    refreshBean.setType("refresh");
                    refreshBean.setRereshData(new RereshData(refreshDate));
                    LogUtil.logError(logTag, "----------mRefreshDate----------" + refreshDate);
                    // Both inserts go at index 0, so the separator ends up after the new rows, not
                    // before them.
                    list.add(0, refreshBean);
                    list.addAll(0, freshList.getPost_first());
                    MainListNews merged = new MainListNews();
                    // The merged list is stored with code "1111", so reading it back later passes
                    // the same OK checks as a server reply.
                    merged.setCode("1111");
                    merged.setPost_first(list);
                    String str = gson.toJson(merged);
                    CacheHelper.save(getActivity(), str, pageCacheKey());
                }
            } else {
                try {
                    mainList = gson.fromJson(result, MainListNews.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (mainList != null) {
                    list.addAll(mainList.getPost_first());
                    CacheHelper.save(getActivity(), result, pageCacheKey());
                }
            }
        } else {
            try {
                mainList = gson.fromJson(result, MainListNews.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (mainList != null) {
                list.addAll(mainList.getPost_first());
                CacheHelper.save(getActivity(), result, pageCacheKey());
            }
        }
        return list;
    }

    void openNewsDetail(Context context, String newsId, String channelId, String channelName, boolean startActivity, String openFrom, String redPacket) {
        Intent intent = new Intent(context, WebNewsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("new_id", newsId);
        bundle.putString("channel_id", channelId);
        bundle.putString("channel_name", channelName);
        bundle.putString("openFrom", openFrom);
        bundle.putBoolean("bundle_start_activity", startActivity);
        // An empty red packet value is sent as "2".
        bundle.putString("red_packet", TextUtils.isEmpty(redPacket) ? "2" : redPacket);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Read each time it is called, so background cache updates use the page current when they run,
     * not when they were queued.
     */
    final String pageCacheKey() {
        return baseCacheKey() + "_" + page;
    }


    /**
     * 新闻列表项事件处理
     */
    class NewsItemHandler implements NewsListAdapter.NewsItemListener {

        /**
         * Each platform gets its own ShareUtil code ("3" for Moments, "1" for WeChat, "0" for QQ)
         * and a share URL encoded for that platform; any other target is ignored.
         */
        @Override
        public void onNewsShare(PostFirst postFirst, String target) {
            if (target.equals(WechatMoments.NAME)) {
                ShareUtil.getInstance().shareToPlatform(context, "3", ShareUrlEncoder.encodeShareUrl(context, postFirst.getUrl(), WechatMoments.NAME),
                        postFirst.getTitle(), postFirst.getTitle(), "", new ShareUtil.ShareCallback() {
                            @Override
                            public void onResult(int resultCode, String message) {
                                showShareResult(resultCode, message);
                            }
                        });
            } else if (target.equals(Wechat.NAME)) {
                ShareUtil.getInstance().shareToPlatform(context, "1", ShareUrlEncoder.encodeShareUrl(context, postFirst.getUrl(), Wechat.NAME),
                        postFirst.getTitle(), postFirst.getTitle(), "", new ShareUtil.ShareCallback() {
                            @Override
                            public void onResult(int resultCode, String message) {
                                showShareResult(resultCode, message);
                            }
                        });
            } else if (target.equals(QQ.NAME)) {
                ShareUtil.getInstance().shareToPlatform(context, "0", ShareUrlEncoder.encodeShareUrl(context, postFirst.getUrl(), QQ.NAME),
                        postFirst.getTitle(), postFirst.getTitle(), "", new ShareUtil.ShareCallback() {
                            @Override
                            public void onResult(int resultCode, String message) {
                                showShareResult(resultCode, message);
                            }
                        });
            }
        }

        /**
         * Only news videos update the duration; post videos are not timed.
         */
        @Override
        public void onPlayEnd(String type, String id, String channelId) {
            if (type.equals("news")) {
                pauseTime = CommonUtil.currentTime();
                readDuration = pauseTime - resumeTime;
            }
        }

        /**
         * Collecting records a read for the news and sends a single NewId made of the news id and
         * its UGC id.
         */
        @Override
        public void onCollectClick(PostFirst postFirst) {
            readRecorder.send(false,postFirst.getId());
            ArrayList<NewId> list = new ArrayList<>();
            list.add(new NewId(postFirst.getId(),postFirst.getUgcid()));
            favoriteRequest.sendIds(false, list);
        }

        /**
         * The play counter for an id starts at 1 when missing, so the first play stores 2 and the
         * second 3. Only news videos also send a read record and reset resumeTime.
         */
        @Override
        public void onPlayStart(String type, String id, String channelId) {
            if (type.equals("news")) {
                int playCount = PreferenceUtil.getInstance().getInt("video_" + id, 1);
                PreferenceUtil.getInstance().putInt("video_" + id, playCount + 1);
                readRecorder.send(false, id);
                resumeTime = CommonUtil.currentTime();
            } else if (type.equals("post")) {
                int playCount = PreferenceUtil.getInstance().getInt("video_" + id, 1);
                PreferenceUtil.getInstance().putInt("video_" + id, playCount + 1);
            }
        }

        /**
         * Praising a news item records a read and calls reportNews with the same id.
         */
        @Override
        public void onNewsPraise(PostFirst postFirst) {
            readRecorder.send(false,postFirst.getId());
            reportNews(postFirst.getId());
        }

        /**
         * The stored "0" is what filterCachedPosts applies as isPraise when this post comes back
         * from cache.
         */
        @Override
        public void onPostPraise(MultipleDynamicItem item) {
            PreferenceUtil.getInstance().putString("praise_" + item.getNid(), "0");
        }

        @Override
        public void onFollowChanged(MultipleDynamicItem item, String isFocus) {
            PreferenceUtil.getInstance().putString("focus_" + item.getNid(), isFocus);
        }

        /**
         * Dispatches clicks on views inside a news row by view id; rows with no matching id are
         * ignored.
         */
        @Override
        public void onItemViewClick(View view,  int position,PostFirst post) {

            switch (view.getId()) {



                // The refresh separator row refreshes the list through requestRefresh(true).
                case R.id.new_refresh_linear:
                    requestRefresh(true);
                    break;

                // The image set screen opens only when the news has images; the item is marked
                // read in either case.
                case R.id.iv_pic:
                    if (post != null) {
                        String id = post.getId();
                        List<ImageInfo> ImageInfoList = post.getImglistobj();
                        String title = post.getTitle();
                        String plCounts = post.getPl_counts();
                        String isFavorite = post.getCollect_is();
                        String url = post.getUrl();

                        if (ImageInfoList != null && ImageInfoList.size() > 0) {
                            ImageSetResult.ImageSetBean entity ;
                            entity=  new ImageSetResult.ImageSetBean(id,ImageInfoList, Integer.parseInt(isFavorite), plCounts,title,title,url);
                            ImageSetActivity.startActivity(context, entity);
                        }
                    }
                    markNewsRead(post.getId());
                    break;


                // The share dialog also offers praise, dislike, collect and report, built from the
                // row's current counts and flags.
                case R.id.new_share:
                    String id = post.getId();
                    String url = post.getUrl();
                    String pl_content = post.getPl_content();
                    String title = post.getTitle();
                    String isFavorite = post.getCollect_is();
                    String praiseCounts = post.getPraises();
                    String isPraise = post.getIsPraise();

                    ShareDialog shareDialog = ShareDialog.newInstance(url, id);
                    shareDialog.setSubtitle(pl_content);
                    shareDialog.setTitle(title);
                    shareDialog.addShareParams("新闻列表分享", title);
                    shareDialog.addCopyItem(true);
                    shareDialog.setItemSpacing(4.5F);
                    shareDialog.addPraiseItem(false, isPraise, Integer.parseInt(praiseCounts));
                    shareDialog.addDislikeItem(false);
                    shareDialog.addCollectItem(false, Integer.parseInt(isFavorite));
                    shareDialog.addReportItem(false,"1");
                    // onUpdateData keeps the cached JSON and the in-memory row in step with
                    // changes made in the dialog; choosing dislike reuses the confirm-and-remove
                    // flow of DislikeListener.
                    shareDialog.setListener(new ShareDialog.ShareListener() {
                        @Override
                        public void onUpdateData(String newsId, Map<String, String> params) {
                            updateItemStatus(newsId, params);
                            post.setIsPraise(params.get("isPraise"));
                            post.setCollect_is(params.get("collect_is"));
                            post.setPraises(params.get("praises"));
                            adapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onItemClick(BaseRecyclerAdapter menuAdapter, View itemView, int itemPosition, ShareDialog dialog) {
                            ShareMenuItem menuItem = (ShareMenuItem) menuAdapter.getData().get(itemPosition);
                            if ("dislikeName".equalsIgnoreCase(menuItem.getKey())) {
                                new DislikeListener().onDeleteClick(view, post, position);
                            }


                        }

                        @Override
                        public void onShareResult(int resultCode, String message) {
                        }
                    });
                    shareDialog.show(getChildFragmentManager());




                    break;

                case R.id.iv_avatar:
                case  R.id.tv_ugc_title:
                    if (post != null) {
                        UgcInfo ugcInfo = post.getUgcInfo();
                        if (ugcInfo != null) {
                            String ugcId = ugcInfo.getUgcId();
                            String ugcName = ugcInfo.getName();
                            if (!TextUtils.isEmpty(ugcId) && !TextUtils.isEmpty(ugcName)) {
                                MainUGCActivity.startActivity(context, ugcId, ugcName);
                            }
                        }
                    }
                    break;
                // Follows the row's UGC author with type "2"; on code 1111 the returned isugc
                // value goes into the row, the cached page and the adapter.
                case R.id.tv_ugc_status: //关注
                    if (post != null) {
                        UgcInfo ugcInfo = post.getUgcInfo();
                        if (ugcInfo != null) {
                            String ugcId = ugcInfo.getUgcId();
                            String ugcName = ugcInfo.getName();
                            ApiClient.getInstance(context).attentionUgc(
                                    UserManager.getUserInfo(context).getUid(), ugcId,
                                    ugcName,"2")
                                    .compose(RxSchedulers.applySchedulers())
                                    .compose(lifecycleBinder)
                                    .subscribe(new ResultObserver<AttentionResult>() {
                                        @Override
                                        protected void onSuccess(AttentionResult result) {
                                            if (result != null && result.getCode() == 1111){
                                                ToastUtils.showToast(result.getDesc());
                                                String isugc = result.getIsugc();
                                                ugcInfo.setIsUgc(isugc);
                                                updateUgcCache(post.getId(),ugcInfo.getIsUgc());
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                ToastUtils.showToast(result== null ? "请求失败" : result.getDesc());

                                            }
                                        }

                                        @Override
                                        protected void onFailed(Throwable e) {

                                        }
                                    });
                        }
                    }
                    break;
                // The comment count opens the news detail screen with the row's type, type name
                // and bonus value.
                case R.id.new_pl_count:
                    String item_id = post.getId();
                    String item_title = post.getTitle();
                    String item_type = post.getType();
                    String item_cat_type = post.getTypeName();
                    WebNewsActivity.start(context, item_id,item_type,item_cat_type, false,"",post.getRandBonus());
                    break;

                default:
                    break;
            }

        }

        /**
         * Stores the tag as the keyword for later requests, animates the row away and forces a
         * network refresh.
         */
        @Override
        public void onTagClick(View v, int position, String keyword) {
            NewsListFragment.this.keyword = keyword;
            dislikeItem(v, position);
            requestRefresh(true);
        }

        /**
         * Only the share icon on a post with data opens the dialog, which closes itself after a
         * choice.
         */
        @Override
        public void onPostShareClick(View view, int position, final MultipleDynamicItem dynamicItem) {
            String nid, shareUrl;
            if (view.getId() == R.id.item_iv_share && dynamicItem != null) {
                nid = dynamicItem.getNid();
                shareUrl = dynamicItem.getShareUrl();
                final ShareDialog shareDialog = ShareDialog.newInstance(shareUrl, nid);
                shareDialog.setAutoDismiss(true);
                shareDialog.setListener(new ShareDialog.ShareListener() {
                    @Override
                    public void onUpdateData(String nid, Map<String, String> params) {

                    }

                    @Override
                    public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialog shareDialog) {

                    }

                    @Override
                    public void onShareResult(int resultCode, String message) {

                    }
                });
                shareDialog.show(getChildFragmentManager());
            }
        }

        /**
         * Only the right-hand button acts. A logged-in user with status "1" is switched to "2" at
         * once; status "2" goes through a confirm dialog before switching to "1". Users not logged
         * in get the login dialog.
         */
        @Override
        public void onCircleClick(View view, CircleInfo circleInfo) {
            switch (view.getId()) {
                case R.id.tv_right:
                    if(UserManager.isLogin(MyApplication.getInstance())) {
                        String attetion = circleInfo.getIsAttention();
                        final String id = circleInfo.getId();
                        if ("1".equalsIgnoreCase(attetion)) {
                            setCircleAttention(circleInfo, "2");
                            attentionCircle(id, "2");
                        } else if ("2".equalsIgnoreCase(attetion)) {
                            new ConfirmDialog(context, "", "确定不再关注此圈？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void okClick(int which) {
                                    setCircleAttention(circleInfo, "1");

                                    attentionCircle(id, "1");
                                }

                                @Override
                                public void cancelClick() {

                                }

                                @Override
                                public void dissmissClick() {

                                }
                            });
                        }
                    } else {
                        LoginUtil instance = LoginUtil.getInstance();
                        instance.init(context,false);
                        instance.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
                    }
            }

        }
    }

    /**
     * 不感兴趣事件
     */
    class DislikeListener implements NewsListAdapter.ItemClickListener {
        /**
         * The row is only removed and reported after the user confirms in the dialog.
         */
        @Override
        public void onDeleteClick(final View v, final PostFirst post, final int position) {
            new ConfirmDialog(context, "", "不感兴趣", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                @Override
                public void okClick(int which) {
                    dislikeItem(v, position);
                    dislikeRequest.send(false,post.getId());
                }

                @Override
                public void cancelClick() {

                }

                @Override
                public void dissmissClick() {

                }
            }).show();
        }
    }

    /**
     * When an ad row is bound, a task reward request is sent with the ad id and ad type.
     */
    class AdClickListener implements NewsListAdapter.AdEventListener {
        @Override
        public void onAdBound(AdsData data) {
            requestTaskRewards(data.getId(), data.getAdstype());
        }

        @Override
        public void onAdDownloaded(AdsData data) {
            Log.i("获取的url",data.getUrl());

        }
    }

    /**
     * 请求任务奖励
     */
    private void requestTaskRewards(String id , String adstype) {
        // The reply is only logged, success or failure.
        Map<String, String> param = new HashMap<>();
        param.put("uid", UserManager.getUserInfo(MyApplication.getInstance()).getUid());
        param.put("taskid", id);
        param.put("taskplaceid", adstype);
        ApiClient.getInstance(MyApplication.getInstance()).getTaskRewards(param)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {
                        LogUtil.logError(logTag, "requestTaskRewards" + result);

                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        LogUtil.logError(logTag, "requestTaskRewards" + e.getMessage());
                    }
                });
    }

    /**
     * Holds the latest tip animation so the delayed hide can cancel it.
     */
    Animation tipAnim;

    /**
     * 通知提示显示，公共方法
     *
     * @param tipLayout
     * @param text
     */
    final void showTip(final ViewGroup tipLayout, final View tipText, String text) {
        // The layout is shown, the text set and the animation started; 5 s after the animation
        // ends the layout is hidden again.
        tipLayout.setVisibility(View.VISIBLE);
        newsTipText.setText(text);
        tipAnim=AnimationUtils.loadAnimation(getActivity(), R.anim.anim_notify);
        tipAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tipAnim.cancel();
                        tipLayout.setVisibility(View.GONE);
                    }
                }, 5000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tipLayout.startAnimation(tipAnim);
    }

    /**
     * 不感兴趣：动画结束后移除条目
     */
    private void dislikeItem(View clickedView, final int clickedPosition) {
        // The row is removed only after the dislike animation ends, so the animation plays on the
        // view still shown.
        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_item_dislike);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // clickedPosition indexes items directly, so it must match the row's index in
                // items when the animation ends.
                items.remove(clickedPosition);
                adapter.notifyDataSetChanged();
                // If the removal leaves the last row visible, load-more is started by hand so the
                // list refills.
                if (listView.getRefreshableView().getLastVisiblePosition() == (adapter.getCount() - 1)) {
                    //设置你从网络获取数据
                    listView.getOnRefreshListener().onLoadMore();
                    listView.setmIsRefreshMore(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        clickedView.startAnimation(anim);
    }

    /**
     * 判断是否需要联网重新请求
     *
     * @param showLoadMessage
     * @return false - 需要联网去请求数据
     */
    protected boolean needNetworkRequest(boolean showLoadMessage) {
        // True means use the cache, false means request from the network. No network gives true;
        // no cache or an expired cache gives false; a valid cache gives true only when
        // showLoadMessage is false, else it falls through to false.
        final String pageCacheKey = pageCacheKey();
        if (!CommonUtil.isNetworkAvailable(context)) {
            //没有网络-直接读缓存
            return true;
        } else {
            ////判断有网络
            if (CacheHelper.hasCache(getActivity(), pageCacheKey)) {
                ////存在缓存，判断是否过期
                if (CacheHelper.isExpired(getActivity(), pageCacheKey)) {
                    return false;
                }
                //如果没过期，且不是下拉刷新的，直接使用缓存
                else if (!showLoadMessage) {
                    return true;
                }
            } else {
                ////不存在缓存
                return false;
            }
        }
        return false;
    }

    /**
     * 项目点击后标记已读
     */
    private void markItemOpened(PostFirstBean firstBean) {
        // The id comes from the news, post or ad data, depending on the type; other types give an
        // empty id, and then nothing is marked.
        String itemId = "";
        if (firstBean.getType().equals("news")) {
            PostFirst news = firstBean.getNewsData();
            itemId = news.getId();
        } else if (firstBean.getType().equals("post")) {
            MultipleDynamicItem content = firstBean.getPostData();
            itemId = content.getNid();
        } else if (firstBean.getType().equals("ads")) {
            AdsData ads = firstBean.getAdsData();
            itemId = ads.getId();
        }

        if (!TextUtils.isEmpty(itemId)) {
            markNewsRead(itemId);
            readRecorder.send(false, itemId);
        }
    }

    /**
     * 标记新闻已读
     *
     * @param itemId
     */
    protected void markNewsRead(String itemId) {
        // Stores "1" under the item id in the new_readed_name preference and refreshes the adapter
        // so the row can show as read.
        CommonUtil.savePreference(context, "new_readed_name", itemId, "1");
        adapter.notifyDataSetChanged();
    }

    /**
     * Set by loadTopAds when the ad request returns code "1111"; read by setData and given to the
     * item click listener.
     */
    private boolean topAdsLoaded;

    private String getLastItemId(List<PostFirstBean> temp) {
        // A new id is taken only when the list has more than one row and the last row is news;
        // otherwise the previous lastNid is returned, "" at first.
        if (temp != null && temp.size() > 1 && temp.get(temp.size() - 1).getNewsData() != null) {
            lastNid = temp.get(temp.size() - 1).getNewsData().getId();
        }
        return lastNid;
    }



    /**
     * 更新新闻项目(更新缓存中的数据)
     *
     * @param newsId
     */
    private void updateItemStatus(final String newsId, final Map<String, String> param) {
        // Runs on a new thread pool and changes nothing when the current page's cache has expired
        // or is empty.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (CacheHelper.isExpired(getActivity(), pageCacheKey())) {
                    LogUtil.logError(logTag, "缓存过期了");
                    return;
                }
                String result = (String) CacheHelper.read(getActivity(), pageCacheKey());
                if (!TextUtils.isEmpty(result)) {
                    MainListNews mainList = null;
                    try {
                        mainList = gson.fromJson(result, MainListNews.class);
                    } catch (JsonSyntaxException e) {
                        LogUtil.logError(logTag, "error-->" + e.getMessage());
                        e.printStackTrace();
                    }
                    if (mainList != null) {
                        List<PostFirstBean> newsList = mainList.getPost_first();
                        if (newsList != null && newsList.size() > 0) {
                            for (PostFirstBean bean : newsList) {
                                PostFirst item = bean.getNewsData();
                                if (item != null) {
                                    String id = item.getId();
                                    // Only news rows whose id matches get the praise state,
                                    // collect flag and praise count from the dialog's params.
                                    if (!TextUtils.isEmpty(newsId) && newsId.equals(id)) {
                                        item.setIsPraise(param.get("isPraise"));
                                        item.setCollect_is(param.get("collect_is"));
                                        item.setPraises(param.get("praises"));
                                    }
                                }
                            }
                        }
                    }
                    String str = gson.toJson(mainList);
                    CacheHelper.save(getActivity(), str, pageCacheKey());
                }
            }
        });
    }

    /**
     * 更新新闻UGC状态
     *
     * @param newsId
     * @param isUgc
     */
    private void updateUgcCache(final String newsId, final String isUgc) {
        // Same flow as updateItemStatus, but sets the isUgc value on the matching news row's UGC
        // info in the cached page.
        Executors.newCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                if (CacheHelper.isExpired(getActivity(), pageCacheKey())) {
                    LogUtil.logError(logTag, "缓存过期了");
                    return;
                }
                String result = (String) CacheHelper.read(getActivity(), pageCacheKey());
                if (!TextUtils.isEmpty(result)) {
                    MainListNews mainList = null;
                    try {
                        mainList = gson.fromJson(result, MainListNews.class);
                    } catch (JsonSyntaxException e) {
                        LogUtil.logError(logTag, "error-->" + e.getMessage());
                        e.printStackTrace();
                    }
                    if (mainList != null) {
                        List<PostFirstBean> newsList = mainList.getPost_first();
                        if (newsList != null && newsList.size() > 0) {
                            for (int i = 0; i < newsList.size(); i++) {
                                PostFirst item = newsList.get(i).getNewsData();
                                if (item == null) {
                                    continue;
                                }
                                String id = item.getId();
                                if (newsId.equals(id)) {
                                    item.getUgcInfo().setIsUgc(isUgc);
                                }
                            }
                        }
                    }
                    String str = gson.toJson(mainList);
                    CacheHelper.save(getActivity(), str, pageCacheKey());
                }
            }
        });
    }

    //圈子关注状态更新
    private void setCircleAttention(CircleInfo circleInfo, String status) {
        // The status is changed locally and the list redrawn before the server call, so the button
        // updates at once whatever the reply.
        circleInfo.setIsAttention(status);
        adapter.notifyDataSetChanged();
    }

    public static NewsListFragment newInstance(ChannelItem item) {
        // Writes the keys onCreate reads; "value" carries the title and "url" the id.
        Bundle bundle = new Bundle();
        bundle.putString("title", item.getTitle());
        bundle.putString("id", item.getId());
        bundle.putString("url", item.getId());
        bundle.putString("value", item.getTitle());
        bundle.putString("type", item.getType());
        bundle.putInt("isnew", item.getIsnew());
        bundle.putInt("sort", item.getSort());
        NewsListFragment fragment = new NewsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 页面显示/隐藏统计
     */
    public void trackPageVisibility(boolean visible, boolean fromVisibleHint) {
        // Sends page start or end to the analytics SDK under the channel title, and logs whether
        // the trigger was the lifecycle or the visibility hint; nothing is sent while the title is
        // null.
        String hintSource = "setUserVisibleHint";
        if (visible) {
            if (channelTitle != null) {
                MobclickAgent.onPageStart(channelTitle);
                Logger.d(channelTitle + " - display - " + (!fromVisibleHint ? "onResume" : hintSource));
            }
        } else {
            if (channelTitle != null) {
                MobclickAgent.onPageEnd(channelTitle);
                Logger.d(channelTitle + " - hidden - " + (!fromVisibleHint ? "onPause" : hintSource));
            }
        }
    }

}
