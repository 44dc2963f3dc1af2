/*
 * Plays a live stream with a comment list, comment posting, praise taps and collecting, and
 * toggles between portrait and landscape fullscreen. onCreate registers the keyboard layout
 * listener, wires the player and editor listeners, loads the praise count, attaches the adapter
 * and starts comment paging; initView reads the location and requests the news detail, and
 * applyNewsDetail then picks the player engine and stream. Fullscreen toggling rewrites the
 * constraints of the root ConstraintLayout, and isFullscreen records the current mode for the
 * control show and hide callbacks that move the post-comment button. All clicks go through
 * onViewClicked, and comments go through submitComment, which adds a successful post to the top of
 * the list locally.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.ConstraintSet;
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
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.praise.PraiseProvider;
import cn.telvato.sknews.praise.SuperLikeLayout;
import cn.telvato.sknews.ui.adapter.CommentAdapter;
import cn.telvato.sknews.ui.bean.GetPlayComment;
import cn.telvato.sknews.ui.bean.NewId;
import cn.telvato.sknews.ui.bean.NewsDetailResult;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListViewLivePlayComment;
import cn.telvato.sknews.ui.widget.jiaozi.JZMediaExo;
import cn.telvato.sknews.ui.widget.jiaozi.JZMediaIjk;
import cn.telvato.sknews.ui.widget.jiaozi.LandscapeFullscreenLiveJzvdtd;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.LogUtil;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;

/**
 * 直播播放页
 */
public class LiveViewLandscpaeActivity extends BaseLiveViewFragmentActivity {

    /**
     * Holds the text of the last send action; it is overwritten on every send, including empty
     * ones.
     */
    private String commentText = "";

    @BindView(R.id.video)
    LandscapeFullscreenLiveJzvdtd mVideo;
    @BindView(R.id.end)
    ImageView mEnd;
    @BindView(R.id.bottom_share)
    ImageView mBottomShare;
    @BindView(R.id.user_box)
    ConstraintLayout mUserBox;
    @BindView(R.id.comment_box)
    LinearLayout mCommentBox;
    @BindView(R.id.LiveViewLandscpaeActivityView)
    ConstraintLayout mLiveViewLandscpaeActivityView;
    @BindView(R.id.praise_botn)
    ConstraintLayout praiseBotn;
    @BindView(R.id.super_like_layout)
    SuperLikeLayout mSuperLikeLayout;

    /**
     * Measured after the first layout pass and used only to size the comment page.
     */
    private int commentBoxHeight;

    /**
     * Starts false because the page opens in portrait; only onScreenChangeFullscreen flips it.
     */
    private boolean isFullscreen = false;
    private int collectState;
    AMapLocation location;
    /**
     * The location strings default to empty and keep that value when no location is available, so
     * submitComment always gets non-null strings.
     */
    private String latitude = "";
    private String longitude = "";
    private String address = "";
    /**
     * Assigned in onCreate before initListeners runs, so the send action always passes a non-null
     * value to submitComment.
     */
    private com.trello.rxlifecycle2.LifecycleTransformer<SubmitCommentResult> lifecycleProvider;

    /**
     * Both pull directions reload the same list: refresh resets pageNum to 1 and load-more
     * increments it before loadComments reads it.
     */
    private void initListView() {

        lvCommon.setMode(PtrListViewLivePlayComment.Mode.BOTH);
        setCommentsEnabled(false);


        lvCommon.setOnRefreshListener(new PtrListViewLivePlayComment.OnRefreshListener() {

            @Override
            public void onLoadMore() {
                pageNum += 1;
                LogUtil.logError("LiveViewActivity", "执行了上拉加载数据");
                loadComments(false);
            }

            @Override
            public void onRefresh() {
                LogUtil.logError("LiveViewActivity", "执行了下拉刷新");
                pageNum = 1;
                loadComments(false);
            }
        });

        // Posted so it runs after layout, when the comment box has a real height; read earlier,
        // the height would be 0 and the page size would be 1.
        mCommentBox.post(new Runnable() {
            @Override
            public void run() {
                commentBoxHeight = mCommentBox.getHeight();
                // Page size is the number of dp_33 rows that fit in the box, plus one; for
                // example, a height of 500 and a dimension of 99 give 500/99 + 1 = 6.05, which
                // truncates to "6".
                pageSize = "" + (int) (commentBoxHeight / getResources().getDimension(R.dimen.dp_33) + 1);
                loadComments(false);
            }
        });
    }

