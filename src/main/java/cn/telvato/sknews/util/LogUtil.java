/*
 * Wraps android.util.Log with several aliases per level that all forward to one method per level,
 * and splits long info or debug text into 3000-character pieces, each written as its own log
 * entry.
 */
package cn.telvato.sknews.util;

import android.util.Log;

/**
 * 日志工具类：按级别写入 android.util.Log，Chunked 方法把长文本分段输出（Logcat 单条约 4000 字符上限）
 */
public class LogUtil {
    private static final String TAG = "LogUtil";
    /** Logcat 单条日志的安全长度 */
    private static final int CHUNK_SIZE = 3000;

    public static void logError(String tag, String msg) {
        // String.valueOf turns a null message into the text "null".
        Log.e(tag, String.valueOf(msg));
    }

    public static void logWarn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void logInfo(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void logInfo(String msg) {
        logInfo(TAG, msg);
    }

    public static void info(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void i(String tag, String msg) {
        logInfo(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    /**
     * 分段输出 info 级别的长日志
     */
    public static void logInfoChunked(String tag, String msg) {
        String text = String.valueOf(msg);
        // The start == 0 term makes an empty message still log once as an empty line; a
        // 7000-character text logs characters 0-3000, 3000-6000 and 6000-7000.
        for (int start = 0; start < text.length() || start == 0; start += CHUNK_SIZE) {
            Log.i(tag, text.substring(start, Math.min(text.length(), start + CHUNK_SIZE)));
        }
    }

    /**
     * 分段输出 debug 级别的长日志
     */
    public static void logDebugChunked(String tag, String msg) {
        String text = String.valueOf(msg);
        for (int start = 0; start < text.length() || start == 0; start += CHUNK_SIZE) {
            Log.d(tag, text.substring(start, Math.min(text.length(), start + CHUNK_SIZE)));
        }
    }
}
