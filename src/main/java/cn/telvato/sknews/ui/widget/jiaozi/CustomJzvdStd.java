/*
 * A video player view built on MyJzvdStd that inflates my_jz_layout_std and adds a more-playback
 * button. The button is hidden when a video starts or the player leaves fullscreen. It is shown on
 * auto-completion only while the static playbackNum is above 1. Clicks go to an optional
 * OnPlayBackClickListener: a back tap outside fullscreen calls onBackFinish before the superclass
 * handles the click, and the more-playback button calls onPlayBack afterwards.
 */
package cn.telvato.sknews.ui.widget.jiaozi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.util.LogUtil;

public class CustomJzvdStd extends MyJzvdStd implements View.OnClickListener {
    public static final String TAG = "CustomJzvdStd";

    public OnPlayBackClickListener playbackListener;

    public CustomJzvdStd(Context context) {
        super(context);
    }

    @Override
    public void gotoScreenFullscreen() {
        super.gotoScreenFullscreen();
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
        // mMoreplayback is assigned only here, so the methods that change its visibility depend on
        // init having run; this view also becomes the button's click listener.
        mMoreplayback = findViewById(R.id.more_playback);
        mMoreplayback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In fullscreen, the back tap is left to the superclass alone. A null listener is skipped
        // in both branches.
        if (id == R.id.back && screen != SCREEN_FULLSCREEN) {
            LogUtil.logError(TAG, "关闭页面");
            if (playbackListener != null) {
                playbackListener.onBackFinish();
            }
        }
        super.onClick(v);
        if (v.getId() == R.id.more_playback) {
            LogUtil.logError(TAG, "播放结束点击了更多回放");
            if (playbackListener != null) {
                LogUtil.logError(TAG, "存在playbackListener");
                playbackListener.onPlayBack();
            }
        }
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        // playbackNum is static, so one value is shared by every instance; at 0 or 1 the button
        // stays hidden.
        if (playbackNum > 1) {
            mMoreplayback.setVisibility(VISIBLE);
        }
        LogUtil.logError(TAG, "播放结束了");
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_jz_layout_std;
    }

    public CustomJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TextView mMoreplayback;
    public static int playbackNum;

    public interface OnPlayBackClickListener {
        void onBackFinish();

        void onPlayBack();
    }


    public void setOnPlayBackClickListener(OnPlayBackClickListener listener) {
        this.playbackListener = listener;
    }


    @Override
    public void setScreenNormal() {
        super.setScreenNormal();
        // The back button is forced visible after the superclass finishes its normal-screen setup.
        backButton.setVisibility(View.VISIBLE);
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
