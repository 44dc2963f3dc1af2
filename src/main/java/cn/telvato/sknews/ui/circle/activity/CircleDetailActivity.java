/*
 * Shows one circle's detail page: a header with the circle's info and follow button above a paged
 * list of posts, plus a comment bar for posting text, a video or images into the circle.
 * Pull-to-refresh, started automatically 500 ms after setup, sets mPage to 1, and load-more raises
 * it. requestData then fills the header (page 1 only) and either replaces or appends the posts.
 * Follow, unfollow, praise and delete actions on list items call the server and patch the
 * adapter's items in place, with some changes applied before the reply and undone on failure.
 * Media picked via onActivityResult is kept in mSelectType and mSelectPathList and consumed by
 * submitContent, which hands it to UploadTool with a ResultObserver that clears the composer on
 * success.
 */
package cn.telvato.sknews.ui.circle.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ApiObserver;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ShareDialogFragment;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.activity.DiscoveryDetailActivity;
import cn.telvato.sknews.ui.activity.MainActivity;
import cn.telvato.sknews.ui.activity.PlayVideoActivity;
import cn.telvato.sknews.ui.adapter.MultipleDynamicAdapter;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.MultipleDynamicItem;
import cn.telvato.sknews.ui.bean.UploadResult;
import cn.telvato.sknews.ui.bean.UserPraiseResult;
import cn.telvato.sknews.ui.circle.bean.CircleDetailData;
import cn.telvato.sknews.ui.circle.bean.CircleDetailResult;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.ui.widget.CommentEditLinearLayout;
import cn.telvato.sknews.util.ImageTypeUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.TextStyler;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UploadTool;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.amap.api.location.AMapLocation;
import com.trello.rxlifecycle2.android.ActivityEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 圈子详情页
 */
public class CircleDetailActivity extends BaseFragmentActivity implements BaseRecyclerAdapter.OnLoadMoreListener, View.OnClickListener {
    private static final String TAG = "CircleDetailActivity";
    /**
     * Intent extra key under which startActivity stores the circle id; initView reads it back into
     * mCircleId, which every circle request and upload uses.
     */
    public static final String CIRCLE_ID_KEY = "circle_id";
    private CommentEditLinearLayout mCommentLinear;
    private RecyclerView mRecyclerView;
    private MultipleDynamicAdapter mAdapter;
    private PtrClassicFrameLayout mPtrRefresh;
    /**
     * 1-based page index. Page 1 means a refresh that replaces the list and rebuilds the header;
     * onLoadMoreRequested increments it, and a failed load-more decrements it again.
     */
    private int mPage = 1;
    private String mCircleId;
    /**
     * Local paths chosen in the picker. They are replaced on every request-101 result and cleared
     * after a successful upload; for a video only index 0 is uploaded.
     */
    private ArrayList<String> mSelectPathList = new ArrayList<>();
    /**
     * Set from the picker result in onActivityResult, it selects the branch in submitContent, and
     * clearCommentLayout resets it to 0.
     */
    private int mSelectType; // 0 无内容   1视频    2 图片
    /**
     * Stays empty when MyApplication has no location at onCreate; otherwise holds
     * "district·street", sent with every upload.
     */
    private String mCurPositionInfo = ""; // 当前位置信息
    private TextView mTvAttention;
    /**
     * Changed right away when the follow button is tapped, before the server replies;
     * attentionCircle flips it back if the request fails.
     */
    private String mIsAttention; // 1:未关注,显示"+关注", 2: 已经关注,显示"已关注"
    private String mCircleMasterUid; // 圈主id
    private String mCircleName; // 圈子名称
    /**
     * Read in onCreate from the "bundle_start_activity" extra. When true, both the title back
     * button and the back key open MainActivity before finishing.
     */
    private boolean from_start_activity = false; // 返回时是否跳转到主页

    /**
     * Created once in onCreate and handed to every share dialog opened from the list.
     */
    private DetailShareResult mDetailShareResult;
    /**
     * Static nested class, so it keeps no implicit reference to the activity; it turns share
     * outcomes into toasts.
     */
    private static class DetailShareResult implements ShareDialogFragment.ShareListener {
        private Context context;
        DetailShareResult(Context context){
            Looper looper = Looper.getMainLooper();
            this.context = context;
        }

        @Override
        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialogFragment shareDialog) {
        }

