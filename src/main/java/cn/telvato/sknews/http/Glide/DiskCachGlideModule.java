/*
 * Configures the app-wide Glide instance: it shrinks the default memory cache and bitmap pool,
 * caps a disk cache in the app's image directory, makes RGB_565 the default decode format, and
 * sends URL fetches through an OkHttp client. Glide calls applyOptions while it builds itself and
 * registerComponents to fill its registry.
 */
package cn.telvato.sknews.http.Glide;

import android.content.Context;

import cn.telvato.sknews.AppConfig;
import cn.telvato.sknews.util.CommonUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;

import java.io.InputStream;

@GlideModule
public class DiskCachGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        String diskCachePath = AppConfig.IMAGE_CACHE_DIR; // 在指定缓存目录中找到Glide磁盘缓存
        MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
        // The calculator's defaults depend on the device's memory and screen, and both are scaled
        // to 80% below.
        int defaultMemorySize = calculator.getMemoryCacheSize();
        int defaultBitmapSize = calculator.getBitmapPoolSize();
        // 30 * 1024 * 1024 = 31,457,280 bytes, which fits well within an int.
        int diskSize = 30 * 1024 * 1024; // 设置disk缓存为30M
        // Multiplying by 1.0 first makes the arithmetic double, and then the cast truncates. For
        // example, a default of 10,000,001 bytes gives 8,000,000.8, which is stored as 8,000,000.
        int customMemorySize = (int) (1.0 * defaultMemorySize * 0.8);
        int customBitmapSize = (int) (1.0 * defaultBitmapSize * 0.8);
        builder.setMemoryCache(new LruResourceCache(customMemorySize)); // 单独设置内存缓存大小
        builder.setBitmapPool(new LruBitmapPool(customBitmapSize)); // 单独设置Bitmap缓存大小
        // 默认使用RGB_565格式解码
        builder.setDefaultRequestOptions(new RequestOptions().format(DecodeFormat.PREFER_RGB_565));
        // The disk cache lives under the directory from AppConfig and is capped at the 30 MB
        // computed above.
        builder.setDiskCache(new DiskLruCacheFactory(diskCachePath/*写到指定目录*/, diskSize)); // 设置磁盘缓存大小
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // 注册url的网络请求处理方式
        registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(CommonUtil.getHttpClient()));
    }

    /**
     * Returning false stops Glide from scanning AndroidManifest for module entries. This annotated
     * module is found through generated code instead.
     */
    @Override public boolean isManifestParsingEnabled() {
        return false;
    }
}
