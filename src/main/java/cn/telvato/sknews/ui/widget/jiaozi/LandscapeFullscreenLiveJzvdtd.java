/*
 * A MyJzvdStd-based player that inflates my_jz_portrait_full_screen_layout_std and reports
 * control-visibility changes to an OnPlayBackClickListener. The public flag isOnClickUiToggle
 * selects between two looks. When it is true, playing-state show and clear keep the fuller control
 * pattern. When it is false, controls are cleared entirely, and the normal state swaps the
 * total-time text and progress bar for the zhanWei view. Fullscreen requests are not handled here
 * but passed to the listener. A more-playback button appears on completion when the static
 * playbackNum is above 1, and is hidden on start or on leaving fullscreen.
 */
package cn.telvato.sknews.ui.widget.jiaozi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.util.LogUtil;

/**
 * 竖屏全屏直播Jzvdtd
 */
public class LandscapeFullscreenLiveJzvdtd extends MyJzvdStd implements View.OnClickListener {
    public static final String TAG = "LandscapeFullscreenLiveJzvdtd";

    /**
     * The flag is read on each playing show or clear and in onStateNormal, so changing it takes
     * effect at the next state change, not on the current layout.
     */
    public boolean isOnClickUiToggle = true;

    public OnPlayBackClickListener playbackListener;
    private TextView mMoreplayback;
    private View zhanWei;

    /**
     * This field is static, so the count is shared by every instance of this class; it is separate
     * from CustomJzvdStd.playbackNum.
     */
    public static int playbackNum;

    public LandscapeFullscreenLiveJzvdtd(Context context) {
        super(context);
    }


    @Override
    public void changeUiToComplete() {
        // The visibility pattern matches changeUiToNormal, so the completed and normal states
        // present identical controls.
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE,
                INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void changeUiToNormal() {
        setAllControlsVisiblity(INVISIBLE, INVISIBLE, VISIBLE,
                INVISIBLE, VISIBLE, INVISIBLE, INVISIBLE);
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        // playbackListener is used without a null check here and in the other UI callbacks, so it
        // must be set before the player changes state.
        playbackListener.onUiHide();
    }

    @Override
    public void changeUiToPauseShow() {
        setAllControlsVisiblity(INVISIBLE, VISIBLE, VISIBLE,
                INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        updateStartImage();
        playbackListener.onUiShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        LogUtil.logError(TAG, "隐藏了控制器");
        // With the flag off, every control is made INVISIBLE instead of using the superclass
        // clear.
        if (isOnClickUiToggle) {
            super.changeUiToPlayingClear();
        } else {
            setAllControlsVisiblity(INVISIBLE, INVISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        }
        playbackListener.onUiHide();
    }

    @Override
    public void changeUiToPlayingShow() {
        LogUtil.logError(TAG, "显示了控制器");
        if (isOnClickUiToggle) {
            setAllControlsVisiblity(INVISIBLE, VISIBLE, VISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        } else {
            // This pattern differs from the flag-on case only in the third argument, which stays
            // INVISIBLE.
            setAllControlsVisiblity(INVISIBLE, VISIBLE, INVISIBLE,
                    INVISIBLE, INVISIBLE, INVISIBLE, INVISIBLE);
        }
        updateStartImage();
        playbackListener.onUiShow();
    }

    @Override
    public void dissmissControlView() {
        super.dissmissControlView();
        playbackListener.onThreadUiHide();
        LogUtil.logError(TAG, "隐藏了所有控件222");
    }

    @Override
    public void gotoScreenFullscreen() {
        LogUtil.logError(TAG, "点击了全屏按钮");
        // The superclass fullscreen switch is not called; the listener decides how the screen
        // changes.
        playbackListener.onScreenChangeFullscreen();
    }

    @Override
    public void gotoScreenNormal() {
        super.gotoScreenNormal();
        LogUtil.logError(TAG, "quit Fullscreen");
        mMoreplayback.setVisibility(GONE);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        LogUtil.logError(TAG, "初始化开始");
        zhanWei = findViewById(R.id.zhanwei);
        mMoreplayback = findViewById(R.id.more_playback);
        mMoreplayback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onClickUiToggle() {
        super.onClickUiToggle();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        if (playbackNum > 1) {
            mMoreplayback.setVisibility(VISIBLE);
        }
        LogUtil.logError(TAG, "播放结束了");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        LogUtil.logError(TAG, "isOnClickUiToggle为：" + isOnClickUiToggle);
        // With the flag off, the normal state hides the total time and progress bar and shows
        // zhanWei in their place.
        if (!isOnClickUiToggle) {
            totalTimeTextView.setVisibility(GONE);
            progressBar.setVisibility(GONE);
            zhanWei.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        super.onVideoSizeChanged(width, height);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_jz_portrait_full_screen_layout_std;
    }

    public LandscapeFullscreenLiveJzvdtd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface OnPlayBackClickListener {
        void onScreenChangeFullscreen();

        void onUiHide();

        void onUiShow();

        void onThreadUiHide();
    }

    public void setOnPlayBackClickListener(OnPlayBackClickListener listener) {
        this.playbackListener = listener;
    }


    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
    }

    @Override
    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        super.setUp(url, title, screen, mediaInterfaceClass);
    }

    @Override
    public void startVideo() {
        super.startVideo();
        mMoreplayback.setVisibility(View.GONE);
    }
}
