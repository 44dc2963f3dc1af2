/*
 * Clears Glide's image disk cache in the background: start() queues an intent to this service, and
 * onHandleIntent clears the cache.
 */
package cn.telvato.sknews.ui.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.bumptech.glide.Glide;

/**
 * 清除图片磁盘缓存服务
 * <p>
 * 开启子线程处理清除工作，避免卡顿主线程。
 */
public class ClearImageCacheIntentService extends IntentService {

    public ClearImageCacheIntentService() {
        super("clearImageCacheThread");
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ClearImageCacheIntentService.class);
        context.startService(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // This runs on the IntentService worker thread, which meets Glide's rule that
        // clearDiskCache must run off the main thread.
        Glide.get(getApplicationContext()).clearDiskCache();
    }
}