    /**
     * Called from onCreate after the view binding, because every field it touches must already be
     * bound.
     */
    private void initListeners() {

        mSuperLikeLayout.setProvider(PraiseProvider.create(this));

        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mUserBox.getLayoutParams();
        // Pushes the user box below the status bar by exactly the status bar's height.
        params.topMargin = statusBarHeight;
        mUserBox.setLayoutParams(params);

        //点点点切换横竖屏回调
        mVideo.setOnPlayBackClickListener(new LandscapeFullscreenLiveJzvdtd.OnPlayBackClickListener() {
            @Override
            public void onScreenChangeFullscreen() {

                // Each branch rebuilds the constraint set from the current root layout, changes it
                // and applies it back, then records the new mode in isFullscreen.
                if (isFullscreen) {//现在是全屏，切回竖屏

                    LiveViewLandscpaeActivity.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mLiveViewLandscpaeActivityView);
                    constraintSet.clear(R.id.video, ConstraintSet.BOTTOM);//清除播放器底部约束
                    constraintSet.connect(R.id.video, ConstraintSet.TOP, R.id.user_box, ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen.dp_75));
                    constraintSet.connect(R.id.video, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
                    constraintSet.connect(R.id.video, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                    // In portrait the post button sits only dp_17 above the bottom, because no
                    // player controls overlap it.
                    constraintSet.setMargin(R.id.PostComment, ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen.dp_17));

                    constraintSet.setVisibility(R.id.video, ConstraintSet.VISIBLE);//再次显示宽度
                    constraintSet.constrainHeight(R.id.video, 0);
                    constraintSet.setDimensionRatio(R.id.video, "h,16:9");//再次设置比例

                    constraintSet.constrainHeight(R.id.comment_box, 0);
                    constraintSet.connect(R.id.comment_box, ConstraintSet.TOP, R.id.video, ConstraintSet.BOTTOM);//设置顶部约束为播放器底部
                    constraintSet.connect(R.id.comment_box, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
                    constraintSet.setMargin(R.id.comment_box, ConstraintSet.LEFT, 0);
                    constraintSet.applyTo(mLiveViewLandscpaeActivityView);

                    isFullscreen = false;
                } else {

                    // The inline comment editor is hidden before going fullscreen, leaving only
                    // the post button, which opens the keyboard on demand.
                    mPostCommentBox.setVisibility(View.GONE);
                    mPostComment.setVisibility(View.VISIBLE);


                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mLiveViewLandscpaeActivityView);
                    constraintSet.connect(R.id.video, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);//播放器底对齐

                    constraintSet.connect(R.id.video, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);//播放器顶对齐
                    // In fullscreen the post button is lifted by an extra 50dp above the usual
                    // dp_17 gap; onUiShow applies the same offset and onUiHide drops back to
                    // dp_17.
                    constraintSet.setMargin(R.id.PostComment, ConstraintSet.BOTTOM, (ScreenUtil.dp2px(LiveViewLandscpaeActivity.this, 50.0F)) + (int) getResources().getDimension(R.dimen.dp_17));

                    constraintSet.constrainHeight(R.id.video, 0);
                    // In fullscreen the comment box gets a fixed dp_160 size and a dp_15 left
                    // margin instead of the full-width placement used in portrait.
                    constraintSet.constrainHeight(R.id.comment_box, (int) getResources().getDimension(R.dimen.dp_160));
                    constraintSet.clear(R.id.comment_box, ConstraintSet.TOP);
                    constraintSet.clear(R.id.comment_box, ConstraintSet.RIGHT);//置空评论框右侧约束
                    constraintSet.setMargin(R.id.comment_box, ConstraintSet.LEFT, (int) getResources().getDimension(R.dimen.dp_15));//设置评论框左边距
                    constraintSet.setDimensionRatio(R.id.video, "null");//置空播放器的比例
                    constraintSet.setMargin(R.id.video, ConstraintSet.TOP, 0);//播放器顶部边距置0
                    constraintSet.applyTo(mLiveViewLandscpaeActivityView);
                    isFullscreen = true;
                }
            }

            @Override
            public void onUiHide() {
                // Only fullscreen needs the offset change; in portrait the button already sits at
                // dp_17.
                if (isFullscreen) {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mLiveViewLandscpaeActivityView);
                    constraintSet.setMargin(R.id.PostComment, ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen.dp_17));

                    constraintSet.applyTo(mLiveViewLandscpaeActivityView);
                }
            }

