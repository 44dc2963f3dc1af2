/*
 * Shows one main comment with its paged replies, and lets the user reply, like, delete and attach
 * images or a video. onCreate reads the news id, comment id and type from the Intent and calls
 * loadComments, whose callback installs the main comment as the adapter header through
 * setHeaderComment and then fills or appends reply pages. Taps go through onClick and the adapter
 * listeners, which set replyCid and selectedPosition; the edit bar listener submits through
 * CommentController, and the result callbacks update the list. Likes change local state at once
 * and revertPraise undoes them if the request fails. finishWithResult returns commentedState and
 * cid to the caller.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.adapter.CommentDetailAdapter;
import cn.telvato.sknews.ui.anim.Techniques;
import cn.telvato.sknews.ui.anim.AnimationComposer;
import cn.telvato.sknews.ui.bean.CommentData;
import cn.telvato.sknews.ui.bean.CommentDetailResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.CommentEditLinearLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.BGANinePhotoLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.ImagePreviewActivity;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.TimerUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.CommentController;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.KeyboardUtil;
import cn.telvato.sknews.util.LogUtil;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Describe: 评论详情页
 */
public class CommentDetailActivity extends
        BaseFragmentActivity implements View.OnClickListener, BaseRecyclerAdapter.RequestLoadMoreListener {

    /**
     * News id, main comment id and comment type from the launch Intent. Type "3" or "4" selects
     * the special-comment endpoint in loadComments, and type is also passed to the like request
     * and the controller.
     */
    private String nid;
    private String cid;
    private String type;

    private CommentEditLinearLayout commentEditLayout;
    private RecyclerView recyclerView;
    private CommentDetailAdapter commentAdapter;
    private LinearLayoutManager layoutManager;
    /**
     * Binds submit requests to this activity until DESTROY. It is created once in onCreate and
     * reused for every submit, including the one fired after login.
     */
    private LifecycleTransformer<SubmitCommentResult> lifecycleProvider;
    /**
     * The adapter's data list as captured on the last item-child click; removeSelectedItem removes
     * from it, so it is set before any delete can reach that method.
     */
    private List commentList;
    /**
     * Index in the adapter's data list (header not counted) of the last tapped reply, read later
     * by removeSelectedItem when the delete response arrives.
     */
    private int selectedPosition;
    /**
     * "2" means nothing changed. It becomes "1" after a successful submit or any delete response,
     * and is sent back under commented_key so the previous screen can refresh.
     */
    private String commentedState = "2";
    /**
     * Subscription of the submit in flight, captured by CommentSubmitCallback.onDisposable so
     * onCancel can abort an upload.
     */
    private Disposable disposable;
    private CommentController commentPresenter;
    /**
     * Attachment kind from the picker: 2 for images and 1 for video, with 2 used when the extra is
     * absent; it stays 0 until something is picked. Passed unchanged into each submitComment call.
     */
    private int resultType;
    /**
     * Main comment from the last successful load. It is null until then, so the header like button
     * and the reply hint check it first.
     */
    private CommentData mainComment;
    /**
     * Like button inside the header view, assigned in setHeaderComment; refreshPraiseView writes
     * the like state into it.
     */
    private TextView praiseView;
    /**
     * One-based page of replies. onLoadMoreRequested increments it before loading, a failed load
     * steps it back, and a login retry resets it to 1.
     */
    private int pageNum = 1;
    /**
     * Comment id the next submit replies to: the main cid by default and after tapping the main
     * comment, or a reply's cid after tapping that row.
     */
    private String replyCid;
    /**
     * Author uid of the main comment, set from the header data; the avatar tap only hides the
     * keyboard when it is non-empty.
     */
    private String authorUid;
    private String mainContent;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_detail;
    }

    /**
     * Loading does not go through this hook or setData; loadComments is called from onCreate, from
     * load-more and after login.
     */
    @Override
    protected void requestData(boolean isClearData) {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        leftLayout.setOnClickListener(this);

        TextView allComments = (TextView) findViewById(R.id.title_middle);
        allComments.setVisibility(View.VISIBLE);
        allComments.setText("全部回复");

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context);
        // The statement after this turns off change animations, so the notifyItemChanged calls
        // from liking or reverting a like redraw the row without a cross-fade.
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        initAdapter();

        commentEditLayout = (CommentEditLinearLayout) findViewById(R.id.comment_linear);
        commentEditLayout.setStatus(1);
        // Wired after commentEditLayout is assigned, since setCommentListener calls straight into
        // it.
        setCommentListener();
    }

    @Override
    public void onClick(View view) {
        // Handles header taps and the back arrow. The arrow first closes an open keyboard, and
        // only a second tap leaves with a result.
        switch (view.getId()) {
            case R.id.title_left_layout:
                if (commentEditLayout.isKeyBoardOpened()) {
                    commentEditLayout.closeKeyBoard();
                } else {
                    finishWithResult();
                }
                break;
            case R.id.iv_avatar:
                if (!TextUtils.isEmpty(authorUid)) {
                    KeyboardUtil.hideKeyboard(commentEditLayout.getEditInput(), context);
                }
                break;
            case R.id.tv_right_two:
                if (UserManager.isLogin(context)) {
                    if (mainComment != null) {
                        // Like rules for the main comment: "1" means not yet liked, so the request
                        // goes out and the count is bumped locally at once; "2" only shows a
                        // toast. revertPraise undoes the local change if the request fails.
                        // Logged-out users get the login dialog, with no follow-up action.
                        String isPraise = mainComment.getIsPraise();
                        if ("1".equalsIgnoreCase(isPraise)) {// 未赞
                            praiseComment(UserManager.getUserInfo(context).getUid(), cid);
                            praiseMainLocally();
                        } else if ("2".equalsIgnoreCase(isPraise)) {
                            ToastUtils.showToast(R.string.praise_tips);
                        }
                    }
                } else {
                    LoginUtil util = LoginUtil.getInstance();
                    util.init(this, false);
                    util.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                }
                break;
            case R.id.comment_layout:
                // Tapping the main comment sets the reply target back to the main cid and clears
                // the edit bar before showing the keyboard. The hint names the author once the
                // main comment has loaded.
                replyCid = cid;// 主评论
                commentEditLayout.reset();
                toggleKeyBoard();
                if (mainComment != null) {
                    String author = mainComment.getUsername();
                    String format = context.getResources().getString(R.string.comment_detail_reply);
                    commentEditLayout.setHintText(String.format(format, author));
                } else {
                    commentEditLayout.setHintText(getResources().getString(R.string.footer_comment_hint));
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results for request code 101 that carry data are handled. resultType falls
        // back to 2 (images) when the extra is missing; for 1 the video path becomes the list's
        // only entry. The list then goes to the edit bar for preview.
        if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> resultList = new ArrayList<>();
            resultType = data.getIntExtra("result_type", 2);
            switch (resultType) {
                case 2:
                    resultList.addAll(data.getStringArrayListExtra("result_images"));
                    break;
                case 1:
                    String videoPath = data.getStringExtra("result_video");
                    if (!TextUtils.isEmpty(videoPath)) {
                        LogUtil.logError("CommentDetailActivity", "--视频-->" + videoPath);
                    }
                    resultList.add(videoPath);
                    break;
            }
            commentEditLayout.setAdapterDate(resultList, resultType);
        }
    }

    @Override
    public void onBackPressed() {
        // The back key always leaves with a result, unlike the title arrow, which first closes an
        // open keyboard.
        finishWithResult();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Extras come from startActivity or startActivityForResult. cid names the main comment and
        // also serves as the first reply target.
        Intent intent = getIntent();
        nid = intent.getStringExtra("nidKey");
        cid = intent.getStringExtra("cidKey");
        type = intent.getStringExtra("typeKey");
        intent.getStringExtra("news_newstype");
        intent.getStringExtra("newsTypeId");
        intent.getStringExtra("channelName");
        intent.getStringExtra("channelId");

        replyCid = cid;// 主评论
        // The first page is requested with false, so no pending comment is submitted after it
        // loads.
        loadComments(false); // 加载评论
        lifecycleProvider = bindUntilEvent(ActivityEvent.DESTROY);
        // The controller gets the comment type and the edit bar; submitComment is later called on
        // it with the attachment type, news id, reply target and lifecycle binding.
        commentPresenter = new CommentController(this, type, commentEditLayout);
    }

    @Override
    public void onLoadMoreRequested() {
        // The page number moves forward before the request; onFailed steps it back so a retry asks
        // for the same page.
        pageNum++;
        loadComments(false);
    }

    /**
     * 评论提交结果处理
     *
     * @param result
     */
    private void detailCommentResult(SubmitCommentResult result) {
        // Success needs both isOk and data. The returned comment goes to the top of the reply
        // list, the list scrolls to the top, the edit bar clears and any point reward animates. A
        // failed or null result closes the upload dialog and shows the server message or a default
        // text.
        if (result != null && result.isOk()) {
            commentedState = "1"; // 已评论
            CommentData data = result.getData();
            if (data != null) {
                showRewardAnimation(data.getPoint());
                ToastUtils.showToast(result.getDesc());
                commentAdapter.addData(0, data);
                layoutManager.scrollToPositionWithOffset(0, 0);
                commentEditLayout.reset();
            } else {
                LogUtil.logError("CommentDetailActivity", "评论返回数据为空");
            }
        } else {
            commentEditLayout.closeDialog();
            ToastUtils.showToast(result == null ? "评论提交失败" : result.getDesc());
            LogUtil.logError("CommentDetailActivity", result == null ? "评论提交失败" : result.getDesc());
        }
    }

    /**
     * 评论编辑栏监听
     */
    private void setCommentListener() {
        // Only cancel and submit act here; the other edit bar callbacks are empty.
        commentEditLayout.setOnCommentClickLinstener(new CommentEditLinearLayout.OnCommentClickListener() {
            @Override
            public void onCollect() {

            }

            /**
             * 取消上传
             * @param dialog
             */
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling only acts while a submit subscription is live. Disposing it stops the
                // upload, and the submit button is enabled again.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                    commentEditLayout.setSubmitAbleOrDisable(true);
                    ToastUtils.showToast(R.string.cancel_upload);
                }
            }

            @Override
            public void onCommentCount() {

            }

            /**
             * 提交评论
             */
            @Override
            public void onSubmit() {
                commentEditLayout.getText();
                // When logged out, the text stays in the edit bar and the login dialog opens. A
                // successful login reloads from page 1 with true, and that load's success submits
                // the pending text if it is not blank. A failed login closes the dialog and
                // re-enables submit.
                if (!UserManager.isLogin(context)) {
                    LoginUtil util = LoginUtil.getInstance();
                    util.init(CommentDetailActivity.this, false);
                    util.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLogin) {
                            if (isLogin) {
                                pageNum = 1;
                                loadComments(true);
                            } else {
                                commentEditLayout.dismissDialogAbleSubmit();
                            }
                        }
                    });
                    util.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                } else {
                    // Logged-in submits go straight out with "2", the current reply target and the
                    // picked attachment type; the result arrives in CommentSubmitCallback.
                    commentPresenter.submitComment(resultType, nid, "2", replyCid, lifecycleProvider, new CommentSubmitCallback());
                }
            }

            @Override
            public void onShare() {

            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
    }

    /**
     * 显示返回积分后的动画效果
     *
     * @param integral
     */
    private void showRewardAnimation(final String integral) {
        // The hide timer starts on every call, even with no points to show, so the banner is gone
        // three seconds later either way.
        final RelativeLayout animRewardFrameLayout = (RelativeLayout) findViewById(R.id.anim_reward);
        TimerUtil.timer(3 * 1000, new TimerUtil.TimerListener() {
            @Override
            public void onTimer(long t) {
                animRewardFrameLayout.setVisibility(View.GONE);
            }
        });

        if (!TextUtils.isEmpty(integral)) {
            TextView animRewardTv = (TextView) findViewById(R.id.tv_show_reward);

            // The points text is parsed as HTML. The banner bounces in over 1200 ms, pivoting on
            // the screen centre.
            animRewardTv.setText(Html.fromHtml(integral));
            animRewardFrameLayout.setVisibility(View.VISIBLE);

            AnimationComposer.AnimationBuilder inBuilder = AnimationComposer.with(Techniques.BounceIn);
            inBuilder.setDuration(1200);
            inBuilder.setPivot(ScreenUtil.getScreenWidth(context) / 2f, ScreenUtil.getScreenHeight(context) / 2f);
            inBuilder.setInterpolator(new AccelerateDecelerateInterpolator());
            inBuilder.playOn(animRewardFrameLayout);
        }
    }

    /**
     * 展开或收起软键盘
     */
    private void toggleKeyBoard() {
        // Focus is taken first so the keyboard opens for the edit field; after that each call
        // flips it between open and closed.
        if (!commentEditLayout.getEditInput().hasFocus()) {
            commentEditLayout.getEditInput().requestFocus();
        }
        if (commentEditLayout.isKeyBoardOpened()) {
            commentEditLayout.closeKeyBoard();
        } else {
            commentEditLayout.openKeyBoard();
        }
    }

    /**
     * 处理页面的返回键，通知前面页面刷新数据
     */
    private void finishWithResult() {
        // The result Intent carries commentedState ("1" after a submit or delete, otherwise "2")
        // and the main cid, and is set just before finishing.
        intent = new Intent();
        intent.putExtra("commented_key", commentedState);
        intent.putExtra("commented_cidKey", cid);
        setResult(RESULT_OK, intent);
        finish();
    }

    private View createHeaderView() {
        // Inflated with no parent from item_comment, the same row layout the adapter uses for
        // replies.
        return LayoutInflater.from(context).inflate(R.layout.item_comment, null, false);
    }

    private void refreshPraiseView() {
        if (mainComment != null) {
            // Icon and colour follow the like state: "1" gives the grey unselected icon and
            // anything else the yellow selected one. The count text is shown as stored, without
            // parsing.
            String isPraise = mainComment.getIsPraise();// 没赞=1, 已赞=2
            String praises = mainComment.getPraises();
            if ("1".equals(isPraise)) {// 没赞
                Drawable praiseDrawable = context.getResources().getDrawable(R.mipmap.ic_discovery_like_unselect);
                praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
                praiseView.setCompoundDrawablesWithIntrinsicBounds(praiseDrawable, null, null, null);
                praiseView.setText(praises);
                praiseView.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {// 已赞
                Drawable praiseDrawable = context.getResources().getDrawable(R.mipmap.ic_discovery_like_select);
                praiseDrawable.setBounds(0, 0, praiseDrawable.getMinimumWidth(), praiseDrawable.getMinimumHeight());
                praiseView.setCompoundDrawablesWithIntrinsicBounds(praiseDrawable, null, null, null);
                praiseView.setText(praises);
                praiseView.setTextColor(context.getResources().getColor(R.color.text_yellow));
            }
        }
    }

    // ---------------------------------
    // 点击某条评论相关
    // ---------------------------------

    /**
     * 设置RecyclerView子项的监听事件
     */
    private void setItemListeners() {
        commentAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Tapping a reply row makes that reply the target and names its author in the
                // hint; mainComment is left as it is.
                selectedPosition = position;
                CommentData data = (CommentData) adapter.getData().get(position);
                String content = data.getUsername();
                replyCid = data.getCid();// 回复的评论ID
                String format = context.getResources().getString(R.string.comment_detail_reply);
                commentEditLayout.setHintText(String.format(format, content));
                toggleKeyBoard();
            }
        });
        commentAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
                // selectedPosition and commentList are captured here so that a later delete
                // response removes this row.
                selectedPosition = position;
                commentList = adapter.getData();
                CommentData data = (CommentData) commentList.get(position);

                switch (view.getId()) {
                    case R.id.tv_right_one:// 点赞或已点赞
                        if (UserManager.isLogin(context)) {
                            String isPraise = data.getIsPraise();
                            String commentCid = data.getCid();
                            // Same like rules as the header: "1" sends the request and bumps the
                            // row locally, and "2" shows a toast. A logged-out user gets the login
                            // dialog.
                            if ("1".equalsIgnoreCase(isPraise)) {// 未赞
                                praiseComment(UserManager.getUserInfo(context).getUid(), commentCid);
                                praiseItemAt(data, position);
                            } else if ("2".equalsIgnoreCase(isPraise)) {
                                ToastUtils.showToast(getResources().getString(R.string.praise_tips));
                            }
                        } else {
                            LoginUtil util = LoginUtil.getInstance();
                            util.init(CommentDetailActivity.this, false);
                            util.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                        }
                        break;
                    case R.id.tv_right_three: {// 删除
                        // The cid is copied into a final local for use inside the dialog callback.
                        // Only the OK button sends the delete request.
                        final String cid = data.getCid();
                        new ConfirmDialog(context, "", "确定删除此评论？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void okClick(int comfirmType) {
                                // context is cast back to this activity so the delete request is
                                // bound until DESTROY.
                                LifecycleTransformer<HttpResult> provider = ((CommentDetailActivity) context).
                                        bindUntilEvent(ActivityEvent.DESTROY);
                                commentPresenter.deleteComment(UserManager.getUserInfo(context).getUid(), nid, cid, provider, new DeleteCommentCallback());
                            }

                            @Override
                            public void cancelClick() {

                            }

                            @Override
                            public void dissmissClick() {

                            }
                        });
                        break;
                    }
                }
            }
        });
    }


    /**
     * 移除选中项
     */
    private void removeSelectedItem() {
        // selectedPosition indexes the data list, but the adapter counts the single header from
        // setHeaderComment as row 0. The removal is therefore notified at selectedPosition + 1, so
        // the third reply (index 2) is row 3.
        if (selectedPosition >= 0) {
            commentList.remove(selectedPosition);
            commentAdapter.notifyItemRemoved(selectedPosition + 1);
        }
    }

    /**
     * 给主评论点赞，并刷新视图
     */
    private void praiseMainLocally() {
        // praises must be a decimal integer string or parseInt throws. For example "5" becomes
        // "6", and the state flips to liked before the view redraws.
        int count = Integer.parseInt(mainComment.getPraises());
        mainComment.setPraises((count + 1) + "");
        mainComment.setIsPraise("2");// 已赞
        refreshPraiseView();
    }

    /**
     * 显示视频预览图
     *
     * @param view
     * @param commentData
     */
    private void showVideoThumb(View view, CommentData commentData) {
        ImageView ivPlayer = (ImageView) view.findViewById(R.id.video_player);
        // 获取预览图
        List<ImageInfo> mediaThumb = commentData.getFilePath();
        // Only the first file entry is used. Without one, nothing is loaded and no click handler
        // is set.
        if (mediaThumb != null && mediaThumb.size() > 0) {
            LogUtil.logInfoChunked("CommentDetailActivity", "视频带的图片URL " + mediaThumb.get(0).getThumb());
            // 缩小图片大小的公式：
            ImageInfo imageInfo = mediaThumb.get(0);
            String ratio = imageInfo.getRatio();// 原始图片的宽高比
            final String videoUrl = commentData.getVideoUrl();// 视频的网址
            final String videoPath = imageInfo.getPath();// 视频的路径
            // Thumb size: width starts at half the screen and height is width / ratio. With a half
            // width of 540 and ratio "2", the size is 540x270. With ratio "0.5" the height would
            // be 1080, over the cap, so the width is scaled by 540/1080 to 270 and the height
            // clamped to 540. ratio must parse as a float.
            float ratio2 = Float.valueOf(ratio);
            int screenWidth = ScreenUtil.getScreenWidth(context) / 2;
            int targetW = screenWidth;
            int targetH = (int) (targetW / ratio2);
            if (targetH > screenWidth) {// 缩小
                float scale = targetW * 1.f / targetH;
                targetW = (int) (targetW * scale);
                targetH = screenWidth;
            }
            // 设置网络图片及占位图片
            ImageLoader.getInstance().loadImageWithSize(context, ivPlayer, imageInfo.getThumb(), targetW, targetH, R.mipmap.empty_photo_large);

            // 播放点击后的视频
            ivPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {// 启动全屏视频播放界面
                    Activity context1 = (Activity) context;
                    // Playback needs both the URL and the path; otherwise only a toast appears.
                    // The player opens with a scale-fade-in transition.
                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoPath)) {
                        PlayVideoActivity.launch(context, videoUrl, videoPath);
                        context1.overridePendingTransition(R.anim.scale_fade_in, 0);
                    } else {// 为空时不打开播放界面
                        ToastUtils.showToast("当前视频有问题不能播放");
                    }
                }
            });
        } else {
            LogUtil.logError("CommentDetailActivity", "视频带的图片URL为空");
        }
    }

    /**
     * 点赞某一项，此时需要更新数据源
     *
     * @param data
     * @param position
     */
    private void praiseItemAt(CommentData data, int position) {
        // Counts the same way as praiseMainLocally, but shifts the row index by the adapter's
        // header count before notifyItemChanged, since data index 0 sits below the header.
        int count = Integer.parseInt(data.getPraises());
        data.setPraises((count + 1) + "");
        data.setIsPraise("2");
        position = position + commentAdapter.getHeaderLayoutCount();
        commentAdapter.notifyItemChanged(position);
    }

    /**
     * 点赞评论
     *
     * @param fromuid 当前用户的ID
     * @param cid     评论ID
     */
    private void praiseComment(String fromuid, final String cid) {
        // The request goes out while the caller updates the UI at once. A delivered response only
        // shows a toast, whatever its status; only onFailed reverts the local like.
        CircleAttentionApi.praise(context, fromuid, type, cid, bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ResultObserver<HttpResult>() {
            @Override
            protected void onSuccess(HttpResult data) {
                if (data != null && data.isOk()) {
                    ToastUtils.showToast(data.getDesc());
                } else {
                    ToastUtils.showToast(data != null ? data.getDesc() : "点赞失败");
                }
            }

            @Override
            protected void onFailed(Throwable ex) {
                revertPraise(cid);
                ToastUtils.showToast("点赞失败");
            }
        });
    }

    /**
     * 点赞请求失败时恢复本地点赞状态
     *
     * @param praisedCid 评论ID
     */
    private void revertPraise(String praisedCid) {
        // A null cid is ignored. The main comment is matched first by comparing with this screen's
        // cid. Otherwise the first reply with that cid still marked "2" is decremented and redrawn
        // at its index plus the header count; with no match nothing changes.
        if (praisedCid == null) {
            return;
        }
        if (mainComment != null && praisedCid.equals(cid)) {
            int count = Integer.parseInt(mainComment.getPraises());
            mainComment.setPraises((count - 1) + "");
            mainComment.setIsPraise("1");
            refreshPraiseView();
            return;
        }
        List items = commentAdapter.getData();
        for (int i = 0; i < items.size(); i++) {
            CommentData item = (CommentData) items.get(i);
            if (praisedCid.equals(item.getCid()) && "2".equals(item.getIsPraise())) {
                int count = Integer.parseInt(item.getPraises());
                item.setPraises((count - 1) + "");
                item.setIsPraise("1");
                commentAdapter.notifyItemChanged(i + commentAdapter.getHeaderLayoutCount());
                return;
            }
        }
    }

    // ---------------------------------
    // 内部类
    // ---------------------------------

    /**
     * 提交评论回调
     */
    private class CommentSubmitCallback extends ResultObserver2<SubmitCommentResult> {
        @Override
        public void onDisposable(Disposable disposable) {
            // Keeps the subscription so onCancel can dispose of an upload that is still running.
            CommentDetailActivity.this.disposable = disposable;
        }

        @Override
        protected void onSuccess(SubmitCommentResult data) {
            detailCommentResult(data);
        }

        @Override
        protected void onFailed(Throwable ex) {
            // A network failure closes the progress dialog and re-enables submit.
            commentEditLayout.dismissDialogAbleSubmit();
            ToastUtils.showToast("评论提交失败");
        }
    }

    /**
     * 删除评论回调
     */
    private class DeleteCommentCallback extends ResultObserver<HttpResult> {
        @Override
        protected void onSuccess(HttpResult result) {
            // commentedState turns "1" on any delivered response, before the isOk check; only an
            // ok result removes the row from the list.
            commentedState = "1"; // true已评论，前面列表页面需要进行更新
            if (result != null && result.isOk()) {
                ToastUtils.showToast(result.getDesc());
                removeSelectedItem();
            } else {
                ToastUtils.showToast(result != null ? result.getDesc() : "删除评论失败");
            }
        }

        /**
         * A failed delete leaves the list and commentedState unchanged.
         */
        @Override
        protected void onFailed(Throwable ex) {

        }
    }

    /**
     * 设置主评论相关
     *
     * @param data
     */
    public void setHeaderComment(CommentData data) {
        // The header is built only while the adapter has none, so a reload after login does not
        // add a second one. Header taps are wired to onClick, and name, text, time, avatar and
        // media are filled in.
        if (data != null && commentAdapter.getHeaderLayoutCount() == 0) {// 只添加一次
            View headerView = createHeaderView();
            // 主评论
            LinearLayout commentLayout = (LinearLayout) headerView.findViewById(R.id.comment_layout);
            commentLayout.setOnClickListener(this);

            CircleImageView ivAvatar = (CircleImageView) headerView.findViewById(R.id.iv_avatar);
            ivAvatar.setOnClickListener(this);
            TextView tvUsername = (TextView) headerView.findViewById(R.id.tv_username);
            TextView tvTime = (TextView) headerView.findViewById(R.id.tv_time);
            TextView tvComment = (TextView) headerView.findViewById(R.id.tv_comment);
            TextView tvReply = (TextView) headerView.findViewById(R.id.tv_right_one);
            praiseView = (TextView) headerView.findViewById(R.id.tv_right_two);

            tvReply.setVisibility(View.VISIBLE);
            praiseView.setVisibility(View.VISIBLE);

            tvReply.setText(context.getResources().getString(R.string.comment_reply));
            tvReply.setTextColor(getResources().getColor(R.color.text_black));
            praiseView.setOnClickListener(this);

            String username = data.getUsername();
            String userImg = data.getUserimg();
            String time = data.getAddtime();
            mainContent = data.getContent();
            authorUid = data.getUid();
            if (!TextUtils.isEmpty(username)) {
                tvUsername.setText(username);
            }
            if (!TextUtils.isEmpty(mainContent)) {
                tvComment.setVisibility(View.VISIBLE);
                tvComment.setText(mainContent);
            } else {
                tvComment.setVisibility(View.GONE);
            }
            String timeStr = "";
            try {
                // addtime is in seconds, and appending "000" turns it into milliseconds before
                // formatting. A missing or non-numeric value is caught, which leaves the time
                // blank.
                Date date = new Date(Long.valueOf(time + "000"));
                timeStr = DateUtil.formatTime(date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tvTime.setText(timeStr);
            ImageLoader.getInstance().loadImageWithPlaceholder(context, ivAvatar, userImg, R.mipmap.ic_discover_user_avatar);

            // 设置图片或视频
            setMediaLayout(headerView, data);
            // Runs once praiseView has been assigned above and before the header is attached.
            refreshPraiseView();
            // 设置主评论
            commentAdapter.setHeaderView(headerView);

            // 回复只弹出键盘弹出框
            String format = context.getResources().getString(R.string.comment_detail_reply);
            // Building the header also opens the keyboard, with a hint naming the main comment's
            // author.
            commentEditLayout.setHintText(String.format(format, username));
            toggleKeyBoard();
        }
    }

    /**
     * 设置媒体数据（单图，视频，多图）
     *
     * @param headerView
     * @param data
     */
    private void setMediaLayout(View headerView, CommentData data) {
        String filetype = data.getFiletype();
        // filetype "1" hides the media area, "2" shows a nine-image grid and "3" shows a video
        // thumbnail. Other values leave the views as inflated, and an empty type skips even the
        // margin change.
        if (!TextUtils.isEmpty(filetype)) {
            FrameLayout layout = (FrameLayout) headerView.findViewById(R.id.fl_video_or_pic_layout);
            BGANinePhotoLayout multiImage = (BGANinePhotoLayout) headerView.findViewById(R.id.nine_grid_view);
            FrameLayout ivVideoLayout = (FrameLayout) headerView.findViewById(R.id.fl_video);

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
            int dimens = (int) getResources().getDimension(R.dimen.dp_8);
            // Without text the media gets an 8dp top and bottom margin; with text it gets only the
            // bottom margin.
            if (TextUtils.isEmpty(data.getContent())) {
                params.setMargins(0, dimens, 0, dimens);
            } else {
                params.setMargins(0, 0, 0, dimens);
            }
            switch (filetype) {
                case "1":
                    layout.setVisibility(View.GONE);
                    break;
                case "2":
                    layout.setVisibility(View.VISIBLE);
                    multiImage.setVisibility(View.VISIBLE);
                    ivVideoLayout.setVisibility(View.GONE);
                    //----------展示多张图片部分--------------------
                    List<ImageInfo> imageInfoList = data.getFilePath();
                    if (imageInfoList != null && imageInfoList.size() > 0) {
                        multiImage.setDelegate(new BGANinePhotoLayout.Delegate() {
                            @Override
                            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position,
                                                             ImageInfo imageInfo, List<ImageInfo> imageInfoList) {
                                // Tapping a grid image opens the full-screen previewer at that
                                // index over the whole list.
                                ImagePreviewActivity.startImagePreviewActivity(context, false, imageInfoList, position);

                            }
                        });
                        multiImage.setData(imageInfoList);
                    } else {
                        multiImage.setVisibility(View.GONE);
                    }
                    break;
                case "3":
                    layout.setVisibility(View.VISIBLE);
                    ivVideoLayout.setVisibility(View.VISIBLE);
                    multiImage.setVisibility(View.GONE);
                    showVideoThumb(headerView, data);
                    break;
                default:
            }
        }
    }

    /**
     * 启动评论详情页面
     *
     * @param context
     * @param nid
     * @param id
     * @param commentType
     */
    public static void startActivity(Context context, String nid, String id, String commentType) {
        // Starts without a result request; the channel and news-type extras read in onCreate are
        // then absent.
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("nidKey", nid);
        intent.putExtra("cidKey", id);
        intent.putExtra("typeKey", commentType);
        context.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, String nid, String id, String type, int resultId,
                                              String channelName,
                                              String channelId,
                                              String newsTypeTxt,
                                              String newsTypeId) {
        // Sends the same extras plus channel and news-type data. The request code comes from the
        // caller, which gets commented_key and commented_cidKey back from finishWithResult.
        Intent intent = new Intent(activity, CommentDetailActivity.class);
        intent.putExtra("nidKey", nid);
        intent.putExtra("cidKey", id);
        intent.putExtra("typeKey", type);
        intent.putExtra("channelName", channelName);
        intent.putExtra("channelId", channelId);
        intent.putExtra("news_newstype", newsTypeTxt);
        intent.putExtra("newsTypeId", newsTypeId);
        activity.startActivityForResult(intent, resultId);
    }

    // --------------------------------------
    // 加载评论列表相关
    // --------------------------------------

    /**
     * 提交评论列表请求
     *
     * @param commentedState 登录后是否提交待发送的评论
     */
    protected void loadComments(final boolean commentedState) {
        // The boolean parameter shadows the commentedState field: here it means submit the pending
        // text once this page loads. Types "3" and "4" in any case use the special-comment
        // endpoint and every other type uses the normal one; both branches handle the response the
        // same way. type must be non-null.
        if (type.equalsIgnoreCase("4") || type.equalsIgnoreCase("3")) {
            ApiClient.getInstance(context).getSpecialCommentDetail(UserManager.getUserInfo(context).getUid(), nid, cid, pageNum)
                    .compose(RxSchedulers.applySchedulers()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ResultObserver<CommentDetailResult>() {
                        @Override
                        protected void onSuccess(CommentDetailResult result) {
                            if (result != null && result.isOk()) {
                                // The pending submit fires only on an ok response and only when
                                // the edit bar holds non-blank text.
                                if (commentedState && !TextUtils.isEmpty(commentEditLayout.getText().trim())) {// 登录后提交评论
                                    commentPresenter.submitComment(resultType, nid, "2", replyCid, lifecycleProvider, new CommentSubmitCallback());
                                }

                                CommentData mainData = result.getMainData();
                                if (mainData != null) {
                                    mainComment = mainData;// 主评论
                                    setHeaderComment(mainComment);
                                }

                                // 评论列表
                                List<CommentData> commentList = result.getData();
                                if (commentList != null && commentList.size() > 0) {
                                    // Page 1 replaces the list and turns off load-more if it does
                                    // not fill the screen, while later pages append. A page with
                                    // fewer than 10 items, or none, ends load-more with the footer
                                    // hidden; a page of 10 or more allows another request.
                                    if (pageNum == 1) {
                                        CommentDetailActivity.this.commentAdapter.setNewData(commentList);
                                        CommentDetailActivity.this.commentAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                                    } else {
                                        CommentDetailActivity.this.commentAdapter.addData(commentList);
                                    }
                                    if (commentList.size() < 10) {// 评论不足10条
                                        commentAdapter.loadMoreEnd(true);// true 隐藏页脚
                                    } else {
                                        CommentDetailActivity.this.commentAdapter.loadMoreComplete();// 上啦加载完成
                                    }
                                } else {
                                    commentAdapter.loadMoreEnd(true);// true 隐藏页脚
                                }
                            } else {
                                // A response that is not ok ends load-more with the footer kept,
                                // and shows the server text, or a default when the result is null.
                                String desc = result == null ? "获取评论列表失败" : result.getDesc();
                                commentAdapter.loadMoreEnd();
                                LogUtil.logError("CommentDetailActivity", desc);
                                ToastUtils.showToast(desc);
                            }
                        }

                        @Override
                        protected void onFailed(Throwable ex) {
                            // A failure steps pageNum back, never below 1, so the next load-more
                            // asks for the same page again; the footer shows the failed state.
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            commentAdapter.loadMoreFail();
                        }
                    });
        } else {
            ApiClient.getInstance(context).getCommentDetail(UserManager.getUserInfo(context).getUid(), nid, cid, pageNum)
                    .compose(RxSchedulers.applySchedulers()).compose(bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new ResultObserver<CommentDetailResult>() {
                        @Override
                        protected void onSuccess(CommentDetailResult result) {
                            if (result != null && result.isOk()) {
                                // Same handling as the special-comment branch above.
                                if (commentedState && !TextUtils.isEmpty(commentEditLayout.getText().trim())) {// 登录后提交评论
                                    commentPresenter.submitComment(resultType, nid, "2", replyCid, lifecycleProvider, new CommentSubmitCallback());
                                }
                                CommentData mainData = result.getMainData();
                                if (mainData != null) {
                                    mainComment = mainData;// 主评论
                                    setHeaderComment(mainComment);
                                }

                                // 评论列表
                                List<CommentData> commentList = result.getData();
                                if (commentList != null && commentList.size() > 0) {
                                    if (pageNum == 1) {
                                        CommentDetailActivity.this.commentAdapter.setNewData(commentList);
                                        CommentDetailActivity.this.commentAdapter.disableLoadMoreIfNotFullPage(recyclerView);
                                    } else {
                                        CommentDetailActivity.this.commentAdapter.addData(commentList);
                                    }
                                    if (commentList.size() < 10) {// 评论不足10条
                                        commentAdapter.loadMoreEnd(true);// true 隐藏页脚
                                    } else {
                                        CommentDetailActivity.this.commentAdapter.loadMoreComplete();// 上啦加载完成
                                    }
                                } else {
                                    commentAdapter.loadMoreEnd(true);// true 隐藏页脚
                                }
                            } else {
                                String desc = result == null ? "获取评论列表失败" : result.getDesc();
                                commentAdapter.loadMoreEnd();
                                LogUtil.logError("CommentDetailActivity", desc);
                                ToastUtils.showToast(desc);
                            }
                        }

                        @Override
                        protected void onFailed(Throwable ex) {
                            if (pageNum > 1) {
                                pageNum--;
                            }
                            commentAdapter.loadMoreFail();
                        }
                    });
        }
    }

    private void initAdapter() {
        // Each reply row uses item_comment. Load-more is registered on the RecyclerView so
        // reaching the end calls onLoadMoreRequested, and the row listeners are set last, once the
        // adapter exists.
        commentAdapter = new CommentDetailAdapter(context, R.layout.item_comment);
        commentAdapter.openLoadAnimation();
        commentAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(commentAdapter);
        setItemListeners();
    }
}
