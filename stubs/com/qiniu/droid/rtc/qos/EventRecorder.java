// Stand-in for the Qiniu RTC SDK's internal EventRecorder (com.qiniu.droid.rtc.qos), which is not
// served here: collects QoS events and raw log lines of one session into a report whose "base"
// section (qos_version, sdk id, session id, device, system) marks it as an event report.
package com.qiniu.droid.rtc.qos;

import android.content.Context;

import com.qiniu.droid.rtc.util.IdGenerator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

import java.util.Map;

class EventRecorder {
    private static final String TAG = "EventRecorder";
    private static final String QOS_VERSION = "2.0";

    private final Context context;
    private final String sdkId;
    private String sessionId;
    private JSONArray items;

    EventRecorder(Context context, String sdkId, String sessionId) {
        this.context = context;
        this.sdkId = sdkId;
        this.sessionId = sessionId;
    }

    synchronized void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    synchronized void record(QosItem item) {
        JSONObject itemJson = new JSONObject();
        putSafely(itemJson, "event", item.type.name().toLowerCase());
        putSafely(itemJson, "timestamp", item.timestamp);
        for (Map.Entry<String, Object> entry : item.params.entrySet()) {
            putSafely(itemJson, entry.getKey(), entry.getValue());
        }
        add(itemJson);
    }

    synchronized void recordRaw(String tag, String level, String data) {
        JSONObject itemJson = new JSONObject();
        putSafely(itemJson, "event", "raw");
        putSafely(itemJson, "timestamp", System.currentTimeMillis());
        putSafely(itemJson, "tag", tag);
        putSafely(itemJson, "level", level);
        putSafely(itemJson, "data", data);
        add(itemJson);
    }

    synchronized int itemCount() {
        return items != null ? items.length() : 0;
    }

    /** 没有事件时为 null */
    synchronized JSONObject buildReport() {
        if (items == null || items.length() == 0) {
            return null;
        }
        JSONObject base = new JSONObject();
        putSafely(base, "qos_version", QOS_VERSION);
        putSafely(base, "sdk_id", sdkId);
        putSafely(base, "session_id", sessionId);
        putSafely(base, "app_name", IdGenerator.getPackageName(context));
        putSafely(base, "app_version", IdGenerator.getVersionName(context));
        putSafely(base, "device", IdGenerator.getDeviceName());
        putSafely(base, "system", IdGenerator.getSystemInfo());
        JSONObject report = new JSONObject();
        putSafely(report, "base", base);
        putSafely(report, "items", items);
        return report;
    }

    synchronized void reset() {
        items = null;
    }

    private void add(JSONObject itemJson) {
        if (items == null) {
            items = new JSONArray();
        }
        items.put(itemJson);
        Logging.v(TAG, "new item: " + itemJson.toString());
    }

    private void putSafely(JSONObject object, String name, Object value) {
        try {
            object.put(name, value);
        } catch (JSONException e) {
            Logging.e(TAG, "jsonPut error: " + e.getMessage());
        }
    }
}
