/*
 * Extends the JiaoZi standard video player with extra views: a share panel shown when playback
 * finishes, a mobile-data notice with a continue button, and labels for view count and duration
 * fed through setUp. init looks up these views, and the state callbacks show or hide them. Click
 * handling forwards share taps to an OnShareClickListener, and start and end of playback go to an
 * OnStartListener. Per-instance settings override touch interception and the fullscreen
 * orientation.
 */
package cn.telvato.sknews.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;
import cn.telvato.sknews.R;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PreferenceUtil;

public class ShareJZVideoPlayerStandard extends JZVideoPlayerStandard implements View.OnClickListener {
    private final String TAG = "ShareJZVideoPlayerStand";
    private LinearLayout mWechatMomentsVideo; //微信朋友圈
    private LinearLayout mWechatVideo; //微信
    private LinearLayout mQQVideo; //QQ
    private LinearLayout mSinaVideo; //新浪微博
    public OnShareClickListener shareListener;

    private RelativeLayout mShareRelVideo; //分享的布局
    TextView replay_text;

    private LinearLayout mNotifyRelVideo; //手播提示的布局
    private TextView mNotifyVideo; //提示
    private TextView mContinueVideo; //继续播放

    private TextView mVideoTime; //视频的时长
    private TextView views; //视频播放的次数
    private LinearLayout retry_layout; //错误显示

    public ShareJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShareJZVideoPlayerStandard(Context context) {
        super(context);
    }


    /**
     * objects[0] is left to the base player; index 1 fills the view count, index 2 the notice text
     * and index 3 the duration. With objects.length 3, for example, the duration label is hidden
     * because index 3 is absent. The labels must already have been assigned by init.
     */
    @Override
    public void setUp(String url, int screen, Object... objects) {
        super.setUp(url, screen, objects);

        // With no extras nothing here changes, so the duration label keeps its current visibility.
        if (objects.length == 0) {
            return;
        }

        if (objects.length > 1 && !TextUtils.isEmpty("" + objects[1])) {
            views.setText("" + objects[1]);
        }
        if (objects.length > 2 && !TextUtils.isEmpty("" + objects[2])) {
            mNotifyVideo.setText("" + objects[2]);
        }
        if (objects.length > 3 && !TextUtils.isEmpty("" + objects[3])) {
            mVideoTime.setText("" + objects[3]);
        } else {
            mVideoTime.setVisibility(GONE);
        }
    }

    @Override
    public void init(Context context) {
        super.init(context);

        mWechatMomentsVideo = (LinearLayout) findViewById(R.id.video_WechatMoments);
        mWechatMomentsVideo.setOnClickListener(this);
        mWechatVideo = (LinearLayout) findViewById(R.id.video_Wechat);
        mWechatVideo.setOnClickListener(this);
        mQQVideo = (LinearLayout) findViewById(R.id.video_QQ);
        mQQVideo.setOnClickListener(this);
        mSinaVideo = (LinearLayout) findViewById(R.id.video_sina);
        retry_layout = (LinearLayout) findViewById(R.id.retry_layout);
        mSinaVideo.setOnClickListener(this);
        mShareRelVideo = (RelativeLayout) findViewById(R.id.video_share_rel);

        replay_text = (TextView) findViewById(R.id.replay_text);
        replay_text.setOnClickListener(this);

        mNotifyVideo = (TextView) findViewById(R.id.video_notify);
        mContinueVideo = (TextView) findViewById(R.id.video_continue);
        mVideoTime = (TextView) findViewById(R.id.video_time);
        mContinueVideo.setOnClickListener(this);
        mNotifyRelVideo = (LinearLayout) findViewById(R.id.video_notify_rel);
        views = (TextView) findViewById(R.id.views);

        titleTextView.setVisibility(GONE);
    }