        @Override
        public void onShareResult(int res, String type) {
            // A res of 0 or an empty platform name shows nothing. res 1 toasts per platform, e.g.
            // res=1 with QQ.NAME shows "QQ分享成功"; other platform names get no toast. res 2 shows
            // the failure hint, and any other res is ignored.
            if (res == 0 || TextUtils.isEmpty(type)) {
                return;
            }
            if (res == 1) {
                LogUtil.logDebugChunked(TAG, "handleMessage: 分享成功");
                if (type.equals(WechatMoments.NAME)) {
                    ToastUtils.showToast("微信朋友圈分享成功");
                } else if (type.equals(QQ.NAME)) {
                    ToastUtils.showToast("QQ分享成功");
                } else if (type.equals(Wechat.NAME)) {
                    ToastUtils.showToast("微信分享成功");
                }
            } else if (res == 2) {
                ToastUtils.showToast("分享失败,请检查客户端是否安装");
            }
        }

        @Override
        public void onUpdateData(String currency, Map<String, String> param) {

        }
    }

    /**
     * Overwritten from the tapped item each time a share dialog opens. Being static, they outlive
     * this activity instance and are shared by all of them.
     */
    static String shareNid;     // 分享的动态nid
    static String shareTitle;   // 分享的动态帖子title

    /**
     * Used both from outside and from list items that link to another circle, which pass false so
     * back simply finishes.
     */
    public static void startActivity(Context context, String circle_id, boolean from_start_activity) {
        Intent intent = new Intent(context, CircleDetailActivity.class);
        intent.putExtra(CIRCLE_ID_KEY, circle_id);
        intent.putExtra("bundle_start_activity", from_start_activity);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_detail;
    }
    @Override
    protected void setData() {

    }

    /**
     * mCircleId must be read and the adapter built before the delayed auto-refresh in initPtr
     * calls requestData 500 ms later.
     */
    @Override
    protected void initView() {
        LinearLayout titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        titleLeftLayout.setOnClickListener(this);
        TextView titleMiddleText = (TextView) findViewById(R.id.title_middle);
        titleMiddleText.setText(R.string.circle_detail);
        TextView titleRightText = (TextView) findViewById(R.id.title_right_text);
        titleRightText.setTextColor(getResources().getColor(R.color.text_black));
        titleRightText.setText(getResources().getString(R.string.more));
        titleRightText.setVisibility(View.VISIBLE);
        titleRightText.setOnClickListener(this);
        mCommentLinear = (CommentEditLinearLayout) findViewById(R.id.comment_linear);
        mCommentLinear.setStatus(1);
        setCommentListener();
        mPtrRefresh = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Turning change animations off lets notifyItemChanged and notifyItemRangeChanged (praise
        // and follow updates) redraw rows without the default cross-fade.
        itemAnimator.setSupportsChangeAnimations(false);
        mCircleId = getIntent().getStringExtra(CIRCLE_ID_KEY);
        initPtr();
        initAdapter();
    }

    /**
     * 设置头部视图
     * @param circleInfo 圈子的信息
     */
    public void setHeader(CircleInfo circleInfo){
        if (circleInfo == null){
            return;
        }
        if (mPage == 1){
            View headerView;
            // The first refresh inflates and attaches the header. Later refreshes reuse the
            // attached one, so pull-to-refresh never stacks duplicate headers.
            if (mAdapter.getHeaderLayoutCount() == 0){
                headerView = getHeadView();
                mAdapter.setHeaderView(headerView);
            } else {
                headerView = mAdapter.getHeaderLayout();
            }
            // 圈子头像
            String path = circleInfo.getPath();
            // 圈子简介
            String intro = circleInfo.getIntro();
            // 圈子加入人数
            String joins = circleInfo.getJoins();
            // 圈子帖子数
            String posts = circleInfo.getPosts();
            // 圈子标题
            mCircleName = circleInfo.getTitle();
            // 圈子圈主
            String username = circleInfo.getUsername();
            // 是否已经关注
            mIsAttention = circleInfo.getIsAttention();
            // 圈主 uid
            mCircleMasterUid = circleInfo.getUid();
            ImageView ivCircleAvatar = (ImageView) headerView.findViewById(R.id.iv_circle_avatar);
            TextView tvCircleName = (TextView) headerView.findViewById(R.id.tv_circle_name);
            TextView tvMasterName = (TextView) headerView.findViewById(R.id.tv_circle_master_name);
            TextView tvJoinNumber = (TextView) headerView.findViewById(R.id.tv_join_number);
            TextView tvPostNum = (TextView) headerView.findViewById(R.id.tv_post_num);
            TextView tvIntroduce = (TextView) headerView.findViewById(R.id.tv_circle_introduce);
            // Reassigned on every page-1 load. setAttention and the follow click both use it, so
            // the follow button only works after a header has been filled.
            mTvAttention = (TextView) headerView.findViewById(R.id.tv_attention);
            mTvAttention.setOnClickListener(this);
            ImageLoader.getInstance().loadImage(context, ivCircleAvatar, path);
            // Empty fields leave the text already shown; on a later refresh, an empty intro keeps
            // the previous intro visible.
            if (!TextUtils.isEmpty(mCircleName)) {
                TextStyler.FormattedText formattedText = TextStyler.from(mCircleName);
                formattedText.setBold();
                tvCircleName.setText(formattedText.create());
            }
            if (!TextUtils.isEmpty(username)){
                // Example: username "abc" gives "圈主 : abc", and joins "12" gives "12人关注".
                tvMasterName.setText(String.format("%s : %s", "圈主", username));
            }
            if (!TextUtils.isEmpty(joins)){
                tvJoinNumber.setText(String.format("%s%s", joins, "人关注"));
            }
            if (!TextUtils.isEmpty(posts)){
                tvPostNum.setText(String.format("%s%s", posts, "条帖子"));
            }
            if (!TextUtils.isEmpty(intro)){
                tvIntroduce.setText(intro);
            }
            // 设置关注按钮样式
            if (!TextUtils.isEmpty(mIsAttention) && !TextUtils.isEmpty(mCircleMasterUid)){
                setAttention(mIsAttention, mCircleMasterUid);
            }
        }
    }

    /**
     * Inflated against the recycler with attachToRoot false, so layout params come from the
     * RecyclerView while the adapter does the attaching.
     */
    private View getHeadView() {
        return LayoutInflater.from(context).inflate(R.layout.circle_detail_header_layout, mRecyclerView, false);
    }

    /**
     * Only onSubmit does anything; the other callbacks of the comment bar are no-ops on this page.
     */
    private void setCommentListener() {
        mCommentLinear.setOnCommentClickLinstener(new CommentEditLinearLayout.OnCommentClickListener() {
            @Override
            public void onCommentCount() {

            }

            @Override
            public void onCollect() {

            }

            @Override
            public void onShare() {

            }

            @Override
            public void onSubmit() {
                submitContent();
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
    }

    private UploadTool mUploadTool;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from_start_activity = getIntent().getBooleanExtra("bundle_start_activity", false);
        // Upload streams are bound to DESTROY so they end with the activity. The enable listener
        // lets UploadTool toggle the comment bar's submit button while an upload runs.
        mUploadTool = new UploadTool(this, this.<UploadResult>bindUntilEvent(ActivityEvent.DESTROY));
        mUploadTool.setSubmitEnableListener(new UploadTool.SubmitEnableListener() {
            @Override
            public void onSubmitEnable(boolean enable) {
                mCommentLinear.setSubmitAbleOrDisable(enable);
            }
        });
        // The location is read once here, so later location changes don't reach mCurPositionInfo
        // until the activity is recreated.
        setLocation();
        mDetailShareResult = new DetailShareResult(context);
    }

    /**
     * When not logged in, it shows the login dialog. A successful login calls submitContent again,
     * so the post goes out without another tap, while cancelling re-enables submit. When logged
     * in, mSelectType decides between a text, video or image upload.
     */
    private void submitContent() {
        // 判断是否已经登录
        if (!UserManager.isLogin(context)){
            LoginUtil loginUtil = LoginUtil.getInstance();
            loginUtil.init(context, false);
            loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                @Override
                public void onLoginResult(boolean isLogin) {
                    if (isLogin){
                        submitContent();
                    } else {
                        // 点击取消之后,可再次点击
                        mCommentLinear.setSubmitAbleOrDisable(true);
                    }
                }
            });
            loginUtil.showLoginDialog(getSupportFragmentManager(), this.<String>bindUntilEvent(ActivityEvent.DESTROY));
            return;
        }
        final String content = mCommentLinear.getText();
        switch (mSelectType){
            // 输入文字
            case 0:
                LogUtil.logError(TAG, "无图");
                // Only text-only posts require content. Video and image posts send the text as an
                // optional caption, even when it is empty.
                if (!TextUtils.isEmpty(content)){
                    mUploadTool.uploadText(content, mCurPositionInfo, mCircleId, new ResultObserver());
                } else {
                    ToastUtils.showToast("请输入内容，或者选择图片视频");
                }
                break;
            // 视频提交
            case 1:
                LogUtil.logError(TAG, "视频");
                // With type 1 or 2 but an empty path list, no upload starts and no message is
                // shown.
                if (mSelectPathList.size() > 0){
                    String videoPath = mSelectPathList.get(0);
                    mUploadTool.uploadVideo(videoPath, content, mCurPositionInfo, mCircleId, new ResultObserver());
                }
                break;
            // 图片提交
            case 2:
                LogUtil.logError(TAG, "图片");
                if (mSelectPathList.size() > 0){
                    List<File> imageList = new ArrayList<>();
                    List<File> gifList = new ArrayList<>();
                    for (String str : mSelectPathList) {
                        try {
                            // Paths are split by the type ImageTypeUtil reports. An IOException
                            // while reading the type still uploads the file, as a plain image.
                            // Example: three paths with one GIF give imageList 2 and gifList 1.
                            String fileType = ImageTypeUtil.getFileType(str);
                            if ("gif".equalsIgnoreCase(fileType)) {
                                gifList.add(new File(str));
                            } else {
                                imageList.add(new File(str));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            imageList.add(new File(str));
                        }
                    }
                    mUploadTool.uploadImages(imageList, gifList, content, mCurPositionInfo, mCircleId, new ResultObserver());
                }
                break;
        }
    }

    /**
     * Shared by all three upload kinds. It hands its Disposable to UploadTool and always calls
     * dismissAndEnable, on success or on failure, so the progress state ends and submit is enabled
     * again.
     */
    private class ResultObserver extends ResultObserver2<UploadResult> {

        @Override
        public void onDisposable(Disposable d) {
            mUploadTool.addDisposable(d);
        }

        @Override
        protected void onSuccess(UploadResult uploadResult) {
            // Only an ok result clears the composer. Otherwise the server's desc, or "上传失败" when
            // null, is shown and the text and picked files stay for a retry.
            if (uploadResult != null && uploadResult.isOk()){
                ToastUtils.showToast(uploadResult.getDesc());
                clearCommentLayout();
            } else {
                ToastUtils.showToast(uploadResult == null ? "上传失败" : uploadResult.getDesc());
            }
            mUploadTool.dismissAndEnable();
        }

        @Override
        protected void onFailed(Throwable e) {
            mUploadTool.dismissAndEnable();
        }
    }

    /**
     * Resetting mSelectType to 0 makes the next submit text-only unless new media is picked.
     */
    private void clearCommentLayout(){
        mCommentLinear.reset();
        mSelectPathList.clear();
        mSelectType = 0;
    }

    // 设置当前位置信息
    private void setLocation() {
        AMapLocation aMapLocation = MyApplication.getLocation();
        if (aMapLocation != null) {
            mCurPositionInfo = String.format("%s·%s", aMapLocation.getDistrict(), aMapLocation.getStreet());
        }
    }

    private void initPtr() {
        // new Handler() binds to the thread running initView (the main thread), so autoRefresh
        // runs there 500 ms later and triggers onRefreshBegin.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrRefresh.autoRefresh();
            }
        }, 500);

        mPtrRefresh.disableWhenHorizontalMove(true);
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks mRecyclerView instead of the content argument, so a pull starts a refresh
                // only when the list is scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting the page before requestData is what makes requestData treat the call
                // as a refresh (replace data, rebuild header).
                mPage = 1;
                requestData(false);
            }
        });
    }

    /**
     * The adapter is created only once. Registering this activity as load-more listener routes
     * scroll-to-end into onLoadMoreRequested.
     */
    private void initAdapter() {
        if (mAdapter == null){
            mAdapter = new MultipleDynamicAdapter(context, new ArrayList<MultipleDynamicItem>());
        }
        // 添加加载动画
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.setHeaderAndEmpty(true);
        mRecyclerView.setAdapter(mAdapter);
        setRecyclerClickListener();
    }

    private void setRecyclerClickListener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Positions from these listeners are indexes into getData(), without the header.
                // Adapter notify calls elsewhere add getHeaderLayoutCount() to them.
                MultipleDynamicItem item = (MultipleDynamicItem) adapter.getData().get(position);
                // 除item_live外, 点击跳转到帖子详情
                if (view.getId() != R.id.item_live && item != null){
                    String nid = item.getNid();
                    if (!TextUtils.isEmpty(nid)){
                        DiscoveryDetailActivity.start(context, nid, false);
                    }
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, final int position) {
                final List<MultipleDynamicItem> data = adapter.getData();
                final MultipleDynamicItem item = data.get(position);
                // The three comment/content ids fall through to the same case and open the post
                // detail.
                switch (view.getId()){
                    // 文字
                    case R.id.item_tv_comment_count:
                        // 内容
                    case R.id.item_tv_content:
                        // 评论
                    case R.id.linear_comment_count:
                        if (item != null){
                            String nid = item.getNid();
                            if (!TextUtils.isEmpty(nid)){
                                DiscoveryDetailActivity.start(context, nid, false);
                            }
                        }
                        break;
                    // 跳转页面
                    case R.id.linear_go_to_circle_layout:
                        if (item != null){
                            CircleInfo circle = item.getCircle();
                            if (circle != null) {
                                String id = circle.getId();
                                // Opens another instance of this activity for the linked circle,
                                // with the start-page flag false.
                                startActivity(context, id, false);
                            }
                        }
                        break;
                    // 视频播放
                    case R.id.item_video_player:
                        LogUtil.logError(TAG, "视频播放");
                        startVideo(item);
                        break;
                    case R.id.item_tv_right:
                        // 关注请求
                        if (item != null && UserManager.isLogin(context)) { // 判断是否已经登陆
                            final String btn_nid = item.getNid();
                            final String uid = item.getUid();
                            final String isFocus = item.getIsFocus();
                            if ("2".equals(isFocus)){
                                // 删除请求
                                new ConfirmDialog(context, "", "确定删除这条动态吗？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void okClick(int index) {
                                        // 删除请求
                                        requestDeletePost(btn_nid, position, data);
                                    }

                                    @Override
                                    public void cancelClick() {
                                    }

                                    @Override
                                    public void dissmissClick() {

                                    }
                                });
                            } else if ("1".equals(isFocus)){
                                // 取消关注请求
                                new ConfirmDialog(context, "", "确定不再关注此人？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                                    @Override
                                    public void okClick(int index) {
                                        attentionPeople(uid, "1");
                                        // The local state changes right after the request is sent,
                                        // without waiting for the reply; attentionPeople.onFailed
                                        // restores it.
                                        updateFocusState(data, position, "0");
                                    }

                                    @Override
                                    public void cancelClick() {
                                    }

                                    @Override
                                    public void dissmissClick() {

                                    }
                                });

                            } else {
                                // 添加关注请求
                                attentionPeople(uid, "2");
                                updateFocusState(data, position, "1");
                            }
                        } else {
                            // Reached when not logged in or when the item is null; after login
                            // nothing is retried, so the user taps again.
                            LoginUtil loginUtil = LoginUtil.getInstance();
                            loginUtil.init(context, false);
                            loginUtil.showLoginDialog(getSupportFragmentManager(), CircleDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY));
                        }
                        break;
                    // 点赞
                    case R.id.item_tv_like:
                        if (item != null && UserManager.isLogin(context)) { // 判断是否登陆
                            String isPraise = item.getIsPraise();
                            String nid = item.getNid();
                            String title = item.getTitle();
                            // 判断是否能点赞
                            if ("1".equals(isPraise)){ // 1：未点赞 0：已点赞
                                // Praise is sent only for "1"; on success updatePraiseNumber bumps
                                // the count locally.
                                requestPraisesData(nid, item, position);
                            } else {
                                ToastUtils.showToast(R.string.praise_tips);
                            }
                        } else {
                            LoginUtil loginUtil = LoginUtil.getInstance();
                            loginUtil.init(context, false);
                            loginUtil.showLoginDialog(getSupportFragmentManager(), CircleDetailActivity.this.<String>bindUntilEvent(ActivityEvent.DESTROY));
                        }
                        break;
                    // 分享
                    case R.id.item_iv_share:
                        if (item != null) {
                            String shareUrl = item.getShareUrl();
                            // 针对没有分享落地页链接的做相关处理
                            if (!TextUtils.isEmpty(shareUrl)){
                                // The invite code is appended only to a non-empty URL, so items
                                // without a landing page share an empty URL as is.
                                shareUrl += "&incode=" + UserManager.getUser(context).getUserinvitation();
                            }
                            shareNid = item.getNid();
                            shareTitle = item.getShareTitle();
                            // 分享内容
                            String shareContent = item.getShareContent();
                            // The dialog gets this circle's id and shares back into circles, with
                            // extra actions hidden; results reach mDetailShareResult.
                            ShareDialogFragment f = ShareDialogFragment.newInstance(shareUrl, mCircleId);
                            f.setTitle(shareTitle);
                            f.setContent(shareContent);
                            f.setShowExtraActions(false);
                            f.setShareToCircle(true);
                            f.setShareListener(mDetailShareResult);
                            f.show(getSupportFragmentManager());
                        }

                        break;
                }
            }
        });
    }

    // 设置关注按钮样式 ：1：未关注, 2：已经关注
    private void setAttention(String isAttention, String circleMasterUid){
        // 判断是否为圈主
        if (circleMasterUid.equalsIgnoreCase(UserManager.getUser(context).getUid())){
            mTvAttention.setVisibility(View.GONE);
        } else {
            if ("1".equalsIgnoreCase(isAttention)){
                mTvAttention.setVisibility(View.VISIBLE);
                mTvAttention.setText("+关注");
                mTvAttention.setTextColor(context.getResources().getColor(R.color.orange));
                mTvAttention.setBackgroundResource(R.drawable.shape_corner_orange);
            } else if ("2".equalsIgnoreCase(isAttention)){
                mTvAttention.setVisibility(View.VISIBLE);
                mTvAttention.setText("已关注");
                mTvAttention.setTextColor(context.getResources().getColor(R.color.text_gray));
                mTvAttention.setBackgroundResource(R.drawable.shape_corner_stroke_gray);
            }
        }
    }

    /**
     * 播放视频
     */
    private void startVideo(MultipleDynamicItem item){
        // Plays only when both the first video URL and the first image path are non-empty. Each
        // launch raises a per-post counter under "video_"+nid that defaults to 1, so the first
        // play stores 2 and the second stores 3.
        if (item != null) {
            String videoPicture = "";
            String videoUrl = "";
            String nid = item.getNid();
            String uidTitle = item.getTitle();
            List<String> videosList = item.getVideos();
            if (videosList != null && item.getVideos().size() > 0){
                videoUrl = item.getVideos().get(0);
            }
            if (item.getImages() != null && item.getImages().size() > 0) {
                videoPicture = item.getImages().get(0).getPath();
            }
            LogUtil.logError(TAG, "videoUrl--->" + videoUrl + "---videoPicture--->" + videoPicture);
            if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoPicture)) {
                PlayVideoActivity.launch(context, videoUrl, videoPicture);
                // 0 means the outgoing activity gets no exit animation.
                overridePendingTransition(R.anim.scale_fade_in, 0); // 0为activity过渡没有效果
                // 视频浏览记录
                int count = PreferenceUtil.getInstance().getInt("video_" + nid, 1);
                PreferenceUtil.getInstance().putInt("video_" + nid, count + 1);
            } else {
                ToastUtils.showToast("当前视频有问题不能播放");
            }
        } else {
            ToastUtils.showToast("当前视频有问题不能播放");
        }
    }

    /**
     * 关注圈子
     * @param circleId 圈子id
     * @param attentionState 是否关注 1：取消关注, 2：添加关注
     */
    private void attentionCircle(String circleId, final String attentionState) {
        CircleAttentionApi.attentionCircle(context, circleId, attentionState, this.<ActivityEvent>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiObserver<HttpResult>() {

                    @Override
                    protected void onSuccess(HttpResult uploadResult) {
                        if (uploadResult != null && uploadResult.isOk()) {
                            ToastUtils.showToast(uploadResult.getDesc());
                        } else {
                            ToastUtils.showToast(uploadResult == null ? "关注失败" : uploadResult.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // Restores the state from before the tap: a failed follow ("2") goes back
                        // to "1" and redraws the button, and a failed unfollow goes back to "2".
                        mIsAttention = "2".equals(attentionState) ? "1" : "2";
                        setAttention(mIsAttention, mCircleMasterUid);
                    }
                });
    }

    /**
     * 添加关注 或 取消关注 人 state:  1：取消关注, 2：添加关注
     */
    private void attentionPeople(final String uid, final String state){
        ApiClient.getInstance(context)
                .attentionUser(UserManager.getUser(context).getUid(), uid, state)
                .compose(RxSchedulers.applySchedulers())
                .compose(CircleDetailActivity.this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        if (result != null && result.isOk()) {
                            ToastUtils.showToast(result.getDesc());
                        } else {
                            ToastUtils.showToast(result == null ? "关注失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // Maps the API state back to the earlier local value: a failed follow
                        // (state "2") restores "0", and a failed unfollow (state "1") restores
                        // "1".
                        String prevState = "2".equals(state) ? "0" : "1";
                        List<MultipleDynamicItem> data = mAdapter.getData();
                        for (MultipleDynamicItem item : data) {
                            if (item.getUid().equalsIgnoreCase(uid)){
                                item.setIsFocus(prevState);
                            }
                        }
                        // The whole range is redrawn because several rows may belong to the same
                        // uid; the range starts at 0, so it also covers the header positions.
                        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
                    }
                });
    }

    /**
     * 更新关注状态，最简单的更新状态，只更新状态属性
     * @param data 数据源
     * @param position 当前点击关注的position
     * @param state 是否关注 0 //取消关注 1 //添加关注
     */
    private void updateFocusState(List<MultipleDynamicItem> data, int position, String state) {
        MultipleDynamicItem multipleLiveItem = data.get(position);
        String uid = multipleLiveItem.getUid();
        multipleLiveItem.setIsFocus(state);
        // 更新与当前位置相同uid的item
        for (MultipleDynamicItem item : data) {
            if (item.getUid().equalsIgnoreCase(uid)){
                item.setIsFocus(state);
            }
        }
        mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());

    }

    /**
     * 删除请求
     * @param nid 帖子nid
     * @param position 当前item的索引位置
     * @param data 数据源包含所有展示item数据
     */
    private void requestDeletePost(final String nid, final int position, final List<MultipleDynamicItem> data) {
        ApiClient.getInstance(context)
                .deletePost(UserManager.getUser(context).getUid(), nid)
                .compose(RxSchedulers.applySchedulers())
                .compose(CircleDetailActivity.this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        if (result != null && result.getCode().equals("1111")) {
                            updateRemoveItem(position, data);
                            ToastUtils.showToast(result.getDesc());
                        } else {
                            ToastUtils.showToast(result == null ? "删除帖子失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    /**
     *  请求点赞接口
     * @param nid 帖子nid
     * @param item 点赞的条目
     * @param position 当前item的索引位置
     */
    private void requestPraisesData(final String nid, final MultipleDynamicItem item, final int position) {
        ApiClient.getInstance(context)
                .praise(UserManager.getUser(context).getUid(), nid, "post")
                .compose(RxSchedulers.applySchedulers())
                .compose(CircleDetailActivity.this.<UserPraiseResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiObserver<UserPraiseResult>() {
                    @Override
                    protected void onSuccess(UserPraiseResult result) {
                        if (result != null && result.getCode().equals("1111")) {
                            updatePraiseNumber(item, position);
                            ToastUtils.showToast(result.getDesc());
                        } else {
                            ToastUtils.showToast(result == null ? "点赞失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    // 服务器删除后，客户端局部更新删除的条目
    private void updateRemoveItem(int position, List<MultipleDynamicItem> data) {
        // Ignores negative positions. Otherwise it drops the item from the shared data list and
        // notifies at the header-shifted index, e.g. data position 3 with one header gives
        // notifyItemRemoved(4).
        if (position < 0){
            return;
        }
        data.remove(position);
        int headerLayoutCount = position + mAdapter.getHeaderLayoutCount();
        mAdapter.notifyItemRemoved(headerLayoutCount);
    }

    // 点赞成功后刷新单个item
    private void updatePraiseNumber(MultipleDynamicItem item, int position) {
        // The count is kept as a string: "7" becomes "8". isPraise becomes "0", so a second tap on
        // the same row shows praise_tips instead of another request.
        int praises = Integer.parseInt(item.getPraises()) + 1;
        item.setPraises(String.valueOf(praises));
        item.setIsPraise("0");
        // Same header offset as in updateRemoveItem: data position 2 with one header redraws
        // adapter row 3.
        int headerLayoutCount = position + mAdapter.getHeaderLayoutCount();
        mAdapter.notifyItemChanged(headerLayoutCount);
    }

    // 加载更多
    @Override
    public void onLoadMoreRequested() {
        // Incremented before requestData so that requestData sees a page above 1 and appends; a
        // failed request undoes it.
        mPage += 1;
        requestData(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id){
            case R.id.title_left_layout:
                // Same exit rule as onKeyDown: from the start page, MainActivity is opened before
                // finishing.
                if (from_start_activity) {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
            case R.id.title_right_text:
                // 跳转圈子信息页面
                if (UserManager.isLogin(context)){ // 判断是否已经登录
                    // The circle info page opens only for logged-in users; others get the login
                    // dialog and must tap again.
                    CircleInfoActivity.startActivity(context, mCircleId);
                } else {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.showLoginDialog(getSupportFragmentManager(), this.<String>bindUntilEvent(ActivityEvent.DESTROY));
                }
                break;
            case R.id.tv_attention:
                if (UserManager.isLogin(context)) {
                    // The circle master can't follow their own circle; the button is hidden after
                    // the toast.
                    if (UserManager.getUser(context).getUid().equalsIgnoreCase(mCircleMasterUid)){
                        ToastUtils.showToast("圈主不能关注自己的圈子");
                        mTvAttention.setVisibility(View.GONE);
                    } else {
                        // 点击关注按钮,取消关注时要有弹框提示
                        if ("1".equalsIgnoreCase(mIsAttention)){
                            setAttention("2", mCircleMasterUid);
                            mIsAttention = "2";
                            // 关注
                            attentionCircle(mCircleId, mIsAttention);
                        } else if ("2".equalsIgnoreCase(mIsAttention)){
                            new ConfirmDialog(context, "", "确定不再关注此圈？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void okClick(int index) {
                                    // 更改关注标识,重新设置样式
                                    setAttention("1", mCircleMasterUid);
                                    mIsAttention = "1";
                                    // 取消关注
                                    attentionCircle(mCircleId, mIsAttention);
                                }

                                @Override
                                public void cancelClick() {
                                }

                                @Override
                                public void dissmissClick() {

                                }
                            });
                        }
                    }
                } else {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.showLoginDialog(getSupportFragmentManager(), this.<String>bindUntilEvent(ActivityEvent.DESTROY));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // The previous selection is cleared even when the picker is cancelled, so a cancelled
            // pick leaves nothing attached.
            case 101: {
                mSelectPathList.clear();
                if (resultCode == Activity.RESULT_OK && data != null) {
                    // A missing "result_type" counts as 2 (images). A type other than 1 or 2 still
                    // sets mSelectType, but no paths are added.
                    int resultType = data.getIntExtra("result_type", 2);
                    mSelectType = resultType;
                    switch (resultType) {
                        case 1: // 视频
                            String result_video = data.getStringExtra("result_video");
                            if (!TextUtils.isEmpty(result_video)) {
                                LogUtil.logError(TAG, "--视频-->" + result_video);
                            }
                            // The video path is added even when empty; only the log line is
                            // skipped.
                            mSelectPathList.add(result_video);
                            break;
                        case 2: // 图片
                            ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("result_images");
                            mSelectPathList.addAll(stringArrayListExtra);
                            break;
                    }
                    // The comment bar gets the new list and type, so its preview matches what
                    // submitContent will upload.
                    mCommentLinear.setAdapterDate(mSelectPathList, resultType);
                }
                break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The back key follows the same rule as the title back button; finish() runs
                // before the event is passed on to super.
                if (from_start_activity) {
                    startActivity(new Intent(context, MainActivity.class));
                    finish();
                } else {
                    finish();
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void requestData(boolean flag) {
        // Captured before the asynchronous call, so the response is handled in the mode that was
        // active when the request was made, even if mPage changes meanwhile.
        final boolean isRefresh = mPage == 1;

        ApiClient.getInstance(context)
                .getCircleDetail(UserManager.getUser(context).getUid(), mCircleId, mPage)
                .compose(RxSchedulers.applySchedulers())
                .compose(CircleDetailActivity.this.<CircleDetailResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ApiObserver<CircleDetailResult>() {
                    @Override
                    protected void onSuccess(CircleDetailResult circleDetailResult) {
                        // A non-ok result or missing data ends the refresh spinner on page 1, or
                        // ends load-more on later pages, so the list never stays stuck loading.
                        if (circleDetailResult != null && circleDetailResult.isOk()){
                            CircleDetailData data = circleDetailResult.getData();
                            if (data != null){
                                // 设置头部视图
                                CircleInfo circleDetail = data.getCircleDetail();
                                setHeader(circleDetail);
                                // 设置帖子列表数据
                                List<MultipleDynamicItem> postList = data.getPostList();
                                if (postList != null && postList.size() > 0){
                                    if (isRefresh) {
                                        mAdapter.setNewData(postList);
                                        mPtrRefresh.refreshComplete();
                                    } else {
                                        mAdapter.addData(postList);
                                        mAdapter.loadMoreComplete();
                                    }
                                    // Ten posts per page is the cut-off: 7 posts end paging, while
                                    // exactly 10 allow another load-more, which may then return an
                                    // empty page.
                                    if (postList.size() < 10) {
                                        mAdapter.loadMoreEnd(true);
                                    }
                                } else {
                                    if (isRefresh) {
                                        mPtrRefresh.refreshComplete();
                                    } else {
                                        mAdapter.loadMoreEnd(true);
                                    }
                                    // An empty page stops the spinner or paging, and the no-data
                                    // view is set in both cases.
                                    View noDataView = getNoDataView();
                                    mAdapter.setEmptyView(noDataView);
                                }
                            } else {
                                if (isRefresh) {
                                    mPtrRefresh.refreshComplete();
                                } else {
                                    mAdapter.loadMoreEnd(true);
                                }
                                ToastUtils.showToast("拉取数据失败");
                            }
                        } else {
                            if (isRefresh) {
                                mPtrRefresh.refreshComplete();
                            } else {
                                mAdapter.loadMoreEnd(true);
                            }
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        if (isRefresh) {
                            mPtrRefresh.refreshComplete();
                        } else {
                            // Rolling back means the next load-more asks for the same page again:
                            // mPage 3 fails, drops to 2, and the retry requests 3.
                            mPage -= 1;
                            mAdapter.loadMoreFail();
                        }
                        // Any request failure sets the generic empty view, which takes the place
                        // of the no-data view set by an earlier empty response.
                        mAdapter.setEmptyView(getEmptyView());
                    }
                });
    }
}
