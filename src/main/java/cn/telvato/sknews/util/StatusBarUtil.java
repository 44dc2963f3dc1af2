/*
 * Configures the activity window's status bar on Lollipop and later. It can make the bar fully
 * transparent with content laid out underneath it, or give it a solid color with content below it,
 * and from Marshmallow on it can switch to dark icons. Each call reads the decor view's current
 * system UI flags and only adds or removes its own bits, so setLightMode may run before or after
 * setTransparent or setColor. When the bar is transparent, adjustForStatusBar pushes the top view
 * down by the bar height. The remaining public methods are aliases that forward unchanged.
 */
package cn.telvato.sknews.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：透明/着色、深色文字，以及为沉浸式布局补出状态栏高度
 */
public class StatusBarUtil {

    /**
     * 状态栏高度（px）
     */
    public static int getStatusBarHeight(Context context) {
        // Looks the platform dimension up by name; if it is not found the id is 0, the height
        // falls back to 0 and callers add no space.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 全透明状态栏，内容延伸到状态栏下面
     */
    public static void setTransparent(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        // Clearing the translucent flag and adding the draws-system-bar-backgrounds flag are both
        // needed for setStatusBarColor below to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN lets content draw under the bar, and LAYOUT_STABLE keeps the reported
        // insets constant while bars change.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setStatusBarTransparent(Activity activity) {
        setTransparent(activity);
    }

    public static void setStatusBar(Activity activity) {
        setTransparent(activity);
    }

    /**
     * 状态栏设为纯色，内容不再延伸到状态栏下面
     */
    public static void setColor(Activity activity, int color) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return;
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // Only the fullscreen-layout bit is removed, so content starts below the bar again while
        // the light-icon and stable bits stay as they were.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                & ~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setStatusBarColor(color);
    }

    /**
     * 白色状态栏（配合 setLightMode 的深色文字）
     */
    public static void setColor(Activity activity) {
        setColor(activity, Color.WHITE);
    }

    public static void setStatusBarColor(Activity activity, int color) {
        setColor(activity, color);
    }

    public static void setTinted(Activity activity) {
        setColor(activity);
    }

    /**
     * 状态栏文字与图标改为深色（Android 6.0 起）
     */
    public static void setLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    public static void setStatusBarLightMode(Activity activity) {
        setLightMode(activity);
    }

    public static void setTextColor(Activity activity) {
        setLightMode(activity);
    }

    /**
     * 透明状态栏下的顶部控件：上边距加上状态栏高度，固定高度的控件同时加高
     */
    public static void adjustForStatusBar(View view, Context context) {
        int statusBarHeight = getStatusBarHeight(context);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Only a fixed height in px grows; MATCH_PARENT and WRAP_CONTENT are negative and left
        // alone, and the extra padding enlarges a wrapped view instead. E.g. height 144 with a
        // 72px bar becomes 216, and top padding grows by 72. Each call adds again, so call it once
        // per view.
        if (params != null && params.height > 0) {
            params.height += statusBarHeight;
            view.setLayoutParams(params);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    public static void fitStatusBar(View view, Context context) {
        adjustForStatusBar(view, context);
    }
}
