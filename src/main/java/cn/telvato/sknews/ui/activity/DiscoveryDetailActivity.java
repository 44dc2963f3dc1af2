/*
 * Shows one discovery post with its author header, an optional web content page and a paged
 * comment list, and lets the user comment, like, delete comments and share. A delayed
 * pull-to-refresh starts the first load. It zips the post detail and the first comment page into
 * one list of typed items. Load-more then adds later comment pages. The comment bar, the adapter's
 * click callbacks and the result observers all update the same shared fields: the item list, the
 * comment count, the clicked position and the in-flight submit disposable. Opening from a push
 * link or from the main screen makes back navigation return to MainActivity.
 */
package cn.telvato.sknews.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ShareDialogFragment;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.DisDetailAdapter;
import cn.telvato.sknews.ui.bean.CommentData;
import cn.telvato.sknews.ui.bean.CommentDataResult;
import cn.telvato.sknews.ui.bean.DynamicDetailResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.MultipleDisDetailItem;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.ui.widget.CommentEditLinearLayout;
import cn.telvato.sknews.util.CommentController;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 详情页
 */

public class DiscoveryDetailActivity extends BaseFragmentActivity implements BaseRecyclerAdapter.OnLoadMoreListener, View.OnClickListener {
    private static final String TAG = DiscoveryDetailActivity.class.getSimpleName();
    private DisDetailAdapter mAdapter;
    /**
     * Bound to DESTROY once in onCreate and reused for every comment submission, so a pending
     * submit stops when the activity is destroyed.
     */
    private LifecycleTransformer<SubmitCommentResult> mLifecycleProvider;
    /**
     * One-based comment page. Refresh resets it to 1, load-more increments it before the request,
     * and a failed request decrements it so the same page is asked for again.
     */
    private int mPageIndex = 1;
    private String mPostId;
    private RecyclerView mRecyclerView;
    private PtrClassicFrameLayout mPtrLayout;
    /**
     * The same list instance is handed to the adapter and is cleared and refilled by each refresh.
     * Its items are type 0 (author info), type 1 (web content) and type 2 (one comment).
     */
    private ArrayList<MultipleDisDetailItem> mItems = new ArrayList<>();
    private CommentEditLinearLayout mCommentLayout;
    private int mResultType;
    /**
     * Adapter data list and clicked position, captured on the latest child click. removeCommentAt
     * uses them once a delete succeeds.
     */
    private List mDataList;
    private int mClickedPosition;
    /**
     * Subscription of the in-flight comment submit, supplied by
     * SubmitCommentObserver.onDisposable, so the comment dialog's cancel can dispose it.
     */
    private Disposable mDisposable;
    private CommentController mCommentSubmitter;
    /**
     * Comment count kept as the server's string. It is parsed for each +1/-1 update, and a
     * non-numeric or null value makes those updates be skipped.
     */
    private String mCommentCount;
    private String mUserId;
    private LinearLayoutManager mLayoutManager;
    private String title;
    private String nid;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_discovery_detail;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void initView() {
        LinearLayout leftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        LinearLayout rightLayout = (LinearLayout) findViewById(R.id.title_right_layout);
        ImageView mImRight = (ImageView) findViewById(R.id.title_right_one);
        mImRight.setImageResource(R.mipmap.ic_right_more);
        mImRight.setVisibility(View.VISIBLE);
        mImRight.setOnClickListener(this);
        rightLayout.setVisibility(View.VISIBLE);
        leftLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        mCommentLayout = (CommentEditLinearLayout) findViewById(R.id.comment_linear);
        mCommentLayout.setStatus(3);
        setCommentListener();
        mPtrLayout = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
        mRecyclerView = (RecyclerView) findViewById(R.id.add_rv_show);
        // Touching the list takes focus away from the comment input. Returning false lets the
        // RecyclerView still scroll and handle the touch itself.
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mCommentLayout.clearEditFocus();
                return false;
            }
        });
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Turns off change animations so that notifyItemChanged, used by the like count update,
        // redraws the row in place without a cross-fade.
        animator.setSupportsChangeAnimations(false);
        initPtr();
        initAdapter();
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(final boolean more) {

    }


    private void initAdapter() {
        // The adapter is created only once and wraps mItems, so later refreshes that mutate mItems
        // feed the same adapter.
        if (mAdapter == null) {
            mAdapter = new DisDetailAdapter(context, this.mItems);
        }
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        setItemListeners();
    }

    private void initPtr() {
        mPtrLayout.disableWhenHorizontalMove(true);
        // Triggers the pull-to-refresh programmatically after 500 ms. That fires onRefreshBegin,
        // which is the only place the post detail is loaded.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrLayout.autoRefresh();
            }
        }, 500);
        mPtrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull only starts a refresh when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Restarts paging and empties the shared list before both requests run, so the zip
                // result is built from scratch.
                mPageIndex = 1;
                mItems.clear();


                // Runs the post detail request and the page-1 comment request together. The
                // BiFunction only runs once both have emitted, and it merges them into one ordered
                // item list.
                Observable.zip(ApiClient.getInstance(context).getDynamicDetail(mPostId, mUserId).compose(RxSchedulers.ioToMain()).compose(bindUntilEvent(ActivityEvent.DESTROY)),
                        ApiClient.getInstance(context).getCommentList(mUserId, mPostId, 1).compose(RxSchedulers.ioToMain()).compose(bindUntilEvent(ActivityEvent.DESTROY)),
                        new BiFunction<DynamicDetailResult, CommentDataResult, ArrayList<MultipleDisDetailItem>>() {
                            @Override
                            public ArrayList<MultipleDisDetailItem> apply(@NonNull DynamicDetailResult dynamicDetailResult, @NonNull CommentDataResult commentDataResult) {
                                if (null != dynamicDetailResult && dynamicDetailResult.isOk()) {
                                    DynamicDetailResult.DataBean data = dynamicDetailResult.getData();
                                    if (null != data) {
                                        final String userName = data.getUsername();
                                        final String photo = data.getUserimg();
                                        final String addTime = data.getAddtime();
                                        final String read = data.getViews();
                                        final String fabulous = data.getPraises();
                                        final String isPrese = data.getIsPraise();
                                        final String uid = data.getUid();
                                        title = data.getTitle(); //标题
                                        mCommentCount = data.getComments();
                                        // An empty count leaves the comment bar unchanged. A
                                        // non-numeric one makes parseInt throw, which ends the
                                        // zipped stream with an error and leads to the failure
                                        // path.
                                        if (!TextUtils.isEmpty(mCommentCount)) {
                                            mCommentLayout.setCommentCount(Integer.parseInt(mCommentCount));
                                        }
                                        nid = data.getNid();
                                        // Storing shareUrl here is what enables onShare, which
                                        // refuses to open the dialog while it is still null.
                                        shareUrl = data.getShareUrl();
                                        shareTitle = data.getShareTitle();
                                        shareContent = data.getShareContent();
                                        MultipleDisDetailItem.PersonInfoData personInfoData = new MultipleDisDetailItem.PersonInfoData(userName, photo, uid, addTime, read, fabulous, isPrese);
                                        MultipleDisDetailItem itemInfo = new MultipleDisDetailItem(0);
                                        itemInfo.setPersonInfoData(personInfoData);
                                        mItems.add(itemInfo);
                                        String contentUrl = data.getContentUrl();
                                        // The web item (type 1) is added only for a non-empty URL.
                                        // In that case comments start at position 2, after the
                                        // author header at 0 and the web item at 1.
                                        if (null !=contentUrl  && contentUrl.length()>0){
                                            MultipleDisDetailItem itemWeb = new MultipleDisDetailItem(1);
                                            itemWeb.setWebUrl(contentUrl);
                                            mItems.add(itemWeb);
                                        }
                                    }
                                }
                                if (commentDataResult != null && commentDataResult.isOk()) {
                                    List<CommentData> data = commentDataResult.getData();
                                    if (null != data && data.size() > 0) {
                                        for (CommentData cd : data) {
                                            MultipleDisDetailItem itemCD = new MultipleDisDetailItem(2);
                                            itemCD.setComTypeData(cd);
                                            mItems.add(itemCD);
                                        }
                                    }
                                }
                                // Returns the field itself, so the list given to onSuccess is the
                                // same instance the adapter was built with.
                                return mItems;
                            }
                        }).compose(RxSchedulers.ioToMain())
                        .compose(bindUntilEvent(ActivityEvent.DESTROY))
                        .subscribe(new ResultObserver<ArrayList<MultipleDisDetailItem>>() {
                            @Override
                            protected void onSuccess(ArrayList<MultipleDisDetailItem> mItems) {
                                // An empty result leaves the adapter's old contents alone. Either
                                // way the refresh header is closed.
                                if (mItems != null && mItems.size() > 0) {
                                    mAdapter.setNewData(mItems);
                                    // Turns off load-more when the first page does not fill the
                                    // screen, so no extra page request fires right away.
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                }
                                mPtrLayout.refreshComplete();
                            }

                            @Override
                            protected void onFailed(Throwable e) {
                                mPtrLayout.refreshComplete();
                                LogUtil.logError(TAG, e.getMessage());
                                // On failure an empty view replaces the list content, while the
                                // refresh header is still closed.
                                View view = getEmptyView();
                                mAdapter.setEmptyView(view);
                            }
                        });
            }
        });
    }

    private void setCommentListener() {
        // Wires the bottom comment bar: share, submit with a login check, cancel of an in-flight
        // submit, and a jump to the comments.
        mCommentLayout.setOnCommentClickLinstener(new CommentEditLinearLayout.OnCommentClickListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }

            @Override
            public void onCollect() {
            }

            @Override
            public void onShare() {
                // shareUrl is filled only after the detail has loaded, so before that the user
                // just sees a loading toast.
                if (null != shareUrl ){
                    showShareDialog(false);
                }else {
                    ToastUtils.showToast("数据获取中...");
                }
            }

            @Override
            public void onSubmit() {
                // A user who is not logged in sees the login dialog first. The submit only goes
                // out if login succeeds; otherwise the bar's submit state is restored.
                if (!UserManager.isLogin(context)) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context,false);
                    loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean success) {
                            if (success){
                                mCommentSubmitter.submitComment(mResultType, mPostId, "1", "", mLifecycleProvider, new  SubmitCommentObserver());
                            }else {
                                mCommentLayout.dismissDialogAbleSubmit();
                            }
                        }
                    });
                    loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));

                } else {
                    mCommentSubmitter.submitComment(mResultType, mPostId, "1", "", mLifecycleProvider, new SubmitCommentObserver());
                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // Only an in-flight submit is cancelled. Disposing it stops its result from
                // reaching SubmitCommentObserver, and the submit button is enabled again.
                if (null != mDisposable && !mDisposable.isDisposed()) {
                    mDisposable.dispose();
                    mCommentLayout.setSubmitAbleOrDisable(true);
                    ToastUtils.showToast(R.string.cancel_upload);
                }
            }

            @Override
            public void onCommentCount() {
                // Position 2 is the first comment when both the author header and the web item are
                // present.
                mLayoutManager.scrollToPositionWithOffset(2, 0);
            }


        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Media pick result: result_type 1 returns one video path, and any other value
            // (default 2) returns an image path list. The chosen type is kept in mResultType for
            // the next submit.
            case 101:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> pressedUrls = new ArrayList<>();
                    int selectType = data.getIntExtra("result_type", 2);
                    mResultType = selectType;
                    switch (selectType) {
                        case 1:
                            String url = data.getStringExtra("result_video");
                            if(!TextUtils.isEmpty(url)){
                                LogUtil.logError(TAG, "--视频-->"+url);
                            }
                            pressedUrls.add(url);
                            break;
                        case 2:
                            pressedUrls.addAll(data.getStringArrayListExtra("result_images"));
                            break;
                    }
                    mCommentLayout.setAdapterDate(pressedUrls, selectType);
                }
                break;
            // After a successful result for request 1001, the current user's id is passed into the
            // adapter.
            case 1001:
                if(resultCode == RESULT_OK){
                    mAdapter.injectClientUid(UserManager.getUserInfo(context).getUid());
                }
                break;
        }

    }

    @Override
    public void onBackPressed() {
        // When the page was opened from a push link or from the main screen, MainActivity is
        // started before this one finishes.
        if (fromPush) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        } else if (startedFromMain) {
            Intent intent = new Intent(context, MainActivity.class);
            startActivity(intent);
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start time of the visit, later subtracted from CommonUtil.currentTime() in onDestroy for
        // trackGeneralize.
        startTime = DateUtil.toUnixSeconds(new Date());
        mPostId = getIntent().getStringExtra("post_id_key");
        startedFromMain = getIntent().getBooleanExtra("bundle_start_activity", false);
        mLifecycleProvider = bindUntilEvent(ActivityEvent.DESTROY);
        // With no post id extra, the id is read from the launching URI's params query and the
        // visit is marked as coming from a push. If that throws, for example because there is no
        // data URI, fromPush stays false.
        if(TextUtils.isEmpty(mPostId)){
            try {
                mPostId = getPostIdFromParams();
                fromPush = true;
            }catch (Exception e){e.printStackTrace();}
        }
        // The controller is given comment type "2" and the comment bar, and it handles the submit
        // and delete requests made from this page.
        mCommentSubmitter = new CommentController(this, "2", mCommentLayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        trackGeneralize(CommonUtil.currentTime()-startTime);
        // Releases the adapter's web view when the activity goes away.
        mAdapter.destroyWebView();
    }

    @Override
    public void onLoadMoreRequested() {
        // The index is advanced before the request, and onFailed rolls it back.
        mPageIndex = mPageIndex + 1;
        ApiClient.getInstance(context).getCommentList(mUserId, mPostId, mPageIndex).compose(RxSchedulers.ioToMain()).compose(
                bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ResultObserver<CommentDataResult>() {
            @Override
            protected void onSuccess(CommentDataResult result) {
                if (null != result && result.isOk()) {
                    List<CommentData> data = result.getData();
                    if (null != data && data.size() > 0) {
                        // A page is treated as full at 10 comments. For example, 7 comments are
                        // appended and load-more ends, while 10 are appended and load-more stays
                        // open for the next page.
                        if (data.size()<10){
                            mAdapter.loadMoreEnd();
                        }
                        for (CommentData cd : data) {
                            MultipleDisDetailItem itemCD = new MultipleDisDetailItem(2);
                            itemCD.setComTypeData(cd);
                            mAdapter.addData(itemCD);
                        }
                        if (data.size()>=10){
                            mAdapter.loadMoreComplete();
                        }
                    }else {
                        LogUtil.logInfoChunked(TAG,"没有更多内容");
                        mAdapter.loadMoreEnd();
                    }
                }else {
                    mAdapter.loadMoreFail();
                    LogUtil.logError(TAG,  result ==null? "获取评论列表失败": result.getDesc());
                }
            }

            @Override
            protected void onFailed(Throwable e) {
                mPageIndex = mPageIndex - 1;
                mAdapter.loadMoreFail();
            }

        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAdapter.pauseWebView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user id is re-read on every resume, so requests made after logging in elsewhere
        // carry the current id.
        mUserId = UserManager.getUserInfo(context).getUid();
        mAdapter.resumeWebView();
    }

    private void setItemListeners() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.comment_layout://跳转到评论详情页
                        // A click on a comment row opens its detail page, using the comment's own
                        // topic id and comment id.
                        MultipleDisDetailItem itemCD = (MultipleDisDetailItem) adapter.getData().get(position);
                        CommentData comTypeData = itemCD.getComTypeData();
                        String commentId = comTypeData.getCid();
                        String topicId = comTypeData.getNid();
                        CommentDetailActivity.startActivity(context, topicId, commentId, "2");
                        break;
                }


            }
        });

        mAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
                // The list and position are stored before the switch so that a later successful
                // delete can remove this exact row.
                mDataList = adapter.getData();
                mClickedPosition = position;
                MultipleDisDetailItem disDetailItem = (MultipleDisDetailItem) mDataList.get(position);
                final CommentData comTypeData = disDetailItem.getComTypeData();
                switch (view.getId()) {
                    case R.id.tv_right_two://点赞
                        // Liking needs a login. Without one only the login dialog is shown, and
                        // nothing retries the like afterwards.
                        if (!UserManager.isLogin(DiscoveryDetailActivity.this.context)) {
                            LoginUtil loginUtil = LoginUtil.getInstance();
                            loginUtil.init(context,false);
                            loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                            return;
                        }

                        final String isPraiseItem = comTypeData.getIsPraise();
                        final String commentId = comTypeData.getCid();
                        // isPraise "1" means the comment can still be liked: the request is sent
                        // and the count is raised on screen straight away. "2" only shows the
                        // already-liked tip.
                        if ("1".equalsIgnoreCase(isPraiseItem)) {
                            praiseComment(mUserId, commentId, comTypeData);
                            increasePraise(comTypeData, position);
                        } else if ("2".equalsIgnoreCase(isPraiseItem)) {
                            ToastUtils.showToast(getResources().getString(R.string.praise_tips));
                        }
                        break;
                    case R.id.tv_right_three://删除评论
                        final String cid = comTypeData.getCid();
                        final String nid = comTypeData.getNid();
                        String content = comTypeData.getContent();
                        // The delete request is sent only after the user confirms. On success
                        // DeleteCommentObserver removes the row at the stored position.
                        final ConfirmDialog confirmDialog = new ConfirmDialog(DiscoveryDetailActivity.this.context, "", "确定删除此评论？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void okClick(int code) {
                                LifecycleTransformer<HttpResult> lifecycleProvider = ((DiscoveryDetailActivity)context).bindUntilEvent(ActivityEvent.DESTROY);
                                mCommentSubmitter.deleteComment(mUserId,nid, cid, lifecycleProvider, new DeleteCommentObserver());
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
        });
    }

    private void removeCommentAt() {
        // Removes the row from the adapter's own data list and then notifies the same index.
        if (mClickedPosition >= 0){
            mDataList.remove(mClickedPosition);
            mAdapter.notifyItemRemoved(mClickedPosition);
        }
    }


    /**
     * Sends the like request for comment type "2". The count was already raised by increasePraise,
     * so success only shows the server message.
     */
    private void praiseComment(String uid, String cid, final CommentData comData) {
        CircleAttentionApi.praise(this.context, uid, "2", cid,
                bindUntilEvent(ActivityEvent.DESTROY)).subscribe(new ResultObserver<HttpResult>() {
            @Override
            protected void onSuccess(HttpResult result) {
                if (null != result && result.isOk()) {
                    ToastUtils.showToast(result.getDesc());
                } else {
                    ToastUtils.showToast(null == result ? "点赞失败" : result.getDesc());
                }
            }

            @Override
            protected void onFailed(Throwable e) {
                // Rolls back the optimistic update and redraws every row. For example, a count of
                // 6 shown after liking from 5 goes back to 5, and isPraise returns to "1".
                comData.setPraises(Integer.parseInt(comData.getPraises()) - 1 + "");
                comData.setIsPraise("1");
                mAdapter.notifyItemRangeChanged(0, mAdapter.getItemCount());
            }
        });
    }

    //***************************************************************************通用方法***************************************************************************************

    private void detailCommentResult(SubmitCommentResult baseResult) {
        // Only code "1111" counts as a successful submit. The new comment is inserted at index 2,
        // directly after the header items, and the list scrolls there. The count goes up by one,
        // so "12" becomes 13.
        if (null != baseResult && baseResult.getCode().equals("1111")) {
            CommentData data = baseResult.getData();
            if (null != data) {
                ToastUtils.showToast(baseResult.getDesc());
                MultipleDisDetailItem itemCD = new MultipleDisDetailItem(2);
                itemCD.setComTypeData(data);
                // The insert is skipped when fewer than two items exist, because index 2 would
                // then be out of range.
                if (mAdapter.getItemCount()>=2) {
                    mAdapter.addData(2,itemCD);
                    mLayoutManager.scrollToPositionWithOffset(2,0);
                }
                mCommentLayout.reset();
                try {
                    int i = Integer.valueOf(mCommentCount);
                    i++;
                    mCommentLayout.setCommentCount(i);
                    mCommentCount = String.valueOf(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.logError(TAG, "评论返回数据为空");
            }
        } else {
            // Any other result closes the comment dialog and shows the server description, or a
            // fixed message when the result is null.
            mCommentLayout.closeDialog();
            ToastUtils.showToast(baseResult == null ? "评论提交失败" : baseResult.getDesc());
            LogUtil.logError(TAG, baseResult == null ? "评论提交失败" : baseResult.getDesc());

        }

    }

    private String getPostIdFromParams() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Throws when the intent has no data URI. The caller in onCreate catches that.
        return uri.getQueryParameter("params");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                // Same navigation as onBackPressed: return to MainActivity when the page was
                // opened from a push or from the main screen.
                if (fromPush) {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                } else if (startedFromMain) {
                    Intent intent = new Intent(context, MainActivity.class);
                    startActivity(intent);
                }
                finish();
                break;
            case R.id.title_right_one:
                showShareDialog(true);
                break;
        }
    }

    private class DeleteCommentObserver extends ResultObserver<HttpResult> {
        @Override
        protected void onSuccess(HttpResult result) {
            // A null or non-ok result only shows a toast. Success removes the row and lowers the
            // count by one, so "13" becomes 12.
            if (null == result || !result.isOk()) {
                ToastUtils.showToast(null == result ? "删除评论失败" : result.getDesc());
            } else {
                ToastUtils.showToast(result.getDesc());
                removeCommentAt();
                try {
                    int i = Integer.valueOf(mCommentCount);
                    i--;
                    mCommentLayout.setCommentCount(i);
                    mCommentCount = String.valueOf(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onFailed(Throwable e) {

        }

    }

    /**
     * Hands its disposable to mDisposable as soon as the submit is subscribed, which is what makes
     * the cancel in the comment bar possible.
     */
    private class SubmitCommentObserver extends ResultObserver2<SubmitCommentResult> {

        @Override
        public void onDisposable(Disposable d) {
            mDisposable = d;
        }

        @Override
        protected void onSuccess(SubmitCommentResult result) {
            detailCommentResult(result);
        }

        @Override
        protected void onFailed(Throwable e) {
            // On a network or stream error the dialog is closed and submitting is enabled again.
            mCommentLayout.dismissDialogAbleSubmit();
        }
    }


    private void increasePraise(CommentData comData, int position) {
        // Optimistic like: the count goes up by one and isPraise becomes "2" before the server
        // answers. For example, "5" becomes "6".
        int praise = Integer.parseInt(comData.getPraises()) + 1;
        comData.setPraises(praise + "");
        comData.setIsPraise("2");
        // Adds the adapter's header count to the position before notifying.
        int realPos = position + mAdapter.getHeaderLayoutCount();
        mAdapter.notifyItemChanged(realPos);
    }

    /**
     * Puts the post id and the from-main flag under the extra keys that onCreate reads.
     */
    public static void start(Context context, String topicId, boolean fromMain){
        Intent intent = new Intent(context, DiscoveryDetailActivity.class);
        intent.putExtra("post_id_key", topicId);
        intent.putExtra("bundle_start_activity", fromMain);
        context.startActivity(intent);
    }


    //********************************* 进行分享 *********************


    private void showShareDialog(boolean from){
        // Builds the share dialog from the share fields loaded with the post detail. Collect and
        // report are hidden and copy link is shown.
        ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(shareUrl, mPostId);
        shareDialogFragment.setShowCollect(false);
        shareDialogFragment.setShowReport(false, "1");
        shareDialogFragment.setShareTitle(shareTitle);
        shareDialogFragment.setShareContent(shareContent);
        shareDialogFragment.setShowCopyLink(true);
        shareDialogFragment.setStatisticsInfo("微实况详情页分享",title);
        shareDialogFragment.setShareListener(new ShareDialogFragment.ShareListener() {
            @Override
            public void onShareResult(int code, String name) {
                // Code 1 is success, with a toast naming WeChat Moments, QQ or WeChat. Code 2 is
                // failure, with a toast suggesting the app may not be installed.
                if (code == 1) {
                    LogUtil.logDebugChunked(TAG, "handleMessage: 分享成功");
                    if(name.equals(WechatMoments.NAME)){
                        ToastUtils.showToast("微信朋友圈分享成功");
                    }else  if(name.equals(QQ.NAME)){
                        ToastUtils.showToast("QQ分享成功");
                    }else if(name.equals(Wechat.NAME)){
                        ToastUtils.showToast("微信分享成功");
                    }

                } else if (code == 2) {
                    ToastUtils.showToast("分享失败,请检查客户端是否安装");
                }
            }

            @Override
            public void onUpdateData(String apiName, Map<String, String> items) {

            }

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialogFragment shareDialogFragment) {

            }
        });
        shareDialogFragment.show(getSupportFragmentManager());

    }

    private long startTime = 0;
    private boolean fromPush = false;
    private String url = "";
    private boolean startedFromMain = false;
    private List<Integer> mDismisses = new ArrayList<>();

    private void trackGeneralize(double sub) {
        // Only a url containing "generalize" has its generalize query value read.
        if(!TextUtils.isEmpty(url) && url.contains("generalize")) {
            Uri uri = Uri.parse(url);
            String val = uri.getQueryParameter("generalize");
        }
    }

}