            @Override
            public void onUiShow() {
                if (isFullscreen) {
                    ConstraintSet constraintSet = new ConstraintSet();
                    constraintSet.clone(mLiveViewLandscpaeActivityView);
                    constraintSet.setMargin(R.id.PostComment, ConstraintSet.BOTTOM, (ScreenUtil.dp2px(LiveViewLandscpaeActivity.this, 50.0F)) + (int) getResources().getDimension(R.dimen.dp_17));
                    constraintSet.applyTo(mLiveViewLandscpaeActivityView);
                }
            }

            @Override
            public void onThreadUiHide() {

                // Same change as onUiHide, but run through runOnUiThread because this callback can
                // come from a non-UI thread and views may only be changed on the main thread.
                if (isFullscreen) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConstraintSet constraintSet = new ConstraintSet();
                            constraintSet.clone(mLiveViewLandscpaeActivityView);
                            constraintSet.setMargin(R.id.PostComment, ConstraintSet.BOTTOM, (int) getResources().getDimension(R.dimen.dp_17));
                            constraintSet.applyTo(mLiveViewLandscpaeActivityView);
                        }
                    });
                }

            }
        });

        //发表评论点击
        mPostCommentBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME send action is handled; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    commentText = mPostCommentBox.getText().toString();

                    // An empty message is consumed without sending, so the keyboard stays open and
                    // nothing is posted.
                    if (TextUtils.isEmpty(commentText)) {
                        LogUtil.logError("LiveViewActivity", "内容不能为空");
                        return true;
                    }

                    // When logged out, the login dialog is shown and the typed text is not sent,
                    // even after a successful login.
                    if (!UserManager.isLoggedIn(context)) {
                        LoginUtil loginUtil = LoginUtil.getInstance();
                        loginUtil.init(context, false);
                        loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                            @Override
                            public void onLoginResult(boolean isLoginSuccess) {

                            }
                        });
                        loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                    } else {//登录状态发送评论

                        submitComment(context, newsId, "1", commentText, "", null, "", latitude, longitude, address, lifecycleProvider);

                    }

                    return true;
                }
                return false;
            }
        });

        // Polling starts only after every listener is installed.
        startPolling();
    }

    /**
     * 处理软键盘遮挡发送布局
     */
    private void adjustForKeyboard() {
        // The visible display frame excludes the area the soft keyboard covers, so screenHeight
        // becomes the height left above the keyboard.
        Rect r = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
        screenHeight = r.height();
        LinearLayout.MarginLayoutParams commentParams = (ConstraintLayout.LayoutParams) mPostCommentBox.getLayoutParams();
        // The bottom margin is reset to 0 after each rotation, so an offset set for the other
        // orientation does not carry over.
        commentParams.bottomMargin = 0;
        mPostCommentBox.setLayoutParams(commentParams);
    }

    private void setupAdapter() {
        // The adapter is created once and keeps a reference to commentList; later calls only
        // notify it, so every change to the list must go through that same list object.
        if (commentAdapter == null) {
            commentAdapter = new CommentAdapter(LiveViewLandscpaeActivity.this, commentList);
            lvCommon.setAdapter(commentAdapter);
        } else {
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void initView() {
        // Read once when the view is set up; a later location change does not update these
        // strings.
        location = MyApplication.getLocation();
        if (location != null) {
            latitude = String.valueOf(location.getLatitude());
            longitude = String.valueOf(location.getLongitude());
            address = String.valueOf(location.getAddress());
        }
        httpHelper = new HttpHelper(this);
        readIntentExtras();

        // requestData ignores isMore here, so this only loads the news detail.
        requestData(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                // Both actions are posted so they run after the rotation's layout pass; only the
                // return to portrait also ends any pull-to-refresh still in progress.
                lvCommon.post(new Runnable() {
                    @Override
                    public void run() {
                        lvCommon.refreshComplete();
                    }
                });

                mLiveViewLandscpaeActivityView.post(new Runnable() {
                    @Override
                    public void run() {
                        //处理软键盘遮挡发送布局
                        adjustForKeyboard();
                    }
                });

                break;
            case Configuration.ORIENTATION_LANDSCAPE:

                mLiveViewLandscpaeActivityView.post(new Runnable() {
                    @Override
                    public void run() {
                        //处理软键盘遮挡发送布局
                        adjustForKeyboard();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before anything else so keyboard layout changes are tracked from the first
        // layout pass.
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener); //处理软键盘

        lifecycleProvider = bindUntilEvent(ActivityEvent.DESTROY);
        initListeners();//初始化各种监听

        loadPraiseCount();
        // The adapter is attached before initListView, so the first comment load already has an
        // adapter to notify.
        setupAdapter();
        initListView();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Every video is released on pause, so playback does not continue in the background.
        JZVideoPlayer.releaseAllVideos();
    }


    @OnClick({R.id.end, R.id.bottom_share, R.id.collect, R.id.collectyl, R.id.PostComment, R.id.go_web, R.id.praise_botn})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.praise_botn:

                // The count and its label update on every tap, before any network call.
                praiseCount += 1;
                mPraiseText.setText(praiseCount + "本场获赞");

                long currentTime = System.currentTimeMillis();
                // A tap within delayMillis of the previous one extends the streak; otherwise the
                // streak restarts. For example, with delayMillis at 500, taps at 0, 300 and 1000
                // ms give counts 1, 2 and 1.
                if (currentTime - pressStartTime <= delayMillis) {
                    clickCount++;
                } else {
                    clickCount = 1;
                }
                scheduleClickTimeout(); // 安排连续点击超时操作
                // The timestamp is updated after the comparison, so each tap is measured against
                // the tap just before it.
                pressStartTime = currentTime;

                // 显示连续点赞
                int rightMargin = ScreenUtil.getScreenWidth(this) / 2;
                int bottomMargin = ScreenUtil.getScreenHeight(this);
                mSuperLikeLayout.showLike(rightMargin, bottomMargin);

                break;
            case R.id.go_web:
                WebEventActivity.startWithOptions(context, otherUrl, false, "", "", "");
                break;
//点关闭
            case R.id.end:
                finish();
                break;
//点发送评论
            case R.id.PostComment:
                showKeyboardFor(LiveViewLandscpaeActivity.this, mPostCommentBox);
                break;
//点收藏
            case R.id.collect:
            // Both collect views share one path; the second argument is always a single-item list
            // holding this news id and ugcId.
            case R.id.collectyl:

                if (!UserManager.isLoggedIn(this)) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLoginSuccess) {
                            // A successful login goes on to collect immediately, so the user does
                            // not have to tap again.
                            if (isLoginSuccess) {
                                ArrayList<NewId> data = new ArrayList<>();
                                data.add(new NewId(newsId, ugcId));
                                collectCallback.collect(false, data);
                            }
                        }
                    });
                    loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                } else {
                    ArrayList<NewId> data = new ArrayList<>();
                    data.add(new NewId(newsId, ugcId));
                    collectCallback.collect(false, data);
                }

                break;
//点分享
            case R.id.bottom_share:
                showShareDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_view_landscpae;
    }

    @Override
    protected void requestData(boolean isMore) {
        // isMore is not used: the detail is the only data this page requests.
        loadNewsDetail();
    }

    @Override
    protected void applyNewsDetail(NewsDetailResult.NewsDetail newsDetail) {
        super.applyNewsDetail(newsDetail);
        String navname = newsDetail.getShoufang().getNavname();
        // The navigation label keeps its layout text when navname is empty.
        if (!"".equals(navname)) {
            gcTxt.setText(navname);
        }

        if (!"".equals(otherUrl)) {
            mGoWeb.setVisibility(View.VISIBLE);
        }

        //加载头像
        cn.telvato.sknews.http.Glide.ImageLoader.getInstance().loadCircleImage(mUserImg, "https://a.newsapp.example/" + newsDetail.getZbUserImg(), R.mipmap.ic_house_user);

        String isCollectedStr = newsDetail.getIsCollected();
        if (!TextUtils.isEmpty(isCollectedStr)) {
            // Integer.parseInt throws NumberFormatException on a non-numeric value; an empty or
            // null value skips this step and leaves the icon unchanged.
            collectState = Integer.parseInt(isCollectedStr);
            updateCollectIcon(collectState);
        }
        //播放视频
        if (!"".equals(newsDetail.getLive_out_url())) {
            videoUrl = newsDetail.getLive_out_url();

            // The live-stream branches use the Ijk engine with tap-to-toggle controls turned off,
            // while the recorded-video branch uses the Exo engine and keeps the player's default
            // toggling.
            mVideo.isOnClickUiToggle = false;
            mVideo.setUp(videoUrl, newsDetail.getTitle(), 0, JZMediaIjk.class);
        } else if (!"0".equals(newsDetail.getVideourl())) {
            videoUrl = newsDetail.getVideourl();
            mVideo.setUp(videoUrl, newsDetail.getTitle(), 0, JZMediaExo.class);
        } else {
            videoUrl = "rtmp://pili-live-rtmp.newsapp.example/newsapp/live_news_" + newsId;

            mVideo.isOnClickUiToggle = false;
            mVideo.setUp(videoUrl, newsDetail.getTitle(), 0, JZMediaIjk.class);
        }
        // The thumbnail is loaded whichever branch ran, so it shows until playback starts.
        Glide.with(this).load(newsDetail.getZbimg()).into(mVideo.thumbImageView);

    }

    /**
     * 提交评论
     */
    private void submitComment(Context context, String nid, String parentId, String content, String cid, List<File> filePaths, String videoUrl, String latitude, String longitude, String location, com.trello.rxlifecycle2.LifecycleTransformer<SubmitCommentResult> lifecycleProvider) {

        // Every field is sent as a plain part with no media type; the parentId argument travels
        // under the "type" key, and the call from the editor passes "1".
        RequestBody uid = RequestBody.create(null, UserManager.getUserInfo(context).getUid());
        RequestBody nidBody = RequestBody.create(null, nid);
        RequestBody typeBody = RequestBody.create(null, parentId);
        RequestBody contentBody = RequestBody.create(null, content);
        RequestBody cidBody = RequestBody.create(null, cid);
        RequestBody videoUrlBody = RequestBody.create(null, videoUrl);
        RequestBody latBody = RequestBody.create(null, latitude);
        RequestBody lngBody = RequestBody.create(null, longitude);
        RequestBody locaBody = RequestBody.create(null, location);
        Map<String, RequestBody> params = new HashMap<>();
        params.put("uid", uid);
        params.put("nid", nidBody);
        params.put("cid", cidBody);
        params.put("content", contentBody);
        params.put("type", typeBody);
        params.put("videoUrl", videoUrlBody);
        params.put("lat", latBody);
        params.put("lng", lngBody);
        params.put("location", locaBody);


        // Results arrive on the schedulers chosen by applySchedulers, and the lifecycleProvider
        // transformer is composed after them.
        ApiClient.getInstance(context)
                .postComment(params, null)
                .compose(RxSchedulers.<SubmitCommentResult>applySchedulers())
                .compose(lifecycleProvider)
                .subscribe(new ResultObserver<SubmitCommentResult>() {
                    @Override
                    protected void onSuccess(SubmitCommentResult result) {
                        // The server's description is shown whatever the code is.
                        ToastUtils.showToast(result.getDesc());
                        // Any code other than "-1" counts as success: the editor is cleared, the
                        // keyboard is hidden and the new comment is shown right away.
                        if (!("-1".equals(result.getCode()))) {//返回码不为-1时更新列表以显示评论

                            mPostCommentBox.setText("");
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(mPostCommentBox.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                            GetPlayComment.DataList allListData = new GetPlayComment.DataList();
                            allListData.setContext(content);
                            allListData.setNickname(UserManager.getUserInfo(context).getNickname());
                            allListData.setAddtime("11");
                            allListData.setCid(result.getData().getCid());

                            // The new comment goes in at index 0, so it appears at the top without
                            // reloading the page; the server cid is kept with it.
                            commentList.add(0, allListData);

                            LogUtil.logError("LiveViewActivity", "allListData:" + commentList.get(0).getContext());
                            Logger.d(commentList);
                            commentAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable t) {
                    }
                });
    }

}
