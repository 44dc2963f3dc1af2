/*
 * Process-wide holder of the application context. Its clear removes the files written by
 * CacheHelper. reset only forgets the instance, so the next getInstance builds a new one and
 * nothing is deleted.
 */
package cn.telvato.sknews;

import android.content.Context;

/**
 * 管理 {@link CacheHelper} 存下的接口缓存：换了登录用户后清掉，列表重新向服务器取当前用户的数据
 */
public class CacheManager {

    private static CacheManager instance;

    private final Context context;

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context rather than the caller's, so the singleton does not
            // hold on to an activity.
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 丢掉单例，下次 getInstance 重新创建
     */
    public static synchronized void reset() {
        instance = null;
    }

    private CacheManager(Context context) {
        this.context = context;
    }

    /**
     * 删除全部接口缓存
     */
    public void clear() {
        // Delegates to CacheHelper.clearAll, which deletes the files but leaves the folder in
        // place.
        CacheHelper.clearAll(context);
    }
}
