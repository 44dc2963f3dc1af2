/*
 * Shows a paged, pull-to-refresh list of comments for one target and lets the user post, praise,
 * delete and open comments. The launch intent supplies the target id, a comment count and a source
 * type; the source type picks both the list endpoint and the comment type code used for posting,
 * praising and opening details. Loading starts with an automatic refresh that resets the page and
 * list, and load-more then appends further pages. Responses from the list request and the submit
 * request both record their disposable in one shared field, so cancelling the upload dialog
 * disposes whichever request subscribed last. Posting while logged out first shows a login dialog;
 * a successful login reloads the list and then submits the pending comment from the list callback.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ui.adapter.DisDetailAdapter;
import cn.telvato.sknews.ui.bean.CommentData;
import cn.telvato.sknews.ui.bean.CommentDataResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.MultipleDisDetailItem;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.ui.widget.CommentEditLinearLayout;
import cn.telvato.sknews.util.CommentController;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives load-more callbacks from the adapter, which is registered with this activity as
 * listener in initAdapter.
 */
public class CommentListActivity extends BaseFragmentActivity implements BaseRecyclerAdapter.OnLoadMoreListener {

    private PtrClassicFrameLayout ptrLayout;

    /**
     * One-based page index: refreshComments resets it to 1, onLoadMoreRequested advances it, and a
     * failed request moves it back one page, but never below 1.
     */
    private int page = 1;
    private RecyclerView recyclerView;
    private DisDetailAdapter adapter;
    /**
     * Rows backing the adapter; praiseComment looks up rows here by comment id and removeComment
     * deletes rows here by position.
     */
    private ArrayList<MultipleDisDetailItem> comments = new ArrayList<>();
    private String targetId = "";
    private LinearLayoutManager layoutManager;
    private CommentEditLinearLayout commentLayout;
    private String commentCount;
    private String sourceType;
    private String commentType;
    private ArrayList<String> selectedImages = new ArrayList<>();
    /**
     * Media kind chosen in the picker result (2 for images, 1 for video); it stays 0 until
     * onActivityResult runs and is passed to every comment submit.
     */
    private int resultType;

    /**
     * Ends the submit request when the activity is destroyed; it is assigned in onCreate before
     * setupCommentInput registers the submit handler that uses it.
     */
    private LifecycleTransformer<SubmitCommentResult> lifecycleProvider;

