package cn.telvato.sknews;

import retrofit2.Callback;

/**
 * 带上传进度的请求回调：除了请求结果，还在 {@link ProgressRequestBody} 写出数据时收到 onProgress
 */
public abstract class ProgressCallback<T> implements Callback<T> {

    /**
     * 已写出 progress 字节，共 total 字节（在写出数据的线程上调用）
     */
    public void onProgress(long total, long progress) {
    }
}
