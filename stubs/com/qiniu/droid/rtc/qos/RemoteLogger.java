// Stand-in for the Qiniu RTC SDK's internal RemoteLogger (com.qiniu.droid.rtc.qos), which is not
// served here: the session's raw log lines for remote diagnosis. There is no log server here, so
// it keeps the lines of the running session in memory (tagged with the sdk and session ids) and
// writes them to the WebRTC log; stop ends the session.
package com.qiniu.droid.rtc.qos;

import android.content.Context;

import org.webrtc.Logging;

import java.util.ArrayList;
import java.util.List;

class RemoteLogger {
    private static final String TAG = "RemoteLogger";

    private final String sdkId;
    private String sessionId;
    private final List<String> lines = new ArrayList<>();
    private boolean stopped;

    RemoteLogger(Context context, String sdkId, String sessionId) {
        this.sdkId = sdkId;
        this.sessionId = sessionId;
    }

    synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    synchronized void recordRaw(String tag, String level, String data) {
        if (stopped) {
            return;
        }
        String line = sdkId + " " + sessionId + " " + level + "/" + tag + ": " + data;
        lines.add(line);
        Logging.d(TAG, line);
    }

    synchronized void stop() {
        stopped = true;
        lines.clear();
    }
}