    /**
     * Latest disposable from either the list or the submit observer; onCancel uses it to abort an
     * in-flight upload.
     */
    private Disposable disposable;
    private CommentController commentController;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    @Override
    protected void requestData(boolean showLoading) {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected void initView() {
        // The count extra must be a decimal string: "0" gives the plain list title, while e.g.
        // "12" gives "12条评论".
        TextView left_text = (TextView) findViewById(R.id.title_middle);
        if (null!=getIntent()) {
            String comNum = (String) getIntent().getSerializableExtra("count");
            if (Integer.parseInt(comNum)!=0) {
                left_text.setText(comNum + "条评论");
            } else {
                left_text.setText("评论列表");
            }
        }

        ((ImageView) findViewById(R.id.title_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns RESULT_OK with an empty intent so a fragment that opened this screen via
                // startForResult learns the screen closed.
                intent = new Intent();
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) findViewById(R.id.add_rv_show);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new DividerItemDecoration2(context, 1));
        commentLayout = (CommentEditLinearLayout) findViewById(R.id.comment_linear);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleProvider = bindUntilEvent(ActivityEvent.DESTROY);
        // All three extras come from start or startForResult; sourceType is switched on below, so
        // it must be present.
        targetId = getIntent().getStringExtra("id");
        commentCount = getIntent().getStringExtra("count");
        sourceType = getIntent().getStringExtra("sourcetype");
        // Maps the caller's source type to the comment type used by CommentController, praising
        // and CommentDetailActivity: "1" gives "3", "2" gives "4", "3" gives "1", any other value
        // gives "4".
        switch (sourceType) {
            case "1":
                commentType = "3";
                break;
            case "2":
                commentType = "4";
                break;
            case "3":
                commentType = "1";
                break;
            default:
                commentType = "4";
                break;
        }

        // These steps use commentLayout, ptrLayout and recyclerView, which initView assigns, and
        // commentController is created last, so no submit can reach it before the user acts.
        setupCommentInput();
        initPtr();
        initAdapter();
        commentController = new CommentController(context, commentType, commentLayout);
    }

    /**
     * Configures pull-to-refresh and schedules the first load.
     */
    private void initPtr() {
        ptrLayout.disableWhenHorizontalMove(true);
        // The first load is a simulated pull fired 500 ms after setup, which runs onRefreshBegin
        // and therefore refreshComments(false).
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 500);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks the RecyclerView rather than the passed content view, so a pull only
                // starts refreshing when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshComments(false);
            }
        });
    }

    /**
     * Binds the comments list to a DisDetailAdapter, enables load-more on the RecyclerView, and
     * then attaches scroll, touch and click listeners.
     */
    private void initAdapter() {
        // Keeps an existing adapter if one was already built, so the comments list is not rebound
        // to a new instance.
        if (adapter == null) {
            adapter = new DisDetailAdapter(context, comments);
        }
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        initListeners();
    }

    private void initListeners() {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list drops focus from the comment input; returning false leaves
                // the event to the RecyclerView so scrolling still works.
                commentLayout.clearEditFocus();
                return false;
            }
        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Only taps on the comment_layout view open the reply detail screen.
                if (view.getId() == R.id.comment_layout) {
                    MultipleDisDetailItem item = (MultipleDisDetailItem) adapter.getData().get(position);
                    CommentData data = item.getComTypeData();
                    String cid = data.getCid();
                    String dataId = data.getDataid();
                    String nid = data.getNid();
                    // Source types "1" and "2" identify the parent by the comment's dataid, type
                    // "3" by its nid; any other source type opens nothing.
                    switch (sourceType) {
                        case "1":
                        case "2":
                            CommentDetailActivity.startActivity(context, dataId, cid, commentType);
                            break;
                        case "3":
                            data.getContent();
                            CommentDetailActivity.startActivity(context, nid, cid, commentType);
                            break;
                    }
                }
            }
        });
        // Handles the praise button (tv_right_two) and the delete button (tv_right_three) inside a
        // row.
        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
                MultipleDisDetailItem item = (MultipleDisDetailItem) adapter.getData().get(position);
                final CommentData data = item.getComTypeData();
                switch (view.getId()) {
                    case R.id.tv_right_two:
                        if (UserManager.isLogin(context)) {
                            String isPromise = data.getIsPraise();
                            String cid = data.getCid();
                            // isPraise "1" means not yet praised and sends a praise request; "2"
                            // means already praised and only shows a tip; other values do nothing.
                            if ("1".equalsIgnoreCase(isPromise)) {
                                praiseComment(UserManager.getInstance(context).getUid(), cid);
                            } else if ("2".equalsIgnoreCase(isPromise)) {
                                ToastUtils.showToast(getResources().getString(R.string.praise_tips));
                            }
                        } else {
                            LoginUtil loginUtil = LoginUtil.getInstance();
                            loginUtil.init(context, false);
                            loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                                @Override
                                public void onLoginResult(boolean isLoginSuccess) {
                                    if (isLoginSuccess) {
                                        // After logging in from a praise tap the list is reloaded
                                        // so each row's praise state reflects the new user.
                                        refreshComments(false);
                                    }
                                }
                            });
                            loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                        }
                        break;
                    case R.id.tv_right_three:
                        confirmDeleteComment(data, position);
                        break;
                }
            }
        });
    }

    /**
     * Gives the input focus if needed, then flips the soft keyboard between open and closed.
     */
    private void toggleKeyboard() {
        if (!commentLayout.getEditInput().hasFocus()) {
            commentLayout.getEditInput().requestFocus();
        }
        if (commentLayout.isKeyBoardOpened()) {
            commentLayout.closeKeyBoard();
        } else {
            commentLayout.openKeyBoard();
        }
    }

    /**
     * Wires the bottom comment bar: status 5, the starting count from the intent, and the submit
     * and cancel handlers.
     */
    private void setupCommentInput() {
        commentLayout.setStatus(5);
        // Throws if the count extra is not a decimal integer, since parseInt has no fallback here.
        commentLayout.setCommentCount(Integer.parseInt(this.commentCount));
        commentLayout.setOnCommentClickLinstener(new CommentEditLinearLayout.OnCommentClickListener() {

            @Override
            public void onShare() {

            }

            @Override
            public void onCollect() {

            }

            @Override
            public void onCommentCount() {

            }

            @Override
            public void onSubmit() {
                // When logged out, the comment is not sent yet; a successful login calls
                // refreshComments(true), whose list callback then submits it.
                if (!UserManager.isLogin(context)) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLoginSuccess) {
                            if (isLoginSuccess) {
                                refreshComments(true);
                            } else {
                                // A failed or abandoned login re-enables the submit button so the
                                // user can try again.
                                commentLayout.dismissDialogAbleSubmit();
                            }
                        }
                    });
                    loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                } else {
                    // Passes the current media kind and the fixed arguments "1" and "" with the
                    // target id; SubmitCommentObserver handles the reply.
                    commentController.submitComment(resultType, targetId, "1", "", lifecycleProvider, new SubmitCommentObserver());
                }
            }

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // Only acts if a request is still running; because disposable is shared, the
                // request disposed is the one that subscribed most recently.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                    commentLayout.setSubmitAbleOrDisable(true);
                    ToastUtils.showToast(R.string.cancel_upload);
                    LogUtil.logError("CommentListActivity", "取消网络请求");
                }
            }
        });
        // Runs once during setup, so the keyboard toggles as soon as the screen opens.
        toggleKeyboard();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 101 is the media picker; result_type defaults to 2 (images) when the extra
        // is missing.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                selectedImages.clear();
                resultType = data.getIntExtra("result_type", 2);
                // Image results replace the selection with a path list, video results with a
                // single path; selectedImages is cleared first, so earlier picks are dropped.
                switch (resultType) {
                    case 2:
                        ArrayList<String> pathes = data.getStringArrayListExtra("result_images");
                        selectedImages.addAll(pathes);
                        break;
                    case 1:
                        String videoPath = data.getStringExtra("result_video");
                        selectedImages.add(videoPath);
                        break;
                }
                commentLayout.setAdapterDate(selectedImages, resultType);
            }
        }
    }

    /**
     * Handles a submit reply; result code "1111" counts as success and any other code or a null
     * result as failure.
     */
    private void detailCommentResult(SubmitCommentResult result) {
        if (null != result && result.getCode().equals("1111")) {
            CommentData data = result.getData();
            if (null != data) {
                ToastUtils.showToast(result.getDesc());
                MultipleDisDetailItem item = new MultipleDisDetailItem(2);
                item.setComTypeData(data);
                // The new comment is inserted at index 0 and the list scrolled to the top so the
                // user sees their own post first.
                adapter.addData(0, item);
                layoutManager.scrollToPositionWithOffset(0,0);
                commentLayout.clearEditFocus();
                // Increments the stored count string, e.g. "7" becomes 8 in the bar and "7" is
                // replaced by "8"; a non-numeric count only prints the exception and leaves the
                // count unchanged.
                try {
                    int commentCountInt = Integer.valueOf(commentCount);
                    commentLayout.setCommentCount(++commentCountInt);
                    commentCount = String.valueOf(commentCountInt);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                LogUtil.logError("CommentListActivity", "评论返回数据为空");
            }
        } else {
            commentLayout.closeDialog();
            ToastUtils.showToast(result == null ? "评论提交失败" : result.getDesc());
            LogUtil.logError("CommentListActivity", result == null ? "评论提交失败" : result.getDesc());
        }
        // Runs on success and failure alike, so the input and picked media are cleared either way.
        commentLayout.reset();
        selectedImages.clear();
    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before the request; CommentListObserver.onFailed rolls it back so a
        // retry asks for the same page.
        page++;
        requestComments(UserManager.getInstance(context).getUid(), targetId, page, false);
    }

    /**
     * Appends one page of comments and updates the load-more and refresh states; needRefresh
     * carries a pending submit from the logged-out path.
     */
    private class CommentListObserver extends ResultObserver2<CommentDataResult> {
        private boolean needRefresh;

        CommentListObserver(boolean needRefresh) {
            this.needRefresh = needRefresh;
        }

        @Override
        protected void onSuccess(CommentDataResult result) {
            if (null != result && result.isOk()) {
                if (needRefresh) {
                    // Submitting here, after the list reply arrives, makes the comment posted
                    // after login follow the reload instead of racing it.
                    commentController.submitComment(resultType, targetId, "1", "", lifecycleProvider, new SubmitCommentObserver());
                }
                List<CommentData> data = result.getData();
                if (null != data && data.size() > 0) {
                    for (CommentData item : data) {
                        MultipleDisDetailItem i = new MultipleDisDetailItem(2);
                        i.setComTypeData(item);
                        adapter.addData(i);
                    }
                    // Pages are treated as full at 10 rows: e.g. 7 rows ends load-more, while
                    // exactly 10 lets another page be requested.
                    if (data.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // An empty page shows the empty view with a prompt to comment and stops
                    // further loading.
                    View emptyView = getEmptyView();
                    ((TextView) emptyView.findViewById(R.id.tv_tip)).setText("暂时没有评论,赶紧评论吧");
                    adapter.setEmptyView(emptyView);
                    adapter.loadMoreEnd();
                }
            } else {
                adapter.loadMoreEnd();
                LogUtil.logError("CommentListActivity", result == null ? "获取评论列表失败" : result.getDesc());
                View emptyView = getEmptyView();
                adapter.setEmptyView(emptyView);
            }
            // Called on every success path, so the pull-to-refresh header is released whether or
            // not data arrived.
            ptrLayout.refreshComplete();
        }

        @Override
        public void onDisposable(Disposable d) {
            disposable = d;
        }

        @Override
        protected void onFailed(Throwable e) {
            ptrLayout.refreshComplete();
            // Undoes the increment from onLoadMoreRequested; page 1 is left as is because
            // refreshComments sets it directly.
            if (page > 1) page--;
            adapter.loadMoreFail();
        }
    }

    /**
     * Picks the list endpoint by source type: "1" and "2" use getCommentList, "3" uses
     * getDisCommentList; for any other value no request is made.
     */
    private void requestComments(String uid, String targetId, int page, boolean needRefresh) {
        Observable<CommentDataResult> observable = null;
        switch (sourceType) {
            case "1":
            case "2":
                observable = ApiClient.getService(context).getCommentList(uid, targetId, page);
                break;
            case "3":
                observable = ApiClient.getService(context).getDisCommentList(uid, targetId, page);
                LogUtil.logInfo("传的参数：" +"uid" + uid + "postid" + targetId + page);
                break;
        }
        if (null != observable) {
            // Applies the project scheduler transformer and disposes the subscription when the
            // activity is destroyed.
            observable
                    .compose(RxSchedulers.<CommentDataResult>applySchedulers())
                    .compose(this.<CommentDataResult>bindUntilEvent(ActivityEvent.DESTROY))
                    .subscribe(new CommentListObserver(needRefresh));
        }
    }

    /**
     * Routes a submit reply to detailCommentResult and records its disposable so onCancel can
     * abort the upload.
     */
    private class SubmitCommentObserver extends ResultObserver2<SubmitCommentResult> {
        @Override
        public void onDisposable(Disposable d) {
            disposable = d;
        }

        @Override
        protected void onFailed(Throwable e) {
            // On a network error the progress dialog is closed and submitting is allowed again.
            commentLayout.dismissDialogAbleSubmit();
        }

        @Override
        protected void onSuccess(SubmitCommentResult result) {
            detailCommentResult(result);
        }
    }

    /**
     * Adds one to the praise count string (e.g. "4" becomes "5") and marks the row praised, so a
     * second tap only shows the tip.
     */
    private void incrementPraiseCount(CommentData data, int position) {
        data.setPraises(Integer.parseInt(data.getPraises()) + 1 + "");
        data.setIsPraise("2");
        // Adapter positions include header rows: list index 3 with one header becomes adapter
        // position 4.
        int p = position + adapter.getHeaderLayoutCount();
        adapter.notifyItemChanged(p);
    }

    /**
     * Sends a praise with the current comment type and, on success, updates the first row in
     * comments whose cid matches.
     */
    private void praiseComment(String uid, final String cid) {
        Observable<HttpResult> observable;
        observable = CircleAttentionApi.praise(context,uid, commentType, cid, bindUntilEvent(ActivityEvent.DESTROY));
        observable.subscribe(new ResultObserver<HttpResult>() {
            @Override
            protected void onSuccess(HttpResult result) {
                if (null != result && result.isOk()) {
                    ToastUtils.showToast(result.getDesc());
                    // Matching by cid rather than the tapped position finds the row even if the
                    // list changed while the request was running.
                    for (int i = 0; i < comments.size(); i++) {
                        CommentData d = comments.get(i).getComTypeData();
                        if (d != null && cid.equals(d.getCid())) {
                            incrementPraiseCount(d, i);
                            break;
                        }
                    }
                } else {
                    ToastUtils.showToast(result == null ? "点赞失败" : result.getDesc());
                }
            }

            @Override
            protected void onFailed(Throwable e) {

            }
        });
    }

    /**
     * Starts the list over at page 1, clearing the rows and notifying the adapter before the new
     * first page is requested.
     */
    private void refreshComments(boolean needRefresh) {
        page = 1;
        comments.clear();
        adapter.notifyDataSetChanged();
        requestComments(UserManager.getInstance(context).getUid(), targetId, page, needRefresh);
    }

    /**
     * Carries the tapped row's position so a successful delete removes that row.
     */
    private class DeleteCommentObserver extends ResultObserver<HttpResult> {
        int position;

        public DeleteCommentObserver(int position) {
            this.position = position;
        }

        @Override
        protected void onSuccess(HttpResult result) {
            if (null != result && result.isOk()) {
                ToastUtils.showToast(result.getDesc());
                removeComment(position);
            } else {
                ToastUtils.showToast(result == null ? "删除评论失败" : result.getDesc());
            }
        }

        @Override
        protected void onFailed(Throwable e) {

        }
    }

    private void removeComment(int position) {
        // Negative positions are ignored; the position is the one captured when the delete button
        // was tapped.
        if (position >= 0) {
            comments.remove(position);
            adapter.notifyItemRemoved(position);
        }
    }

    /**
     * Asks for confirmation, then deletes the comment by its cid with the current user and target
     * id.
     */
    private void confirmDeleteComment(CommentData data, final int position) {
        final String cid = data.getCid();
        new ConfirmDialog(context, "", "确定删除此评论？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void cancelClick() {

            }

            @Override
            public void okClick(int which) {
                // Casts context back to this activity to obtain a lifecycle transformer typed for
                // HttpResult that ends the delete request on destroy.
                CommentListActivity activity = ((CommentListActivity) context);
                LifecycleTransformer<HttpResult> lifecycleProvider = activity.bindUntilEvent(ActivityEvent.DESTROY);
                commentController.deleteComment(UserManager.getInstance(context).getUid(),
                        targetId, cid, lifecycleProvider,
                        new CommentListActivity.DeleteCommentObserver(position));
            }

            @Override
            public void dissmissClick() {

            }
        });
    }

    /**
     * Launches the list without expecting a result; count must be a decimal string, since the
     * screen parses it as an int.
     */
    public static void start(Context context, String id, String count,String sourceType) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("count", count);
        intent.putExtra("sourcetype",sourceType);
        context.startActivity(intent);
    }
    /**
     * Launches the list from a fragment so the back button's RESULT_OK arrives in that fragment's
     * onActivityResult with the given request code.
     */
    public static void startForResult(Fragment fragment, String id, String count,String sourceType,int requestCode){
        Intent intent = new Intent(fragment.getContext(),CommentListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("count", count);
        intent.putExtra("sourcetype",sourceType);
        fragment.startActivityForResult(intent,requestCode);
    }
}
