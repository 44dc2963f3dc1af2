/*
 * Turns SDK events into QoS items and feeds them to one QosDataCache through a process-wide
 * singleton. Each report method builds a QosItem of a fixed event type, fills its params from the
 * arguments, and passes it to recordEvent; none goes through recordTask. init must run first,
 * because the cache drops every record until it has a context. Leaving the room and uninit also
 * force a flush so pending reports get uploaded.
 */
package com.qiniu.droid.rtc.qos;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.common.ResultStatus;
import com.qiniu.droid.rtc.util.CpuUtils;
import com.qiniu.droid.rtc.util.IdUtils;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class QosReporter {
  private static QosReporter mInstance;
  /**
   * The cache writes once its recorders hold 10 items and uploads once the cached reports total
   * 30. Event and task reports use separate paths on the same host.
   */
  private final QosDataCache mEventCache = new QosDataCache("QosManagerV2",
      "https://qos-report.example", "/v1/rtcevent", "/v1/rtctask",
      "qn_qos_2.log", 10, 30);
  private String mSessionId;

  /**
   * Starts at -1, so any first state other than -1 is recorded.
   */
  private int mRoomState = -1;

  private QosReporter() {
  }

  /**
   * Synchronized so concurrent first calls still create only one instance.
   */
  public static synchronized QosReporter getInstance() {
    if (mInstance == null) {
      mInstance = new QosReporter();
    }
    return mInstance;
  }

  private String getSessionId() {
    return mSessionId;
  }

  /**
   * Must run after the cache is initialised; otherwise recordEvent drops the init event.
   */
  private void reportInit() {
    QosItem item = new QosItem(EventType.EVENT_INIT);
    item.params.put("id", getSessionId());
    mEventCache.recordEvent(item);
  }

  /**
   * signal_take_time is the difference of the two timestamps, for example 1000 and 1180 give 180.
   */
  public void reportUnsubscribeTracks(long startTimeMs, long endTimeMs, List<? extends TrackInfo> tracks, ResultStatus error) {
    QosItem item = new QosItem(EventType.EVENT_UNSUBSCRIBE_TRACKS, error);
    item.params.put("tracks", toJsonArray(tracks));
    item.params.put("signal_take_time", endTimeMs - startTimeMs);
    mEventCache.recordEvent(item);
  }

  public void reportPublishTracks(long startTimeMs, long endTimeMs, List<? extends TrackInfo> trackInfoList, ResultStatus error) {
    QosItem item = new QosItem(EventType.EVENT_PUBLISH_TRACKS, error);
    item.params.put("signal_take_time", endTimeMs - startTimeMs);
    item.params.put("tracks", toJsonArray(trackInfoList));
    mEventCache.recordEvent(item);
  }

  public void reportMuteTracks(long startTimeMs, long endTimeMs, List<? extends TrackInfo> tracks, ResultStatus error) {
    QosItem item = new QosItem(EventType.EVENT_MUTE_TRACKS, error);
    item.params.put("tracks", toJsonArray(tracks));
    item.params.put("signal_take_time", endTimeMs - startTimeMs);
    mEventCache.recordEvent(item);
  }

  /**
   * The cache is initialised before the init event is recorded, because records are ignored until
   * it succeeds. A fresh session id is then generated for that event. If context is null, init
   * fails and every later report is ignored.
   */
  public void init(Context context) {
    mEventCache.init(context, "2.0");
    mSessionId = String.valueOf(IdUtils.nextId());
    reportInit();
  }

  /**
   * Copies each entry's trackid into track_id along with its status flag. A null data object
   * leaves tracks out, and data without a tracks array yields an empty array.
   */
  public void reportSubscribeTracks(long startTimeMs, long endTimeMs, ResultStatus error, JSONObject data) {
    QosItem item = new QosItem(EventType.EVENT_SUBSCRIBE_TRACKS, error);
    item.params.put("signal_take_time", endTimeMs - startTimeMs);
    if (data != null) {
      JSONArray tracks = new JSONArray();
      JSONArray subscribeTracks = data.optJSONArray("tracks");
      for (int i = 0; subscribeTracks != null && i < subscribeTracks.length(); i++) {
        JSONObject t = new JSONObject();
        JSONObject object = subscribeTracks.optJSONObject(i);
        JsonUtils.put(t, "track_id", object.optString("trackid"));
        JsonUtils.put(t, "status", object.optBoolean("status"));
        tracks.put(t);
      }
      item.params.put("tracks", tracks);
    }
    mEventCache.recordEvent(item);
  }

  /**
   * Consecutive repeats of the same state are dropped; the stored state changes only after a new
   * one is recorded.
   */
  public void reportRoomStateChanged(int state) {
    if (state == mRoomState) {
      return;
    }
    QosItem item = new QosItem(EventType.EVENT_ROOM_STATE_CHANGED);
    item.params.put("room_state", state);
    mEventCache.recordEvent(item);
    mRoomState = state;

  }

  public void reportRemoteStreamStalled() {
    QosItem item = new QosItem(EventType.EVENT_ABNORMAL_DISCONNECT);
    item.params.put("event_reason", "on-subpc-restart-notify");
    item.params.put("event_description", "remote media stream sends no data for a long time");
    mEventCache.recordEvent(item);
  }

  public void recordRaw(String tag, String level, String data) {
    mEventCache.recordRaw(tag, level, data);
  }

  /**
   * An empty or null id is replaced by the current time in milliseconds as a string.
   */
  public void reportSessionId(String sessionId) {
    String qosSessionId = sessionId;
    if (TextUtils.isEmpty(sessionId)) {
      qosSessionId = Long.toString(System.currentTimeMillis());
    }
    mEventCache.setSessionId(qosSessionId);
  }

  public void reportWebsocketError(String description) {
    QosItem item = new QosItem(EventType.EVENT_ABNORMAL_DISCONNECT);
    item.params.put("event_reason", "websocket_error");
    item.params.put("event_description", description);
    mEventCache.recordEvent(item);
  }

  public void reportFirstFrameDecoded(String trackId) {
    QosItem item = new QosItem(EventType.EVENT_FIRST_FRAME_DECODED);
    item.params.put("track_id", trackId);
    mEventCache.recordEvent(item);
  }

  public void reportJoinRoom(String roomToken, String userData) {
    QosItem item = new QosItem(EventType.EVENT_JOIN_ROOM);
    item.params.put("room_token", roomToken);
    item.params.put("user_data", userData);
    mEventCache.recordEvent(item);
  }

  public void reportLocalStreamStalled() {
    QosItem item = new QosItem(EventType.EVENT_ABNORMAL_DISCONNECT);
    item.params.put("event_reason", "on-pubpc-restart-notify");
    item.params.put("event_description", "local media stream sends no data for a long time");
    mEventCache.recordEvent(item);
  }

  /**
   * The upstream IP is read from jsep.iceCandidate.ip when present. Unlike the other track
   * reports, tracks is omitted rather than sent empty when the list is null.
   */
  public void reportPublishPc(long startTimeMs, long endTimeMs, List<? extends TrackInfo> tracks, ResultStatus error, JSONObject jsep) {
    QosItem item = new QosItem(EventType.EVENT_PUBLISH_PC, error);
    item.params.put("signal_take_time", endTimeMs - startTimeMs);
    if (jsep != null && jsep.optJSONObject("iceCandidate") != null) {
      item.params.put("up_stream_ip", jsep.optJSONObject("iceCandidate").optString("ip"));
    }
    if (tracks != null) {
      item.params.put("tracks", toJsonArray(tracks));
    }
    mEventCache.recordEvent(item);
  }

  /**
   * Records only the period; the figures themselves come from reportMediaStatistics.
   */
  public void reportStatistics(int periodMs) {
    QosItem item = new QosItem(EventType.EVENT_STATISTICS);
    item.params.put("period_ms", periodMs);
    mEventCache.recordEvent(item);
  }

  public void reportSubscribePc(long startTimeMs, long endTimeMs, ResultStatus error, JSONObject jsep) {
    QosItem item = new QosItem(EventType.EVENT_SUBSCRIBE_PC, error);
    item.params.put("signal_take_time", endTimeMs - startTimeMs);
    if (jsep != null && jsep.optJSONObject("iceCandidate") != null) {
      item.params.put("down_stream_ip", jsep.optJSONObject("iceCandidate").optString("ip"));
    }
    mEventCache.recordEvent(item);
  }

  public void reportStopMerge(String jobId) {
    QosItem item = new QosItem(EventType.EVENT_STOP_MERGE);
    item.params.put("id", jobId);
    mEventCache.recordEvent(item);
  }

  /**
   * The uninit event is recorded before flush, so it is composed into the upload. The upload
   * itself runs on a background thread and may finish after this returns.
   */
  public void uninit() {
    QosItem item = new QosItem(EventType.EVENT_UNINIT);
    item.params.put("id", getSessionId());
    mEventCache.recordEvent(item);
    mEventCache.flush();
  }

  /**
   * Flushes right after recording, so the leave event is uploaded without waiting for the
   * thresholds.
   */
  public void reportLeaveRoom(int reason) {
    QosItem item = new QosItem(EventType.EVENT_LEAVE_ROOM);
    item.params.put("leave_reason_code", reason);
    mEventCache.recordEvent(item);
    mEventCache.flush();
  }

  public void reportUnpublishTracks(long startTimeMs, long endTimeMs, List<? extends TrackInfo> trackInfoList, ResultStatus error) {
    QosItem item = new QosItem(EventType.EVENT_UNPUBLISH_TRACKS, error);
    item.params.put("tracks", toJsonArray(trackInfoList));
    item.params.put("signal_take_time", endTimeMs - startTimeMs);
    mEventCache.recordEvent(item);
  }

  /**
   * takeTime is the start timestamp, not a duration: a start of 5000 with a current time of 5200
   * records 200.
   */
  public void reportKickoutUser(String userId, long takeTime, ResultStatus error) {
    QosItem item = new QosItem(EventType.EVENT_KICKOUT_USER, error);
    item.params.put("user_id", userId);
    item.params.put("signal_take_time", System.currentTimeMillis() - takeTime);
    mEventCache.recordEvent(item);
  }

  /**
   * auth_dns_time is always 0 and auth_server_ip is always empty. error must be non-null, and its
   * message is blank on success. room_token is left out when null, as for signal auth.
   */
  private void fillAuthFields(QosItem item, long startTime, long endTime, ResultStatus error,
                              String roomToken, String token) {
    item.params.put("auth_start_time", startTime);
    item.params.put("auth_dns_time", 0);
    item.params.put("auth_server_ip", "");
    item.params.put("auth_error_code", error.getCode());
    item.params.put("auth_error_message", error.isSuccess() ? "" : error.getErrorMessage());
    item.params.put("auth_take_time", endTime - startTime);
    if (roomToken != null) {
      item.params.put("room_token", roomToken);
    }
    item.params.put("access_token", token);
  }

  /**
   * pub is recorded as the room token.
   */
  public void reportMcsAuth(long startTime, ResultStatus error, String pub, String token) {
    QosItem item = new QosItem(EventType.EVENT_MCS_AUTH);
    fillAuthFields(item, startTime, System.currentTimeMillis(), error, pub, token);
    mEventCache.recordEvent(item);
  }

  public void reportSignalAuth(long startTime, ResultStatus error, String token) {
    QosItem item = new QosItem(EventType.EVENT_SIGNAL_AUTH);
    fillAuthFields(item, startTime, System.currentTimeMillis(), error, null, token);
    mEventCache.recordEvent(item);
  }

  /**
   * Builds a single-track entry; bitrate and packet loss come from the video or audio fields
   * depending on the track kind. Missing extra counters default to 0, and the video counters nack,
   * fir and pli are passed through as they are.
   */
  public void reportMediaStatistics(QNStatisticsReport report) {
    if (report == null) {
      return;
    }
    QosItem item = new QosItem(EventType.EVENT_MEDIA_STATISTICS);
    item.params.put("cpu_loading", CpuUtils.getCpuLoading());
    JSONArray trackStatsList = new JSONArray();
    boolean isVideo = report.trackKind == QNTrackKind.VIDEO;
    JSONObject trackStat = new JSONObject();
    JsonUtils.put(trackStat, "track_id", report.trackId);
    JsonUtils.put(trackStat, "kind", report.trackKind);
    JsonUtils.put(trackStat, "framerate", report.frameRate);
    JsonUtils.put(trackStat, "bps", isVideo ? report.videoBitrate : report.audioBitrate);
    JsonUtils.put(trackStat, "packet_lost_rate", isVideo ? report.videoPacketLostRate : report.audioPacketLostRate);
    JsonUtils.put(trackStat, "rtt", report.rtt);

    JSONObject extraJson = new JSONObject();
    Map<String, Object> extraStats = report.getExtraStats();

    if (isVideo) {
      JsonUtils.put(extraJson, "nack_count", extraStats.get("nack_count"));
      JsonUtils.put(extraJson, "fir_count", extraStats.get("fir_count"));
      JsonUtils.put(extraJson, "pli_count", extraStats.get("pli_count"));
      JsonUtils.put(extraJson, "width", report.width);
      JsonUtils.put(extraJson, "height", report.height);
      JsonUtils.put(extraJson, "frame_encoded", extraStats.get("frame_encoded") == null ? 0 : extraStats.get("frame_encoded"));
      JsonUtils.put(extraJson, "frame_decoded", extraStats.get("frame_decoded") == null ? 0 : extraStats.get("frame_decoded"));
    } else {
      // The cast requires the stored volume to be a Double; another boxed type throws
      // ClassCastException.
      JsonUtils.put(extraJson, "track_audio_volume", extraStats.get("track_audio_volume") == null ? 0d :
          (double) extraStats.get("track_audio_volume"));
    }
    JsonUtils.put(extraJson, "jitter_buffer_delay", extraStats.get("jitter_buffer_delay") == null ? 0 :
        extraStats.get("jitter_buffer_delay"));
    JsonUtils.put(extraJson, "bytes_sent", extraStats.get("bytes_sent") == null ? 0 :
        extraStats.get("bytes_sent"));
    JsonUtils.put(extraJson, "bytes_received", extraStats.get("bytes_received") == null ? 0 :
        extraStats.get("bytes_received"));
    JsonUtils.put(trackStat, "extra_stats", extraJson);
    trackStatsList.put(trackStat);
    item.params.put("track_stats", trackStatsList);
    mEventCache.recordEvent(item);
  }

  /**
   * Records the code and message exactly as passed.
   */
  public void reportSdkError(int errorCode, String errorInfo) {
    QosItem item = new QosItem(EventType.EVENT_SDK_ERROR);
    item.params.put("error_code", errorCode);
    item.params.put("error_msg", errorInfo);
    mEventCache.recordEvent(item);
  }

  /**
   * add and remove are each included only when non-null.
   */
  public void reportUpdateMergeTracks(String jobId, JSONArray add, JSONArray remove) {
    QosItem item = new QosItem(EventType.EVENT_UPDATE_MERGE_TRACKS);
    item.params.put("id", jobId);
    if (add != null) {
      item.params.put("add", add);
    }
    if (remove != null) {
      item.params.put("remove", remove);
    }
    mEventCache.recordEvent(item);
  }

  public void reportCreateMergeJob(long startTimeMs, long endTimeMs, String jobId, ResultStatus error) {
    QosItem item = new QosItem(EventType.EVENT_CREATE_MERGE_JOB, error);
    item.params.put("id", jobId);
    item.params.put("signal_take_time", endTimeMs - startTimeMs);
    mEventCache.recordEvent(item);
  }

  /**
   * pc_type is 1 for video and 0 for audio.
   */
  public void reportDeviceChanged(boolean isAudio, int deviceState) {
    QosItem item = new QosItem(EventType.EVENT_DEVICE_CHANGED);
    item.params.put("pc_type", !isAudio ? 1 : 0);
    item.params.put("state", deviceState);
    mEventCache.recordEvent(item);
  }

  /**
   * The remote track string is sent under the id key.
   */
  public void reportIceConnectionState(boolean isAudio, int stateCode, String stateName, String remoteTracks) {
    QosItem item = new QosItem(EventType.EVENT_ICE_CONNECTION_STATE);
    item.params.put("pc_type", !isAudio ? 1 : 0);
    item.params.put("state", stateCode);
    item.params.put("state_name", stateName);
    item.params.put("id", remoteTracks);
    mEventCache.recordEvent(item);
  }

  public void reportDefaultSetting(JSONObject info) {
    QosItem item = new QosItem(EventType.EVENT_DEFAULT_SETTING);
    item.params.put("setting", info);
    mEventCache.recordEvent(item);
  }

  /**
   * A null list yields an empty array, so callers always send a tracks field.
   */
  private static JSONArray toJsonArray(List<? extends TrackInfo> trackInfoList) {
    JSONArray trackArray = new JSONArray();
    if (trackInfoList != null) {
      for (TrackInfo track : trackInfoList) {
        trackArray.put(track.toJson());
      }
    }
    return trackArray;
  }
}
