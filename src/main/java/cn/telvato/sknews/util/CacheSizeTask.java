/*
 * Works out the total byte size of the given files and directory trees on a background thread,
 * then shows it as formatted text in a TextView. The view is cleared before the work starts. Sizes
 * are added up off the main thread, and the result is written back on the main thread when the
 * task finishes. A runtime failure during the walk queues an error text and a toast on the main
 * thread.
 */
package cn.telvato.sknews.util;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.Arrays;

public class CacheSizeTask extends AsyncTask<File, Long, Long> {
    private final TextView view;

    public CacheSizeTask(TextView v) {
        view = v;
    }

    @Override
    protected void onPreExecute() {
        view.setText("");
    }

    @Override
    protected Long doInBackground(final File... files) {
        long size = 0;
        try {
            for (File f : files) {
                // Progress is published before each file is added, so each value is the total of
                // the earlier files only; onProgressUpdate does nothing with it.
                publishProgress(size);
                size += computeSize(f);
            }
        } catch (final RuntimeException e) {
            // The error is shown through a main-thread Handler because this method runs off the
            // main thread. The partial total gathered so far is still returned.
            final String message = String.format("Cannot get size of %s: %s", Arrays.toString(files), e);
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setText("error");
                    Toast.makeText(view.getContext(), message, Toast.LENGTH_LONG).show();
                }

            });
        }

        return size;
    }

    @Override
    protected void onProgressUpdate(Long... vals) {

    }

    @Override
    protected void onPostExecute(Long size) {
        String sizeStr = Formatter.formatFileSize(view.getContext(), size);
        view.setText(sizeStr);
    }

    private static long computeSize(File file) {
        long size = 0;
        // A null entry counts as 0 bytes, and a directory whose listFiles returns null adds
        // nothing, so the recursion never fails on an unreadable directory.
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        } else {
            File[] children = file.listFiles();
            if (children != null) {
                for (File element : children) {
                    size += computeSize(element);
                }
            }
        }
        return size;
    }
}
