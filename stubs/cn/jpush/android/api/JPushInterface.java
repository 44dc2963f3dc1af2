// Stand-in for JPush's JPushInterface (cn.jpush.android.api), which is not served here. There is
// no push server, so it keeps what the app sets: the alias (JPushInterface.alias), the tags
// (JPushInterface.tags) and whether push is stopped; tests can read them.
package cn.jpush.android.api;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
    /** 当前别名，没有为 null */
    public static String alias;
    /** 当前标签 */
    public static final Set<String> tags = new LinkedHashSet<>();

    private static boolean pushStopped;

    public static synchronized void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static synchronized void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    /** 用 newTags 替换全部标签 */
    public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) {
            tags.addAll(newTags);
        }
    }

    public static synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    /** 页面统计：没有统计服务可报，无事可做 */
    public static void onResume(Context context) {
    }

    /** 页面统计：没有统计服务可报，无事可做 */
    public static void onPause(Context context) {
    }
}
