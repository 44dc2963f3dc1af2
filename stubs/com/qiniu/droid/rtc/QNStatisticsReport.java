// Stand-in for the Qiniu RTC SDK's QNStatisticsReport (com.qiniu.droid.rtc), which is not served
// here: the transfer statistics of a track (user, track, kind, picture size, frame rate, bit rates,
// loss rates, round-trip time, network grade and extra counters by name). The app never asks for
// statistics, so the stand-in engine reports none; the engine core fills them from WebRTC stats.
package com.qiniu.droid.rtc;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class QNStatisticsReport {
    public String userId;
    public String trackId;
    public QNTrackKind trackKind;
    public int width;
    public int height;
    public int frameRate;
    public int videoBitrate;
    public int audioBitrate;
    public int videoPacketLostRate;
    public int audioPacketLostRate;
    public int rtt;
    /** 网络等级：1 最好，-1 未知 */
    public int networkGrade;
    private final Map<String, Object> extraStats = new HashMap<>();

    public void putExtraStat(String name, Object value) {
        extraStats.put(name, value);
    }

    public Map<String, Object> getExtraStats() {
        return extraStats;
    }

    /** 发给房间里其他人的 qos 消息里的一条：track、kind、rtt、lostRate */
    public JSONObject toQosJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("track", trackId);
            json.put("kind", trackKind == null ? "" : trackKind.name().toLowerCase());
            json.put("rtt", rtt);
            json.put("lostRate", trackKind == QNTrackKind.VIDEO ? videoPacketLostRate : audioPacketLostRate);
        } catch (JSONException e) {
            // 键都是固定的字符串，put 不会失败
        }
        return json;
    }
}