    @Override
    public void setState(int state) {
        super.setState(state);
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        LogUtil.logError(TAG, "---onStateNormal---");

        mShareRelVideo.setVisibility(GONE);
        topContainer.setVisibility(View.VISIBLE);
        mNotifyRelVideo.setVisibility(View.GONE);
    }

    @Override
    public void onStatePreparing() {
        LogUtil.logError(TAG, "---onStatePreparing---");
        super.onStatePreparing();
        // The duration label belongs to the idle preview, so it is hidden once loading starts and
        // again while playing.
        mVideoTime.setVisibility(GONE);
    }

    @Override
    public void onStatePlaying() {
        LogUtil.logError(TAG, "---onStatePlaying---");
        super.onStatePlaying();
        mVideoTime.setVisibility(GONE);
    }

    @Override
    public void onStatePause() {
        LogUtil.logError(TAG, "---onStatePause---");
        super.onStatePause();
    }

    @Override
    public void onStateError() {
        LogUtil.logError(TAG, "---onStateError---");
        super.onStateError();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        mShareRelVideo.setVisibility(View.VISIBLE);
        startButton.setVisibility(View.GONE);
        topContainer.setVisibility(View.GONE);
        if (startListener != null) {
            startListener.onEnd();
        }
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.startListener = onStartListener;
    }

    /**
     * 监听事件
     */
    public interface OnStartListener {
        void onStart();

        void onEnd();
    }

    public OnStartListener startListener;

    @Override
    public void showWifiDialog() {
        mVideoTime.setVisibility(GONE);
        startVideo();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first so the player still processes its own controls; the switch
        // below handles only the ids added by this layout.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_WechatMoments:
                //微信朋友圈分享
                if (shareListener != null) {
                    shareListener.onWechatMoments();
                }
                break;
            case R.id.video_Wechat:
                //微信朋友分享
                if (shareListener != null) {
                    shareListener.onWechat();
                }
                break;
            case R.id.video_QQ:
                //QQ分享
                if (shareListener != null) {
                    shareListener.onQQ();
                }
                break;
            case R.id.replay_text:

                startVideo();
                break;
            case R.id.video_continue:
                //手机流量播放,缓存状态播放
                PreferenceUtil.getInstance().putBoolean("canPlayVideoIn4g", true);
                mNotifyRelVideo.setVisibility(View.GONE);
                onEvent(103);
                startVideo();
                WIFI_TIP_DIALOG_SHOWED = true;
                break;
        }
    }

    @Override
    public void startVideo() {
        // onStart runs after the base call, so it fires for replay, the continue button and
        // showWifiDialog as well as direct starts.
        super.startVideo();
        if (startListener != null) {
            startListener.onStart();
        }
    }

    @Override
    public void startWindowTiny() {
        super.startWindowTiny();
        LogUtil.logError(TAG, "---开启了小窗口---");
    }

    public void setOnShareClickListener(OnShareClickListener onShareClickListener) {
        this.shareListener = onShareClickListener;
    }

    /**
     * 分享监听事件
     */
    public interface OnShareClickListener {
        void onWechatMoments();

        void onWechat();

        void onQQ();

        void onSina();
    }

    /**
     * Takes the static default at construction; set it before going fullscreen to choose this
     * player's orientation.
     */
    public int mWindowFullscreenDirection = FULLSCREEN_ORIENTATION;

    @Override
    public void startWindowFullscreen() {
        // JiaoZi reads the fullscreen orientation from its static field while going fullscreen
        int orientation = FULLSCREEN_ORIENTATION;
        // Swapping the static value in and restoring it afterwards keeps the choice local to this
        // call, so other players still get the previous default.
        FULLSCREEN_ORIENTATION = mWindowFullscreenDirection;
        super.startWindowFullscreen();
        FULLSCREEN_ORIENTATION = orientation;
    }

    /**
     * When true, onInterceptTouchEvent claims every touch, so the child controls of the player
     * receive none.
     */
    boolean isIntercept = false;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isIntercept ? true : super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_jz_layout_standard;
    }
}
