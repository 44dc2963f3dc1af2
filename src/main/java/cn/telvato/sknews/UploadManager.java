package cn.telvato.sknews;

import okhttp3.OkHttpClient;

/**
 * 让应用的 OkHttp 报告上传/下载进度：configure 给 Builder 加上 {@link ProgressListenerManager} 的拦截器，
 * 之后按地址登记的进度监听就能收到这个 OkHttp 发出的请求的进度。
 */
public class UploadManager {

    private static final UploadManager INSTANCE = new UploadManager();

    public static UploadManager getInstance() {
        return INSTANCE;
    }

    private UploadManager() {
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        return ProgressListenerManager.getInstance().configure(builder);
    }
}
