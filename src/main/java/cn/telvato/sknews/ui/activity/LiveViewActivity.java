/*
 * Live playback screen built on a base activity that supplies the comment list, paging counters,
 * news detail loading, collect and share. initView turns the cached location into latitude,
 * longitude and address strings and requests the news detail. applyNewsDetail then fills the
 * header, sets the collect icon and chooses a video source with its player engine. onCreate wires
 * the keyboard listener, the lifecycle transformer, the comment box, the praise count, the comment
 * adapter and the comment list, in that order. A send action from the keyboard submits a comment
 * as multipart parts and, on success, puts it at the top of commentList.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.praise.SuperLikeLayout;
import cn.telvato.sknews.praise.PraiseProvider;
import cn.telvato.sknews.ui.adapter.CommentAdapter;
import cn.telvato.sknews.ui.bean.GetPlayComment;
import cn.telvato.sknews.ui.bean.NewId;
import cn.telvato.sknews.ui.bean.NewsDetailResult;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListViewLivePlayComment;
import cn.telvato.sknews.ui.widget.jiaozi.JZMediaExo;
import cn.telvato.sknews.ui.widget.jiaozi.JZMediaIjk;
import cn.telvato.sknews.ui.widget.jiaozi.PortraitFullscreenLiveJzvdtd;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.LogUtil;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

public class LiveViewActivity extends BaseLiveViewFragmentActivity {
    @BindView(R.id.video) PortraitFullscreenLiveJzvdtd mVideo;
    @BindView(R.id.end) ImageView mEnd;
    @BindView(R.id.bottom_share) ImageView mBottomShare;
    @BindView(R.id.comment_box) LinearLayout mCommentBox;
    @BindView(R.id.praise_botn) ConstraintLayout praiseBotn;
    @BindView(R.id.super_like_layout) SuperLikeLayout mSuperLikeLayout;
    @BindView(R.id.praise_text) TextView mPraiseText;
    @BindView(R.id.user_box) ConstraintLayout mUserBox;


    /**
     * Holds the text read from the input box when the send action fires.
     */
    private String commentText = "";
    AMapLocation location;
    /**
     * Stays an empty string when no location is cached, so submitComment still gets a value for
     * every part.
     */
    private String latitude = "";
    private String longitude = "";
    private String address = "";

    /**
     * Assigned in onCreate before initCommentBox, because the send handler passes it to
     * submitComment so the request is dropped when the activity is destroyed.
     */
    private LifecycleTransformer<SubmitCommentResult> lifecycleProvider;


    private void initCommentList() {
        // BOTH turns on pull-down refresh and pull-up loading of comments.
        lvCommon.setMode(PtrListViewLivePlayComment.Mode.BOTH);
        setCommentsEnabled(false);
        lvCommon.setOnRefreshListener(new PtrListViewLivePlayComment.OnRefreshListener() {

            @Override
            public void onPullUpToRefresh() {
                // The page number is advanced before loading; a pull-down resets it to 1 instead.
                pageNum ++;
                LogUtil.logError("LiveViewActivity", "执行了上拉加载数据");
                loadComments(false);
            }

            @Override
            public void onPullDownToRefresh() {
                LogUtil.logError("LiveViewActivity", "执行了下拉刷新");
                pageNum = 1;
                loadComments(false);
            }
        });
        loadComments(false);
    }


    // 初始化评论框
    private void initCommentBox() {
        // ---点赞View---
        mSuperLikeLayout.setProvider(PraiseProvider.create(LiveViewActivity.this));
        // 获取设备statusBar高度
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        // 设置marginTop
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mUserBox.getLayoutParams();
        // The top margin equals the status bar height, so the user box starts below the status
        // bar.
        layoutParams.topMargin = statusBarHeight;
        mUserBox.setLayoutParams(layoutParams);

        // 输入法动作回调
        mPostCommentBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME send action is handled. Any other action returns false and is left
                // to the default handling.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    // 获取内容
                    commentText = mPostCommentBox.getText().toString();

                    // Empty input consumes the action and sends nothing.
                    if (TextUtils.isEmpty(commentText)) {
                        LogUtil.logError("LiveViewActivity", "内容不能为空");
                        return true;
                    }

                    // When not logged in, a login dialog is shown instead. Its listener does
                    // nothing, so nothing is sent after login and the user has to press send
                    // again.
                    if (!UserManager.isLogin(context)) {

                        LoginUtil loginUtil = LoginUtil.getInstance();
                        loginUtil.init(context, false);
                        loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {

                            @Override
                            public void onLoginResult(boolean loginStatus) {

                            }
                        });
                        loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));

                        return true;
                    }

                    // 发表评论
                    submitComment(context, newsId, "1", commentText, "", null, "", latitude, longitude, address, lifecycleProvider);
                    return true;
                }

                return false;
            }
        });
        startPolling();
    }

    private void initCommentAdapter() {
        // The adapter is created once over commentList and attached to the list. Later calls only
        // refresh it.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(this, commentList);
            lvCommon.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        location = MyApplication.getLocation();
        // When no location is cached, the three strings keep their empty defaults.
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            // String.valueOf turns a null address into the text "null", not an empty string.
            address = String.valueOf(location.getAddress());
        }
        // The helper is created before requestData, which uses it indirectly through
        // loadNewsDetail.
        httpHelper = new HttpHelper(this);
        readIntentExtras();
        // requestData ignores its flag and loads the news detail.
        requestData(false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // -----------键盘监听-----------
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);

        // Bind到请求回调
        lifecycleProvider = bindUntilEvent(ActivityEvent.DESTROY);
        // 初始化评论框
        initCommentBox();
        // 加载本场获赞数量
        loadPraiseCount();
        // 初始化评论适配器
        initCommentAdapter();
        // 初始化评论列表
        initCommentList();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_view;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every player when the screen leaves the foreground, so playback does not
        // continue in the background.
        JZVideoPlayer.releaseAllVideos();
    }


    @OnClick({R.id.go_web, R.id.PostComment, R.id.collect, R.id.collectyl, R.id.end, R.id.bottom_share, R.id.praise_botn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.go_web:
                WebEventActivity.startWithOptions(context, otherUrl, false, "", "", "");
                break;
            case R.id.PostComment:
                showKeyboardFor(this, mPostCommentBox);
                break;
            case R.id.collect:
            case R.id.collectyl:
                // Both collect buttons share this path. A logged-out user gets the login dialog,
                // and its listener collects the item only when login succeeds.
                if (!UserManager.isLogin(this)) {

                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {

                        @Override
                        public void onLoginResult(boolean loginStatus) {
                            if (loginStatus) {
                                // 参数集合
                                ArrayList<NewId> idList = new ArrayList<>();
                                idList.add(new NewId(newsId, ugcId));

                                collectCallback.collect(false, idList);
                            }
                        }
                    });
                    loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));

                    // Returning skips the immediate collect below, which would otherwise run
                    // before login.
                    return;
                }
                // 参数集合
                ArrayList<NewId> idList = new ArrayList<>();
                idList.add(new NewId(newsId, ugcId));
                collectCallback.collect(false, idList);
                break;
            case R.id.end:
                finish();
                break;
            case R.id.bottom_share:
                showShareDialog();
                break;
            case R.id.praise_botn:
                // 点赞数+1, 设置给 text
                praiseCount += 1;
                mPraiseText.setText(praiseCount + "本场获赞");

                // 实现连续点赞功能
                // 设置连续点击
                long lastTime = pressStartTime;
                long current = System.currentTimeMillis();
                // A tap within delayMillis of the previous one extends the streak, and otherwise
                // the streak restarts at 1. With a 500 ms window, taps at 0 ms and 300 ms give
                // clickCount 2, and a third tap at 900 ms resets it to 1.
                if (current - lastTime <= delayMillis) {
                    clickCount += 1;
                } else {
                    clickCount = 1;
                }
                scheduleClickTimeout();
                // The time is stored after the comparison, so each tap is measured against the one
                // just before it.
                pressStartTime = current;

                // 屏幕中间的 x 坐标
                int pointX = ScreenUtil.getScreenWidth(this) / 2;
                int pointY = ScreenUtil.getScreenHeight(this);
                mSuperLikeLayout.launch(pointX, pointY);
                break;
            default:
                break;
        }
    }

    @Override
    protected void requestData(boolean isRefresh) {
        loadNewsDetail();
    }

    @Override
    protected void applyNewsDetail(NewsDetailResult.NewsDetail newsDetail) {
        super.applyNewsDetail(newsDetail);
        String navname = newsDetail.getShoufang().getNavname();
        // The header label is replaced only when navname is non-empty.
        if (! "".equals(navname)) {
            gcTxt.setText(navname);
        }
        if (! "".equals(otherUrl)) {
            mGoWeb.setVisibility(View.VISIBLE);
        }
        // 主播头像
        ImageLoader.getInstance().loadCircleImage(mUserImg, "https://a.newsapp.example/" + newsDetail.getZbUserImg(), R.mipmap.ic_house_user);

        // -----设置收藏状态-----
        if (!TextUtils.isEmpty(newsDetail.getIsCollected())) {
            // The collected flag must be numeric text. When it is null or empty, the current
            // collect state and icon are kept.
            collectState = Integer.parseInt(newsDetail.getIsCollected());
            // 更新收藏图标状态
            updateCollectIcon(collectState);
        }

        // -----设置视频源-----
        if (! "".equals(newsDetail.getLive_out_url())) {
            videoUrl = newsDetail.getLive_out_url();
            mVideo.isOnClickUiToggle = false;
            mVideo.setUp(videoUrl, newsDetail.getTitle(), 0, JZMediaIjk.class);
        } else if (! "0".equals(newsDetail.getVideourl())) {
            videoUrl = newsDetail.getVideourl();
            mVideo.setUp(videoUrl, newsDetail.getTitle(), 0, JZMediaExo.class);
        } else {
            // 拼装播放流地址
            videoUrl = "rtmp://pili-live-rtmp.newsapp.example/newsapp/live_news_" + newsId;
            mVideo.isOnClickUiToggle = false;
            mVideo.setUp(videoUrl, newsDetail.getTitle(), 0, JZMediaIjk.class);
        }
        // The broadcaster image is loaded into the player's thumbnail view.
        Glide.with(this).load(newsDetail.getZbimg()).into(mVideo.thumbImageView);
    }


    /**
     * 发表评论
     *
     * @param context   上下文
     * @param nid       当前新闻id
     * @param type      类型
     * @param content   评论内容
     * @param cid       评论id
     * @param files     文件
     * @param videoUrl  视频地址
     * @param lat       纬度
     * @param lng       经度
     * @param location  定位地址
     * @param lifecycle 生命周期绑定
     */
    private void submitComment(Context context, String nid, String type, String content, String cid, List<File> files, String videoUrl, String lat, String lng, String location, LifecycleTransformer<SubmitCommentResult> lifecycle) {    // RequestBody
        // Each value is wrapped as a RequestBody with no media type. uid comes from the current
        // user, which the send handler makes sure exists by checking the login state first.
        RequestBody requestBodyUid = RequestBody.create(null, UserManager.getUserInfo(context).getUid());
        RequestBody requestBodyNid = RequestBody.create(null, nid);
        RequestBody requestBodyType = RequestBody.create(null, type);
        RequestBody requestBodyCid = RequestBody.create(null, cid);
        RequestBody requestBodyContent = RequestBody.create(null, content);
        RequestBody requestBodyVideoUrl = RequestBody.create(null, videoUrl);
        RequestBody requestBodyLat = RequestBody.create(null, lat);
        RequestBody requestBodyLng = RequestBody.create(null, lng);
        RequestBody requestBodyLocation = RequestBody.create(null, location);
        // Each part is keyed by the field name the addComment endpoint receives.
        Map<String, RequestBody> params = new HashMap<>();
        params.put("uid",           requestBodyUid);
        params.put("nid",           requestBodyNid);
        params.put("cid",           requestBodyCid);
        params.put("content",       requestBodyContent);
        params.put("type",          requestBodyType);
        params.put("videoUrl",      requestBodyVideoUrl);
        params.put("lat",           requestBodyLat);
        params.put("lng",           requestBodyLng);
        params.put("location",      requestBodyLocation);

        // The lifecycle transformer is applied after the schedulers, so the subscription ends when
        // the activity is destroyed.
        ApiClient.getInstance(context).addComment(params, null)
                .compose(RxSchedulers.<SubmitCommentResult>applySchedulers())
                .compose(lifecycle)
                .subscribe(new ResultObserver<SubmitCommentResult>() {
                    @Override
                    protected void onSuccess(SubmitCommentResult submitCommentResult) {
                        // The server's description is shown whatever the result code is.
                        ToastUtils.showToast(submitCommentResult.getDesc());

                        // 成功则添加到第一条，并更新适配器
                        if (!"-1".equals(submitCommentResult.getCode())) {
                            // 清空
                            mPostCommentBox.setText("");
                            // 自动收起键盘
                            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            inputMethodManager.hideSoftInputFromWindow(mPostCommentBox.getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                            GetPlayComment.DataList comment = new GetPlayComment.DataList();
                            comment.setContext(content);
                            comment.setNickname(UserManager.getUserInfo(context).getNickname());
                            comment.setAddtime("11");
                            // The new comment takes its cid from the response data.
                            comment.setCid(submitCommentResult.getData().getCid());
                            // 添加
                            commentList.add(0, comment);
                            LogUtil.logError("LiveViewActivity", "allListData:" + commentList.get(0).getContext());
                            // 更新适配器
                            commentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

}
