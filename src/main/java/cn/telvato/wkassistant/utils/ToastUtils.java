/*
 * show and showShort both call the inherited showToast, so the two behave identically.
 */
package cn.telvato.wkassistant.utils;

/**
 * Toast工具类：即 sknews 的 ToastUtils，show、showShort 都是短时间显示
 */
public class ToastUtils extends cn.telvato.sknews.util.ToastUtils {

    public static void show(String message) {
        showToast(message);
    }

    public static void showShort(String message) {
        showToast(message);
    }
}
