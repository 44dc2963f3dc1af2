/*
 * Base for live-streaming screens. It binds four control views, loads the news detail for newsId
 * through an Rx chain disposed at DESTROY, and turns that detail into share-dialog parameters.
 * showShareDialog depends on loadNewsDetail having set shareUrl first. Back presses can send the
 * app to the home screen instead of closing, and screen-status changes are posted to the server
 * keyed by newsId. Any scheduled executor a subclass creates is shut down in onDestroy.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.ShareDialog;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.ui.bean.NewsDetailResult;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.LogUtil;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledThreadPoolExecutor;

import okhttp3.Call;

public abstract class BaseLiveStreamingFragmentActivity extends BaseFragmentActivity implements View.OnClickListener {


    @BindView(R.id.luPingStart)
    ImageView mLuping;
    @BindView(R.id.luPingStop)
    ImageView mLuPingStop;
    @BindView(R.id.lianmaizhibo)
    ImageView mLianmaizhibo;
    @BindView(R.id.lmEnd)


    TextView mLmEnd;

    protected HttpHelper requestHelper;
    /**
     * Shut down with shutdownNow and nulled in onDestroy, so subclasses that schedule work on it
     * get their tasks interrupted when the screen is destroyed.
     */
    protected ScheduledThreadPoolExecutor executor;
    protected boolean isRecording = false;

    protected String newsId;
    protected String liveUrl;


    protected String shareUrl;
    protected String shareTitle;
    protected String shareImageUrl;

    /**
     * Default capture size is portrait, 1080 wide by 1920 high.
     */
    protected int videoWidth = 1080;
    protected int videoHeight = 1920;



    protected boolean keepAliveOnBack = true;
    /**
     * When true, Back does not finish the screen but brings the launcher to the front, keeping
     * this activity alive.
     */
    protected boolean inBackground = false;

    protected String nickname;
    protected Map<String, String> shareParams = new HashMap<>();
    protected boolean isPaused = false;

    protected int liveStatus;
    /**
     * 60 * 60 = 3600 seconds.
     */
    protected int timeoutSeconds = 60 * 60;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nickname = UserManager.getUserInfo(context).getNickname();
        ButterKnife.bind(this);
        requestHelper = new HttpHelper(this);


    }


    /**
     * 填充分享参数集合
     */
    protected void fillShareParams(NewsDetailResult.NewsDetail data) {
        // shareUrl is assigned before any field of data is read. If a later line throws, for
        // example because getPoster() returns null, shareUrl is already set but shareParams are
        // only partly filled.
        shareUrl = "https://my.newsapp.example/index.php?&m=home&c=live&a=index&id=" + newsId + "&liveVersion=1";
        shareParams.put("shareLogoType", data.getShareLogoType());
        shareParams.put("qrCode", data.getPoster().getQrCode());
        shareParams.put("posterBannerPath", data.getPoster().getBannerPath());
        shareParams.put("posterContent", data.getSharepostxt());
        shareParams.put("mNewsAddTime", data.getUpdatetime());
        shareParams.put("newsContent", data.getContent());
    }

    protected void loadNewsDetail() {
        ApiClient.getInstance(context).getNewsDetail(UserManager.getUserInfo(MyApplication.getInstance()).getUid(), newsId, "")
                .compose(this.<NewsDetailResult>bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<NewsDetailResult>applySchedulers())
                .subscribe(new ResultObserver<NewsDetailResult>() {
                    @Override
                    protected void onSuccess(NewsDetailResult detail) {
                        // The detail is used only when it is non-null and isOk. Otherwise a toast
                        // shows the server's desc, or a generic failure text when detail is null.
                        if (detail != null && detail.isOk()) {
                            NewsDetailResult.NewsDetail data = detail.getData();
                            // Exceptions from filling share parameters are caught and printed, so
                            // a malformed detail does not crash the subscriber.
                            try {
                                fillShareParams(data);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.showToast(detail == null ? "获取新闻失败" : detail.getDesc());
                        }

                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });


    }

    protected void showShareDialog() {
        LogUtil.logError("BaseLiveStreamingFragmentActivity", "调起了分享弹窗");
        // Returns silently until loadNewsDetail has succeeded far enough to set shareUrl.
        // shareTitle falls back to a fixed placeholder text when empty.
        if (TextUtils.isEmpty(shareUrl)) {
            return;
        }
        ShareDialog dialog = ShareDialog.newInstance(shareUrl, newsId);
        dialog.setTitle(!TextUtils.isEmpty(shareTitle) ? shareTitle : "标题");
        dialog.setSubtitle(shareImageUrl);
        dialog.addPosterItem(true, shareParams);
        dialog.setFullPoster(false);
        dialog.addCopyItem(true);
        dialog.addReportItem(true, "4");
        dialog.setListener(new ShareDialog.ShareListener() {
            @Override
            public void onUpdateData(String params, Map<String, String> keys) {

            }

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position, ShareDialog shareDialog) {
            }

            @Override
            public void onShareResult(int result, String plat) {

            }
        });

        dialog.show(getSupportFragmentManager());

    }

    /**
     * Ignores the refresh flag and always reloads the full news detail.
     */
    @Override
    protected void requestData(boolean refresh) {
        loadNewsDetail();
    }

    @Override
    public void onBackPressed() {
        if (inBackground) {
            // Starting the HOME category with NEW_TASK moves the task to the background without
            // finishing this activity.
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
        } else {
            // super.onBackPressed normally finishes the activity already; the explicit finish
            // makes sure it closes.
            super.onBackPressed();
            finish();
        }
    }

    /**
     * 更新直播的屏幕状态
     */
    protected void updateScreenStatus(int screenStatus) {
        // The status is sent as its decimal string under screenStatus alongside the live nid, for
        // example 2 becomes "2". The response is ignored whether the request succeeds or fails.
        HashMap<String, String> map = new HashMap<>();
        map.put("nid", newsId);
        map.put("screenStatus", screenStatus + "");
        requestHelper.postRequest("https://a.newsapp.example//?m=mobile&c=Live&a=editLiveScreenStatus", map, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }
}
