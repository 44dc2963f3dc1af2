/*
 * Extends the JZ standard player so a caller picks the playback kernel class at setUp and gets a
 * new instance of it on each startVideo. A public screen field mirrors the screen passed to setUp
 * and is reset by setScreenNormal. That field decides whether the fullscreen and back buttons
 * enter or leave fullscreen. The no-argument size callback is forwarded to a two-argument hook
 * that carries the current video size.
 */
package cn.telvato.sknews.ui.widget.jiaozi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * 应用里播放器的基类，建在 cn.jzvd 6.2.12 的 {@link JZVideoPlayerStandard} 上，
 * 给子类提供：setUp(地址, 标题, 屏幕, 播放内核类)、当前屏幕 {@link #screen}、
 * 进入 / 退出全屏 {@link #gotoScreenFullscreen()} / {@link #gotoScreenNormal()}、
 * 普通屏幕样式 {@link #setScreenNormal()} 和带宽高的 {@link #onVideoSizeChanged(int, int)}。
 */
public abstract class MyJzvdStd extends JZVideoPlayerStandard {

    /** 全屏 */
    public static final int SCREEN_FULLSCREEN = SCREEN_WINDOW_FULLSCREEN;

    /** 当前屏幕：普通或全屏 */
    public int screen = SCREEN_WINDOW_NORMAL;

    /** 播放内核（{@link JZMediaInterface} 的子类），开始播放时创建 */
    private Class mediaInterfaceClass;

    public MyJzvdStd(Context context) {
        super(context);
    }

    public MyJzvdStd(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param url                 播放地址
     * @param title               标题
     * @param screen              屏幕，0 为普通
     * @param mediaInterfaceClass 播放内核类
     */
    public void setUp(String url, String title, int screen, Class mediaInterfaceClass) {
        // Stored before setUp so it is in place for the next startVideo.
        this.mediaInterfaceClass = mediaInterfaceClass;
        // The argument order differs from this method's: url, screen, then title.
        setUp(url, screen, title);
    }

    @Override
    public void setUp(Object[] dataSourceObjects, int defaultUrlMapIndex, int screen, Object... objects) {
        super.setUp(dataSourceObjects, defaultUrlMapIndex, screen, objects);
        // Recorded after super so the field matches the screen the library was set up with; a
        // normal screen also gets the normal styling.
        this.screen = screen;
        if (screen == SCREEN_WINDOW_NORMAL) {
            setScreenNormal();
        }
    }

    @Override
    public void startVideo() {
        if (mediaInterfaceClass != null) {
            try {
                // Builds a new kernel from its no-argument constructor on every start, before
                // super.startVideo, so playback uses it. Without a class, the library keeps its
                // current kernel. A failure to construct becomes an unchecked
                // IllegalStateException.
                setMediaInterface((JZMediaInterface) mediaInterfaceClass.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("can't create " + mediaInterfaceClass, e);
            }
        }
        super.startVideo();
    }

    /**
     * 普通（非全屏）屏幕的样式
     */
    public void setScreenNormal() {
        screen = SCREEN_WINDOW_NORMAL;
        // Both this class's field and the library's currentScreen are set, so checks against
        // either agree.
        currentScreen = SCREEN_WINDOW_NORMAL;
        fullscreenButton.setImageResource(cn.jzvd.R.drawable.jz_enlarge);
        backButton.setVisibility(View.GONE);
        tinyBackImageView.setVisibility(View.INVISIBLE);
        batteryTimeLayout.setVisibility(View.GONE);
        changeStartButtonSize((int) getResources().getDimension(cn.jzvd.R.dimen.jz_start_button_w_h_normal));
    }

    /**
     * 进入全屏
     */
    public void gotoScreenFullscreen() {
        startWindowFullscreen();
    }

    /**
     * 退出全屏，回到原来的播放器
     */
    public void gotoScreenNormal() {
        backPress();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The fullscreen button toggles by the screen field, not by library state. Back is handled
        // here only in fullscreen, and all other clicks go to the library.
        if (id == cn.jzvd.R.id.fullscreen) {
            if (screen == SCREEN_FULLSCREEN) {
                gotoScreenNormal();
            } else {
                gotoScreenFullscreen();
            }
            return;
        }
        if (id == cn.jzvd.R.id.back && screen == SCREEN_FULLSCREEN) {
            gotoScreenNormal();
            return;
        }
        super.onClick(v);
    }

    @Override
    public void onVideoSizeChanged() {
        // Reads the size from the shared JZMediaManager instance.
        onVideoSizeChanged(JZMediaManager.instance().currentVideoWidth, JZMediaManager.instance().currentVideoHeight);
    }

    /**
     * 视频宽高变化
     */
    public void onVideoSizeChanged(int width, int height) {
        // Ignores both values and runs the library's own handling; an override receives the size
        // and can call super to keep that handling.
        super.onVideoSizeChanged();
    }
}
