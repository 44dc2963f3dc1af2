/*
 * Shows a paged, pull-to-refresh list of comments for one item, whose id comes from the "id"
 * extra, and lets the user post, reply to, like and delete comments. A refresh resets paging and
 * empties commentSections, the list the adapter also renders. loadComments picks an endpoint from
 * sourceType, and CommentListObserver flattens each top-level comment into a header row followed
 * by its reply rows. The adapter binds both row kinds through the shared helpers bindPraiseView
 * and bindMediaLayout. Posting goes through showCommentDialog after commentType is set: the
 * dialog's image picker fills selectedPaths and selectedFiles via onActivityResult, and
 * submitComment uploads them and inserts the new entry into the list locally.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.BaseSectionListAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.SpaceItemDecoration;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.ui.adapter.TopicImageAdapter;
import cn.telvato.sknews.ui.bean.BriefCommentData;
import cn.telvato.sknews.ui.bean.CommentData;
import cn.telvato.sknews.ui.bean.CommentDataResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.MultipleDisDetailItem;
import cn.telvato.sknews.ui.bean.MySectionEnity;
import cn.telvato.sknews.ui.bean.SubmitCommentResult;
import cn.telvato.sknews.ui.supports.imageselector.GlideLoader;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.ninegridLayout.BGANinePhotoLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.ImagePreviewActivity;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.wkassistant.ui.widget.BaseBottomDialog;
import cn.telvato.wkassistant.ui.widget.BottomDialog;

import com.amap.api.location.AMapLocation;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yancy.imageselector.ImageConfig;
import com.yancy.imageselector.ImageSelector;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NewCommentListActivity extends BaseFragmentActivity implements BaseRecyclerAdapter.OnLoadMoreListener {
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Section adapter over commentSections: convertHead binds top-level comments, read through
     * getHeader(), and convert binds replies, read through getT().
     */
    BaseSectionListAdapter<MySectionEnity<BriefCommentData>, BaseViewHolder> commentAdapter;
    /**
     * Flat backing list shared with commentAdapter, in display order: each header is followed by
     * its replies. It is cleared and filled in place by refresh, the observer and submit, so it
     * must stay the same instance the adapter was built with.
     */
    ArrayList<MySectionEnity<BriefCommentData>> commentSections;
    /**
     * 1-based page number sent to the server: set to 1 by refreshComments, incremented before each
     * load-more, and stepped back by CommentListObserver.onFailed.
     */
    private int pageIndex = 1;
    private ArrayList<MultipleDisDetailItem> multipleItems = new ArrayList<>();
    /**
     * Id of the commented item, from the "id" extra; sent as postId when listing and as nid when
     * submitting.
     */
    String newsId = "";
    /**
     * "1" for a new top-level comment, "2" for a reply. Click handlers set it before opening the
     * dialog, and submitComment's success handler reads this field again to decide where the new
     * row goes.
     */
    private String commentType;
    /**
     * Value of the "sourcetype" extra; loadComments maps "1" and "2" to getCommentList and "3" to
     * getPostCommentList.
     */
    private String sourceType;
    /**
     * Created in bindDialogView. selectImagePaths and onActivityResult (request 1000) call
     * notifyDataSetChanged on it, so they rely on the dialog having been shown first.
     */
    private TopicImageAdapter imageAdapter;
    /**
     * Filled by results for request code 101: a single video path when result_type is 1, otherwise
     * the returned image list.
     */
    private ArrayList<String> imagePaths = new ArrayList<>();
    /**
     * Paths picked with the image selector (request code 1000) and shown by imageAdapter. Kept
     * index-aligned with selectedFiles, so that deleting a thumbnail removes the same entry from
     * both lists.
     */
    private ArrayList<String> selectedPaths = new ArrayList<>();
    /**
     * The comment dialog currently shown. It is replaced on every showCommentDialog call and
     * dismissed by the cancel button or a successful submit.
     */
    private BaseBottomDialog bottomDialog;
    private ImageView photoImage;
    private LinearLayout photoLayout;
    /**
     * result_type from the last picker result, defaulting to 2 when the extra is absent.
     */
    private int resultType;
    /**
     * Built once in onCreate and passed to submitComment, so the submit request is dropped when
     * the activity reaches DESTROY.
     */
    private LifecycleTransformer<SubmitCommentResult> destroyLifecycle;
    /**
     * Files uploaded as "file[]" parts; built from selectedPaths in onActivityResult.
     */
    List<File> selectedFiles = new ArrayList<>();
    /**
     * Location strings default to empty so the submit form always has a value; initView overwrites
     * them only when a cached location exists.
     */
    private String latitude = "";
    private String longitude = "";
    AMapLocation location;
    private String address = "";
    private EditText commentEditText;
    /**
     * Set to true after any successful submit.
     */
    private boolean commentSubmitted;// 是否评论过


    /**
     * Configures pull-to-refresh and starts the first load; every load, the initial one included,
     * goes through onRefreshBegin.
     */
    private void initPtr() {
        // Keeps horizontal swipes from being taken as a pull-down.
        ptrLayout.disableWhenHorizontalMove(true);
        // The first load is triggered half a second after onCreate by a programmatic auto-refresh,
        // which calls the same onRefreshBegin as a manual pull.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 500);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the RecyclerView can no longer scroll up, i.e.
                // the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshComments(false);

            }

        });

    }

    /**
     * Opens the image selector for at most one image. The previous selection is cleared first, so
     * a new pick replaces the old one instead of adding to it. The picked paths come back in
     * onActivityResult under request code 1000.
     */
    private void selectImagePaths() {
        selectedPaths.clear();
        selectedFiles.clear();
        // Empties the dialog's thumbnail strip right away, before the selector is shown.
        imageAdapter.notifyDataSetChanged();
        ImageConfig imageConfig
                = new ImageConfig.Builder(
                new GlideLoader())
                // 修改状态栏颜色
                .steepToolBarColor(getResources().getColor(R.color.blue))
                // 标题的背景颜色
                .titleBgColor(getResources().getColor(R.color.titleBg))
                // 提交按钮字体的颜色
                .titleSubmitTextColor(getResources().getColor(R.color.text_black))
                // 标题颜色
                .titleTextColor(getResources().getColor(R.color.text_black))
                .mutiSelectMaxSize(1)
                // 已选择的图片路径
                .pathList(selectedPaths)
                // 开启拍摄功能
                .showCamera()
                .requestCode(1000)
                .build();

        ImageSelector.open(NewCommentListActivity.this, imageConfig);   //开启图片选择
    }

    /**
     * Reads the cached location, sets the title from the "count" extra, and wires the back and
     * comment buttons. It then builds the section adapter whose row binding uses the helpers
     * further down.
     */
    @Override
    protected void initView() {
        // The cached location may be null; the latitude, longitude and address strings then stay
        // empty.
        location = MyApplication.getLocation();
        if (location != null) {
            // 纬度
            latitude = String.valueOf(location.getLatitude());
            // 经度
            longitude = String.valueOf(location.getLongitude());
            // 位置信息
            address = String.valueOf(location.getAddress());
        }
        TextView tv_middle = (TextView) findViewById(R.id.title_middle);
        if (getIntent() != null) {
            // The count arrives as a String put by launch, and parseInt requires it to be numeric.
            // For example, "12" gives the title "12条评论", while "0" gives "评论列表".
            String commentCount = (String) getIntent().getSerializableExtra("count");
            if (Integer.parseInt(commentCount) != 0) {
                tv_middle.setText(commentCount + "条评论");

            } else {
                tv_middle.setText("评论列表");
            }
        }
        ImageView ivBack = (ImageView) findViewById(R.id.title_left);
        // Back returns RESULT_OK with an empty intent to the caller.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent();

                NewCommentListActivity.this.setResult(RESULT_OK, intent);
                finish();
            }
        });
        findViewById(R.id.comment_linear).setVisibility(View.GONE);
        // The bottom comment bar opens a top-level comment dialog with empty cid and username and
        // position 0, so a successful post is inserted at the head of the list.
        findViewById(R.id.comment_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                commentType = "1";
                showCommentDialog("", "", 0);
            }
        });
        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) findViewById(R.id.add_rv_show);

        commentSections = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);   //这句就是取消局部刷新动画的
        // Adds a vertical divider between rows.
        recyclerView.addItemDecoration(new DividerItemDecoration2(context, LinearLayoutManager.VERTICAL));
        commentAdapter = new BaseSectionListAdapter<MySectionEnity<BriefCommentData>, BaseViewHolder>(R.layout.item_comment_detail,
                R.layout.item_comment, commentSections) {
            @Override
            protected void convert(BaseViewHolder helper, MySectionEnity<BriefCommentData> item) {
                // Reply rows carry a BriefCommentData in getT().
                final BriefCommentData comment = item.getT();
                helper.setText(R.id.tv_username, comment.getUsername());
                String addTime = comment.getAddtime();
                // addtime is in seconds; appending "000" turns it into milliseconds before
                // parsing, e.g. "1500000000" becomes 1500000000000.
                helper.setText(R.id.tv_time, DateUtil.formatTime(new java.util.Date(Long.valueOf(addTime + "000"))));
                TextView viewById = (TextView) helper.getView(R.id.tv_comment);
                if (!TextUtils.isEmpty(comment.getContent())) {
                    viewById.setVisibility(View.VISIBLE);
                    String replyName = comment.getReplyName();
                    // CommentListObserver clears replyName when a reply targets the top-level
                    // author. Such replies show plain content, and only replies to someone else
                    // use the formatted reply string.
                    if (!TextUtils.isEmpty(replyName)) {
                        String replyText = String.format(mContext.getResources().getString(R.string.comment_detail_reply_content), replyName, comment.getContent());
                        viewById.setText(replyText);
                    } else {
                        viewById.setText(comment.getContent());
                    }
                } else {
                    viewById.setVisibility(View.GONE);
                }
                String isPraise = comment.getIsPraise();
                String praises = comment.getPraises();
                bindPraiseView(helper, isPraise, praises, comment.getCid(), item);
                final ImageView imageView = (ImageView) helper.getView(R.id.tv_right_three);
                // The delete icon appears only when isDel is "1".
                if ("1".equals(comment.getIsDel())) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read at click time with getLayoutPosition, so it
                        // reflects the row's current place even after rows were inserted above it.
                        showDeleteDialog(comment.getCid(), helper.getLayoutPosition());
                    }
                });

                // Tapping a reply opens a reply dialog addressed to that reply's author with its
                // cid. commentType is set first because submit success reads the field.
                helper.getView(R.id.comment_detail_ll).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentType = "2";
                        showCommentDialog(comment.getCid(), comment.getUsername(), helper.getLayoutPosition());//弹出评论dialog
                    }
                });

                ImageLoader.getInstance().loadImageWithPlaceholder(mContext, (CircleImageView)
                        helper.getView(R.id.iv_avatar), comment.getUserimg(),
                        R.mipmap.ic_discover_user_avatar);
                bindMediaLayout(helper, comment.getFiletype(), comment.getContent(), comment.getFilePath(), comment.getVideoUrl());
            }

            @Override
            protected void convertHead(BaseViewHolder helper, final MySectionEnity<BriefCommentData> item) {
                helper.setText(R.id.tv_username, item.getHeader().getUsername());
                String addTime = item.getHeader().getAddtime();
                // Unlike reply rows, headers skip the time when addtime is null.
                if (addTime != null) {
                    helper.setText(R.id.tv_time, DateUtil.formatTime(new Date(Long.valueOf(addTime + "000"))));
                }

                if (!TextUtils.isEmpty(item.getHeader().getContent())) {
                    helper.getView(R.id.tv_comment).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tv_comment, item.getHeader().getContent());
                } else {
                    helper.getView(R.id.tv_comment).setVisibility(View.GONE);
                }
                String isPraise = item.getHeader().getIsPraise();
                String praises = item.getHeader().getPraises();
                bindPraiseView(helper, isPraise, praises, item.getHeader().getCid(), item);
                final ImageView imageView = (ImageView) helper.getView(R.id.tv_right_three);
                if ("1".equals(item.getHeader().getIsDel())) {
                    imageView.setVisibility(View.VISIBLE);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showDeleteDialog(item.getHeader().getCid(), helper.getLayoutPosition());
                    }
                });

                helper.getView(R.id.comment_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        commentType = "2";
                        showCommentDialog(item.getHeader().getCid(), item.getHeader().getUsername(), helper.getLayoutPosition());//弹出评论dialog
                    }
                });

                ImageLoader.getInstance().loadImageWithPlaceholder(mContext, (CircleImageView)
                        helper.getView(R.id.iv_avatar), item.getHeader().getUserimg(),
                        R.mipmap.ic_discover_user_avatar);
                bindMediaLayout(helper, item.getHeader().getFiletype(), item.getHeader().getContent(), item.getHeader().getFilePath(), item.getHeader().getVideoUrl());
            }


        };
        // Enables item load animations; setOnLoadMoreListener makes onLoadMoreRequested fire when
        // the list scrolls to its end.
        commentAdapter.openLoadAnimation();
        commentAdapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(commentAdapter);
    }

    /**
     * Handles two request codes: 101 returns a video or image list into imagePaths, and 1000
     * returns the image selector's picks into selectedPaths and selectedFiles.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 101:
                // For 101, both a success code and data are required; other results leave
                // imagePaths untouched.
                if (resultCode == RESULT_OK && data != null) {
                    imagePaths.clear();

                    // Without a result_type extra the result is treated as images (2).
                    resultType = data.getIntExtra("result_type", 2);
                    switch (resultType) {
                        case 1:
                            String videoPath = data.getStringExtra("result_video");
                            imagePaths.add(videoPath);
                            break;
                        case 2:
                            // 选择的不是视频的话那就是图片，支持单选和多选
                            List<String> imagePathsResult = data.getStringArrayListExtra("result_images");
                            imagePaths.addAll(imagePathsResult);
                            break;
                    }
                }
                break;
            case 1000:
                // For 1000 only data is checked, not resultCode. selectedPaths is replaced, while
                // selectedFiles is appended to; selectImagePaths has cleared it before the
                // selector opened.
                if (data != null) {
                    List<String> resultImg = data.getStringArrayListExtra("select_result");
                    selectedPaths.clear();
                    selectedPaths.addAll(resultImg);
                    resultType = data.getIntExtra("result_type", 2);
                    if (resultImg.size() > 0) {
                        for (String path : resultImg) {
                            File file = new File(path);
                            selectedFiles.add(file);
                        }
                    }
                    // Refreshes the dialog's thumbnail strip with the new selection.
                    imageAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lifecycle transformer for submit requests, tied to this activity's DESTROY event.
        destroyLifecycle = bindUntilEvent(ActivityEvent.DESTROY);
        newsId = getIntent().getStringExtra("id");
        getIntent().getStringExtra("count");
        // sourcetype must be present, because a switch on a null String throws
        // NullPointerException.
        sourceType = getIntent().getStringExtra("sourcetype");
        switch (sourceType) {
            case "1":
                break;
            case "2":
                break;
            case "3":
                break;
        }


        // Starts pull-to-refresh setup, which schedules the first load.
        initPtr();
    }

    @Override
    protected void requestData(boolean isLazy) {

    }

    @Override
    protected void setData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_list;
    }

    /**
     * Asks for the next page. pageIndex is incremented before the request, and onFailed undoes the
     * increment.
     */
    @Override
    public void onLoadMoreRequested() {
        pageIndex++;
        loadComments(UserManager.getUserInfo(context).getUid(), newsId, pageIndex, false);
    }

    /**
     * Subscription of the latest list request, stored by CommentListObserver.onDisposable.
     */
    private Disposable disposable;
    /**
     * Receives one page of top-level comments, appends them with their replies to commentSections,
     * and ends the refresh spinner and the load-more state.
     */
    private class CommentListObserver extends ResultObserver2<CommentDataResult> {

        CommentListObserver(boolean manualRefresh) {
        }

        @Override
        protected void onSuccess(CommentDataResult result) {
            if (result != null && result.isOk()) {
                CommentDataResult commentResult = result;
                if (commentResult.getData() != null && commentResult.getData().size() > 0) {
                    // A page with fewer than 10 top-level comments is taken as the last one: with
                    // 7 items, load-more is ended, but all 7 are still appended below.
                    if (commentResult.getData().size() < 10) {
                        commentAdapter.loadMoreEnd();
                    }
                    for (int i = 0; i < commentResult.getData().size(); i++) {
                        CommentData commentData = (CommentData) commentResult.getData().get(i);
                        String userName;
                        if (commentData != null){
                            // The header for each top-level comment is added first and its replies
                            // right after, keeping the header-then-replies order the adapter
                            // expects.
                            commentSections.add(new MySectionEnity(true, commentData));
                            userName = commentData.getUsername();
                        } else {
                            userName = "";
                        }
                        if (commentData != null && commentData.getcList().size() != 0) {
                            for (int j = 0; j < commentData.getcList().size(); j++) {
                                commentSections.add(new MySectionEnity(commentData.getcList().get(j)));
                                // For example, a reply under A's comment addressed to A is shown
                                // as plain content, while one addressed to B keeps B as replyName
                                // and gets the formatted reply text.
                                if (userName.equals(((BriefCommentData) commentData.getcList().get(j)).getReplyName())) {
                                    ((BriefCommentData) commentData.getcList().get(j)).setReplyName("");
                                }
                            }
                        }

                    }
                    // Full notify, because a refresh cleared the list before this page arrived.
                    commentAdapter.notifyDataSetChanged();
                    commentAdapter.loadMoreComplete();
                    LogUtil.logError("NewCommentListActivity", "获取评论列表成功" + commentResult.getData().size());
                } else {
                    // An empty data list shows the empty view with a prompt to comment and stops
                    // further load-more.
                    View emptyView = getEmptyView();
                    TextView tv_tip = (TextView) emptyView.findViewById(R.id.tv_tip);
                    tv_tip.setText("暂时没有评论,赶紧评论吧");
                    commentAdapter.setEmptyView(emptyView);
                    commentAdapter.loadMoreEnd();
                }
            } else {
                // A null or not-ok result also stops load-more and shows the default empty view,
                // logging the server's description when there is one.
                commentAdapter.loadMoreEnd();
                LogUtil.logError("NewCommentListActivity", result == null ? "获取评论列表失败" : result.getDesc());
                View emptyView = getEmptyView();
                commentAdapter.setEmptyView(emptyView);
            }
            // Ends the pull-to-refresh spinner on every success path.
            ptrLayout.refreshComplete();

        }

        @Override
        public void onDisposable(Disposable d) {
            disposable = d;
        }

        @Override
        protected void onFailed(Throwable t) {
            // On network failure the page number is rolled back, never below 1, so the next
            // load-more asks for the same page again. For example, if page 3 fails, pageIndex
            // returns to 2 and the retry requests 3.
            ptrLayout.refreshComplete();
            if (pageIndex > 1) pageIndex--;
            commentAdapter.loadMoreFail();
        }
    }

    /**
     * Lays out the media block under a comment row: filetype "1" hides it, "2" shows the
     * nine-photo grid and "3" shows a video thumbnail.
     */
    private void bindMediaLayout(BaseViewHolder helper, String filetype, String content, List<ImageInfo> imgFilePaths, String videoPath) {
        FrameLayout mediaMainLayout = (FrameLayout) helper.getView(R.id.fl_video_or_pic_layout);
        BGANinePhotoLayout ninePhotoLayout = (BGANinePhotoLayout) helper.getView(R.id.nine_grid_view);
        FrameLayout videoLayout = (FrameLayout) helper.getView(R.id.fl_video);
        LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) mediaMainLayout.getLayoutParams();
        int marginPixels = (int) context.getResources().getDimension(R.dimen.dp_8);
        // With no text above it, the media block gets an 8dp margin on top as well as below; with
        // text, only below.
        if (TextUtils.isEmpty(content)) {
            linearParams.setMargins(0, marginPixels, 0, marginPixels);
        } else {
            linearParams.setMargins(0, 0, 0, marginPixels);
        }
        if (!TextUtils.isEmpty(filetype)) {
            // 1 无图片，2 图片，3 视频
            switch (filetype) {
                case "1":
                    mediaMainLayout.setVisibility(View.GONE);
                    break;
                case "3":
                    mediaMainLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.VISIBLE);
                    ninePhotoLayout.setVisibility(View.GONE);
                    // 设置视频播放器
                    bindVideoView(helper, imgFilePaths, videoPath);
                    break;
                case "2":
                    mediaMainLayout.setVisibility(View.VISIBLE);
                    ninePhotoLayout.setVisibility(View.VISIBLE);
                    videoLayout.setVisibility(View.GONE);
                    // An image comment without image entries hides the grid while the media block
                    // stays visible.
                    if (imgFilePaths != null && imgFilePaths.size() > 0) {
                        helper.addOnLongClickListener(R.id.nine_grid_view);
                        ninePhotoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
                            @Override
                            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, ImageInfo model, List<ImageInfo> models) {
                                // Tapping a photo opens the preview at that index with the
                                // comment's full image list.
                                ImagePreviewActivity.startImagePreviewActivity(NewCommentListActivity.this.context, false, models, position);
                            }
                        });
                        ninePhotoLayout.setData(imgFilePaths);
                    } else {
                        ninePhotoLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    }

    /**
     * Sizes and loads the video thumbnail from the first ImageInfo, whose ratio is width over
     * height, and opens the player on tap.
     */
    private void bindVideoView(BaseViewHolder helper, List<ImageInfo> imgFilePaths, final String videoPath) {
        helper.addOnLongClickListener(R.id.video_player);
        ImageView videoPlayer = ((ImageView) helper.getView(R.id.video_player));
        if (imgFilePaths != null && imgFilePaths.size() > 0) {
            LogUtil.logInfoChunked("NewCommentListActivity", "视频带的图片URL " + imgFilePaths.get(0).getThumb());
            final ImageInfo mImageInfo = imgFilePaths.get(0);
            String ratioStr = mImageInfo.getRatio();// 视频的宽高比
            final String url = mImageInfo.getPath();
            float ratio = Float.valueOf(ratioStr);
            // The width starts at half the screen and the height follows the ratio. For example,
            // on a 1080px-wide screen with ratio "1.5": 540 / 1.5 = 360, so the thumbnail is
            // 540x360.
            int screenHalfWidth = ScreenUtil.getScreenWidth(context) / 2;
            float exactWidth = screenHalfWidth;
            int exactHeight = (int) (exactWidth / ratio);
            int targetWidth = screenHalfWidth;
            int targetHeight = exactHeight;
            // Tall videos are capped at half the screen in height. With ratio "0.5": exactHeight =
            // 1080 > 540, hwRatio = 540 / 1080 = 0.5, giving 270x540.
            if (exactHeight > screenHalfWidth) {
                // 竖长的图片：高度限制为屏幕宽度的一半，宽度按比例缩小
                float hwRatio = exactWidth / exactHeight;
                targetWidth = (int) (screenHalfWidth * hwRatio);
                targetHeight = screenHalfWidth;
            }
            ImageLoader.getInstance().loadImageWithSize(context, videoPlayer, mImageInfo.getThumb(), targetWidth, targetHeight, R.mipmap.empty_photo_large);

            videoPlayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback needs both the video URL and the thumbnail path; if either is
                    // empty, a toast is shown instead.
                    if (!TextUtils.isEmpty(videoPath) && !TextUtils.isEmpty(url)) {
                        PlayVideoActivity.launch(NewCommentListActivity.this.context, videoPath, url);
                        ((Activity) (NewCommentListActivity.this.context)).overridePendingTransition(R.anim.scale_fade_in, 0);
                    } else {
                        ToastUtils.showToast("当前视频有问题不能播放");
                    }
                }
            });
        } else {
            LogUtil.logError("NewCommentListActivity", "视频带的图片URL为空");
        }
    }

    /**
     * Starts this screen. count must be a numeric String, because initView parses it as an
     * integer; sourcetype must be "1", "2" or "3" for loadComments to find an endpoint.
     */
    public static void launch(Context context, String id, String count, String sourcetype) {
        Intent intent = new Intent(context, NewCommentListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("count", count);
        intent.putExtra("sourcetype", sourcetype);
        context.startActivity(intent);
    }

    /**
     * Builds a new bottom dialog each time and stores it in bottomDialog. The view listener passes
     * cid, username and position on to bindDialogView, and tapping outside does not close it.
     */
    private void showCommentDialog(String cid, String username, int position) {
        bottomDialog = BottomDialog.create(getSupportFragmentManager())
                .setViewListener(view -> {
                    bindDialogView(view, cid, username, position);
                })
                .setLayoutRes(R.layout.dialog_comment)
                .setDimAmount(0.3f)            //调整灰色背景透明度
                .setCancelOutside(false)
                .show();
    }

    /**
     * Wires the comment dialog: cancel, confirm, image picking, the text hint and the thumbnail
     * strip. cid and position are the target of a reply; they are "" and 0 for a top-level
     * comment.
     */
    private void bindDialogView(View view, final String cid, String username, final int position) {
        TextView cancelView = (TextView) view.findViewById(R.id.tv_cancle);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomDialog.dismiss();
            }
        });
        final TextView commitView = (TextView) view.findViewById(R.id.tv_confirm);


        commitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-in user submits the current text, reply target, selected files and
                // location, with an empty video URL. Otherwise the login dialog is shown, and its
                // listener does nothing, so the user taps confirm again after logging in.
                if (UserManager.isLogin(context)) {
                    submitComment(context, newsId, commentType, getCommentText(),
                            cid, selectedFiles, "", latitude, longitude, address, destroyLifecycle, position);
                } else {
                    LoginUtil util = LoginUtil.getInstance();
                    util.init(NewCommentListActivity.this.context, false);
                    util.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLoginSuccess) {

                        }
                    });
                    util.showLoginDialog(NewCommentListActivity.this.getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                }
            }
        });
        photoLayout = (LinearLayout) view.findViewById(R.id.photo_ll);
        photoImage = (ImageView) view.findViewById(R.id.photo_image);
        photoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectImagePaths();
            }
        });
        commentEditText = (EditText) view.findViewById(R.id.edit);
        // A non-empty username makes this a reply. The hint "回复@name" is later reused by
        // submitComment as the prefix of the reply row's text.
        if (!"".equals(username)) {
            commentEditText.setHint("回复@" + username);
        } else {
            commentEditText.setHint("您有什么看法？");
        }
        // Confirm is enabled and shown in black only while the text box is non-empty.
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String editStr = s.toString();
                if (!TextUtils.isEmpty(editStr)) {
                    commitView.setTextColor(getResources().getColor(R.color.text_black));
                    commitView.setEnabled(true);
                } else {
                    commitView.setTextColor(getResources().getColor(R.color.gray));
                    commitView.setEnabled(false);
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        RecyclerView mRecycleView = (RecyclerView) view.findViewById(R.id.upload_rv);
        mRecycleView.addItemDecoration(new SpaceItemDecoration(10, 10, 10, 10));
        LinearLayoutManager manager = new LinearLayoutManager(context);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);  //设置为横向滚动
        mRecycleView.setLayoutManager(manager);
        // 默认上传图片
        imageAdapter = new TopicImageAdapter(context, selectedPaths, 2);
        imageAdapter.setDeleteListener(new TopicImageAdapter.DeleteListener() {
            @Override
            public void delete(int position) {
                // Removes the same index from both parallel lists. The bounds check covers a
                // selectedFiles list shorter than selectedPaths.
                selectedPaths.remove(position);
                // 已删除的图片不再上传
                if (position < selectedFiles.size()) {
                    selectedFiles.remove(position);
                }
                imageAdapter.notifyDataSetChanged();
            }
        });
        mRecycleView.setAdapter(imageAdapter);

    }

    /**
     * Returns "" before any dialog has set commentEditText.
     */
    public String getCommentText() {
        if (commentEditText != null) {
            return commentEditText.getText().toString();
        }
        return "";
    }

    /**
     * Restarts paging at page 1 and empties the row list before requesting. The adapter sees the
     * change only when CommentListObserver notifies it.
     */
    private void refreshComments(boolean manualRefresh) {
        pageIndex = 1;
        multipleItems.clear();
        commentSections.clear();
        loadComments(UserManager.getUserInfo(context).getUid(), newsId, pageIndex, manualRefresh);
    }

    /**
     * Maps sourceType to an endpoint, "1" or "2" to getCommentList and "3" to getPostCommentList,
     * then subscribes CommentListObserver on the schedulers from RxSchedulers. The response is
     * dropped once the activity is destroyed.
     */
    private void loadComments(String UID, String postId, int page, boolean manualRefresh) {

        Observable<CommentDataResult> observable;
        int sourceIndex;
        switch (sourceType) {
            case "1":
                sourceIndex = 0;
                break;
            case "2":
                sourceIndex = 1;
                break;
            case "3":
                sourceIndex = 2;
                break;
            default:
                sourceIndex = -1;
                break;
        }
        // Any sourceType other than "1", "2" or "3" leaves observable null.
        switch (sourceIndex) {
            case 0:
            case 1:
                observable = ApiClient.getInstance(context).getCommentList(UID, postId, page);
                break;
            case 2:
                observable = ApiClient.getInstance(context).getPostCommentList(UID, postId, page);
                LogUtil.logInfo("传的参数：" + "uid" + UID + "postid" + postId + page);
                break;
            default:
                observable = null;
                break;
        }
        observable.compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new CommentListObserver(manualRefresh));
    }

    /**
     * Shows a confirmation dialog; its listener receives this activity, the comment id and the
     * adapter position of the row.
     */
    public void showDeleteDialog(final String id, final int position) {
        new ConfirmDialog(context, "", "确定删除此评论？", "取消", "确定", new DeleteCommentListener(this, id, position));
    }

    /**
     * Binds the like counter and its click. isPriase "1" means not yet liked and shows the gray
     * comment_praise icon. Any other value shows the yellow comment_unpraise icon.
     */
    private void bindPraiseView(BaseViewHolder helper, final String isPriase, final String praiseCount, final String cid, final MySectionEnity<BriefCommentData> item) {
        final TextView tvPraise = (TextView) helper.getView(R.id.tv_right_two);
        helper.addOnClickListener(R.id.tv_right_two);
        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click by a user who has not liked yet sends a like, "2" shows the
                // already-liked toast, and a logged-out user gets the login dialog. A successful
                // login reloads the whole list so the like states are fetched again for the user's
                // uid.
                if (UserManager.isLogin(context)) {
                    if ("1".equalsIgnoreCase(isPriase)) {
                        praiseComment(cid, helper.getLayoutPosition(), item);
                    } else if ("2".equalsIgnoreCase(isPriase)) {// 已经赞
                        ToastUtils.showToast(getResources().getString(R.string.praise_tips));
                    }
                } else {
                    LoginUtil util = LoginUtil.getInstance();
                    util.init(context, false);
                    util.setLoginResultListener(new LoginUtil.LoginResultListener() {
                        @Override
                        public void onLoginResult(boolean isLoginSuccess) {
                            if (isLoginSuccess) {
                                refreshComments(true);
                            }
                        }
                    });
                    util.showLoginDialog(getSupportFragmentManager(), NewCommentListActivity.this.bindUntilEvent(ActivityEvent.DESTROY));
                }
            }
        });
        // An empty count leaves the text from the view's previous binding.
        if (!TextUtils.isEmpty(praiseCount)) {
            tvPraise.setText(praiseCount);
        }
        // 是否点赞， 1未点赞 2 已点赞
        if ("1".equals(isPriase)) {// 未点赞
            Drawable unReadDrawable = context.getResources().getDrawable(R.mipmap.comment_praise);
            unReadDrawable.setBounds(0, 0, unReadDrawable.getMinimumWidth(), unReadDrawable.getMinimumHeight());
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, null, unReadDrawable, null);
            tvPraise.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {// 已点赞
            Drawable readDrawable = context.getResources().getDrawable(R.mipmap.comment_unpraise);
            readDrawable.setBounds(0, 0, readDrawable.getMinimumWidth(), readDrawable.getMinimumHeight());
            tvPraise.setCompoundDrawablesWithIntrinsicBounds(null, null, readDrawable, null);
            tvPraise.setTextColor(context.getResources().getColor(R.color.text_yellow));
        }
    }

    /**
     * Sends a like for cid and, on success, updates the row's model in place and redraws only that
     * row.
     */
    private void praiseComment(String cid, final int position, final MySectionEnity<BriefCommentData> item) {
        LogUtil.logInfo("点赞传的参数：uid " + UserManager.getUserInfo(context).getUid() + " cid " + cid);
        Observable<HttpResult> result = ApiClient.getInstance(context).praiseComment(UserManager.getUserInfo(context).getUid(), "1", cid);
        result.compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(final HttpResult result) {
                        // Header rows keep their data in getHeader() and reply rows in getT(), so
                        // the matching object is updated: e.g. praises "4" becomes "5" and
                        // isPraise becomes "2".
                        if (item.isHeader) {
                            String mPraises = item.getHeader().getPraises();
                            int i = Integer.parseInt(mPraises) + 1;
                            item.getHeader().setPraises(i + "");
                            item.getHeader().setIsPraise("2");
                        } else {
                            String mPraises = item.getT().getPraises();
                            int i = Integer.parseInt(mPraises) + 1;
                            item.getT().setPraises(i + "");
                            item.getT().setIsPraise("2");
                        }
                        // Uses the position captured at click time; change animations are off, so
                        // the row updates without a crossfade.
                        commentAdapter.notifyItemChanged(position);
                        ToastUtils.showToast(result.getDesc());
                    }

                    @Override
                    protected void onFailed(Throwable t) {
                    }
                });
    }

    /**
     * Posts a comment or reply as a multipart request: nine text fields plus optional image parts.
     * On success it clears the selection, closes the dialog and inserts the new entry into
     * commentSections without a reload.
     */
    private void submitComment(final Context context, String nid, String commentType,
                               String content, final String cid, List<File> imageFiles,
                               String videoUrl, String lat, String lng, String location,
                               LifecycleTransformer<SubmitCommentResult> life, final int position) {
        // Each text field becomes a RequestBody with no media type; the map keys are the form
        // field names the server receives.
        RequestBody requestUid = RequestBody.create(null, UserManager.getUserInfo(context).getUid());
        RequestBody requestNid = RequestBody.create(null, nid);
        RequestBody requestType = RequestBody.create(null, commentType);
        RequestBody requestContent = RequestBody.create(null, content);
        RequestBody requestCid = RequestBody.create(null, cid);
        RequestBody requestVideoUrl = RequestBody.create(null, videoUrl);
        RequestBody requestLat = RequestBody.create(null, lat);
        RequestBody requestLng = RequestBody.create(null, lng);
        RequestBody requestLocation = RequestBody.create(null, location);
        Map<String, RequestBody> requestMap = new HashMap<>();
        requestMap.put("uid", requestUid);
        requestMap.put("nid", requestNid);
        requestMap.put("cid", requestCid);
        requestMap.put("content", requestContent);
        requestMap.put("type", requestType);
        requestMap.put("videoUrl", requestVideoUrl);
        requestMap.put("lat", requestLat);
        requestMap.put("lng", requestLng);
        requestMap.put("location", requestLocation);
        // buildImageParts returns null when no files are selected.
        Observable<SubmitCommentResult> result = ApiClient.getInstance(context).submitComment(requestMap, buildImageParts(imageFiles));
        result
                .compose(RxSchedulers.applySchedulers())
                .compose(life)
                .subscribe(new ResultObserver<SubmitCommentResult>() {
                               @Override
                               protected void onSuccess(SubmitCommentResult result) {
                                   ToastUtils.showToast(result.getDesc());
                                   // The selection lists are cleared so the next dialog starts
                                   // empty.
                                   selectedFiles.clear();
                                   selectedPaths.clear();
                                   bottomDialog.dismiss();
                                   commentSubmitted = true;
                                   CommentData data = result.getData();
                                   if (data != null) {
                                       ToastUtils.showToast(result.getDesc());
                                       // Reads the activity's commentType field, not the
                                       // parameter, to choose how the new entry is inserted.
                                       switch (NewCommentListActivity.this.commentType) {
                                           case "1":
                                               MySectionEnity section = new MySectionEnity<>(true, data);
                                               // A new top-level comment becomes a header at
                                               // position, which is 0 when opened from the bottom
                                               // bar, so it appears first.
                                               commentSections.add(position, section);
                                               commentAdapter.notifyDataSetChanged();
                                               break;
                                           case "2":
                                               // A reply becomes a reply row built from the
                                               // response. Its content is prefixed with the dialog
                                               // hint, e.g. "回复@A:text", and replyName is left
                                               // unset, so convert shows that text as is.
                                               BriefCommentData briefData = new BriefCommentData();
                                               MySectionEnity<BriefCommentData> briefSection = new MySectionEnity<BriefCommentData>(briefData);
                                               briefSection.getT().setContent(commentEditText.getHint() + ":" + data.getContent());
                                               briefSection.getT().setUsername(data.getUsername());
                                               long curTime = System.currentTimeMillis() / 1000;
                                               briefSection.getT().setAddtime(data.getAddtime());
                                               briefSection.getT().setUserimg(data.getUserimg());
                                               briefSection.getT().setIsPraise(data.getIsPraise());
                                               briefSection.getT().setPraises(data.getPraises());
                                               briefSection.getT().setIsDel(data.getIsDel());
                                               briefSection.getT().setCid(data.getCid());
                                               briefSection.getT().setFilePath(data.getFilePath());
                                               briefSection.getT().setFiletype(data.getFiletype());
                                               // Inserted at position + 1, directly below the
                                               // tapped row.
                                               commentSections.add(position + 1, briefSection);
                                               commentAdapter.notifyDataSetChanged();
                                               break;
                                       }
                                   }
                               }

                               @Override
                               protected void onFailed(Throwable t) {
                               }
                           }

                );
    }

    public static List<MultipartBody.Part> buildImageParts(List<File> imageFiles) {
        if (imageFiles != null && imageFiles.size() > 0) {
            List<MultipartBody.Part> parts = new ArrayList<>();
            for (File file : imageFiles) {
                RequestBody fileBody = RequestBody.create(MediaType.parse("image/*"), file);
                MultipartBody.Part filePart = MultipartBody.Part.createFormData("file[]", file.getName(), fileBody);
                parts.add(filePart);
            }
            return parts;
        }
        return null;
    }


}
