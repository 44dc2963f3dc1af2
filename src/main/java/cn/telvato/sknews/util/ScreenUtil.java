/*
 * Groups static helpers for display size, dp-to-pixel conversion and a few device and camera
 * checks. The size getters go through getDisplayMetrics, which prefers the window service's
 * default display and falls back to the context's resource metrics.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕工具类：屏幕宽高、dp 与 px 换算，以及相机相关的机型判断
 */
public class ScreenUtil {

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    /**
     * dp 转 px（四舍五入）
     */
    public static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive values to nearest: 8 dp at density 2.75 is
        // 22.0 + 0.5, giving 22, and 1 dp at 1.5 is 1.5 + 0.5, giving 2.
        return (int) (dp * density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    /**
     * 设备是否有摄像头
     */
    public static boolean isCameraSupported() {
        // Uses the android.hardware.Camera API; zero cameras means false.
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * 当前机型是否是给定机型之一
     */
    public static boolean isDeviceModel(String... models) {
        for (String model : models) {
            // Matches the whole model string ignoring case; passing no models gives false.
            if (model.equalsIgnoreCase(Build.MODEL)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Android 3.0 起 Surface 自动管理缓冲区，不再需要设置 SURFACE_TYPE_PUSH_BUFFERS
     */
    public static boolean isSurfaceTypeSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    private static DisplayMetrics getDisplayMetrics(Context context) {
        // A fresh object is filled here so the resources' own metrics object is not overwritten by
        // getMetrics.
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getMetrics(metrics);
            return metrics;
        }
        // Without a window service, the context's resource metrics are returned instead.
        return context.getResources().getDisplayMetrics();
    }
}
