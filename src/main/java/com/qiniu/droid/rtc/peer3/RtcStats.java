/*
 * Turns pairs of WebRTC stats objects for one track into QNStatisticsReport values, and holds the
 * renderers that deliver the track's media. createStatisticsReport reads per-track fields such as
 * kind, frame size and audio level from the first stats object, and byte, packet and feedback
 * counters from the second. computeStatistics turns counter deltas into rates, using baselines
 * kept in a StatsState that is created on first use. Those baselines and the last report time
 * persist between calls, so reports only make sense when the same instance samples the same track
 * repeatedly. The static typed getters return defaults instead of failing when a key is missing or
 * holds another type.
 */
package com.qiniu.droid.rtc.peer3;

import android.text.TextUtils;

import com.qiniu.droid.rtc.QNAudioVolumeCallback;
import com.qiniu.droid.rtc.QNRemoteAudioCallback;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.stats.StatsState;
import com.qiniu.droid.rtc.renderer.audio.AudioRenderer;
import com.qiniu.droid.rtc.renderer.video.VideoFrameListener;
import com.qiniu.droid.rtc.util.HashUtils;

import java.math.BigInteger;
import java.util.Collection;
import java.util.Map;

import org.webrtc.Logging;
import org.webrtc.RTCStats;
import org.webrtc.VideoSink;

public class RtcStats extends QNTrackInfo {
    /**
     * Baselines from the previous sample: byte, packet, loss and frame counters plus the last
     * report time. Created on the first createStatisticsReport call and shared by the audio and
     * video paths.
     */
    private StatsState statsState;
    private VideoFrameListener videoRenderer = new VideoFrameListener();
    private AudioRenderer audioRenderer = new AudioRenderer();

    RtcStats() {
    }

    /**
     * Returns the value only when it is a String. A null map or missing key gives null silently; a
     * present value of another type gives null and a warning. The other typed getters below follow
     * the same pattern with their own defaults.
     */
    public static String getStringStat(Map<String, Object> statsMap, String attribute) {
        String result = null;
        if (statsMap != null && statsMap.containsKey(attribute)) {
            Object as = statsMap.get(attribute);
            if (as instanceof String) {
                result = (String) as;
            } else {
                Logging.w("RTCTrackInfo", "getStringValueFromStatsMap() type error for key " + attribute);
            }
        }
        return result;
    }

    public static BigInteger getBigIntegerStat(Map<String, Object> statsMap, String attribute) {
        BigInteger result = null;
        if (statsMap != null && statsMap.containsKey(attribute)) {
            Object ao = statsMap.get(attribute);
            if (ao instanceof BigInteger) {
                result = (BigInteger) ao;
            } else {
                Logging.w("RTCTrackInfo", "BigInteger() type error for key " + attribute);
            }
        }
        return result;
    }

    /**
     * Defaults to false, so a missing remoteSource flag makes the track count as local (send
     * side).
     */
    public static boolean getBoolStat(Map<String, Object> statsMap, String attribute) {
        boolean result = false;
        if (statsMap != null && statsMap.containsKey(attribute)) {
            Object ao = statsMap.get(attribute);
            if (ao instanceof Boolean) {
                result = (Boolean) ao;
            } else {
                Logging.w("RTCTrackInfo", "getBoolValueFromStatsMap() type error for key " + attribute);
            }
        }
        return result;
    }

    /**
     * Only a boxed Long matches; an Integer stored under the key still yields 0 and logs a
     * warning.
     */
    public static long getLongStat(Map<String, Object> statsMap, String attribute) {
        long result = 0L;
        if (statsMap != null && statsMap.containsKey(attribute)) {
            Object al = statsMap.get(attribute);
            if (al instanceof Long) {
                result = (Long) al;
            } else {
                Logging.w("RTCTrackInfo", "getLongValueFromStatsMap() type error for key " + attribute);
            }
        }
        return result;
    }

    public static Double getDoubleStat(Map<String, Object> statsMap, String attribute) {
        Double result = null;
        if (statsMap != null && statsMap.containsKey(attribute)) {
            Object ad = statsMap.get(attribute);
            if (ad instanceof Double) {
                result = (Double) ad;
            } else {
                Logging.w("RTCTrackInfo", "getDoubleValueFromStatsMap() type error for key " + attribute);
            }
        }
        return result;
    }

