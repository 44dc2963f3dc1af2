/*
 * Turns the JiaoZi standard player into a list-item player that adds a share panel, a replay
 * button, a mobile-data notice with a continue button, a dimming overlay and an optional outside
 * title view. The host wires it up through setters: share-button clicks go to
 * OnShareClickListener, every startVideo call reports onStart to OnStartListener, and automatic
 * completion shows the share panel and reports onEnd. The overlay and title are shown by the
 * show-style UI callbacks and hidden by the clear-style ones and when the controls are dismissed.
 * Each instance can choose its own fullscreen orientation, and setIntercept lets the host make the
 * player take every touch for itself.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.telvato.sknews.R;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.LogUtil;

import com.orhanobut.logger.Logger;

/**
 * 带分享、重播和流量提示的列表视频播放器
 */
public class ShareJZVideoPlayerStandardShannelList extends JZVideoPlayerStandard implements View.OnClickListener {

    private final String TAG="ShareJZVideoPlayerStand";
    private LinearLayout mWechatMomentsVideo;
    private LinearLayout mWechatVideo;
    private LinearLayout mQQVideo;
    private LinearLayout mSinaVideo;
    private RelativeLayout mShareRelVideo;
    public OnShareClickListener shareListener;
    public OnStartListener startListener;
    private View bkMode;
    TextView replay_text;
    private TextView mNotifyVideo;
    private TextView mContinueVideo;
    private TextView mVideoTime;
    private LinearLayout mNotifyRelVideo;
    private ShareJZVideoPlayerStandardShannelList mVideoView;
    private View mModel;
    private TextView views;
    /**
     * Set from the shared static orientation when the instance is built, and used only for this
     * instance's own fullscreen switch.
     */
    public int mWindowFullscreenDirection = JZVideoPlayer.FULLSCREEN_ORIENTATION;
    private TextView newsTitle;
    private LinearLayout retry_layout;

    @Override
    public int getLayoutId() {
        return R.layout.my_jz_layout_standard_list;
    }

    public ShareJZVideoPlayerStandardShannelList(Context context) {
        super(context);
    }

    public ShareJZVideoPlayerStandardShannelList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public OnPlayBackClickListener playbackListener;
    /**
     * Also keeps the outside title view, which the pause, playing and dismiss methods show or hide
     * together with the overlay; until this is called the title is null and those methods skip it.
     */
    public void setOnPlayBackClickListener(OnPlayBackClickListener listener, TextView title){
        playbackListener = listener;
        newsTitle = title;
    }
    @Override
    public void init(Context context) {
        // The base init inflates getLayoutId first, so every findViewById below resolves against
        // the list layout.
        super.init(context);

        mWechatMomentsVideo = (LinearLayout) findViewById(R.id.video_WechatMoments);
        mWechatMomentsVideo.setOnClickListener(this);
        mWechatVideo = (LinearLayout) findViewById(R.id.video_Wechat);
        mWechatVideo.setOnClickListener(this);
        mQQVideo = (LinearLayout) findViewById(R.id.video_QQ);
        mQQVideo.setOnClickListener(this);
        mSinaVideo = (LinearLayout) findViewById(R.id.video_sina);
        retry_layout=(LinearLayout) findViewById(R.id.retry_layout);
        mSinaVideo.setOnClickListener(this);
        mShareRelVideo = (RelativeLayout) findViewById(R.id.video_share_rel);
        bkMode = findViewById(R.id.bk_model);
        replay_text=(TextView)findViewById(R.id.replay_text);
        replay_text.setOnClickListener(this);
        mNotifyVideo = (TextView) findViewById(R.id.video_notify);
        mContinueVideo = (TextView) findViewById(R.id.video_continue);
        mVideoTime = (TextView) findViewById(R.id.video_time);
        mContinueVideo.setOnClickListener(this);
        mNotifyRelVideo = (LinearLayout) findViewById(R.id.video_notify_rel);
        mModel = findViewById(R.id.model);
        views=(TextView)findViewById(R.id.views);
        titleTextView.setVisibility(GONE);
    }


