/*
 * Shows one topic as a header plus a paged list of its posts, and lets the user publish text,
 * images or a video into that topic. Pull-to-refresh resets page and the minPostId cursor and
 * calls requestData; load-more raises page and calls it again. Each successful response binds the
 * header on page 1, replaces or appends the posts, and keeps the last post's nid as the next
 * cursor. Media chosen in onActivityResult collects in selectedPaths with mediaType; onSubmit then
 * picks a text, image or video publish path, and all three end in PostUploadObserver. The header
 * sets topicName and the share fields that later posts and share dialogs read, and disposable
 * holds the running upload so the comment dialog can cancel it.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.http.progressmanager.body.ProgressInfo;
import cn.telvato.sknews.RecyclerItemClickListener;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ImageCompressor;
import cn.telvato.sknews.FocusStateCallback;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.ProgressListenerManager.ProgressListener;
import cn.telvato.sknews.ProgressListenerManager;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.ui.adapter.MultipleDynamicAdapter;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.MultipleDynamicItem;
import cn.telvato.sknews.ui.bean.TopicDetalResult;
import cn.telvato.sknews.ui.bean.UpToken;
import cn.telvato.sknews.ui.bean.UploadResult;
import cn.telvato.sknews.ui.bean.UploadVideoInfo;
import cn.telvato.sknews.ui.bean.UserPraiseResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.CommentEditLinearLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.ImageTypeUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.MediaUtils;
import cn.telvato.sknews.util.UuidManager;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.ShareDialogFragment;

import com.amap.api.location.AMapLocation;
import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as its own click handler for the title bar and as the adapter's load-more listener, so
 * scrolling to the list end calls onLoadMoreRequested.
 */
public class TopicDetailActivity extends BaseFragmentActivity implements View.OnClickListener, BaseRecyclerAdapter.OnLoadMoreListener {

    /**
     * Pull-to-refresh container around the list; every page-1 outcome of requestData calls
     * refreshComplete on it so the header spinner stops.
     */
    private PtrClassicFrameLayout ptrFrame;
    /**
     * Holds the post items plus at most one topic header view, so adapter positions are data
     * indexes shifted by getHeaderLayoutCount.
     */
    private MultipleDynamicAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * One-based page number sent to the server: 1 means a refresh, higher values mean load-more; a
     * failed load-more steps it back.
     */
    private int page = 1;


    /**
     * Comment bar used for writing posts; it shows the chosen media, upload progress and the
     * submit dialog.
     */
    private CommentEditLinearLayout commentLayout;

    /**
     * Empty unless onCreate finds a cached location; sent as the lng query parameter even when
     * empty.
     */
    private String longitude = "";
    /**
     * Empty unless onCreate finds a cached location; sent as the lat query parameter even when
     * empty.
     */
    private String latitude = "";
    /**
     * Paths from every picker result, added in order; it is cleared only after a post succeeds, so
     * a failed post keeps the selection for retry.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * Latest subscription from the video upload or a publish observer; onCancel disposes it to
     * stop the running upload.
     */
    private Disposable disposable;
    /**
     * Captured once in onCreate and sent as uid in list, like, follow and delete requests.
     */
    private String userId;
    /**
     * Id of the shown topic, from the start() extra or the launch URI; sent with each list request
     * and share dialog.
     */
    private String topicId;
    /**
     * Topic share link, set in bindTopicHeader; while empty, both share entry points do nothing.
     */
    private String shareUrl;
    private String shareTitle;
    /**
     * Device id passed with each follow or unfollow call.
     */
    private String token;
    /**
     * Sends follow changes and reports the server reply in its onResult callback.
     */
    private FocusStateCallback focusApi;
    /**
     * nid of the last post loaded so far, sent as minpostid; refresh sets it back to empty so the
     * first page starts fresh.
     */
    private String minPostId = "";
    private String shareContent;
    /**
     * True only when topicId came from the intent's data URI; back navigation then opens
     * MainActivity before finishing.
     */
    private boolean fromScheme = false;
    /**
     * Kind of selected media from the picker: 1 is a video, 2 is images; it picks the submit path
     * and whether listener progress is shown.
     */
    private int mediaType;
    /**
     * Progress report with the highest id seen so far; older reports are ignored against it.
     */
    private ProgressInfo uploadProgress;
    /**
     * Topic title set by bindTopicHeader; each post's text is sent as "#" + topicName + "#" +
     * text, so before the header loads the prefix is just "##".
     */
    private String topicName = "";
    private static final String TAG = TopicDetailActivity.class.getSimpleName();

