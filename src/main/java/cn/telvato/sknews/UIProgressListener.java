/*
 * Moves progress reports from a reading thread onto the main thread. Each update posts a task; the
 * first task records the start time and reports the total. Every task then reports a fraction and
 * an average speed, and reports completion when done is set.
 */
package cn.telvato.sknews;

import android.os.Handler;
import android.os.Looper;

/**
 * 在主线程收到的下载进度：开始时 onProgressStart(总字节数)，每次读到数据 onProgress，
 * 读完后 onProgressFinish。由 {@link ProgressHelper} 包装的响应体在读取线程上报，这里转到主线程。
 */
public abstract class UIProgressListener {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started;
    private long startTime;

    /**
     * 读取线程上报：已读 numBytes，共 totalBytes（未知为 -1），done 表示已读完
     */
    void update(final long numBytes, final long totalBytes, final boolean done) {
        // Running on the main looper means started and startTime are only touched from one thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    started = true;
                    startTime = System.currentTimeMillis();
                    onProgressStart(totalBytes);
                }
                // Clamped to at least 1 ms, so an update in the same millisecond as the start
                // cannot divide by zero.
                long elapsed = Math.max(1, System.currentTimeMillis() - startTime);
                // A total of -1 or 0 gives 0 rather than a negative or infinite fraction.
                float percent = totalBytes > 0 ? (float) numBytes / totalBytes : 0f;
                // This is the average since the start: 500000 bytes after 2000 ms gives 250000
                // bytes per second.
                float speed = numBytes * 1000f / elapsed;
                onProgress(numBytes, totalBytes, percent, speed);
                if (done) {
                    onProgressFinish();
                }
            }
        });
    }

    public void onProgressStart(long totalBytes) {
    }

    /**
     * @param percent 0-1
     * @param speed   字节/秒
     */
    public abstract void onProgress(long numBytes, long totalBytes, float percent, float speed);

    public void onProgressFinish() {
    }
}