    @Override
    public void onClick(View v) {
        // The base class handles its own control ids first; the ids in this switch are only
        // handled here.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_WechatMoments://微信朋友圈
                if(shareListener!=null)
                    shareListener.onWechatMoments();
                break;
            case R.id.video_Wechat://微信
                if(shareListener!=null)
                    shareListener.onWechat();
                break;
            case R.id.video_sina://新浪
                if(shareListener!=null)
                    shareListener.onSina();
                break;
            case R.id.video_QQ://QQ
                if(shareListener!=null)
                    shareListener.onQQ();
                break;
            case R.id.video_continue://继续播放
                // Saving the flag keeps the mobile-data choice after this view is gone, before the
                // notice is hidden and playback starts.
                PreferenceUtil.getInstance().putBoolean("canPlayVideoIn4g",true);
                mNotifyRelVideo.setVisibility(GONE);
                // Passes event code 103 to the base class's event hook before playback begins.
                onEvent(103);
                startVideo();
                // Set after starting so the base class treats the data tip as already shown and
                // does not prompt again.
                WIFI_TIP_DIALOG_SHOWED = true;
                break;
            case R.id.replay_text:
                // As the last case it needs no break; a replay goes through startVideo, so it also
                // fires onStart.
                startVideo();

        }
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);
        // With no extra objects the view and notice labels keep their current text.
        if (objects.length == 0) {
            return;
        }
        if(objects!=null){

            // Extras are read by position: with setUp(url, screen, a, "1200") only the view label
            // becomes "1200", and a third extra would also replace the notice text.
            if(objects.length>1 && !TextUtils.isEmpty(objects[1]+"")){
                views.setText(objects[1]+"");
            }
            if(objects.length>2 && !TextUtils.isEmpty(objects[2]+"")){
                mNotifyVideo.setText(objects[2]+"");
            }
        }
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro, int retryLayout, int thumbImg, int bottomPro) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, retryLayout, thumbImg, bottomPro);
        // The backdrop follows the retry layout, so it appears in exactly the states where the
        // retry controls do.
        bkMode.setVisibility(retryLayout);
    }

    @Override
    public void changeUiToPauseShow() {
        super.changeUiToPauseShow();
        // The overlay and title show whenever the paused or playing controls show.
        mModel.setVisibility(VISIBLE);
        if(newsTitle!=null){
            newsTitle.setVisibility(VISIBLE);
        }
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
        mModel.setVisibility(VISIBLE);
        if(newsTitle!=null){
            newsTitle.setVisibility(VISIBLE);
        }
    }

    public interface OnShareClickListener {

        void onWechatMoments();

        void onWechat();

        void onSina();

        void onQQ();

    }

    public void setOnShareClickListener(OnShareClickListener listener) {
        shareListener = listener;
    }

    public void setOnStartListener(OnStartListener listener) {
        startListener = listener;
    }

    public interface OnStartListener {

        void onStart();
        void onEnd();

    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        // Clear states hide the controls, so the overlay and title go with them.
        mModel.setVisibility(GONE);
        if(newsTitle!=null){
            newsTitle.setVisibility(GONE);
        }
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        mModel.setVisibility(GONE);
        if(newsTitle!=null){
            newsTitle.setVisibility(GONE);
        }
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // Fires on every start, including a replay, a continue after the data notice, and the
        // skipped data dialog.
        if (startListener != null)
            startListener.onStart();

    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        LogUtil.logError(TAG,"---onStateNormal---");
        // Back to idle: the share panel and data notice are hidden, and the top bar that
        // completion hid is shown again.
        mShareRelVideo.setVisibility(GONE);
        topContainer.setVisibility(View.VISIBLE);
        mNotifyRelVideo.setVisibility(GONE);
    }
    @Override
    public void onStatePlaying() {
        LogUtil.logError(TAG,"---onStatePlaying---");
        super.onStatePlaying();
        // The time label is hidden once playback or preparation starts.
        mVideoTime.setVisibility(GONE);
    }
    @Override
    public void showWifiDialog() {
        // 不弹流量提示框，直接播放
        mVideoTime.setVisibility(GONE);
        // Going through this class's startVideo means the start listener still hears about it.
        startVideo();
    }
    @Override
    public void setState(int state) {
        super.setState(state);

    }
    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        Logger.d("---onStateAutoComplete---");
        // The share panel takes the place of the controls: start button and top bar are hidden
        // while it shows.
        mShareRelVideo.setVisibility(View.VISIBLE);
        startButton.setVisibility(GONE);
        topContainer.setVisibility(GONE);
        if (startListener != null)
            startListener.onEnd();
    }

    @Override
    public void startWindowFullscreen() {
        // JiaoZi reads the fullscreen orientation from its static field while going fullscreen
        int orientation = FULLSCREEN_ORIENTATION;
        FULLSCREEN_ORIENTATION = mWindowFullscreenDirection;
        super.startWindowFullscreen();
        FULLSCREEN_ORIENTATION = orientation;
    }

    @Override
    public void startWindowTiny() {
        super.startWindowTiny();
        LogUtil.logError(TAG,"---\u5f00\u542f\u4e86\u5c0f\u7a97\u53e3---");
    }


    @Override
    public void onStatePause() {
        LogUtil.logError(TAG,"---onStatePause---");
        super.onStatePause();
    }
    @Override
    public void onStatePreparing() {
        LogUtil.logError(TAG,"---onStatePreparing---");
        super.onStatePreparing();
        mVideoTime.setVisibility(GONE);
    }


    @Override
    public void onCompletion() {
        super.onCompletion();
        Logger.d("---onCompletion---");
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        Logger.d("---onAutoCompletion---");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public void playOnThisJzvd() {
        super.playOnThisJzvd();

    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }
    @Override
    public void onStateError() {
        LogUtil.logError(TAG,"---onStateError---");
        super.onStateError();
    }

    /**
     * Off by default, so touches reach child views as the base class decides.
     */
    boolean isIntercept=false;

    public void setIntercept(boolean intercept) {
        isIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every touch to this view's own handling, so the buttons inside
        // never get it.
        if(isIntercept){
            return true;
        }else {
            return super.onInterceptTouchEvent(ev);
        }
    }
    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        Handler uiHandler;
        // Posting through a main-looper handler keeps the view changes on the UI thread, whatever
        // thread called the dismiss.
        uiHandler = new Handler(getContext().getMainLooper());
        uiHandler.post(
                new Runnable() {
                    @Override
                    public void run() {
                        mModel.setVisibility(GONE);
                        if(newsTitle!=null){
                            newsTitle.setVisibility(GONE);
                        }
                    }
                }
        );
    }

    /**
     * Callbacks that take the title view; the setter that stores this listener also stores that
     * title.
     */
    public interface OnPlayBackClickListener{
        void onUiShow(TextView mTextView);
        void onUiHide(TextView mTextView);
        void onThreadUiHide(TextView mTextView);
    }
}
