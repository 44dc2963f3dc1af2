/*
 * Base screen for one live news item. It binds the header, praise, view-count, collect and comment
 * views, then fetches the item's detail, praise count, view count and paged comments. Once
 * startPolling runs and a comment adapter exists, a single background thread refreshes the view
 * count, praise count and newest comments every 20 seconds. Praise taps are batched: each call to
 * scheduleClickTimeout restarts a 500 ms timer, and when it fires the main-thread handler sends
 * the accumulated clickCount and resets it. A global-layout listener detects the soft keyboard
 * from the visible window height and moves the comment box above it, and touches outside the
 * focused EditText hide the keyboard.
 */
package cn.telvato.sknews.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultCallback;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ShareDialog;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.CommentAdapter;
import cn.telvato.sknews.ui.bean.GetNewsViews;
import cn.telvato.sknews.ui.bean.GetPlayComment;
import cn.telvato.sknews.ui.bean.GetQNRTCEngineToken;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.NewsDetailResult;
import cn.telvato.sknews.ui.bean.NewsPraiseEntity;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListViewLivePlayComment;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public abstract class BaseLiveViewFragmentActivity extends BaseFragmentActivity {
    @BindView(R.id.praise_text)
    TextView mPraiseText;
    @BindView(R.id.liveTitle)
    TextView mLiveTitle;
    @BindView(R.id.collect)
    ImageView mCollect;
    @BindView(R.id.collectyl)
    ImageView mCollectyl;
    @BindView(R.id.gc_txt)
    TextView gcTxt;
    @BindView(R.id.go_web)
    ConstraintLayout mGoWeb;
    @BindView(R.id.user_img)
    ImageView mUserImg;
    @BindView(R.id.view_num_text)
    TextView mViewNumText;
    @BindView(R.id.comment_list)
    PtrListViewLivePlayComment lvCommon;
    @BindView(R.id.postCommentBox)
    EditText mPostCommentBox;
    @BindView(R.id.PostComment)
    TextView mPostComment;

    /**
     * Id taken from the "new_id" intent extra. It is sent as "nid", "id" or "newid" depending on
     * the endpoint.
     */
    protected String newsId;
    protected String newsTitle;
    protected GetNewsViews newsViews;
    protected String newsContent;
    protected String ugcId;
    protected String otherUrl;
    protected String videoUrl;
    /**
     * Last parsed praise-count response. It is reset to null before each parse, so a failed parse
     * never leaves an older value in place.
     */
    protected GetQNRTCEngineToken praiseInfo;
    /**
     * Displayed praise total. loadPraiseCount overwrites it with the server value, and sendPraise
     * subtracts clickCount from it when the server rejects the batch.
     */
    protected int praiseCount = 0;
    /**
     * Created in onCreate on the main thread, so the timer's message is handled there and can
     * touch views.
     */
    protected Handler handler;
    protected Timer timer;
    protected TimerTask timerTask;
    protected long pressStartTime = 0;
    /**
     * Taps accumulated since the last send. The handler resets it to 0 right after calling
     * sendPraise.
     */
    protected int clickCount = 0;
    /**
     * Quiet period after the last tap before a batch is sent.
     */
    protected long delayMillis = 500;// 完成时间

    /**
     * Set only by applyNewsDetail. showShareDialog does nothing while it is empty.
     */
    protected String liveUrl;
    protected HttpHelper httpHelper;
    protected CommentAdapter commentAdapter;
    protected ScheduledThreadPoolExecutor pollExecutor;
    /**
     * collectCallback toggles this value: 1 becomes 2, and any other value becomes 1.
     */
    protected int collectState;//1已收藏，2未收藏
    /**
     * Filled by applyNewsDetail and passed to the share dialog's poster item.
     */
    protected Map<String, String> shareParams = new HashMap<>();
    /**
     * 评论列表数据
     */
    protected List<GetPlayComment.DataList> commentList = new ArrayList<>();
    private List<GetPlayComment.DataList> fetchedComments = new ArrayList<>();
    /**
     * Page 1 makes loadComments clear commentList before appending the new page.
     */
    protected int pageNum = 1;
    /**
     * Sent as the requested page size. loadComments treats any page with at least 5 items as
     * having more.
     */
    protected String pageSize = "7";

    /**
     * Baseline captured from the first layout callback, when the keyboard is assumed to be closed.
     */
    protected int screenHeight = 0;// 屏幕高度（去掉虚拟按键高度）
    private boolean keyboardShown = false;// 键盘是否显示
    private int keyboardHeight = 0;// 键盘高度
    /**
     * Compares the visible display height with the baseline. Example: baseline 1920 and visible
     * 1100 give a keyboard height of 820, which becomes the comment box's bottom margin.
     */
    protected ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            int displayHeight = r.height();
            if (screenHeight == 0) {
                screenHeight = displayHeight;
            } else {
                if (screenHeight != displayHeight) {
                    if (!keyboardShown) {
                        // The margin is set only on the first opening, because keyboardHeight is
                        // never reset. Later openings reuse the same margin.
                        if (keyboardHeight == 0) {
                            keyboardHeight = screenHeight - displayHeight;
                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) mPostCommentBox.getLayoutParams();
                            layoutParams.bottomMargin = keyboardHeight;
                            mPostCommentBox.setLayoutParams(layoutParams);
                        }
                        keyboardShown = true;
                    }
                } else {
                    // Height is back to the baseline, so the keyboard closed: the box is hidden
                    // and the comment button is shown again.
                    if (keyboardShown) {// 如果之前显示着，说明隐藏了
                        keyboardShown = false;
                        mPostCommentBox.setVisibility(View.GONE);
                        mPostComment.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * On ACTION_DOWN, a touch outside the focused EditText hides the keyboard and clears the box's
     * focus. Other actions go through the window and then onTouchEvent, as Activity's default
     * dispatch does.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            //获得当前得到焦点的View，一般情况下就是EditText（特殊情况就是轨迹求或者实体案件会移动焦点）
            View v = getCurrentFocus();
            if (isTouchOutsideEditText(v, event)) {
                // This only checks that the service exists. closeKeyboard looks it up again from
                // the view.
                if (((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)) != null) {
                    closeKeyboard(v);
                    // 失去焦点
                    if (mPostCommentBox != null) {
                        mPostCommentBox.clearFocus();
                    }
                }
            }
            return super.dispatchTouchEvent(event);
        }
        return getWindow().superDispatchTouchEvent(event) || onTouchEvent(event);
    }
    /**
     * Needs a non-null view that is attached to a window, because its window token identifies the
     * keyboard to hide.
     */
    public void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    /**
     * 1 shows the collected icon and 2 shows the uncollected one. Any other value leaves both
     * icons as they are.
     */
    protected void updateCollectIcon(int collectState) {
        if (collectState == 1) {
            mCollect.setVisibility(View.GONE);
            mCollectyl.setVisibility(View.VISIBLE);
        } else if (collectState == 2) {
            mCollect.setVisibility(View.VISIBLE);
            mCollectyl.setVisibility(View.GONE);
        }
    }
    /**
     * 发送点赞数
     */
    protected void sendPraise() {
        // Reports clickCount taps for the current user, news id and device id with type "news".
        // The request is bound to the activity's lifetime. Any response code other than "1111"
        // rolls those taps back out of praiseCount, but a network failure only logs and keeps the
        // count.
        ApiClient.getInstance(context)
                .praiseNews(UserManager.getInstance(MyApplication.getInstance()).getUid(), newsId, clickCount + "", "news", CommonUtil.getDeviceId(context))
                .compose(RxSchedulers.<NewsPraiseEntity>applySchedulers())
                .compose(this.<NewsPraiseEntity>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<NewsPraiseEntity>() {
                    @Override
                    protected void onSuccess(NewsPraiseEntity newsPraiseEntity) {
                        LogUtil.logError("执行了点赞获取的数据", newsPraiseEntity.toString());
                        String code = newsPraiseEntity.getCode();
                        if (!"1111".equals(code)) {
                            praiseCount -= clickCount;
                            mPraiseText.setText(praiseCount+"本场获赞");
                            ToastUtils.showToast("点赞失败");
                        }
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        LogUtil.logError("BaseLiveViewFragmentActivity", "没有网络：" + throwable.getMessage());
                    }
                });
    }
    /**
     * Needs the views already bound, since it writes the title into mLiveTitle.
     */
    protected void readIntentExtras() {
        Intent intent = getIntent();
        newsId = intent.getStringExtra("new_id");
        newsTitle = intent.getStringExtra("new_title");
        mLiveTitle.setText(newsTitle);
    }
    /**
     * Handles the collect toggle response. A parse failure or a result that is not ok shows a
     * failure toast and leaves collectState unchanged.
     */
    ResultCallback collectCallback = new ResultCallback(this) {

        @Override
        public void onResult(String result) {

            HttpResult httpResult = null;
            try {
                httpResult = gson.fromJson(result, HttpResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            if (httpResult != null && httpResult.isOk()) {
                if (collectState == 1) {
                    collectState = 2;
                    ToastUtils.showToast("取消收藏");
                } else {
                    collectState = 1;
                    ToastUtils.showToast("收藏成功");
                }
                updateCollectIcon(collectState);
            } else {
                ToastUtils.showToast("收藏失败");
            }
        }

    };
    /**
     * Asks for comments newer than the cid at the head of commentList, which holds the newest
     * comment because new ones are prepended. It sends "0" when the list is empty.
     */
    protected void loadNewComments() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nid", newsId);
        if(commentList!= null && commentList.size() >0){
            params.put("cid", commentList.get(0).getCid());
        }else {
            params.put("cid", "0");
        }
        String url ="https://a.newsportal.example//?m=mobile&c=live&a=getNewCommentDataList";
        httpHelper.request(url, params, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfoChunked("BaseLiveViewFragmentActivity", "--评论列表数据222-->" + s);
                GetPlayComment result = null;
                try {
                    result = gson.fromJson(s, GetPlayComment.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (result != null && result.getCode().equals("1111")) {
                    if(result.getList() != null && !result.getList().isEmpty()){
                        // Skips the update when the first returned cid equals the current head.
                        // Example: a list [c5, c4] with a response [c7, c6] becomes [c7, c6, c5,
                        // c4].
                        if (commentList.isEmpty() || !commentList.get(0).getCid().equals(result.getList().get(0).getCid())) {
                            commentList.addAll(0,result.getList());
                            // removeDuplicates edits the list in place and returns the same
                            // instance, so commentList still refers to the same list object after
                            // this assignment.
                            commentList =removeDuplicates(commentList);
                            commentAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                lvCommon.loadComplete(commentList.size());

            }
        });
    }
    /**
     * Restarts the tap debounce. If a subclass counts a tap and calls this at 0, 300 and 600 ms,
     * only the last task runs, at 1100 ms, and sends clickCount 3.
     */
    protected void scheduleClickTimeout() {
        if (timerTask != null) {
            timerTask.cancel();//将原任务从队列中移除
        }
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The message carries no data; the handler's callback ignores its contents.
                Message message = new Message();
                handler.sendMessage(message);
            }
        };
        // A new Timer is made on every call. The handler later cancels whichever one is current.
        timer = new Timer();
        timer.schedule(timerTask, delayMillis);
    }
    /**
     * Loads page pageNum with type "2". A non-empty page is appended, after clearing the list when
     * it is page 1. Example: 4 items set hasMore to false and 7 set it to true. An empty page or a
     * code other than "1111" sets hasMore to false and keeps the list.
     */
    protected void loadComments() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", newsId);
        params.put("page", pageNum + "");
        params.put("pageSize", pageSize);
        params.put("type", "2");
        String url = "https://a.newsportal.example//?m=home&c=live&a=liveComment";
        httpHelper.request(url, params, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.logInfoChunked("BaseLiveViewFragmentActivity", "--评论列表数据-->" + s);
                GetPlayComment result = null;
                try {
                    result = gson.fromJson(s, GetPlayComment.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (result != null && result.getCode().equals("1111")) {
                    fetchedComments = result.getList();
                    if (fetchedComments != null && fetchedComments.size() > 0) {
                        if (pageNum == 1) {
                            commentList.clear();
                        }
                        if (fetchedComments.size() < 5) {
                            lvCommon.setHasMore(false);
                        } else {
                            lvCommon.setHasMore(true);
                        }
                        commentList.addAll(fetchedComments);
                        lvCommon.loadComplete(commentList.size()) ;
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        lvCommon.setHasMore(false);
                    }
                } else {
                    lvCommon.setHasMore(false);
                }
                // loadComplete runs on every successful response so the list view always gets the
                // current size.
                lvCommon.loadComplete(commentList.size()) ;
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
                lvCommon.loadComplete(commentList.size());
            }
        });
    }
    /**
     * Passes the detail to applyNewsDetail when the result is ok. Otherwise it shows the server's
     * description, or a generic message when the result is null.
     */
    protected void loadNewsDetail() {
        ApiClient.getInstance(context)
                .getNewsDetail(UserManager.getInstance(MyApplication.getInstance()).getUid(), newsId, "")
                .compose(this.<NewsDetailResult>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<NewsDetailResult>applySchedulers())
                .subscribe(new ResultObserver<NewsDetailResult>() {

                    @Override
                    protected void onSuccess(NewsDetailResult newsDetailResult) {
                        if (newsDetailResult != null && newsDetailResult.isOk()) {
                            NewsDetailResult.NewsDetail newsDetail = newsDetailResult.getData();
                            // Any exception from applyNewsDetail, such as a missing nested object,
                            // is only printed and does not reach the observer.
                            try {
                                applyNewsDetail(newsDetail);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(newsDetailResult == null ? "获取新闻失败" : newsDetailResult.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                    }
                });
    }
    /**
     * Replaces praiseCount with the server's praiseNum, parsed as an integer. This overrides any
     * taps counted locally but not yet sent.
     */
    protected void loadPraiseCount() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("nid", newsId);
        String url = "https://a.newsportal.example//?m=mobile&c=Live&a=getPraiseNum";
        httpHelper.request(url, params, false, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.logError("BaseLiveViewFragmentActivity", "setPraiseNum:" + s);
                praiseInfo = null;
                try {
                    praiseInfo = gson.fromJson(s, GetQNRTCEngineToken.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (praiseInfo != null && praiseInfo.getPraiseNum() != null) {
                    praiseCount = Integer.parseInt(praiseInfo.getPraiseNum());
                    mPraiseText.setText(praiseCount+"本场获赞");
                }
            }
        });
    }
/**
 * Shows the viewperson string as it is, only when the code is "1111" and the value is non-null. A
 * failed request changes nothing.
 */
protected void loadViewCount() {
    Map<String, String> params = new HashMap<String, String>();
    params.put("newid", newsId);
    String url = "https://a.newsportal.example//?m=mobile&c=Index&a=onlineviews";
    httpHelper.request(url, params, false, new HttpHelper.HttpCallback() {
        @Override
        public void onFailure(Call call, Exception e) {
        }

        @Override
        public void onSuccess(String s) {
            newsViews = null;
            try {
                newsViews = gson.fromJson(s, GetNewsViews.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (newsViews != null && newsViews.getViewperson() != null && "1111".equals(newsViews.getCode())) {
                mViewNumText.setText(newsViews.getViewperson());
            }
        }
    });
}
    /**
     * Keeps the first occurrence of each element and works in place. j runs backwards so a removal
     * never shifts an index still to be checked. Example: [a,b,a,c,b] becomes [a,b,c,b], then
     * [a,b,c]. Which items count as equal depends on the element type's equals.
     */
    protected List removeDuplicates(List list) {
        for (int i = 0; i < list.size() - 1; i++)
        {
            for (int j = list.size() - 1; j > i ; j--)
            {
                if (list.get(j).equals(list.get(i)))
                {
                    list.remove(j);
                }
            }
        }
        return list;
    }
    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds. The
     * strict comparisons make the edges count as outside. As a side effect, it points
     * mPostCommentBox at the focused EditText.
     */
    public boolean isTouchOutsideEditText(View v, MotionEvent event) {
        boolean isTouchOutsideEditText=false;
        if (v != null && (v instanceof EditText)) {
            mPostCommentBox = (EditText) v;
            int[] l = {0, 0};
            v.getLocationInWindow(l);


            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
           if(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom){
               isTouchOutsideEditText=false;
            }else {
               isTouchOutsideEditText=true;
           }
        }
        return isTouchOutsideEditText;
    }
    /**
     * Builds liveUrl from newsId and copies the share data. getShoufang() and getPoster() must be
     * non-null, or this throws and the remaining fields stay unset.
     */
    protected void applyNewsDetail(NewsDetailResult.NewsDetail newsDetail) {
        liveUrl = "https://my.newsportal.example/index.php?&m=home&c=live&a=index&id=" + newsId+"&liveVersion=1";
        ugcId = newsDetail.getUgcid();
        newsContent = newsDetail.getContent();
        videoUrl = newsDetail.getVideourl();
        otherUrl = newsDetail.getShoufang().getQitaurl();
        shareParams.put("shareLogoType", newsDetail.getShareLogoType());
        shareParams.put("qrCode", newsDetail.getPoster().getQrCode());
        shareParams.put("posterBannerPath", newsDetail.getPoster().getBannerPath());
        shareParams.put("posterContent", newsDetail.getSharepostxt());
       shareParams.put("mNewsAddTime", newsDetail.getUpdatetime());
        shareParams.put("newsContent", newsDetail.getContent());
    }
    /**
     * Does nothing while an executor already exists. The fixed delay makes the first refresh 20 s
     * after the start and each later one 20 s after the previous run ends. Runs are skipped until
     * commentAdapter is set.
     */
    protected void startPolling() {
        if (pollExecutor == null) {
            pollExecutor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r);
                    thread.setName("轮询线程");
                    return thread;
                }
            });

            /**
             * 每20秒刷新浏览量、点赞数和最新评论
             */
            pollExecutor.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    if (commentAdapter != null) {
                        Logger.d("运行了20S自动更新数据");
                        loadViewCount();
                        loadPraiseCount();
                        loadNewComments();
                    }
                }
            }, 20L, 20L, TimeUnit.SECONDS);
        }
    }
    /**
     * 分享
     */
    protected void showShareDialog() {
        // liveUrl is set only by applyNewsDetail, together with newsContent, which the subtitle
        // needs to be non-null. The regex strips tag-like text from the content.
        if (!TextUtils.isEmpty(liveUrl)) {
            ShareDialog shareDialog = ShareDialog.newInstance(liveUrl, newsId);
            shareDialog.setTitle(!TextUtils.isEmpty(newsTitle) ? newsTitle : "标题");
            shareDialog.setSubtitle(newsContent.replaceAll("<[.[^<]]*>", ""));
            shareDialog.addPosterItem(true, shareParams);
            shareDialog.setFullPoster(false);
            shareDialog.addCopyItem(true);
            shareDialog.addReportItem(false,"4");
            shareDialog.setListener(new ShareDialog.ShareListener() {
                @Override
                public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialog dialog) {
                }

                @Override
                public void onUpdateData(String shareUrl, Map<String, String> params) {
                }

                @Override
                public void onShareResult(int result, String message) {
                }
            });
            shareDialog.show(getSupportFragmentManager());
        }
    }

    /**
     * Safe to call before the views are bound or after they are unbound.
     */
    public void setCommentsEnabled(boolean enabled){
        if(lvCommon != null){
            lvCommon.setEnabled(enabled);
        }
    }
    /**
     * The flag is ignored, so this always loads the current pageNum.
     */
    protected void loadComments(boolean first) {
        loadComments();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBar(this);
        // When the debounce timer fires, this sends the batch, cancels the current timer and
        // resets clickCount. Returning false lets Handler.handleMessage run too.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                LogUtil.logError("BaseLiveViewFragmentActivity","点击结束："+clickCount);
                sendPraise();
                timer.cancel();
                clickCount = 0;
                return false;
            }
        });
        // Uses httpHelper, which must already be non-null at this point.
        loadViewCount();
    }

    @Override
    protected void setData() {

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        JZVideoPlayer.releaseAllVideos();
        // 结束更新轮询线程
        if (pollExecutor != null) {
            // shutdownNow interrupts the poll thread. Clearing the field lets a later startPolling
            // build a new executor.
            pollExecutor.shutdownNow();
            pollExecutor = null;
        }
         getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
    }
    /**
     * Swaps the comment button for the box and then shows the keyboard. The layout listener then
     * moves the box above the keyboard.
     */
    protected void showKeyboardFor(Activity activity, View view) {
        mPostCommentBox.setVisibility(View.VISIBLE);
        mPostComment.setVisibility(View.GONE);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        final InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null && view != null) {
            imm.showSoftInput(view, 0);
        }
    }
}
