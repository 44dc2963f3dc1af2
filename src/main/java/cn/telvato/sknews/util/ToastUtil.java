package cn.telvato.sknews.util;

/**
 * ToastUtils 的另一个名字（5 个页面使用），showToast(String)/showToast(int) 继承自 ToastUtils
 */
public class ToastUtil extends ToastUtils {
}
