/*
 * Buffers QoS reports in memory and in a file in the app's files directory, one JSON object per
 * line, and uploads them with HTTP POST. Recorded items go to an event recorder or a task
 * recorder. checkFlush moves their built reports into cachedItems and rewrites the file once the
 * two recorders together hold flushItems entries. It calls flush once the cached reports hold
 * flushCount entries. flush uploads a copy of the cached list on a new thread, then uploaded
 * reports are dropped and the rest rewritten. init must succeed first, because every other entry
 * point returns early while the context is null.
 */
package com.qiniu.droid.rtc.qos;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.qiniu.droid.rtc.util.HttpRequest;
import com.qiniu.droid.rtc.util.IdUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

class QosDataCache {
  // 是否开启qos采集
  private static boolean enabled = true;
  /**
   * Guards composing reports into cachedItems, serializing them and taking the upload snapshot, so
   * none of these sees the list halfway through another.
   */
  private final Object lock = new Object();
  private final String tag;
  private final String host;
  private final String eventPath;
  private final String taskPath;
  private final String fileName;
  private final int flushItems;
  private final int flushCount;
  /**
   * Set while an upload thread runs; flush returns early while it is true, so it never starts a
   * second upload on top of a running one.
   */
  private volatile boolean uploading = false;
  /**
   * Sum of the lengths of the items arrays across cached reports, recomputed on each write and
   * compared with flushCount.
   */
  private volatile int itemCount;
  private Context context;
  private String sdkId;
  private EventRecorder eventRecorder;
  private TaskRecorder taskRecorder;
  private RemoteLogger remoteLogger;
  private CopyOnWriteArrayList<JSONObject> cachedItems;

  QosDataCache(String tag, String host, String eventPath, String taskPath,
               String fileName, int flushItems, int flushCount) {
    this.tag = tag;
    this.host = host;
    this.eventPath = eventPath;
    this.taskPath = taskPath;
    this.fileName = fileName;
    this.flushItems = flushItems;
    this.flushCount = flushCount;
  }

  private boolean isEnabled() {
    return enabled && context != null;
  }

  /**
   * Replaces the in-memory list with the file's contents, so reports left unsent by an earlier run
   * are uploaded again.
   */
  private synchronized void restoreItems() {
    cachedItems = readCacheFile();
  }

  private synchronized void deleteCacheFile() {
    if (cacheFileExists()) {
      (new File(context.getFilesDir().getPath() + "/" + fileName)).delete();
    }
  }

  /**
   * A missing file yields an empty list. On a read or parse error, the objects parsed before the
   * bad line are kept and the rest of the file is ignored.
   */
  private synchronized CopyOnWriteArrayList<JSONObject> readCacheFile() {
    String line;
    CopyOnWriteArrayList<JSONObject> data = new CopyOnWriteArrayList<>();
    File file = new File(context.getFilesDir().getPath() + "/" + fileName);
    if (file.exists()) {
      try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
        while ((line = reader.readLine()) != null) {
          JSONObject object = new JSONObject(line);
          data.add(object);
        }
      } catch (IOException | JSONException e) {
        Logging.e(tag, "Error on reading json file");
      }
    }

