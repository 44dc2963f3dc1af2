/*
 * Wraps a WebRTC PeerConnection and relays its observer callbacks to a PeerConnectionListener.
 * Most callbacks are posted to a dedicated handler thread, but ICE connection changes are
 * forwarded directly on the calling thread. Each instance starts its own HandlerThread and a
 * repeating stats task. That task turns "ssrc" reports from getStats into a QNStatisticsReport,
 * computing bitrate and loss rate as deltas against StatsState snapshots. The PeerConnection is
 * supplied later through setPeerConnection; until then stats and stream work is skipped and remote
 * candidates are queued. Remote SDP is rewritten to prefer H264 and carry bitrate parameters
 * before it is applied, and close() tears everything down on the handler thread.
 */
package com.qiniu.droid.rtc.peer2;

import android.os.Handler;
import android.os.HandlerThread;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.stats.StatsState;
import com.qiniu.droid.rtc.util.IdGenerator;

import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;
import org.webrtc.StatsObserver;
import org.webrtc.StatsReport;

public class PeerConnectionWrapper implements PeerConnection.Observer {

    private String peerId;
    private String userId;
    private PeerConnection peerConnection;
    /**
     * Remote candidates that arrive before setPeerConnection; appended on the handler thread and
     * replayed by drainRemoteCandidates.
     */
    private LinkedList<IceCandidate> pendingCandidates;
    private QNRTCSetting setting;
    /**
     * Receive-side byte and packet snapshots, plus lastReportTime, which sets the elapsed time for
     * both directions.
     */
    private StatsState statsState;
    /**
     * Send-side snapshots, used when createReport is called with isVideoSender true.
     */
    private StatsState sendStatsState;
    private boolean statsEnabled = false;
    /**
     * Delay between stats polls after the first one; configureStats only accepts values from 1000
     * to 10000.
     */
    private int statsIntervalMs = 3000;
    /**
     * Bound to the thread started in the constructor; remote stream callbacks, candidate handling,
     * stats polling and close all run here in posting order.
     */
    private Handler handler;
    private PeerConnectionListener listener;
    private MediaStream localStream;
    private MediaStream remoteStream;
    private MediaConstraints constraints = null;


    public PeerConnectionWrapper(String peerId, QNRTCSetting settings) {
        this.peerId = peerId;
        this.setting = settings;
        pendingCandidates = new LinkedList<>();
        // Each wrapper owns its thread; close() quits its looper, which ends the thread.
        HandlerThread rtcThread = new HandlerThread("RTCPeerConnection");
        rtcThread.start();
        handler = new Handler(rtcThread.getLooper());
        // Starts polling before any PeerConnection exists; collectStats returns early until
        // setPeerConnection is called.
        startStatsTimer();
        Logging.d("RTCPeerConnection", "new RTCPeerConnection: id = " + peerId);
    }

