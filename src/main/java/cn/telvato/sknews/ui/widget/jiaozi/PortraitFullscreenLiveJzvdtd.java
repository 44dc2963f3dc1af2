/*
 * A video player that always enters fullscreen in portrait. When isOnClickUiToggle is false, it
 * hides the progress bar, both time labels and the bottom progress bar after every visibility
 * update.
 */
package cn.telvato.sknews.ui.widget.jiaozi;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;

/**
 * 竖屏直播播放器：全屏时保持竖屏；
 * isOnClickUiToggle 为 false（直播流）时不显示进度条和时间
 */
public class PortraitFullscreenLiveJzvdtd extends MyJzvdStd {

    /**
     * Defaults to true, which keeps the normal progress and time display. Set it to false for a
     * stream that has no position to show.
     */
    public boolean isOnClickUiToggle = true;

    public PortraitFullscreenLiveJzvdtd(Context context) {
        super(context);
    }

    public PortraitFullscreenLiveJzvdtd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void gotoScreenFullscreen() {
        // Saves the current fullscreen orientation and switches to portrait only for the
        // superclass call. Restoring it afterward keeps the change from carrying over to other
        // fullscreen transitions.
        int orientation = FULLSCREEN_ORIENTATION;
        FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        super.gotoScreenFullscreen();
        FULLSCREEN_ORIENTATION = orientation;
    }

    @Override
    public void setAllControlsVisiblity(int topCon, int bottomCon, int startBtn, int loadingPro,
                                        int thumbImg, int coverImg, int bottomPro) {
        super.setAllControlsVisiblity(topCon, bottomCon, startBtn, loadingPro, thumbImg, coverImg, bottomPro);
        // Runs after the superclass has set every control, so these hides override whatever
        // visibility it chose on each call.
        if (!isOnClickUiToggle) {
            // 直播没有进度
            progressBar.setVisibility(INVISIBLE);
            currentTimeTextView.setVisibility(INVISIBLE);
            totalTimeTextView.setVisibility(INVISIBLE);
            bottomProgressBar.setVisibility(GONE);
        }
    }
}
