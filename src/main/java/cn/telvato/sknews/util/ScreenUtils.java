package cn.telvato.sknews.util;

/**
 * ScreenUtil 的另一个名字（MessageAdapter、VideoRecorder 使用），全部成员继承自 ScreenUtil
 */
public class ScreenUtils extends ScreenUtil {
}