    private void startStatsTimer() {
        statsState = new StatsState();
        sendStatsState = new StatsState();
        // The first poll runs after 1000 ms, then the task reposts itself. It reads
        // statsIntervalMs on each run, so a configureStats change applies from the next delay.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                collectStats();
                handler.postDelayed(this, statsIntervalMs);
            }
        }, 1000);
    }

    private void collectStats() {
        if (peerConnection == null) {
            return;
        }
        // Uses the legacy StatsObserver API with a null track argument. The observer fires later
        // on a WebRTC thread, not on the handler.
        if (!peerConnection.getStats(new StatsObserver() {
            @Override
            public void onComplete(final StatsReport[] statsReports) {
                if (listener != null) {
                    QNStatisticsReport report = aggregateReports(statsReports);
                    // Written after aggregation, so createReport measures elapsed time from the
                    // previous callback, and aggregateReports' final check sees the earlier value.
                    statsState.lastReportTime = System.currentTimeMillis();
                    if (report != null) {
                        listener.onStatsReport(report, PeerConnectionWrapper.this);
                    }
                }
            }
        }, null)) {
            Logging.e("RTCPeerConnection", "getStatisticsInfo() returns false!");
        }
    }

    /* PeerConnection.Observer */

    @Override
    public void onAddStream(final MediaStream stream) {
        // Stored at once on the callback thread so that close() can remove the stream even if the
        // posted task has not run yet.
        remoteStream = stream;
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logging.d("RTCPeerConnection", "onAddStream from remote");

                // Skips the event if close() has already disposed and cleared the connection.
                if (peerConnection == null) {
                    return;
                }
                // A stream with more than one audio or video track is reported through onError and
                // never through onStreamAdded.
                if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                    if (listener != null) {
                        listener.onError("Weird-looking stream: " + stream, PeerConnectionWrapper.this);
                    }
                } else {
                    if (listener != null) {
                        listener.onStreamAdded(stream, PeerConnectionWrapper.this);
                    }
                }
            }
        });
    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {
        Logging.d("RTCPeerConnection", "onAddTrack");
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onIceCandidate(final IceCandidate candidate) {
        // Local candidates are handed over on the handler thread, keeping them in order with the
        // other posted callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIceCandidate(candidate, PeerConnectionWrapper.this);
                }

            }
        });
    }

    @Override
    public void onIceCandidatesRemoved(final IceCandidate[] candidates) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onIceCandidatesRemoved(candidates, PeerConnectionWrapper.this);
                }
            }
        });
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Logging.d("RTCPeerConnection", "IceConnectionState: " + iceConnectionState
                + ", id = " + peerId + ", user = " + userId);
        // Not posted: the listener gets ICE state on whatever thread WebRTC delivers it, before
        // any tasks still queued on the handler.
        if (listener != null) {
            listener.onIceConnectionChange(iceConnectionState, PeerConnectionWrapper.this);
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
        Logging.d("RTCPeerConnection", "IceConnectionReceiving changed to " + receiving);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Logging.d("RTCPeerConnection", "IceGatheringState: " + iceGatheringState);
    }

    @Override
    public void onRemoveStream(final MediaStream stream) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Same guard and single-track rule as onAddStream, applied to removal.
                if (peerConnection == null) {
                    return;
                }
                if (stream.audioTracks.size() > 1 || stream.videoTracks.size() > 1) {
                    if (listener != null) {
                        listener.onError("Weird-looking stream: " + stream, PeerConnectionWrapper.this);
                    }
                } else {
                    if (listener != null) {
                        listener.onStreamRemoved(stream, PeerConnectionWrapper.this);
                    }
                }
            }
        });
    }

    @Override
    public void onRenegotiationNeeded() {
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Logging.d("RTCPeerConnection", "SignalingState: " + signalingState);
    }

    @Override
    public void onTrack(RtpTransceiver transceiver) {
        Logging.d("RTCPeerConnection", "onTrack");
    }

    /* Getters && Setters */

    public String getUserId() {
        return userId;
    }

    public PeerConnection getPeerConnection() {
        return peerConnection;
    }

    public boolean getStatsEnabled() {
        return statsEnabled;
    }

    public String getPeerId() {
        return peerId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPeerConnection(PeerConnection peerConnection) {
        this.peerConnection = peerConnection;
    }

    public void setListener(PeerConnectionListener listener) {
        this.listener = listener;
    }

    public void createOffer(SdpObserver observer, MediaConstraints constraints) {
        // The constraints are kept even when no connection is set yet. In that case no offer is
        // created and the observer is never called.
        this.constraints = constraints;
        if (peerConnection != null) {
            Logging.d("RTCPeerConnection", "createOffer +");
            peerConnection.createOffer(observer, this.constraints);
            Logging.d("RTCPeerConnection", "createOffer -");
        }
    }

    public void close() {
        Logging.d("RTCPeerConnection", "Closing peer connection: " + peerId + ", user: " + userId);
        // Posted so that teardown runs after every task already queued, such as pending candidate
        // adds.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    if (remoteStream != null) {
                        // Both streams are removed before dispose(), and the fields are cleared so
                        // that later work sees no streams.
                        peerConnection.removeStream(remoteStream);
                        remoteStream = null;
                    }
                    if (localStream != null) {
                        peerConnection.removeStream(localStream);
                        localStream = null;
                    }
                    peerConnection.dispose();
                    // Clearing the field makes queued stream callbacks, stats polls and
                    // aggregation return early.
                    peerConnection = null;
                }
                // Quitting ends the thread; later posts, including the stats task's repost, are no
                // longer run.
                handler.getLooper().quit();
                Logging.d("RTCPeerConnection", "Close peer connection done.");
            }
        });
    }

    public void addRemoteCandidate(final IceCandidate candidate) {
        Logging.d("RTCPeerConnection", "add candidate, user = " + userId);
        // Runs on the handler thread. The candidate is applied immediately if a connection is set,
        // otherwise it is queued for drainRemoteCandidates.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (peerConnection != null) {
                    peerConnection.addIceCandidate(candidate);
                } else {
                    if (pendingCandidates != null) {
                        pendingCandidates.add(candidate);
                    }
                }
            }
        });
    }

    public void addLocalStream(MediaStream stream) {
        // Always stored so close() can remove it, but only added to a connection that already
        // exists; setPeerConnection does not add it later.
        this.localStream = stream;
        if (peerConnection != null) {
            peerConnection.addStream(stream);
        }
    }

    public void configureStats(boolean enabled, int intervalMs) {
        // An out-of-range interval is only logged, and the previous value stays; for example 500
        // leaves 3000. The enabled flag is stored either way.
        if (intervalMs >= 1000 && intervalMs <= 10000) {
            this.statsIntervalMs = intervalMs;
        } else {
            Logging.w("RTCPeerConnection", "Statistics period must be more than 1 second and less than 10 seconds.!");
        }
        statsEnabled = enabled;
    }

    private boolean isVideoReport(StatsReport report) {
        // Classifies a report by the "mediaType" entry of the map that IdGenerator.toStatsMap
        // builds from it; a missing entry counts as neither video nor audio.
        String mediaType = IdGenerator.toStatsMap(report).get("mediaType");
        if (mediaType == null) {
            return false;
        } else {
            return mediaType.equals("video");
        }
    }

    private boolean isAudioReport(StatsReport report) {
        String mediaType = IdGenerator.toStatsMap(report).get("mediaType");
        if (mediaType == null) {
            return false;
        } else {
            return mediaType.equals("audio");
        }
    }

    /**
     * @param millisecond The time elapsed since last calculating, in millisecond
     * @return bitrate in bits per second
     */
    private int computeBitrate(long bytes, long lastBytes, long millisecond) {
        long bitrate;
        // A non-positive interval is treated as 1 ms, i.e. bytes * 8000. createReport never takes
        // this path because it passes at least 1.
        if (millisecond <= 0) {
            bitrate = bytes * 1000 * Byte.SIZE;
        } else {
            long deltaBytes = bytes - lastBytes;
            // A negative delta means the counter went backwards, so the full byte count is used
            // instead.
            deltaBytes = deltaBytes >= 0 ? deltaBytes : bytes;
            // Example: bytes 250000, lastBytes 100000, 3000 ms gives 150000 * 1000 * 8 / 3000 =
            // 400000 bps.
            bitrate = deltaBytes * 1000 * Byte.SIZE / millisecond;
        }
        return (int) bitrate;
    }

    private int computePacketLossRate(long lost, long total, long lastLost, long lastTotal) {
        // Lost packets are clamped so a smaller lost count yields 0. A non-positive total gap
        // falls back to the cumulative total.
        float lossGap = Math.max(0, lost - lastLost);
        float totalGap = total - lastTotal;
        totalGap = totalGap > 0 ? totalGap : total;
        // Returns a whole percentage of lost out of lost plus counted packets. Example: lost 10→20
        // and total 1000→1990 give 10 * 100 / (10 + 990) = 1. If both gaps are 0, the float
        // division gives NaN, which the int cast turns into 0.
        return (int) (lossGap * 100 / (lossGap + totalGap));
    }

    private QNStatisticsReport createReport(StatsReport statsReport, boolean isVideoSender) {
        if(statsReport == null) {
            return null;
        }
        Map<String, String> map = IdGenerator.toStatsMap(statsReport);
        if (map == null || map.isEmpty()) {
            return null;
        }
        if (isVideoReport(statsReport) || isAudioReport(statsReport)) {
            QNStatisticsReport report = new QNStatisticsReport();
            String packetsLost = map.get("packetsLost");
            // When isVideoSender is true, the sent counters are read (for audio as well as video);
            // otherwise the received counters are read.
            String packetsTotal = isVideoSender ? map.get("packetsSent") : map.get("packetsReceived");
            String bytesTotal = isVideoSender ? map.get("bytesSent") : map.get("bytesReceived");
            // The time elapsed since last calculating, in millisecond.
            long elapsed = Math.max(1, System.currentTimeMillis() - statsState.lastReportTime);
            // Snapshots are kept per direction so send and receive deltas don't overwrite each
            // other.
            StatsState state = isVideoSender ? sendStatsState : statsState;

            if (IdGenerator.isNumeric(bytesTotal)) {
                long b = Long.parseLong(bytesTotal);
                // A zero byte count drops the whole report, so no loss or frame data is produced
                // for that ssrc.
                if (b == 0) {
                    return null;
                }
                if (isVideoReport(statsReport)) {
                    report.videoBitrate = computeBitrate(b, state.lastVideoBytes, elapsed);
                    state.lastVideoBytes = b;
                } else {
                    report.audioBitrate = computeBitrate(b, state.lastAudioBytes, elapsed);
                    state.lastAudioBytes = b;
                }
            }
            if (IdGenerator.isNumeric(packetsLost) && IdGenerator.isNumeric(packetsTotal)) {
                long pl = Long.parseLong(packetsLost);
                long pt = Long.parseLong(packetsTotal);
                if (isVideoReport(statsReport)) {
                    report.videoPacketLostRate = computePacketLossRate(pl, pt,
                            state.lastVideoPacketsLost, state.lastVideoPackets);
                    // The stored lost count only ever rises. The total is replaced on every
                    // report.
                    if (pl > state.lastVideoPacketsLost) {
                        state.lastVideoPacketsLost = pl;
                    }
                    state.lastVideoPackets = pt;
                } else {
                    report.audioPacketLostRate = computePacketLossRate(pl, pt,
                            state.lastAudioPacketsLost, state.lastAudioPackets);
                    if (pl > state.lastAudioPacketsLost) {
                        state.lastAudioPacketsLost = pl;
                    }
                    state.lastAudioPackets = pt;
                }
            }
            // Frame rate and size are copied as plain values, not deltas. Fields that are missing
            // or not numeric stay unset.
            if (isVideoReport(statsReport)) {
                String fps = isVideoSender ? map.get("googFrameRateSent") : map.get("googFrameRateReceived");
                String w = isVideoSender ? map.get("googFrameWidthSent") : map.get("googFrameWidthReceived");
                String h = isVideoSender ? map.get("googFrameHeightSent") : map.get("googFrameHeightReceived");
                if (IdGenerator.isNumeric(fps)) {
                    report.frameRate = Integer.parseInt(fps);
                }
                if (IdGenerator.isNumeric(w)) {
                    report.width = Integer.parseInt(w);
                }
                if (IdGenerator.isNumeric(h)) {
                    report.height = Integer.parseInt(h);
                }
            }
            return report;
        }
        return null;
    }

    private QNStatisticsReport aggregateReports(StatsReport[] statsReports) {
        if (peerConnection == null) {
            return null;
        }
        QNStatisticsReport result = new QNStatisticsReport();
        result.userId = userId;
        for (StatsReport statsReport : statsReports) {
            // Only reports of type "ssrc" whose id contains "send" or "recv" are used. Despite its
            // name, the flag covers audio senders too.
            boolean isVideoSender = statsReport.type.equals("ssrc") && statsReport.id.contains("ssrc")
                    && statsReport.id.contains("send");
            boolean isVideoReceiver = statsReport.type.equals("ssrc") && statsReport.id.contains("ssrc")
                    && statsReport.id.contains("recv");
            if (isVideoSender || isVideoReceiver) {
                QNStatisticsReport qnStatisticsReport = createReport(statsReport, isVideoSender);
                if (qnStatisticsReport != null) {
                    // Later reports of the same media overwrite earlier ones, so with several
                    // video ssrcs the last one in the array wins.
                    if (isVideoReport(statsReport)) {
                        result.videoBitrate = qnStatisticsReport.videoBitrate;
                        result.videoPacketLostRate = qnStatisticsReport.videoPacketLostRate;
                        result.frameRate = qnStatisticsReport.frameRate;
                        result.width = qnStatisticsReport.width;
                        result.height = qnStatisticsReport.height;
                    } else {
                        result.audioBitrate = qnStatisticsReport.audioBitrate;
                        result.audioPacketLostRate = qnStatisticsReport.audioPacketLostRate;
                    }
                }
            }
        }
        // A report is returned only when lastReportTime is positive. collectStats sets it after
        // this returns, so the value checked comes from a previous callback.
        return statsState.lastReportTime > 0 ? result : null;
    }

    public void setRemoteSdp(SdpObserver observer, SessionDescription remoteSdp) {
        // With no connection or no setting, this returns without calling the observer.
        if (peerConnection == null) {
            return;
        }
        if (setting == null) {
            return;
        }
        String sdpDescription = remoteSdp.description;
        // With video enabled, H264's payload type is moved to the front of the m=video line.
        if (setting.isVideoEnabled()) {
            sdpDescription = preferCodec(sdpDescription, "H264", false);
        }

        // x-google-start-bitrate is added only when video is enabled and a positive video bitrate
        // is set.
        if (setting.isVideoEnabled() && setting.getVideoBitrate() > 0) {
            sdpDescription = applyCodecBitrate("H264",
                    true, sdpDescription, setting.getVideoBitrate());
        }

        // The audio limit is applied independently of the video setting.
        if (setting.getAudioBitrate() > 0) {
            sdpDescription = applyCodecBitrate("OPUS",
                    false, sdpDescription, setting.getAudioBitrate());
        }
        Logging.d("RTCPeerConnection", "Set remote SDP. type = " + remoteSdp.type
                + ", id = " + peerId);
        // The SDP is rebuilt with the original type and the rewritten text.
        SessionDescription sdpLocal = new SessionDescription(remoteSdp.type, sdpDescription);
        peerConnection.setRemoteDescription(observer, sdpLocal);
    }


    /**
     * Adds the queued remote candidates to the peer connection.
     */
    public void drainRemoteCandidates() {
        // Not posted to the handler: it uses peerConnection directly, so call it only after
        // setPeerConnection. The queue is not cleared, so each call adds the same candidates
        // again.
        if (pendingCandidates != null) {
            Logging.d("RTCPeerConnection", "Add " + pendingCandidates.size() + " remote candidates");
            for (IceCandidate candidate : pendingCandidates) {
                peerConnection.addIceCandidate(candidate);
            }
        }
    }

    public static String preferCodec(String sdpDescription, String codec, boolean isAudio) {
        // Expects CRLF line endings. String.split drops trailing empty strings, and the rejoin
        // adds CRLF after every line.
        final String[] lines = sdpDescription.split("\r\n");
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        final String pattern = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        final Pattern p = Pattern.compile(pattern);
        final String mediaDescription = isAudio ? "m=audio " : "m=video ";
        String codecPayloadType = null;
        int mLineIndex = -1;
        // Scan until both the media description line and the codec rtpmap have been found.
        for (int i = 0; i < lines.length && (mLineIndex == -1 || codecPayloadType == null); i++) {
            if (lines[i].startsWith(mediaDescription)) {
                mLineIndex = i;
            } else {
                Matcher m = p.matcher(lines[i]);
                if (m.matches()) {
                    codecPayloadType = m.group(1);
                }
            }
        }
        if (mLineIndex == -1) {
            Logging.d("RTCPeerConnection", "No " + mediaDescription + " line, so can't prefer " + codec);
            return sdpDescription;
        }
        if (codecPayloadType == null) {
            Logging.d("RTCPeerConnection", "No rtpmap for " + codec);
            return sdpDescription;
        }
        Logging.d("RTCPeerConnection", "Found " + codec + " rtpmap " + codecPayloadType
                + ", prefer at " + lines[mLineIndex]);
        // The format of the media description line should be: m=<media> <port> <proto> <fmt> ...
        final String[] origLineParts = lines[mLineIndex].split(" ");
        // The line needs at least the media, port, protocol and one format. Example: "m=video 9
        // UDP/TLS/RTP/SAVPF 96 98 100" with H264 at 100 becomes "m=video 9 UDP/TLS/RTP/SAVPF 100
        // 96 98".
        if (origLineParts.length > 3) {
            StringBuilder newMLine = new StringBuilder();
            newMLine.append(origLineParts[0]).append(" ")
                    .append(origLineParts[1]).append(" ")
                    .append(origLineParts[2]).append(" ")
                    .append(codecPayloadType);
            for (int i = 3; i < origLineParts.length; i++) {
                // Skips the preferred type where it appears later in the list, so it is not listed
                // twice.
                if (!origLineParts[i].equals(codecPayloadType)) {
                    newMLine.append(" ").append(origLineParts[i]);
                }
            }
            lines[mLineIndex] = newMLine.toString();
            Logging.d("RTCPeerConnection", "Change media description: " + lines[mLineIndex]);
        } else {
            Logging.e("RTCPeerConnection", "Wrong SDP media description format: " + lines[mLineIndex]);
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (String line : lines) {
            newSdpDescription.append(line).append("\r\n");
        }
        return newSdpDescription.toString();
    }

    private static String applyCodecBitrate(String codec, boolean isVideo,
                                            String sdpDescription, int bps) {
        String[] lines = sdpDescription.split("\r\n");
        int rtpmapLineIndex = -1;
        boolean sdpFormatUpdated = false;
        String codecRtpmap = null;
        // Search for codec rtpmap in format
        // a=rtpmap:<payload type> <encoding name>/<clock rate>
        // [/<encoding parameters>]
        String regex = "^a=rtpmap:(\\d+) " + codec + "(/\\d+)+[\r]?$";
        Pattern codecPattern = Pattern.compile(regex);
        // Takes the first rtpmap for the codec anywhere in the SDP; without one, the text is
        // returned unchanged.
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                codecRtpmap = codecMatcher.group(1);
                rtpmapLineIndex = i;
                break;
            }
        }
        if (codecRtpmap == null) {
            Logging.d("RTCPeerConnection", "No rtpmap for " + codec + " codec");
            return sdpDescription;
        }
        Logging.d("RTCPeerConnection", "Found " + codec + " rtpmap " + codecRtpmap
                + " at " + lines[rtpmapLineIndex]);
        // Check if a=fmtp string already exist in remote SDP for this codec and
        // update it with new bitrate parameter.
        regex = "^a=fmtp:" + codecRtpmap + " \\w+=\\d+.*[\r]?$";
        codecPattern = Pattern.compile(regex);
        for (int i = 0; i < lines.length; i++) {
            Matcher codecMatcher = codecPattern.matcher(lines[i]);
            if (codecMatcher.matches()) {
                Logging.d("RTCPeerConnection", "Found " + codec + " " + lines[i]);
                if (isVideo) {
                    // Only the first matching fmtp line is extended. Video gets bps as given;
                    // audio gets bps * 1000, e.g. 64 becomes maxaveragebitrate=64000.
                    lines[i] += "; " + "x-google-start-bitrate" + "=" + bps;
                } else {
                    lines[i] += "; " + "maxaveragebitrate" + "=" + (bps * 1000);
                }
                Logging.d("RTCPeerConnection", "Update remote SDP line: " + lines[i]);
                sdpFormatUpdated = true;
                break;
            }
        }
        StringBuilder newSdpDescription = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            newSdpDescription.append(lines[i]).append("\r\n");
            // Append new a=fmtp line if no such line exist for a codec.
            if (!sdpFormatUpdated && i == rtpmapLineIndex) {
                String bitrateSet;
                if (isVideo) {
                    bitrateSet = "a=fmtp:" + codecRtpmap + " " + "x-google-start-bitrate" + "=" + bps;
                } else {
                    bitrateSet = "a=fmtp:" + codecRtpmap + " " + "maxaveragebitrate" + "=" + (bps * 1000);
                }
                Logging.d("RTCPeerConnection", "Add remote SDP line: " + bitrateSet);
                newSdpDescription.append(bitrateSet).append("\r\n");
            }
        }
        return newSdpDescription.toString();
    }

    public static String setBandwidthLimit(String sdp, int bitrate) {
        // Integer division to kbps: 800000 gives "b=AS:800".
        String bandwidthLine = "b=AS:" + bitrate / 1000 + "\r\n";
        StringBuilder stringBuilder = new StringBuilder(sdp);
        int audioLineStart = stringBuilder.indexOf("a=mid:audio\r\n");
        if (audioLineStart != -1) {
            // 13 is the length of "a=mid:audio\r\n", so the audio b= line, fixed at 64, goes right
            // after the mid line.
            stringBuilder.insert(audioLineStart + 13, "b=AS:64\r\n");
        }
        // Searched after the audio insertion, so the index already accounts for the inserted text.
        // Only the first occurrence of each mid line is changed.
        int videoLineStart = stringBuilder.indexOf("a=mid:video\r\n");
        if (videoLineStart != -1) {
            stringBuilder.insert(videoLineStart + 13, bandwidthLine);
        }
        return stringBuilder.toString();
    }
}