    /**
     * 获取布局id
     */
    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_detail;
    }

    /**
     * 初始化view
     */
    @Override
    protected void initView() {
        // Title bar: the left layout acts as back and the right icon opens the topic share dialog,
        // both through onClick.
        LinearLayout linearLayout = findViewById(R.id.title_left_layout);
        TextView textView = findViewById(R.id.title_middle);
        textView.setVisibility(View.VISIBLE);
        textView.setText("话题详情");
        linearLayout.setOnClickListener(this);
        ImageView shareView = findViewById(R.id.title_right_one);
        shareView.setVisibility(View.VISIBLE);
        shareView.setImageResource(R.mipmap.ic_right_more);
        shareView.setOnClickListener(this);

        // The list uses a vertical LinearLayoutManager and turns off change animations, so the
        // item refreshes from like and follow do not flash.
        ptrFrame = findViewById(R.id.new_ptr);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);

        recyclerView.addItemDecoration(new DividerItemDecoration2(context, 1));

        // Comment bar, put into status 1 and wired to setCommentListener before the topic id is
        // read.
        commentLayout = findViewById(R.id.comment_linear);
        commentLayout.setStatus(1);

        setCommentListener();
        // Normal launches pass the id under the same key that start() writes.
        topicId = getIntent().getStringExtra("topic_id_key");
        // Otherwise the id is read from the "params" query of the launch URI; if the intent has no
        // data the exception is caught, topicId stays empty and fromScheme stays false.
        if (TextUtils.isEmpty(topicId)) {
            try {
                topicId = getTopicParam();
                fromScheme = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // initPtr only schedules the first refresh 500 ms later, so initAdapter below has created
        // the adapter before requestData's callback uses it.
        initPtr();
        initAdapter();
    }

    @Override
    protected void setData() {

    }

    private void initAdapter() {
        // The adapter starts empty; the first refresh fills it with setNewData.
        adapter = new MultipleDynamicAdapter(context, new ArrayList<MultipleDynamicItem>());
        adapter.openLoadAnimation();
        // Registers this activity so reaching the end of recyclerView calls onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        initItemListener();
    }


    private void initPtr() {
        // Horizontal drags do not start a pull, so sideways gestures inside list items keep
        // working.
        ptrFrame.disableWhenHorizontalMove(true);

        // The first load runs 500 ms later on this thread's looper: autoRefresh starts the
        // pull-to-refresh cycle, which calls onRefreshBegin below.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrFrame.autoRefresh();
            }
        }, 500);

        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View headerView) {
                // A pull may start only when recyclerView can be pulled down, meaning it is
                // scrolled to the top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, headerView);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1 with no cursor, so the list is replaced
                // and not appended.
                page = 1;
                minPostId = "";
                requestData(false);
            }
        });
    }

    /**
     * Shows a toast only when result is positive and err is not empty: 1 gives the success text, 2
     * the failure text, other codes nothing. For example (2, "x") shows failure, while (1, "")
     * shows nothing.
     */
    private void detailShareResult(int result, String err) {
        if (result > 0 && !TextUtils.isEmpty(err)) {
            switch (result) {
                case 1:
                    ToastUtils.showToast(R.string.share_sucess);
                    break;
                case 2:
                    ToastUtils.showToast(R.string.share_failed);
                    break;
                default:
                    break;
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // User id and device token are read once here and used by every later request from this
        // screen.
        userId = UserManager.getUserInfo(context).getUid();
        token = UuidManager.getInstance().getUuid();
        // Without a cached location, longitude and latitude stay empty strings in the list URL.
        AMapLocation myLocation = MyApplication.getLocation();
        if (myLocation != null) {
            longitude = String.valueOf(myLocation.getLongitude());
            latitude = String.valueOf(myLocation.getLatitude());
        }
        // Follow callback: the reply is parsed as an HttpResult and its desc is shown only for
        // code "1111"; a parse failure leaves focusResult null and shows nothing. The list's
        // follow state is changed locally before this reply arrives.
        focusApi = new FocusStateCallback(context) {
            @Override
            public void onResult(String result) {
                LogUtil.logInfoChunked(TAG, "关注状态修改结果：" + result);
                HttpResult focusResult = null;
                try {
                    focusResult = gson.fromJson(result, HttpResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (focusResult != null) {
                    String code = focusResult.getCode();
                    if (code.equals("1111")) {
                        ToastUtils.showToast(focusResult.getDesc());
                    }
                }
            }
        };
        // Registers a progress listener keyed by the post-publishing URL, so byte progress of
        // publish requests reaches createProgressListener.
        ProgressListenerManager.getInstance().addRequestListener("https://a.news.example//?m=mobile&c=circle&a=addPost", createProgressListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 101 with RESULT_OK is handled; other results leave the selection
        // unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                // A missing result_type counts as images (2).
                mediaType = data.getIntExtra("result_type", 2);
                // Each result is appended to selectedPaths, so repeated picks add up, and the
                // comment bar gets the whole list together with the latest mediaType.
                switch (mediaType) {
                    case 1:
                        String videoPath = data.getStringExtra("result_video");
                        if (!TextUtils.isEmpty(videoPath)) {
                            LogUtil.logError(TAG, "--视频-->" + videoPath);
                        }
                        selectedPaths.add(videoPath);
                        break;
                    case 2:
                        ArrayList<String> images = data.getStringArrayListExtra("result_images");
                        selectedPaths.addAll(images);
                        break;
                    default:
                        break;
                }

                commentLayout.setAdapterDate(selectedPaths, mediaType);
            }
        }
    }


    @Override
    public void onBackPressed() {
        // Launched from a URI there may be no screen beneath, so MainActivity is started first.
        if (fromScheme) {
            startActivity(new Intent(TopicDetailActivity.this, MainActivity.class));
        }
        finish();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Back in the title bar acts like onBackPressed; the right icon opens the topic-level
        // share dialog.
        switch (v.getId()) {
            case R.id.title_left_layout:
                if (fromScheme) {
                    startActivity(new Intent(TopicDetailActivity.this, MainActivity.class));
                }
                finish();
                break;
            case R.id.title_right_one:
                showShareDialog();
                break;
        }
    }


    @Override
    public void onLoadMoreRequested() {
        // Moves to the next page; requestData's failure path steps page back so the same page can
        // be retried.
        page++;
        requestData(false);
    }


    @Override
    protected void requestData(boolean isShow) {

        // Page size is fixed at 10, matching the size < 10 check that detects the last page; the
        // query also carries page, topicId, location and the minpostid cursor.
        StringBuilder builder = new StringBuilder("https://a.news.example//?m=mobile&c=postapi&a=getTopicPostList");
        builder.append("&uid=").append(userId).append("&pageNum=").append(10)
                .append("&page=").append(page).append("&topicId=").append(topicId)
                .append("&lng=").append(longitude).append("&minpostid=").append(minPostId).append("&lat=").append(latitude);

        LogUtil.logInfoChunked(TAG, "话题详情请求url: " + builder.toString());
        // requestData serves both refresh (page 1) and load-more (page > 1); callbacks branch on
        // page to update the matching UI state.
        httpHelp.get(builder.toString(), isShow, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Page 1 just stops the spinner; a failed load-more steps page back and marks the
                // load failed. Both then show the error toast and install the empty view.
                if (page == 1) {
                    ptrFrame.refreshComplete();
                } else {
                    page--;
                    adapter.loadMoreFail();
                }
                ToastUtils.showToast(e.getMessage() + "请刷新重试");
                View errorView = getEmptyView();
                adapter.setEmptyView(errorView);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logInfoChunked(TAG, "话题详情页请求结果：" + result);
                TopicDetalResult topicDetalResult = null;
                try {
                    // A parse exception is logged and leaves topicDetalResult null, which falls to
                    // the error branch below.
                    topicDetalResult = gson.fromJson(result, TopicDetalResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // "1111" is the success code checked by every request on this screen.
                if (topicDetalResult != null
                        && topicDetalResult.getCode().equals("1111")) {
                    // The topic header comes only with the first page, so later pages never touch
                    // it.
                    if (page == 1) {
                        TopicDetalResult.TopicTitleBean topicTitle = topicDetalResult.getTopicData();
                        if (null != topicTitle) {
                            bindTopicHeader(topicTitle);
                        }
                    }
                    List<MultipleDynamicItem> data = topicDetalResult.getData();
                    if (data != null && data.size() > 0) {
                        // The last item's nid becomes the cursor for the next page request.
                        MultipleDynamicItem item = data.get(data.size() - 1);
                        minPostId = item.getNid();

                        // Page 1 replaces the list and stops the spinner; later pages append.
                        if (page == 1) {
                            adapter.setNewData(data);
                            ptrFrame.refreshComplete();
                        } else {
                            adapter.addData(data);
                        }
                        // A short page ends paging: 7 items calls loadMoreEnd, while exactly 10
                        // calls loadMoreComplete and allows another request.
                        if (data.size() < 10) {
                            adapter.loadMoreEnd();
                        } else {
                            adapter.loadMoreComplete();
                        }

                    } else {
                        // An empty or missing list stops the refresh on page 1 and ends load-more
                        // on later pages; page keeps its value.
                        LogUtil.logInfoChunked(TAG, "没有更多内容");
                        if (page == 1)
                            ptrFrame.refreshComplete();
                        else adapter.loadMoreEnd();
                    }
                } else {
                    // Server error or unparsable reply: the same stop logic runs, then desc, or a
                    // fixed message when parsing failed, is shown and logged.
                    if (page == 1)
                        ptrFrame.refreshComplete();
                    else adapter.loadMoreEnd();

                    String errDesc = topicDetalResult == null ? "请求话题详情数据出错" : topicDetalResult.getDesc();
                    ToastUtils.showToast(errDesc);
                    LogUtil.logError(TAG, errDesc);
                }
            }
        });
    }

    /**
     * @param filepath 视频地址uri
     */
    private void uploadVideo(final String filepath) {
        //抽取视频第一帧图片
        final File preImageFile = MediaUtils.extractVideoFrame(filepath);
        // The extracted first frame is sent as the post's single cover image.
        final List<File> preImageFileList = new ArrayList<>();
        preImageFileList.add(preImageFile);

        // The uid is read again here, and the lifecycle transformer ties the later publish request
        // to this activity's destroy event.
        final String userId = UserManager.getUserInfo(context).getUid();
        final LifecycleTransformer transformer = bindUntilEvent(ActivityEvent.DESTROY);
        // Chain: get an upload token, then concatMap into the video upload stream, delivering
        // events on the main thread.
        ApiClient.getInstance(context)
                .getUploadToken(userId)
                .concatMap(new Function<UpToken, ObservableSource<UploadVideoInfo>>() {
                    @Override
                    public ObservableSource<UploadVideoInfo> apply(@NonNull UpToken upToken) throws Exception {
                        // A missing or failed token ends the chain with an error carrying the
                        // server desc, or a fixed message when there is no token.
                        if (upToken != null && upToken.isOk()) {
                            return CircleAttentionApi.uploadVideo(upToken.getToken(), filepath);
                        } else {
                            String desc = upToken == null ? "请求token失败" : upToken.getDesc();
                            return Observable.error(new Throwable(desc));
                        }
                    }
                })
                .compose(RxSchedulers.ioToMain())
                .subscribe(new ResultObserver2<UploadVideoInfo>() {
                    @Override
                    public void onDisposable(Disposable d) {
                        // Kept so onCancel can dispose the upload.
                        disposable = d;
                    }

                    @Override
                    protected void onSuccess(UploadVideoInfo videoInfo) {
                        // Upload state 1 reports progress and state 2 means the upload finished;
                        // other states are ignored.
                        switch (videoInfo.getUploadState()) {
                            case 1:
                                // getPercent is a fraction: 0.5 becomes 50. Values of 97 and up
                                // are not drawn, so the bar stays below 97 until the post result
                                // resets the layout.
                                int percent = (int) (videoInfo.getPercent() * 100.0);
                                LogUtil.logError(TAG, "上传进度：" + percent);
                                if (percent < 97) {
                                    commentLayout.setProgress(percent);
                                }
                                break;

                            case 2:
                                // Full video URL = stored base address + "/" + the video path
                                // returned by the upload.
                                String mediaUrl = CommonUtil.readPreference(context, "qiniu_video_name", "qiniu_video_url") + "/"
                                        + videoInfo.getVideoUrl();
                                LogUtil.logError(TAG, "上传完毕：" + mediaUrl);
                                // Publishes a type "2" post carrying the video URL and the cover
                                // frame; its result goes to PostUploadObserver.
                                CircleAttentionApi.publishPost(context, "2",
                                        "#" + topicName + "#" + commentLayout.getText(), "2",
                                        "", mediaUrl, preImageFileList, transformer)
                                        .subscribe(new PostUploadObserver());
                                break;
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // Any failure closes the progress dialog and lets the user submit again;
                        // selectedPaths is kept.
                        commentLayout.dismissDialogAbleSubmit();
                    }
                });
    }


    /**
     * 拿到要跳转的参数
     */
    private String getTopicParam() {
        // Throws when the intent has no data URI; initView catches that.
        return getIntent().getData().getQueryParameter("params");
    }

    /**
     * Shared result handler for text, image and video posts; it also stores its subscription so
     * onCancel can stop the publish.
     */
    private class PostUploadObserver extends ResultObserver2<UploadResult> {

        @Override
        public void onDisposable(Disposable d) {
            disposable = d;
        }

        @Override
        protected void onSuccess(UploadResult result) {
            // Success clears the selection and resets the comment bar; a failed result resets the
            // bar but keeps selectedPaths, and shows the server desc or a fixed message.
            if (result != null && result.isOk()) {
                ToastUtils.showToast(result.getDesc());
                commentLayout.reset();
                selectedPaths.clear();
            } else {
                commentLayout.reset();
                ToastUtils.showToast(result == null ? "上传失败" : result.getDesc());
            }
        }

        @Override
        protected void onFailed(Throwable e) {
            // On a network error the dialog closes and submit works again; text and media stay.
            commentLayout.dismissDialogAbleSubmit();
        }
    }

    /**
     * Progress reports from several publish requests may arrive; only the request with the highest
     * id is followed.
     */
    private ProgressListener createProgressListener() {

        return new ProgressListener() {
            @Override
            public void onProgress(ProgressInfo progressInfo) {
                // The first report seeds the tracked request.
                if (uploadProgress == null) {
                    uploadProgress = progressInfo;
                }

                // Ids rank requests: with tracked id 5, a report with id 4 is dropped and one with
                // id 6 becomes the tracked request.
                if (progressInfo.getId() < uploadProgress.getId()) {
                    return; // 过滤掉多余进度
                }

                if (progressInfo.getId() > uploadProgress.getId()) {
                    uploadProgress = progressInfo;
                }

                int percent = uploadProgress.getPercent();
                // Video posts take progress from the upload stream in uploadVideo instead, so this
                // bar update is skipped for mediaType 1.
                if (mediaType != 1)
                    commentLayout.setProgress(percent);
                Log.e(TAG, uploadProgress.getId() + "--upload--" + percent + " %  " + uploadProgress.getCurrentBytes() + "  " + uploadProgress.getContentLength() + "  " + uploadProgress.getIntervalTime());
                Log.e(TAG, uploadProgress.getSpeed() + " byte/s");
                if (uploadProgress.isFinish()) Log.e(TAG, "Upload -- finish");
            }

            @Override
            public void onError(long id, Exception e) {

            }
        };
    }


    /**
     * Row taps open the post detail; child views handle follow or delete, like and per-post share.
     */
    private void initItemListener() {
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // Taps on the item_live view are ignored; other taps open the detail screen for
                // the post's nid when it has one.
                MultipleDynamicItem dynamicItem = (MultipleDynamicItem) adapter.getData().get(position);
                if (view.getId() == R.id.item_live) {
                    return;
                }
                if (dynamicItem != null) {
                    String nid = dynamicItem.getNid();
                    if (!TextUtils.isEmpty(nid)) {
                        DiscoveryDetailActivity.start(context, nid, false);
                    }
                }
            }

            @Override
            public void onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, final int position) {
                // position indexes adapter.getData(), the same list later changed by
                // updateFocusState and updateRemoveItem.
                final List<MultipleDynamicItem> dynamicItems = adapter.getData();
                final MultipleDynamicItem dynamicItem = dynamicItems.get(position);
                MultipleDynamicItem item;
                switch (view.getId()) {
                    case R.id.item_tv_right:
                        // Without a login, or without an item, the login dialog is shown and
                        // nothing else happens.
                        if (dynamicItem == null || !UserManager.isLogin(context)) {
                            LoginUtil util = LoginUtil.getInstance();
                            util.init(context, false);
                            util.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                            break;
                        }

                        final String dynamicId = dynamicItem.getNid();
                        final String uid = dynamicItem.getUid();
                        final String nid = dynamicItem.getUuid();
                        final String type = dynamicItem.getIsFocus();
                        // isFocus drives the right button: "2" asks to delete the post, "1" asks
                        // to unfollow, and any other value follows right away.
                        if ("2".equals(type)) {
                            new ConfirmDialog(context, "", "确定删除这条动态吗？", "取消", "确定",
                                    new ConfirmDialog.ConfirmDialogListener() {


                                        @Override
                                        public void okClick(int id) {
                                            //删除这条帖子
                                            deletePost(true, dynamicId, position, dynamicItems);
                                        }

                                        @Override
                                        public void cancelClick() {

                                        }

                                        @Override
                                        public void dissmissClick() {

                                        }
                                    });
                            return;
                        }

                        if ("1".equals(type)) {
                            new ConfirmDialog(context, "", "确定不再关注此人？", "取消", "确定",
                                    new ConfirmDialog.ConfirmDialogListener() {
                                        @Override
                                        public void okClick(int ok) {
                                            // Unfollow sends action "1" and marks every post by
                                            // this user as "0" at once, without waiting for the
                                            // server reply.
                                            focusApi.changeFocus(false, userId, token, uid, nid, "1");
                                            //更新所有关注该用户帖子的状态
                                            updateFocusState(dynamicItems, position, "0");
                                        }

                                        @Override
                                        public void cancelClick() {
                                        }

                                        @Override
                                        public void dissmissClick() {

                                        }
                                    });

                        } else {

                            //关注用户
                            focusApi.changeFocus(false, userId, token, uid, nid, "2");
                            // Follow sends action "2" and marks every post by this user as "1".
                            updateFocusState(dynamicItems, position, "1");
                        }
                        break;
                    case R.id.item_tv_like:
                        // Liking needs a login, like the follow button.
                        if (dynamicItem == null || !UserManager.isLogin(context)) {
                            LoginUtil util = LoginUtil.getInstance();
                            util.init(context, false);
                            util.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                            break;
                        }

                        final String isPraise = dynamicItem.getIsPraise();
                        String praiseId = dynamicItem.getNid();
                        dynamicItem.getTitle();
                        // isPraise "1" means the post can still be liked; after a successful like
                        // updatePraiseNumber sets it to "0", so a second tap only shows a toast.
                        if ("1".equals(isPraise)) {
                            requestPraisesData(praiseId, dynamicItem, position);
                        } else {
                            ToastUtils.showToast("您已经点赞");
                        }

                        break;

                    case R.id.item_iv_share:
                        // Per-post sharing uses the post's own link and text as title, with
                        // topicId as the share id and no copy item.
                        item = dynamicItem;
                        if (item != null) {
                            String share_url = item.getShareUrl();
                            String share_title = item.getContent();
                            item.getNid();
                            List<ImageInfo> imageList = item.getImages();
                            if (imageList != null && imageList.size() > 0)
                                imageList.get(0).getPath();
                            ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(share_url, topicId);
                            shareDialog.setTitle(share_title);
                            shareDialog.addCopyItem(false);
                            shareDialog.setAutoDismiss(true);
                            // Share results go through detailShareResult, so only codes 1 and 2
                            // show a toast.
                            shareDialog.setListener(new ShareDialogFragment.ShareListener() {
                                @Override
                                public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialogFragment dialog) {

                                }

                                @Override
                                public void onShareResult(int platf1, String platf11) {
                                    detailShareResult(platf1, platf11);
                                }

                                @Override
                                public void onUpdateData(String infoId, Map<String, String> extraData) {

                                }
                            });
                            // Shown with the activity's fragment manager; the dialog closes itself
                            // after an item is picked (setAutoDismiss).
                            shareDialog.show(getSupportFragmentManager());
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onItemChildLongClick(BaseRecyclerAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Sets isFocus on every post whose uid matches the tapped post's uid, ignoring case. For
     * example, following user A with three posts by A and one by B changes the three.
     */
    private void updateFocusState(List<MultipleDynamicItem> dynamicItems, int position, String type) {
        MultipleDynamicItem item0 = dynamicItems.get(position);
        String uid = item0.getUid();
        item0.setIsFocus(type);
        for (MultipleDynamicItem item : dynamicItems) {
            if (item.getUid().equalsIgnoreCase(uid)) {
                item.setIsFocus(type);
            }
        }
        // Posts by the same user may be anywhere, so the whole range, header included, is redrawn.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
    }

    private void requestPraisesData(String postid, final MultipleDynamicItem item, final int position) {
        // Runs on io, delivers on main and is dropped at destroy; only code "1111" counts as a
        // successful like.
        ApiClient.getInstance(context).praise(userId, postid, "post")
                .compose(RxSchedulers.ioToMain())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<UserPraiseResult>() {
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
                        ToastUtils.showToast("点赞失败");
                    }
                });
    }

    private void setCommentListener() {

        // Connects the comment bar's submit, cancel and share actions to the posting and share
        // logic.
        commentLayout.setOnCommentClickLinstener(new CommentEditLinearLayout.OnCommentClickListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }

            @Override
            public void onSubmit() {

                // Posting needs a login; otherwise only the login dialog opens.
                if (!UserManager.isLogin(context)) {
                    LoginUtil util = LoginUtil.getInstance();
                    util.init(context, false);
                    util.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));

                } else {
                    LogUtil.logError("dbg", "被点击了：" + mediaType);
                    // An empty selection forces the text path (0) whatever mediaType says:
                    // mediaType 2 with no paths posts text only.
                    switch (selectedPaths.isEmpty() ? 0 : mediaType){
                        case 1:
                            //发布视频
                            LogUtil.logError(TAG, "视频");
                            // Only the first selected path is uploaded as the video.
                            if (selectedPaths.size() > 0) {
                                uploadVideo(selectedPaths.get(0));
                            }
                            break;

                        case 2:
                            //发布图片
                            LogUtil.logError(TAG, "图片");
                            if (selectedPaths.size() > 0) {
                                // Splits the selection: GIF files go uncompressed, all others are
                                // compressed; if the type cannot be read the file counts as a
                                // normal picture.
                                List<File> pic = new ArrayList<>();
                                List<File> gifs = new ArrayList<>();
                                for (String path : selectedPaths) {
                                    try {
                                        if ("gif".equalsIgnoreCase(ImageTypeUtil.getFileType(path))) {
                                            gifs.add(new File(path));
                                        } else {
                                            pic.add(new File(path));
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        pic.add(new File(path));
                                    }
                                }
                                // Image posts use media type "3".
                                uploadFiles(pic, gifs, "3");
                            }

                            break;

                        case 0:
                            LogUtil.logError(TAG, "无图");
                            // A text post needs non-empty text; it uses type "1" with no files.
                            if (!TextUtils.isEmpty(commentLayout.getText())) {
                                LifecycleTransformer bindUntilEvent =
                                        bindUntilEvent(ActivityEvent.DESTROY);
                                CircleAttentionApi.publishPost(context, "1",
                                        "#" + topicName + "#" + commentLayout.getText(), "2",
                                        "", "", null, bindUntilEvent).subscribe(new PostUploadObserver());
                            } else {
                                ToastUtils.showToast("请输入内容，或者选择图片视频");
                            }
                            break;
                        default:
                            break;
                    }

                }
            }

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancel works only while a subscription is active: disposing it stops the
                // request, then submit is enabled again and a cancel toast shows.
                if (disposable != null && !disposable.isDisposed()) {
                    disposable.dispose();
                    commentLayout.setSubmitAbleOrDisable(true);
                    ToastUtils.showToast(R.string.cancel_upload);
                    LogUtil.logError(TAG, "取消网络请求");
                }
            }

            @Override
            public void onCollect() {

            }

            @Override
            public void onShare() {
                // Shares the whole topic; nothing happens until page 1 has supplied shareUrl.
                if (!TextUtils.isEmpty(shareUrl)) {
                    ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(shareUrl, topicId);
                    shareDialog.setTitle(shareTitle);
                    shareDialog.setSubtitle(shareContent);
                    shareDialog.setAutoDismiss(true);
                    shareDialog.setListener(new ShareDialogFragment.ShareListener() {
                        @Override
                        public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialogFragment dialog) {
                        }

                        @Override
                        public void onShareResult(int platf, String platf1) {
                            detailShareResult(platf, platf1);
                        }

                        @Override
                        public void onUpdateData(String s, Map<String, String> map) {

                        }
                    });
                    shareDialog.show(getSupportFragmentManager());
                }
            }

            @Override
            public void onCommentCount() {

            }


        });
    }

    /**
     * Adds one to the like count in place, e.g. "12" becomes "13", and sets isPraise to "0" to
     * block another like. The count must be a decimal string for parseInt.
     */
    private void updatePraiseNumber(MultipleDynamicItem item, int position) {
        String praiseCount = item.getPraises();
        String newCount = String.valueOf(Integer.parseInt(praiseCount) + 1);
        item.setPraises(newCount);
        item.setIsPraise("0");

        //点赞数量加一
        int newPosition = position + adapter.getHeaderLayoutCount();
        adapter.notifyItemChanged(newPosition);
    }

    /**
     * 删除帖子成功后移除对应条目
     */
    private void updateRemoveItem(int position, List<MultipleDynamicItem> dynamicItems) {
        // Removes the item from the adapter's own data list and notifies with the header offset,
        // so the row disappears without reloading.
        if (position >= 0) {
            dynamicItems.remove(position);
            int newPosition = position + adapter.getHeaderLayoutCount();
            adapter.notifyItemRemoved(newPosition);
        }
    }

    private void showShareDialog() {
        // Same topic share as onShare, plus a report item with type "3"; it does nothing while
        // shareUrl is empty.
        if (!TextUtils.isEmpty(shareUrl)) {
            ShareDialogFragment shareDialog = ShareDialogFragment.newInstance(shareUrl, topicId);
            shareDialog.setTitle(shareTitle);
            shareDialog.setSubtitle(shareContent);
            shareDialog.setAutoDismiss(true);
            shareDialog.addReportItem(false, "3");
            shareDialog.setListener(new ShareDialogFragment.ShareListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialogFragment dialog) {
                }

                @Override
                public void onShareResult(int platf, String platf1) {
                    detailShareResult(platf, platf1);
                }

                @Override
                public void onUpdateData(String s, Map<String, String> map) {

                }
            });
            shareDialog.show(getSupportFragmentManager());
        }
    }

    private Observable<List<File>> wrapFiles(List<File> files) {
        // Emits the GIF list unchanged, so it can be merged with the compressed list.
        return Observable.just(files);
    }

    private Observable<List<File>> compressImages(List<File> images) {
        Observable<List<File>> listObservable;
        // An empty list skips the compressor but still emits once, so merge below always gets two
        // lists.
        if (!images.isEmpty()) {
            //需要压缩
            ImageCompressor compressor = new ImageCompressor(this);
            listObservable = compressor.compress(images);
        } else {
            listObservable = Observable.just(images);
        }
        return listObservable;
    }


    private void uploadFiles(final List<File> images, final List<File> gifs, final String mediaType) {

        final LifecycleTransformer transformer = bindUntilEvent(ActivityEvent.DESTROY);
        // Each source emits one list; buffer(2) waits for both and passes them on as a pair for a
        // single publish request.
        Observable.merge(compressImages(images), wrapFiles(gifs))
                .buffer(2)
                .flatMap(new Function<List<List<File>>, ObservableSource<UploadResult>>() {
                    @Override
                    public ObservableSource<UploadResult> apply(@NonNull List<List<File>> lists) throws Exception {
                        List<File> compresses = lists.get(0);
                        List<File> gifs = lists.get(1);
                        List<File> totalFiles = new ArrayList<>();
                        // The upload list puts GIFs first, then the other files, under the given
                        // media type.
                        totalFiles.addAll(gifs);
                        totalFiles.addAll(compresses);
                        return CircleAttentionApi.publishPost(context, mediaType,
                                "#" + topicName + "#" + commentLayout.getText(), "2", "", "", totalFiles, transformer);
                    }
                })
                .subscribe(new PostUploadObserver());
    }


    private void bindTopicHeader(TopicDetalResult.TopicTitleBean topic) {
        // A new header is inflated on each page-1 result, but only the first one is added to the
        // adapter.
        View headerView = LayoutInflater.from(context).inflate(R.layout.topic_detail_title_layout, recyclerView, false);
        ImageView topicIcon = headerView.findViewById(R.id.im_topic_logo);
        TextView titleView = headerView.findViewById(R.id.tv_topic_title);
        TextView descView = headerView.findViewById(R.id.tv_topic_describe);
        TextView joinView = headerView.findViewById(R.id.tv_numbers);
        CircleImageView userIcon = headerView.findViewById(R.id.user_logo);
        if (topic != null) {
            topic.getUid();
            userIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // Share fields and topicName are refreshed on every page-1 load, even when the
            // existing header is kept.
            shareUrl = topic.getShareUrl();
            shareTitle = topic.getShareTitle();
            shareContent = topic.getShareContent();
            String topicIconSrc = topic.getLogo();
            // The topic logo is loaded at 100 dp square, with a placeholder icon.
            ImageLoader.getInstance().loadImageWithSize(context, topicIcon, topicIconSrc, ScreenUtil.dp2px(context, 100.0F), ScreenUtil.dp2px(context, 100.0F), R.mipmap.ic_topic_searc_log);
            final String userIconSrc = topic.getUserimg();
            ImageLoader.getInstance().loadImageWithPlaceholder(context, userIcon, userIconSrc, R.mipmap.ic_discover_user_avatar);
            String title = topic.getName();
            topicName = title;
            titleView.setText(title);
            String describe = topic.getIntro();
            // An empty intro hides the description line; any text makes it visible again.
            if (TextUtils.isEmpty(describe)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
            }
            descView.setText(describe);
            joinView.setText("已有" + topic.getJoins() + "参与讨论");
        }

        // On later refreshes only title, intro and join count of the header already in the adapter
        // are updated; logo and avatar loaded into the new view stay unused.
        if (adapter.getHeaderLayoutCount() > 0) {
            LinearLayout headLayout = adapter.getHeaderLayout();
            TextView tvTitle = headLayout.findViewById(R.id.tv_topic_title);
            TextView tvDescribe = headLayout.findViewById(R.id.tv_topic_describe);
            TextView tvNumber = headLayout.findViewById(R.id.tv_numbers);
            if (topic != null) {
                tvTitle.setText(topic.getName());
                tvDescribe.setText(topic.getIntro());
                tvNumber.setText("已有" + topic.getJoins() + "参与讨论");
            }
        } else {
            adapter.addHeaderView(headerView);
        }
    }


    //删除帖子
    private void deletePost(boolean isshow, final String nid, final int position, final List dynamicItems) {
        // Delete sends uid and nid as form fields; success removes the row at the tapped position.
        Map<String, String> params = new HashMap<>(2);
        params.put("uid", userId);
        params.put("nid", nid);
        httpHelp.post("https://a.news.example//?m=mobile&c=circle&a=delPost", params, isshow, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                ToastUtils.showToast("删除帖子失败");
            }

            @Override
            public void onSuccess(String result) {
                HttpResult deleteResult = null;
                try {
                    // Only JSON syntax errors are caught here; a null result shows the failure
                    // toast.
                    deleteResult = gson.fromJson(result, HttpResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (deleteResult != null && deleteResult.getCode().equals("1111")) {
                    updateRemoveItem(position, dynamicItems);
                    ToastUtils.showToast(deleteResult.getDesc());
                } else {
                    ToastUtils.showToast(deleteResult == null ? "删除帖子失败" : deleteResult.getDesc());
                }
            }
        });
    }

    /**
     * Entry point: puts the topic id under the key initView reads, so fromScheme stays false.
     */
    public static void start(Context context, String topicId) {
        Intent intent = new Intent(context, TopicDetailActivity.class);
        intent.putExtra("topic_id_key", topicId);
        context.startActivity(intent);
    }

}
