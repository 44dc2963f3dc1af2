/*
 * Handles the response of HttpHelper.downloadFile. A network failure goes to the listener's
 * onError. A response body is wrapped so that reading it reports progress, and then the whole
 * body is copied into the target file through Okio.
 */
package cn.telvato.sknews;

import android.util.Log;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

class DownloadCallback implements Callback{


    /**
     * May be null; each use is null-checked.
     */
    final HttpHelper.ProgressListener listener;
    final File file;
    /**
     * The HttpHelper argument is not stored.
     */
    DownloadCallback(HttpHelper httpHelper,HttpHelper.ProgressListener listener, final File file){
        this.listener = listener;
        this.file = file;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e("HttpHelp", "=============onFailure===============");
        e.printStackTrace();
        if (listener != null) {
            listener.onError(call,e);
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        Log.e("HttpHelp", "=============onResponse===============");
        Log.e("HttpHelp", "request headers:" + response.request().headers());
        Log.e("HttpHelp", "response headers:" + response.headers());
        // The body is wrapped before reading so that every byte pulled by readAll passes through
        // DownloadProgressListener.
        BufferedSource source = ProgressHelper.wrapResponseBody(response.body(), new DownloadProgressListener(this)).source();
        // The old file is deleted and missing parent directories are created before a new file is
        // opened for writing.
        this.file.delete();
        file.getParentFile().mkdirs();
        file.createNewFile();
        BufferedSink sink = Okio.buffer(Okio.sink(this.file));
        // Blocks the OkHttp thread until the body is exhausted. An IOException thrown while
        // copying leaves onResponse and does not reach onError.
        try {
            source.readAll(sink);
            sink.flush();
        } finally {
            // The sink is flushed and closed before the source, so the file holds all bytes once this
            // method returns normally.
            try {
                sink.close();
            } finally {
                source.close();
            }
        }
    }
}
