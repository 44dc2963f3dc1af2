/*
 * Collects task items into a JSON array, keeping at most one item per stream_id in each recording
 * interval. A built session report carries the session id and the collected items. The cache adds
 * that report and then calls reset, which starts a new object, so the report it holds is not
 * changed afterwards. Per-stream times survive reset, so throttling continues across reports.
 */
package com.qiniu.droid.rtc.qos;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

public class TaskRecorder {
  private final String tag = "TaskRecorder";
  private JSONArray items;
  private JSONObject sessionData;
  private String sessionId;
  private int recordIntervalMs = 10 * 1000;
  private Map<String, Long> lastRecordTimes = new HashMap<>();

  public TaskRecorder() {
    reset();
  }

  /**
   * Returns null when nothing is recorded, so the cache adds no report.
   */
  public synchronized JSONObject buildSessionReport() {
    if (items == null || items.length() == 0) {
      return null;
    }
    putSafely(sessionData, "session_id", sessionId);
    putSafely(sessionData, "items", items);
    return sessionData;
  }

  public synchronized void reset() {
    Logging.v(tag, "reset data");
    sessionData = new JSONObject();
    items = null;
  }

  public synchronized int itemCount() {
    return items != null ? items.length() : 0;
  }

  /**
   * Items without a stream_id are dropped. With a 10000 ms interval and a last time of 5000, an
   * item at 14000 is rejected (9000 < 10000) and one at 15000 is accepted.
   */
  private boolean shouldRecord(QosItem item) {
    if (item == null) {
      Logging.e(tag, "task item is null!");
      return false;
    }

    String streamId = (String) item.params.get("stream_id");
    if (TextUtils.isEmpty(streamId)) {
      return false;
    }
    if (lastRecordTimes.containsKey(streamId)) {
      return (item.timestamp - lastRecordTimes.get(streamId)) >= recordIntervalMs;
    } else {
      return true;
    }
  }

  public synchronized boolean recordItem(QosItem item) {
    if (!shouldRecord(item)) {
      return false;
    }

    JSONObject itemJson = new JSONObject();
    putSafely(itemJson, "timestamp", item.timestamp);
    if (item.params != null) {
      if (!item.params.isEmpty()) {
        for (Map.Entry<String, Object> entry : item.params.entrySet()) {
          putSafely(itemJson, entry.getKey(), entry.getValue());
        }
      }
    }
    if (items == null) {
      items = new JSONArray();
    }
    items.put(itemJson);
    lastRecordTimes.put((String) item.params.get("stream_id"), item.timestamp);
    Logging.v(tag, "new item: " + itemJson.toString());
    return true;
  }

  public synchronized void setSessionId(String sessionId) {
    this.sessionId = sessionId;
    Logging.d(tag, "setSessionId: " + this.sessionId);
  }

  /**
   * Accepts 10000 to 120000 ms inclusive; other values are logged and the current interval is
   * kept.
   */
  public void setRecordInterval(int recordIntervalMs) {
    if (recordIntervalMs > 120 * 1000 || recordIntervalMs < 10 * 1000) {
      Logging.e(tag, "The recording interval must be more than 10 seconds and less than 120 seconds.");
      return;
    }
    this.recordIntervalMs = recordIntervalMs;
  }

  /**
   * A failed put is logged and the key is skipped; the rest of the object is still filled.
   */
  private void putSafely(JSONObject object, String name, Object value) {
    try {
      object.put(name, value);
    } catch (JSONException e) {
      Logging.e(tag, "jsonPut error: " + e.getMessage());
    }
  }
}