    Logging.d(tag, "recover data: " + data.size());
    return data;
  }

  /**
   * A recorder is reset only after its non-empty report has been added, so an empty recorder adds
   * nothing and loses nothing.
   */
  private void composeItems() {
    synchronized (lock) {
      JSONObject eventData = eventRecorder.buildReport();
      if (eventData != null && eventData.length() > 0) {
        cachedItems.add(eventData);
        eventRecorder.reset();
      }
      JSONObject taskData = taskRecorder.buildSessionReport();
      if (taskData != null && taskData.length() > 0) {
        cachedItems.add(taskData);
        taskRecorder.reset();
      }
    }
    Logging.v(tag, "composeItemData: " + cachedItems.size());
  }

  /**
   * With the reporter's values 10 and 30, the tenth recorded item composes and writes the batch.
   * If each batch lists its ten entries under items, writeItems counts 10, then 20, then 30, and
   * the third batch triggers flush.
   */
  private void checkFlush() {
    if ((eventRecorder.itemCount() + taskRecorder.itemCount()) >= flushItems) {
      composeItems();
      writeItems(null);
    }

    if (itemCount >= flushCount) {
      flush();
      itemCount = 0;
    }
  }

  private boolean cacheFileExists() {
    return (new File(context.getFilesDir().getPath() + "/" + fileName)).exists();
  }

  /**
   * The id is stored under SDK_ID in the rtc_qos preferences, so it is generated once and reused
   * across launches. apply writes it asynchronously.
   */
  private void initSdkId() {
    if (TextUtils.isEmpty(sdkId)) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("rtc_qos", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = sharedPreferences.edit();
      String id = sharedPreferences.getString("SDK_ID", null);
      if (id == null) {
        // new sdk_id
        id = IdUtils.generateSdkId();
        editor.putString("SDK_ID", id);
        editor.apply();
      }
      sdkId = id;
    }
  }

  synchronized void updateSessionId(String sessionId) {
    if (isEnabled()) {
      remoteLogger.setSessionId(sessionId);
    }
  }

  /**
   * For a response of {"sampleInterval":30}, the task recorder gets 30000 ms. A missing or
   * non-numeric value falls back to 10 s, and TaskRecorder ignores results outside 10 to 120 s.
   */
  private void applySampleInterval(String data) {
    if (!TextUtils.isEmpty(data)) {
      if (data.contains("sampleInterval")) {
        int sampleInterval;
        try {
          JSONObject jsonObject = new JSONObject(data);
          sampleInterval = jsonObject.optInt("sampleInterval", 10);
          taskRecorder.setRecordInterval(sampleInterval * 1000);
        } catch (JSONException e) {
          Logging.e(tag, e.getMessage());
        }
      }
    }
  }

  /**
   * MODE_PRIVATE replaces the file's content rather than appending, so each call persists the
   * whole cache.
   */
  private synchronized void writeCacheFile(String data) {
    try {
      OutputStreamWriter outputStreamWriter = new OutputStreamWriter(
          context.openFileOutput(fileName, Context.MODE_PRIVATE));
      outputStreamWriter.write(data);
      outputStreamWriter.close();
    } catch (IOException e) {
      Logging.e(tag, "Error on saving json data");
    }
  }

  /**
   * Keeps the application context rather than the caller's. Fails on a null context or when
   * collection is off; otherwise it builds both recorders and the remote logger and loads the
   * saved cache.
   */
  boolean init(Context context, String sessionId) {
    if (context == null) {
      Logging.e(tag, "Error: context is null!");
      return false;
    }
    this.context = context.getApplicationContext();
    if (!isEnabled()) {
      return false;
    }
    initSdkId();
    eventRecorder = new EventRecorder(this.context, sdkId, sessionId);
    taskRecorder = new TaskRecorder();
    remoteLogger = new RemoteLogger(this.context, sdkId, sessionId);
    cachedItems = new CopyOnWriteArrayList<>();
    restoreItems();
    return true;
  }

  /**
   * The copy lets reports added during the upload stay cached, because only the uploaded objects
   * are removed afterwards. An empty cache starts no thread.
   */
  synchronized void flush() {
    if (!isEnabled() || uploading) {
      return;
    }
    composeItems();
    synchronized (lock) {
      final List<JSONObject> items = new ArrayList<>(cachedItems);
      if (items.size() > 0) {
        uploading = true;
        (new Thread(new Runnable() {
          @Override
          public void run() {
            try {
              uploadItems(items);
            } catch (Exception e) {
              Logging.e(tag, e.getMessage());
            }
          }
        })).start();
      }
    }
  }

  void recordRaw(String tag, String level, String data) {
    if (!isEnabled()) {
      return;
    }
    eventRecorder.recordRaw(tag, level, data);
    remoteLogger.recordRaw(tag, level, data);
  }

  void setSessionId(String sessionId) {
    if (!isEnabled()) {
      return;
    }
    eventRecorder.setSessionId(sessionId);
    taskRecorder.setSessionId(sessionId);
  }

  synchronized void recordTask(QosItem item) {
    if (!isEnabled()) {
      return;
    }
    taskRecorder.recordItem(item);
    checkFlush();
  }

  synchronized void stop() {
    if (!isEnabled()) {
      return;
    }
    remoteLogger.stop();
  }

  /**
   * Removes the uploaded reports, recounts itemCount and persists the rest; an empty result
   * deletes the file. A report without an items array is still written but adds nothing to the
   * count. Passing null only rewrites the file.
   */
  private void writeItems(List<JSONObject> removedItems) {
    StringBuilder builder = new StringBuilder();
    synchronized (lock) {
      if (removedItems != null) {
        cachedItems.removeAll(removedItems);
      }
      itemCount = 0;
      for (int i = 0; i < cachedItems.size(); i++) {
        builder.append(cachedItems.get(i).toString());
        builder.append("\n");
        try {
          itemCount += cachedItems.get(i).getJSONArray("items").length();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }

    if (builder.length() > 0) {
      Logging.v(tag, "write: " + builder.length());
      writeCacheFile(builder.toString());
    } else {
      deleteCacheFile();
    }
  }

  synchronized void recordEvent(QosItem item) {
    if (!isEnabled()) {
      return;
    }
    eventRecorder.record(item);
    checkFlush();
  }

  /**
   * Posts reports in order and stops at the first failure, so later reports keep their order for
   * the next flush. Null or empty objects are skipped and stay cached. The file is rewritten
   * before the flag is cleared.
   */
  private void uploadItems(List<JSONObject> items) {
    uploading = true;
    Logging.v(tag, "qos session size = " + items.size());
    List<JSONObject> removeItems = new ArrayList<>();
    boolean isOk = true;
    for (JSONObject item : items) {
      if (item == null || item.length() == 0) {
        continue;
      }
      ReportType type = getItemType(item);
      String url = host + ((type == ReportType.EVENT) ? eventPath : taskPath);
      String data = item.toString();
      isOk = postReport(url, data);
      Logging.v(tag, "uploadReport isOk = " + isOk + " post: " + data.length());
      if (isOk) {
        removeItems.add(item);
      } else {
        break;
      }
    }
    writeItems(removeItems);
    uploading = false;
  }

  /**
   * A non-null response counts as success, and any response may adjust the task sampling interval.
   */
  private boolean postReport(String path, String data) {
    if (TextUtils.isEmpty(path) || TextUtils.isEmpty(data)) {
      Logging.e(tag, "something is null!");
      return false;
    }
    HttpRequest request = new HttpRequest("POST", path, data);
    request.setContentType("application/x-gzip");
    String resp = request.send(true);
    applySampleInterval(resp);
    return resp != null;
  }

  // Event reports carry a qos_version in their base section; everything else is a task report.
  private ReportType getItemType(JSONObject item) {
    JSONObject base = item.optJSONObject("base");
    if (base == null) {
      return ReportType.TASK;
    }
    return base.has("qos_version") ? ReportType.EVENT : ReportType.TASK;
  }
}
