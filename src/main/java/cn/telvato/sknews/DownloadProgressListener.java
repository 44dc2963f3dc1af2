/*
 * Relays progress events from the wrapped download body to the ProgressListener held by the owning
 * DownloadCallback, logging each event on the way. When that listener is null, events are only
 * logged.
 */
package cn.telvato.sknews;

import android.util.Log;

class DownloadProgressListener extends UIProgressListener {

    /**
     * Gives access to the caller's ProgressListener, which may be null.
     */
    final DownloadCallback callback;

    DownloadProgressListener(DownloadCallback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void onProgressStart(long totalBytes) {
        // The superclass call is kept so the base class still handles the event before it is
        // forwarded.
        super.onProgressStart(totalBytes);
        Log.e("HttpHelp", "onUIProgressStart:" + totalBytes);
        if (this.callback.listener != null) {
            this.callback.listener.onBytes(totalBytes);
        }

    }

    @Override
    public void onProgress(long numBytes, long totalBytes, float percent, float speed) {
        // Every progress tick writes six log lines.
        Log.e("HttpHelp", "=============start===============");
        Log.e("HttpHelp", "numBytes:" + numBytes);
        Log.e("HttpHelp", "totalBytes:" + totalBytes);
        Log.e("HttpHelp", "percent:" + percent);
        Log.e("HttpHelp", "speed:" + speed);
        Log.e("HttpHelp", "============= end ===============");
        if (this.callback.listener != null) {
            this.callback.listener.onProgress(numBytes, totalBytes, percent, speed);
        }

    }

    @Override
    public void onProgressFinish() {
        super.onProgressFinish();
        Log.e("HttpHelp", "onUIProgressFinish:");
        if (this.callback.listener != null) {
            // On finish, the listener's onStart is called; ProgressListener has no separate
            // completion method.
            this.callback.listener.onStart();
        }

    }
}