    /**
     * Only an Integer matches; a Long value gives 0 with a warning. This matters for counters such
     * as packetsLost and googRtt, which are read through here.
     */
    public static int getIntStat(Map<String, Object> statsMap, String attribute) {
        int result = 0;
        if (statsMap != null && statsMap.containsKey(attribute)) {
            Object ao = statsMap.get(attribute);
            if (ao instanceof Integer) {
                result = (Integer) ao;
            } else {
                Logging.w("RTCTrackInfo", "getIntValueFromStatsMap() type error for key " + attribute);
            }
        }
        return result;
    }

    public void setVideoSink(VideoSink sink) {
        if (videoRenderer != null) {
            videoRenderer.setSink(sink);
        }
    }

    public void setTrackId(String trackId) {
        this.mTrackId = trackId;
    }

    /**
     * Besides storing the ID, hands this object to the audio renderer along with the user ID;
     * release later clears that link.
     */
    public void setUserId(String userId) {
        this.mUserId = userId;
        if (audioRenderer != null) {
            audioRenderer.setUserId(userId);
            audioRenderer.setTrackInfo(this);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Identity rests only on the track ID, which hashCode also uses. With a null ID the object
        // is unequal even to itself.
        if (mTrackId == null) {
            return false;
        } else if (obj instanceof RtcStats) {
            return mTrackId.equals(((RtcStats) obj).mTrackId);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        return HashUtils.hash(23, mTrackId);
    }

    /**
     * Detaches the video sink, both audio callbacks and the track link, but keeps both renderer
     * objects, so the setters can attach new targets afterwards.
     */
    protected void release() {
        if (videoRenderer != null) {
            videoRenderer.setSink(null);
        }
        if (audioRenderer != null) {
            audioRenderer.setRemoteAudioCallback(null);
            audioRenderer.setAudioVolumeCallback(null);
            audioRenderer.setTrackInfo(null);
        }
    }

    VideoFrameListener getVideoRenderer() {
        return this.videoRenderer;
    }

    AudioRenderer getAudioRenderer() {
        return this.audioRenderer;
    }

    public void setRemoteAudioCallback(QNRemoteAudioCallback callback) {
        if (audioRenderer != null) {
            audioRenderer.setRemoteAudioCallback(callback);
        }
    }

    public void setAudioVolumeCallback(QNAudioVolumeCallback callback) {
        if (audioRenderer != null) {
            audioRenderer.setAudioVolumeCallback(callback);
        }
    }

    void setTrackKind(QNTrackKind trackKind) {
        this.mTrackKind = trackKind;
    }

    /**
     * Builds a report from the track stats and the matching RTP stream stats.
     * Returns null when no data was transferred or no earlier sample exists.
     */
    public QNStatisticsReport createStatisticsReport(RTCStats oldStats, RTCStats newStats) {
        // Created lazily, so the first call starts from fresh baselines.
        if (statsState == null) {
            statsState = new StatsState();
        }
        QNStatisticsReport rl = new QNStatisticsReport();
        rl.userId = getUserId();
        rl.trackId = getTrackId();
        rl.trackKind = getTrackKind();
        Map<String, Object> oldMap = oldStats.getMembers();
        Map<String, Object> newMap = newStats.getMembers();
        // Read from the first stats object; it decides whether receive-side or send-side counters
        // are used, both here and in computeStatistics.
        boolean remoteSource = getBoolStat(oldMap, "remoteSource");

        // Must run before lastReportTime is overwritten below, because it measures the interval
        // from the stored time. A null result (no bytes yet) returns early and leaves
        // lastReportTime untouched.
        QNStatisticsReport rate = computeStatistics(oldStats, newStats, remoteSource);
        if (rate == null) {
            return null;
        }
        String kind = getStringStat(oldMap, "kind");
        if ("video".equals(kind)) {
            // Frame size comes from the track-level stats. NACK, FIR, PLI and frame counters come
            // from the stream-level stats.
            rl.width = (int) getLongStat(oldMap, "frameWidth");
            rl.height = (int) getLongStat(oldMap, "frameHeight");
            rl.frameRate = rate.frameRate;
            rl.videoBitrate = rate.videoBitrate;
            rl.videoPacketLostRate = rate.videoPacketLostRate;
            rl.putExtraStat("nack_count", (int) getLongStat(newMap, "nackCount"));
            rl.putExtraStat("fir_count", (int) getLongStat(newMap, "firCount"));
            rl.putExtraStat("pli_count", (int) getLongStat(newMap, "pliCount"));
            if (remoteSource) {
                rl.putExtraStat("frame_decoded", (int) getLongStat(newMap, "framesDecoded"));
            } else {
                rl.putExtraStat("frame_encoded", (int) getLongStat(newMap, "framesEncoded"));
            }
        } else if ("audio".equals(kind)) {
            rl.audioBitrate = rate.audioBitrate;
            rl.audioPacketLostRate = rate.audioPacketLostRate;
            // A missing audio level is reported as 0. Jitter buffer delay is reported only for
            // received tracks, truncated to an int.
            final Double audioLevel = getDoubleStat(oldMap, "audioLevel");
            rl.putExtraStat("track_audio_volume", audioLevel == null ? 0 : audioLevel);
            if (remoteSource) {
                final Double jitterBufferDelay = getDoubleStat(oldMap, "jitterBufferDelay");
                rl.putExtraStat("jitter_buffer_delay", jitterBufferDelay == null ? 0 : jitterBufferDelay.intValue());
            }
        }
        if (remoteSource) {
            BigInteger bytes = getBigIntegerStat(newMap, "bytesReceived");
            rl.putExtraStat("bytes_received", bytes == null ? 0L : bytes.longValue());
        } else {
            BigInteger bytes = getBigIntegerStat(newMap, "bytesSent");
            rl.putExtraStat("bytes_sent", bytes == null ? 0L : bytes.longValue());
        }
        // A missing or non-Integer googRtt yields 0.
        rl.rtt = getIntStat(newMap, "googRtt");
        // The first sample only primes the baselines: while the stored time is not yet positive,
        // the call returns null, and the next call yields a report. Example: if the stored time
        // starts at 0, calls at t=1000 ms and t=3000 ms give null and then a report whose rates
        // span 2000 ms.
        long lastTime = statsState.lastReportTime;
        statsState.lastReportTime = System.currentTimeMillis();
        return lastTime <= 0 ? null : rl;
    }

    private QNStatisticsReport computeStatistics(RTCStats oldStats, RTCStats newStats, boolean remoteSource) {
        if (oldStats == null || newStats == null) {
            return null;
        }
        QNStatisticsReport report = new QNStatisticsReport();
        long packetsReceivedOrSent, packetsLost, bytesReceivedOrSent;
        Map<String, Object> newValues = newStats.getMembers();
        if (remoteSource) {
            // Both directions read cumulative totals from the stream stats; only the packet and
            // byte keys differ.
            packetsLost = getIntStat(newValues, "packetsLost");
            packetsReceivedOrSent = getLongStat(newValues, "packetsReceived");
            BigInteger bytesReceived = getBigIntegerStat(newValues, "bytesReceived");
            bytesReceivedOrSent = bytesReceived != null ? bytesReceived.longValue() : 0;
        } else {
            packetsLost = getIntStat(newValues, "packetsLost");
            packetsReceivedOrSent = getLongStat(newValues, "packetsSent");
            BigInteger bytesSent = getBigIntegerStat(newValues, "bytesSent");
            bytesReceivedOrSent = bytesSent != null ? bytesSent.longValue() : 0;
        }

        // Get time since last update.
        final long timeDelta = Math.max(1, System.currentTimeMillis() - statsState.lastReportTime);
        // Compute the bitrate in bits per second.
        int bitRate = 0;
        // When there are no bytes at all, the method returns null before any baseline changes. The
        // timeDelta above is clamped to at least 1 ms, so the rate helpers never divide by zero
        // when two samples share a timestamp.
        if (bytesReceivedOrSent == 0) return null;

        // mediaType picks which set of baselines to use. Each baseline is overwritten right after
        // use, so the next sample measures from this one.
        String mediaType = getStringStat(newValues, "mediaType");
        if ("video".equals(mediaType)) {
            bitRate = calculateBitrate(bytesReceivedOrSent, statsState.lastVideoBytes, timeDelta);
            statsState.lastVideoBytes = bytesReceivedOrSent;
            report.videoBitrate = bitRate;
        } else if ("audio".equals(mediaType)) {
            bitRate = calculateBitrate(bytesReceivedOrSent, statsState.lastAudioBytes, timeDelta);
            statsState.lastAudioBytes = bytesReceivedOrSent;
            report.audioBitrate = bitRate;
        }

        // Arguments are passed as current lost, current packets, previous lost, previous packets,
        // following the helper's parameter order rather than its names. Any mediaType other than
        // video, including a missing one, takes the audio baselines.
        int lostRate = "video".equals(mediaType) ? calculateLostRate(packetsLost, packetsReceivedOrSent, statsState.lastVideoPacketsLost, statsState.lastVideoPackets) : calculateLostRate(packetsLost, packetsReceivedOrSent, statsState.lastAudioPacketsLost, statsState.lastAudioPackets);
        if ("video".equals(mediaType)) {
            report.videoPacketLostRate = lostRate;
            // The lost baseline only moves forward, so a drop in the reported lost count never
            // lowers it. The packet baseline is always replaced.
            if (packetsLost >= statsState.lastVideoPacketsLost) {
                statsState.lastVideoPacketsLost = packetsLost;
            }
            statsState.lastVideoPackets = packetsReceivedOrSent;
        } else {
            report.audioPacketLostRate = lostRate;
            if (packetsLost >= statsState.lastAudioPacketsLost) {
                statsState.lastAudioPacketsLost = packetsLost;
            }
            statsState.lastAudioPackets = packetsReceivedOrSent;
        }

        // Frame counters come from the track-level stats, unlike the stream counters above.
        Map<String, Object> values = oldStats.getMembers();
        if ("video".equals(getStringStat(values, "kind"))) {
            long framesReceivedOrSent;
            if (remoteSource) {
                framesReceivedOrSent = getLongStat(values, "framesReceived");
            } else {
                framesReceivedOrSent = getLongStat(values, "framesSent");
            }

            // Compute the frameRate.
            int frameRate = calculateRate(framesReceivedOrSent, statsState.lastFrames, timeDelta);
            // Stored after the rate is computed, so the rate covers the frames since the previous
            // sample.
            statsState.lastFrames = framesReceivedOrSent;
            report.frameRate = frameRate;
        }
        return report;
    }

    /**
     * Per-second rate of a counter over an interval in milliseconds.
     */
    private static int calculateRate(long value, long valuePrevious, long interval) {
        if (interval < 0) {
            return (int) value;
        }
        // A counter that went backwards, such as after a reset, is counted from zero, so the whole
        // current value is used. Example: 300 more frames over 10000 ms gives 1000*300/10000 = 30.
        final long resultDelta = value - valuePrevious;
        final long result = resultDelta < 0 ? value : resultDelta;
        return (int) (1000 * result / interval);
    }


    /**
     * Bits per second from a byte counter over an interval in milliseconds.
     */
    private static int calculateBitrate(long value, long valuePrevious, long interval) {
        if (interval < 0) {
            return (int) (value * 8000);
        }
        // Bytes to bits is a factor of 8 and ms to s a factor of 1000, hence 8000. Example: 125000
        // new bytes over 1000 ms gives 8000*125000/1000 = 1000000 bps. A current total below the
        // baseline is read as a reset, and the whole total is used.
        final long resultDelta = value - valuePrevious;
        final long result = 8000 * (resultDelta < 0 ? value : resultDelta);
        return (int) (result / interval);
    }

    /**
     * @return 丢包率
     */
    private static int calculateLostRate(long value, long valuePrevious, long lost, long lostPrevious) {

        // 本次丢包
        float result = value - lost;
        // With the arguments as passed, result is the number of new losses since the last sample,
        // clamped at 0.
        result = Math.max(0, result);

        // thisSend is the number of new packets since the last sample, or the whole total if the
        // counter went back. The rate is new losses over new packets plus new losses, in percent.
        // Example: lost 10 now vs 4, packets 200 now vs 106 gives 6 / (94 + 6) * 100 = 6.
        float thisSend = valuePrevious - lostPrevious;
        float countSend = thisSend < 0 ? valuePrevious : thisSend;

        countSend += result;

        float value2Percent = countSend;

        float ret = (result / value2Percent) * 100;
        // The cast truncates toward zero, so 6.9 percent is reported as 6.
        return (int) ret;
    }

    /**
     * A linear scan that returns the first non-null entry with the same track ID. Null input, an
     * empty ID or no match gives null.
     */
    static RtcStats findTrackInfo(Collection<RtcStats> tracks, PublishStats cli) {
        if (cli == null || TextUtils.isEmpty(cli.getTrackId())) {
            return null;
        }
        RtcStats found = null;
        for (RtcStats temp : tracks) {
            if (temp == null) {
                continue;
            }
            if (cli.getTrackId().equals(temp.getTrackId())) {
                found = temp;
                break;
            }
        }
        return found;
    }
}
