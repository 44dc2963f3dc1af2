package cn.telvato.wkassistant.utils;

import cn.telvato.sknews.util.LogUtil;

/**
 * 日志工具：即 sknews 的 LogUtil（info、debug 从它继承），另有 log、logDebug 两个叫法
 */
public class LogUtils extends LogUtil {

    public static void log(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        debug(tag, msg);
    }
}
