package cn.telvato.sknews.util;

import android.widget.Toast;

import cn.telvato.sknews.MyApplication;

/**
 * Toast工具类
 *
 */
public class ToastUtils
{
    /**
     * 短时间显示Toast
     * @param message 显示的内容
     */
    public static void showToast(String message)
    {
        Toast.makeText(MyApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
    /**
     * 短时间显示Toast
     * @param resId R.string.xxx
     */
    public static void showToast(int resId)
    {

        Toast.makeText(MyApplication.getInstance(), MyApplication.getInstance().getResources().getString(resId),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * 自定义带标题的Toast
     *
     * @param headTitle    显示标题
     * @param contentString    显示内容
     * @param duration    显示时长
     */
    public static void showCustomToast(final String headTitle, final String contentString, final int duration) {
        CustomToast.makeText(MyApplication.getInstance(), headTitle, contentString, duration).show();
    }
}
