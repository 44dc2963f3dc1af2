/*
 * Extends the JZVideoPlayer standard player with a custom layout that adds a share panel, a view
 * count, a duration label and an inline mobile-network notice, which replaces the library's
 * dialog. Clicks on the share buttons go to OnShareClickListener. Playback start and completion go
 * to OnStartListener. Requests to enter fullscreen, or to return to this player, go to
 * OnFullScreenChangeListener. The static flags cont and dsfhhh are shared by every instance and
 * decide in startWindowFullscreen whether the library's fullscreen runs; playOnThisJzvd moves cont
 * from 3 back to 1. setUp reads optional extra strings from its varargs to fill the labels.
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

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;
import cn.telvato.sknews.R;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.LogUtil;

public class LiveJZVideoPlayerStandard extends JZVideoPlayerStandard implements View.OnClickListener {
    private final String TAG = "ShareJZVideoPlayerStand";
    // 全屏状态标记，为2时不再进入全屏，为3时在playOnThisJzvd中重置为1
    public static int cont = 1;
    // 为2且cont为1时不进入全屏
    public static int dsfhhh = 1;


    @Override
    public int getLayoutId() {
        // The layout must contain every id looked up in init, because each view found there is
        // dereferenced with no null check.
        return R.layout.my_jz_layout_standard;
    }

    private LinearLayout mWechatVideo;
    private LinearLayout mQQVideo;
    private LinearLayout mSinaVideo;
    private LinearLayout mWechatMomentsVideo;
    public OnShareClickListener shareListener; // 分享按钮监听
    private RelativeLayout mShareRelVideo;
    private TextView mNotifyVideo;
    private TextView mContinueVideo;
    private TextView mVideoTime;
    TextView replay_text;
    private LinearLayout mNotifyRelVideo;
    private LinearLayout retry_layout;
    private TextView views;

    public OnStartListener startListener;
    public OnFullScreenChangeListener screenChangeListener;
    boolean isIntercept = false; // 是否拦截 true表示拦截

    /**
     * While true, onInterceptTouchEvent claims every touch for this view, so child controls get no
     * touches until it is set false again.
     */
    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    public LiveJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public LiveJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(Context context) {
        // super.init must run first, because the lookups below search the layout returned by
        // getLayoutId.
        super.init(context);
        mWechatMomentsVideo = (LinearLayout) findViewById(R.id.video_WechatMoments);
        mWechatMomentsVideo.setOnClickListener(this);
        mWechatVideo = (LinearLayout) findViewById(R.id.video_Wechat);
        mWechatVideo.setOnClickListener(this);
        mQQVideo = (LinearLayout) findViewById(R.id.video_QQ);
        mQQVideo.setOnClickListener(this);
        mSinaVideo = (LinearLayout) findViewById(R.id.video_sina);
        retry_layout = findViewById(R.id.retry_layout);
        mSinaVideo.setOnClickListener(this);
        // 视频分享
        mShareRelVideo = (RelativeLayout) findViewById(R.id.video_share_rel);
        replay_text = findViewById(R.id.replay_text);
        replay_text.setOnClickListener(this);

        // 非wifi网络提醒
        mNotifyVideo = (TextView) findViewById(R.id.video_notify);

        mContinueVideo = (TextView) findViewById(R.id.video_continue);
        mVideoTime = (TextView) findViewById(R.id.video_time);
        mContinueVideo.setOnClickListener(this);
        mNotifyRelVideo = (LinearLayout) findViewById(R.id.video_notify_rel);
        views = (TextView) findViewById(R.id.views);

    }

    @Override
    public void onError(int i, int i1) {
        super.onError(i, i1);
    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first so the library still handles its own controls. The switch only
        // adds handling for this layout's ids, and a share click is dropped silently when no share
        // listener is set.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.video_WechatMoments:
                if (shareListener != null) {
                    shareListener.onWechatMoments();
                }
                break;
            case R.id.video_Wechat:
                if (shareListener != null) {
                    shareListener.onWechat();
                }
                break;
            case R.id.video_sina:
                if (shareListener != null) {
                    shareListener.onSina();
                }
                break;
            case R.id.video_QQ:
                if (shareListener != null) {
                    shareListener.onQQ();
                }
                break;
            case R.id.video_continue: // 非wifi网络下继续播放
                // Saves consent to play over mobile data in preferences, hides the inline notice
                // and then restarts playback; 103 is passed to the library's onEvent unchanged.
                PreferenceUtil.getInstance().putBoolean("canPlayVideoIn4g", true);
                mNotifyRelVideo.setVisibility(GONE);
                onEvent(103);
                startVideo();
                // WIFI_TIP_DIALOG_SHOWED is a static in the library, so setting it affects every
                // player instance.
                JZVideoPlayer.WIFI_TIP_DIALOG_SHOWED = true;
                break;

            case R.id.replay_text:
                // Replay restarts the url given to setUp through the startVideo override, so
                // startListener.onStart fires here too.
                startVideo();
                break;
        }
    }

    // 设置分享接口
    public void setOnShareClickListener(OnShareClickListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return super.onTouch(v, event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isIntercept == false) {
            return super.onInterceptTouchEvent(ev);
        } else {
            return true;
        }
    }

    // 非wifi网络下播放视频时，显示提醒而不是对话框
    @Override
    public void showWifiDialog() {
        // This override only hides the duration label and shows the notice panel; playback waits
        // until the video_continue click in onClick starts it.
        mVideoTime.setVisibility(GONE);
        mNotifyRelVideo.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUp(String url, int screen, Object... objects) {
        // super.setUp receives all the varargs first. This override then reads index 1 as the view
        // count text, index 2 as the notice text and index 3 as the duration. Each value becomes a
        // string by concatenation, so a null element turns into the text "null", which is not
        // empty and is shown.
        super.setUp(url, screen, objects);
        // With no extras, the labels keep whatever an earlier setUp put in them, including whether
        // the duration label is visible.
        if (objects.length == 0) { // 若objects为0，则保持原状态不变。
            return;
        }
        if (objects != null) {
            if (objects.length > 1 && !TextUtils.isEmpty("" + objects[1])) {
                views.setText("" + objects[1]);
            }
            if (objects.length > 2 && !TextUtils.isEmpty("" + objects[2])) {
                mNotifyVideo.setText("" + objects[2]);
            }
            // Example: setUp(url, screen, title, "1.2k", "notice", "03:15") shows 03:15; passing
            // only three extras hides the duration label instead.
            if (objects.length > 3 && !TextUtils.isEmpty("" + objects[3])) {
                mVideoTime.setText("" + objects[3]);
                mVideoTime.setVisibility(VISIBLE);
            } else {
                mVideoTime.setVisibility(GONE);
            }
        }

    }

    @Override
    public void onStatePreparing() {
        LogUtil.logError(TAG, "---onStatePreparing---");
        super.onStatePreparing();
        // Preparing and playing both hide the duration label, and onStateNormal does not show it
        // again; only setUp can.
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
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // After super finishes, the start button is forced visible and the top bar hidden,
        // overriding what super set; onEnd is reported after that.
        startButton.setVisibility(VISIBLE);
        topContainer.setVisibility(GONE);
        if (startListener != null) {
            startListener.onEnd();
        }
    }

    @Override
    public void onStateError() {
        LogUtil.logError(TAG, "---onStateError---");
        super.onStateError();
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        LogUtil.logError(TAG, "---onStateNormal---");
        // Hides the share panel and the mobile-data notice and shows the top bar again, which
        // onStateAutoComplete hid.
        mShareRelVideo.setVisibility(View.GONE);
        topContainer.setVisibility(View.VISIBLE);
        mNotifyRelVideo.setVisibility(GONE);
    }

    @Override
    public void playOnThisJzvd() {
        super.playOnThisJzvd();

        if (screenChangeListener != null) {
            // The tag "playOnThisJzvd" tells the listener which method raised the change.
            screenChangeListener.onFullScreenChange("playOnThisJzvd");
        }

        // Turning 3 back to 1 lets the next startWindowFullscreen go ahead, unless dsfhhh is 2.
        if (cont == 3) {
            cont = 1;
        }
    }

    @Override
    public void startWindowTiny() {
        super.startWindowTiny();
        LogUtil.logError(TAG, "---\u5f00\u542f\u4e86\u5c0f\u7a97\u53e3---");
    }

    @Override
    public void startVideo() {
        super.startVideo();
        // onStart fires after super.startVideo returns, on every start path, including the replay
        // and continue clicks.
        if (startListener != null) {
            startListener.onStart();
        }
    }

    @Override
    public void startWindowFullscreen() {
        // The listener is told before the decision below, so it hears even refused requests, and
        // it can change the public static cont or dsfhhh in time for the checks.
        if (screenChangeListener != null) {
            LogUtil.logError(TAG, "\u89e6\u53d1setState11");
            screenChangeListener.onFullScreenChange("startWindowFullscreen");
        }
        // Example: cont 2 refuses; cont 1 with dsfhhh 2 refuses; any other pair, such as cont 3,
        // or cont 1 with dsfhhh 1, sets cont to 1 and enters fullscreen.
        if (cont == 2) {
            // 不进入全屏
        } else if (cont == 1 && dsfhhh == 2) { // 禁止全屏
        } else {
            cont = 1;
            super.startWindowFullscreen();
        }

        LogUtil.logError(TAG, "---startWindowFullscreen---");
    }

    @Override
    public void setState(int state) {
        super.setState(state);
    }

    /**
     * One callback per share button; the mapping from view id to method is fixed by the switch in
     * onClick.
     */
    public interface OnShareClickListener {
        void onWechat();

        void onSina();

        void onWechatMoments();

        void onQQ();
    }

    /**
     * position is the name of the method that raised the event: "startWindowFullscreen" or
     * "playOnThisJzvd".
     */
    public interface OnFullScreenChangeListener {
        void onFullScreenChange(String position);
    }

    /**
     * onStart comes from startVideo and onEnd only from onStateAutoComplete, so an error or a
     * manual stop produces no onEnd.
     */
    public interface OnStartListener {
        void onStart();

        void onEnd();
    }

    public void setOnStartListener(OnStartListener startListener) {
        this.startListener = startListener;
    }

    public void setOnScreenChangeListener(OnFullScreenChangeListener screenChangeListener) {
        this.screenChangeListener = screenChangeListener;
    }


}
