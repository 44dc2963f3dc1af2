/*
 * A bound service that downloads a package and then opens the installer. Each download gets an id
 * from the AtomicLong and runs on its own thread. That thread writes progress into a
 * ConcurrentHashMap, which getProgress reads on the caller's thread. On success the progress
 * becomes 100 and install is posted to the main thread. On IOException the progress becomes
 * FAILED, which getProgress turns into an exception.
 */
package cn.telvato.sknews.ui.supports.download;

import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import cn.telvato.sknews.util.LogUtil;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载新版本安装包的服务。绑定后通过 DownloadBinder.download(url) 开始下载并得到下载 id，
 * 用 getProgress(id) 查询进度（0-100）；下载完成后打开系统安装界面。
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    /** 下载失败时的进度值 */
    private static final int FAILED = -1;

    private final DownloadBinder binder = new DownloadBinder();
    /**
     * Maps download id to progress. A concurrent map is used because worker threads write while
     * binder callers read.
     */
    private final Map<Long, Integer> progressMap = new ConcurrentHashMap<>();
    /**
     * Ids start at 1 and only increase.
     */
    private final AtomicLong nextId = new AtomicLong(1);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();

    public class DownloadBinder extends Binder {

        /**
         * 开始下载，返回下载 id
         */
        public long download(String url) {
            return startDownload(url);
        }

        /**
         * 下载进度 0-100
         *
         * @throws IllegalStateException 下载失败
         */
        public int getProgress(long downloadId) {
            Integer progress = progressMap.get(downloadId);
            // An unknown id reports 0, the same as a download that has just started.
            if (progress == null) {
                return 0;
            }
            if (progress == FAILED) {
                throw new IllegalStateException("下载失败");
            }
            return progress;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    private long startDownload(final String url) {
        final long id = nextId.getAndIncrement();
        // Stored before the thread starts, so getProgress sees the entry immediately.
        progressMap.put(id, 0);
        // getExternalFilesDir returns null when external storage is unavailable, so the internal
        // files directory is used instead.
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = getFilesDir();
        }
        // URLs with the same last path segment map to the same file, so a later download
        // overwrites the earlier one.
        final File file = new File(dir, fileName(url));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(id, url, file);
                    // Written only after download returns and its streams are closed, so 100 means
                    // the file is complete.
                    progressMap.put(id, 100);
                    // Posted to the main looper so startActivity runs on the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            install(file);
                        }
                    });
                } catch (IOException e) {
                    LogUtil.logError(TAG, "下载失败: " + e.getMessage());
                    progressMap.put(id, FAILED);
                }
            }
        }, "apk-download-" + id).start();
        return id;
    }

    private void download(long id, String url, File file) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // try-with-resources closes the response, and with it the body, on every path.
        try (Response response = client.newCall(request).execute()) {
            ResponseBody body = response.body();
            // A non-2xx status or a missing body becomes an IOException, which marks the download
            // FAILED.
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // contentLength is -1 when unknown. Progress then stays 0 until the final 100.
                    // For example, 9,990 of 10,000 bytes gives 99, not 100.
                    if (total > 0) {
                        // 写完之前最多报 99，100 留给下载完成
                        progressMap.put(id, (int) Math.min(99, done * 100 / total));
                    }
                }
            }
        }
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is required to start an activity from a Service context. READ_URI_PERMISSION
        // lets the installer read the data Uri.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A file Uri of the downloaded package, with the MIME type the system installer handles.
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.logError(TAG, "没有可以安装应用的程序");
        }
    }

    /** 取地址最后一段作文件名，没有时用 update.apk */
    private static String fileName(String url) {
        // For a path ending in /files/app.apk the name is app.apk. A URL with no path segment
        // falls back to update.apk.
        String path = Uri.parse(url).getLastPathSegment();
        return path == null || path.length() == 0 ? "update.apk" : path;
    }
}
