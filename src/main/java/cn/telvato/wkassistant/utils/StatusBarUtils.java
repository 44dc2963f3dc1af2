/*
 * Adds two things to the inherited status bar helper. One is a setColor variant that darkens the
 * colour by an alpha before calling the inherited two-argument setColor. The other is apply, which
 * makes the content's direct children fit the system windows.
 */
package cn.telvato.wkassistant.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import cn.telvato.sknews.util.StatusBarUtil;

/**
 * 状态栏：即 sknews 的 StatusBarUtil，另有带透明度的 setColor 和 apply
 */
public class StatusBarUtils extends StatusBarUtil {

    /**
     * 状态栏着色
     *
     * @param statusBarAlpha 叠在颜色上的黑色透明度 0 - 255，0 为原色
     */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // Calls the inherited two-argument setColor with the darkened colour.
        setColor(activity, calculateStatusColor(color, statusBarAlpha));
    }

    /**
     * 让布局为状态栏留出位置（内容不延伸到状态栏下面）
     */
    public static void apply(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            // Only direct children of android.R.id.content are changed; deeper views are left as
            // they are.
            child.setFitsSystemWindows(true);
            if (child instanceof ViewGroup) {
                ((ViewGroup) child).setClipToPadding(true);
            }
        }
    }

    private static int calculateStatusColor(int color, int alpha) {
        // With alpha 0 the colour is returned unchanged, including its own alpha.
        if (alpha == 0) {
            return color;
        }
        // With alpha 128, a is about 0.498, so red 200 becomes (int)(99.6 + 0.5) = 100. The result
        // is fully opaque.
        float a = 1 - alpha / 255f;
        int red = (int) (Color.red(color) * a + 0.5);
        int green = (int) (Color.green(color) * a + 0.5);
        int blue = (int) (Color.blue(color) * a + 0.5);
        return Color.rgb(red, green, blue);
    }
}
