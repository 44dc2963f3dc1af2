// Stand-in for the Qiniu RTC SDK's internal EventReporter (com.qiniu.droid.rtc.peer), which is not
// served here: the per-transport trace of peer-connection events (name, transport id, time,
// detail). When enabled it keeps the latest events and writes them to the WebRTC log; record is
// the one body, recordDetail/report/reportEvent/reportCall are the names callers also use for it.
// The static helpers describe SDPs, tracks and streams for the detail text.
package com.qiniu.droid.rtc.peer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;
import org.webrtc.MediaStream;
import org.webrtc.SessionDescription;

import java.util.LinkedList;
import java.util.List;

class EventReporter {
    private static final String TAG = "EventReporter";
    private static final int MAX_EVENTS = 500;

    private final boolean enabled;
    private final LinkedList<JSONObject> events = new LinkedList<>();

    EventReporter(boolean enabled) {
        this.enabled = enabled;
    }

    synchronized void record(String event, String id, long timestamp, String detail) {
        if (!enabled) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("event", event);
            json.put("id", id);
            json.put("timestamp", timestamp);
            json.put("detail", detail);
        } catch (JSONException e) {
            Logging.e(TAG, "record error: " + e.getMessage());
            return;
        }
        events.add(json);
        if (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
        Logging.d(TAG, json.toString());
    }

    void recordDetail(String event, String id, long timestamp, String detail) {
        record(event, id, timestamp, detail);
    }

    void report(String event, String id, long timestamp, String detail) {
        record(event, id, timestamp, detail);
    }

    void reportEvent(String event, String id, long timestamp, String detail) {
        record(event, id, timestamp, detail);
    }

    void reportCall(String event, String id, long timestamp, String detail) {
        record(event, id, timestamp, detail);
    }

    static String describeSdp(SessionDescription sdp) {
        if (sdp == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("type", sdp.type.canonicalForm());
            json.put("sdp", sdp.description);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    static String buildParams(SessionDescription sdp) {
        return describeSdp(sdp);
    }

    static String buildParams(String trackId, List<String> streamIds) {
        JSONObject json = new JSONObject();
        try {
            json.put("track", trackId);
            json.put("streams", new JSONArray(streamIds));
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    static String describeTrack(String trackId, MediaStream[] streams) {
        JSONObject json = new JSONObject();
        JSONArray streamIds = new JSONArray();
        if (streams != null) {
            for (MediaStream stream : streams) {
                streamIds.put(stream.getId());
            }
        }
        try {
            json.put("track", trackId);
            json.put("streams", streamIds);
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    static String describeStream(MediaStream stream) {
        if (stream == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("stream", stream.getId());
            json.put("audioTracks", stream.audioTracks.size());
            json.put("videoTracks", stream.videoTracks.size());
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }
}
