/*
 * Runs one WebRTC peer connection for a signalling session and keeps it alive through ICE trouble.
 * The constructor starts a dedicated handler thread, registers with the signal engine and begins a
 * once-a-second poll that calls the subclass's pollStats(). ICE callbacks feed
 * updateConnectionState(), which posts restart-ICE or reconnect tasks onto that thread;
 * tryAutoReconnect() does the same when signalling recovers. The SDP helpers and
 * sendSignalAndWait() turn asynchronous WebRTC and signal calls into blocking ones with a
 * CountDownLatch. Stats reports are matched to published and subscribed tracks and forwarded at
 * the configured interval, and applyBitrateLimits() can rewrite SDP fmtp lines to cap codec
 * bitrates.
 */
package com.qiniu.droid.rtc.peer;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.report.StatsRecorder;
import com.qiniu.droid.rtc.signal.Engine;
import com.qiniu.droid.rtc.signal.EventListener;
import com.qiniu.droid.rtc.signal.SignalEvent;
import com.qiniu.droid.rtc.peer3.PublishStats;
import com.qiniu.droid.rtc.peer3.RtcStats;
import com.qiniu.droid.rtc.peer3.SubscribeStats;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * Subclasses supply the signal events to listen for, the restart, republish, start-error and
 * polling behaviour, and their own resource release; this base class owns the thread, the
 * connection state and the recovery scheduling.
 */
public abstract class PeerSession implements EventListener, PeerConnection.Observer {
    private static final String[] VIDEO_CODECS = {"H264", "VP8", "VP9"};

    /**
     * Bound to the looper of the thread started in the constructor; recovery tasks, error reports
     * and the stats poll all run here in posting order.
     */
    final Handler handler;
    private final String localId;
    final Engine signalClient;
    final ConsumerCallback callback;
    PeerConnection peerConnection;
    final PeerConnectionFactory factory;
    private String reconnectId;
    /**
     * Volatile because close() may run on another thread while posted tasks and callbacks check
     * isClosed().
     */
    private volatile boolean closed;
    StatsTimer statsTimer;
    /**
     * Gates only the per-report onStatistics() callback; onStatisticsReports() in
     * handleStatsReport() does not read it.
     */
    private volatile boolean statsEnabled;
    EventReporter reporter;
    StatsListener statsListener;
    private PollTask pollTask;
    /**
     * Written from WebRTC ICE callbacks and from createPeerConnection(), and read by
     * tryAutoReconnect() on other threads, hence volatile.
     */
    private volatile PeerSession.ConnectionState connectionState;
    /**
     * While true, updateConnectionState() still stores the new state but schedules no recovery
     * task; handleRestartIce() sets it only for the duration of restartIce().
     */
    private volatile boolean suppressRecovery;
    QNRTCSetting.TransportPolicy transportPolicy;
    private QNRTCSetting.BWEPolicy bwePolicy;
    /**
     * The three bitrates stay at -1 until setBitrates(); applyBitrateLimits() leaves the SDP
     * untouched unless all three are positive.
     */
    private long maxBitrate;
    private long audioBitrate;
    private long videoBitrate;
    /**
     * Searched with contains() for codec names; applyBitrateLimits() returns the SDP unchanged
     * when it is null.
     */
    private String codecList;
    private String tag;

    /**
     * getSignalSet() is called here from the base constructor, before any subclass constructor
     * body has run, so an override must not depend on subclass fields.
     */
    PeerSession(String tag, Engine signalClient, ConsumerCallback callback, String codecList, PeerConnectionFactory factory, boolean reportEnable) {
        this.transportPolicy = QNRTCSetting.TransportPolicy.FORCE_UDP;
        this.bwePolicy = QNRTCSetting.BWEPolicy.TCC;
        this.maxBitrate = -1L;
        this.audioBitrate = -1L;
        this.videoBitrate = -1L;
        // A random non-negative long as a decimal string; it names the handler thread and tags
        // every reporter record.
        this.localId = String.valueOf(IdGenerator.randomNonNegativeLong());
        this.tag = tag;
        this.signalClient = signalClient;
        this.callback = callback;
        this.codecList = codecList;
        this.factory = factory;
        this.reconnectId = null;
        this.closed = false;
        this.statsEnabled = false;
        this.statsTimer = new StatsTimer();
        this.pollTask = new PollTask();
        // Each session gets its own looper thread, named from the tag and local id; destroy()
        // quits it.
        HandlerThread handlerThread = new HandlerThread(tag + "-" + this.localId);
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.connectionState = PeerSession.ConnectionState.NEW;
        this.suppressRecovery = false;
        this.reporter = new EventReporter(reportEnable);
        this.reporter.record("create", this.getLocalId(), System.currentTimeMillis(), "");
        this.signalClient.addListener(this.getSignalSet(), this);
        // Starts the self-rescheduling poll, so pollStats() first runs shortly after construction
        // on the handler thread.
        this.handler.post(this.pollTask);
        Logging.d(this.tag, "construct() localId : " + this.getLocalId());
    }

    /**
     * Replaces the "ip" value of a candidate object with the address that InetAddress resolves for
     * it; a null object or one without "ip" is skipped.
     */
    private void resolveIp(JSONObject jsonObject) {
        if (jsonObject != null && jsonObject.has("ip")) {
            String host = jsonObject.optString("ip");

            try {
                // This may block for a DNS lookup on the calling thread; if resolution fails the
                // original value is kept and only the stack trace is printed.
                String ip = InetAddress.getByName(host).getHostAddress();
                Logging.d(tag, "lookup host: " + host + ", hostAddress: " + ip);
                JsonUtils.put(jsonObject, "ip", ip);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Asks to receive both audio and video, with DTLS-SRTP key agreement as an optional
     * constraint.
     */
    static MediaConstraints defaultConstraints() {
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        constraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return constraints;
    }

    /**
     * A null or empty list skips the request entirely, so getStats() is only issued when there are
     * tracks to match.
     */
    void collectStats(List<? extends RtcStats> subStats) {
        if (subStats != null && !subStats.isEmpty()) {
            this.peerConnection.getStats(StatsTaskFactory.create(this, subStats));
        }
    }

    /**
     * DISCONNECTED posts a restart-ICE task and FAILED clears the reconnect id and posts a
     * reconnect task; both then also post a recover-check task, while any other state returns
     * early after posting only the recover check.
     */
    public void tryAutoReconnect() {
        Logging.d(this.tag, "tryAutoReconnectAfterSignalRecover()");
        if (this.connectionState == PeerSession.ConnectionState.DISCONNECTED) {
            Logging.d(this.tag, "tryAutoReconnectAfterSignalRecover, schedule restart ice");
            this.handler.post(RestartIceTask.create(this));
        } else {
            if (this.connectionState != PeerSession.ConnectionState.FAILED) {
                Logging.d(this.tag, "skip transport recover in state: " + this.connectionState.name());
                this.handler.post(RecoverCheckTask.create(this));
                return;
            }

            Logging.d(this.tag, "tryAutoReconnectAfterSignalRecover, schedule reconnect");
            this.setReconnectId((String) null);
            this.handler.post(ReconnectTask.create(this));
        }

        this.handler.post(RecoverCheckTask.create(this));
    }

    /**
     * A restart needs an existing reconnect id and an authorized signal client; otherwise it
     * returns quietly and leaves recovery to a later trigger.
     */
    void handleRestartIce() {
        Logging.d(this.tag, "handleRestartIce()");
        if (this.isClosed()) {
            return;
        }

        if (!this.hasReconnectId()) {
            Logging.w(this.tag, "skip auto restart ice. pc has disconnected.");
            return;
        }

        if (!this.signalClient.isAuthorized()) {
            Logging.w(this.tag, "skip auto restart ice. waiting for signal reconnected.");
            return;
        }

        // Recovery scheduling is suppressed around restartIce() so that state changes reported
        // during the restart do not post further restart or reconnect tasks.
        this.setSuppressRecovery(true);
        this.restartIce();
        this.setSuppressRecovery(false);
    }

    /**
     * Runs after a FAILED transition or a signal recovery that cleared the reconnect id; a
     * non-empty id means the connection is already re-established, so republish() is skipped.
     */
    void handleAutoReconnect() {
        Logging.d(this.tag, "handleAutoReconnect()");
        if (this.isClosed()) {
            return;
        }

        if (this.hasReconnectId()) {
            Logging.d(this.tag, "sub-pc, hash already connected. skip republish");
            return;
        }

        if (!this.signalClient.isAuthorized()) {
            Logging.w(this.tag, "skip auto reconnect. waiting for signal reconnected.");
            return;
        }

        this.republish();
    }

    /**
     * The closed flag makes repeated calls do nothing after the first; stats are switched off
     * before destroy() tears down the thread and connection.
     */
    public void close() {
        Logging.d(this.tag, "close()");
        if (!this.closed) {
            this.closed = true;
            if (this.statsEnabled) {
                this.disableStats();
            }

            this.destroy();
        }
    }

    /**
     * Equivalent to enableStats(3000), which matches the StatsTimer default interval.
     */
    public void enableStatsDefault() {
        this.enableStats(3000);
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        Logging.d(this.tag, "IceCandidate: " + iceCandidate.toString());
        if (this.reporter != null) {
            this.reporter.record("icecandidate", this.getLocalId(), System.currentTimeMillis(), iceCandidate.toString());
        }

    }

    /**
     * Besides logging and recording, each ICE state is mapped to a ConnectionState; NEW and any
     * unlisted state leave the current state unchanged.
     */
    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        Logging.d(this.tag, "onIceConnectionChange: " + iceConnectionState.name());
        if (this.reporter != null) {
            this.reporter.record("iceconnectionstatechange", this.getLocalId(), System.currentTimeMillis(), iceConnectionState.name());
        }

        switch (iceConnectionState) {
            case CHECKING:
                this.updateConnectionState(PeerSession.ConnectionState.CONNECTING);
                break;
            case COMPLETED:
            case CONNECTED:
                this.updateConnectionState(PeerSession.ConnectionState.CONNECTED);
                break;
            case FAILED:
                this.updateConnectionState(PeerSession.ConnectionState.FAILED);
                break;
            case DISCONNECTED:
                this.updateConnectionState(PeerSession.ConnectionState.DISCONNECTED);
                break;
            case CLOSED:
                this.updateConnectionState(PeerSession.ConnectionState.CLOSED);
        }

    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {
        Logging.d(this.tag, "IceConnectionReceiving changed to " + b);
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        Logging.d(this.tag, "IceGatheringState: " + iceGatheringState);
        if (this.reporter != null) {
            this.reporter.record("icegatheringstatechange", this.getLocalId(), System.currentTimeMillis(), iceGatheringState.name());
        }

    }

    @Override
    public void onRenegotiationNeeded() {
        if (this.reporter != null) {
            this.reporter.record("negotiationneeded", this.getLocalId(), System.currentTimeMillis(), "");
        }

    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        Logging.d(this.tag, "SignalingState: " + signalingState);
        if (this.reporter != null) {
            this.reporter.record("signalingstatechange", this.getLocalId(), System.currentTimeMillis(), signalingState.name());
        }

    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
    }

    /**
     * Only clears the flag; the once-a-second poll keeps running until the session is closed.
     */
    public void disableStats() {
        Logging.d(this.tag, "disableStats()");
        this.statsEnabled = false;
    }

    public String getLocalId() {
        return this.localId;
    }

    protected boolean isClosed() {
        return this.closed;
    }

    /**
     * Null and the empty string both count as having no reconnect id.
     */
    boolean hasReconnectId() {
        return !TextUtils.isEmpty(this.reconnectId);
    }

    String getReconnectId() {
        return this.reconnectId;
    }

    /**
     * A previous connection is disposed and the state reset to NEW before a new one is built, so
     * calling this again starts over from a fresh connection.
     */
    boolean createPeerConnection() {
        Logging.d(this.tag, "createPeerConnection()");
        if (this.peerConnection != null) {
            Logging.d(this.tag, "dispose the pre one");
            this.peerConnection.dispose();
        }

        this.connectionState = PeerSession.ConnectionState.NEW;
        // The ICE server list passed here is empty.
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(new ArrayList<>());
        // With FORCE_UDP, the default, TCP candidates are disabled; setTransportPolicy() must be
        // called before this method for a change to take effect.
        if (QNRTCSetting.TransportPolicy.FORCE_UDP.equals(this.transportPolicy)) {
            configuration.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        }

        configuration.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        configuration.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        configuration.keyType = PeerConnection.KeyType.ECDSA;
        configuration.iceTransportsType = PeerConnection.IceTransportsType.ALL;
        // The factory may return null, which the caller sees as false; peerConnection is then null
        // and the SDP helpers must not be called.
        this.peerConnection = this.factory.createPeerConnection(configuration, this);
        return this.peerConnection != null;
    }

    private void setSuppressRecovery(boolean suppressRecovery) {
        this.suppressRecovery = suppressRecovery;
    }

    /**
     * A null policy is ignored and the previous value kept; the same holds for setBwePolicy().
     */
    public void setTransportPolicy(QNRTCSetting.TransportPolicy transportPolicy) {
        if (transportPolicy != null) {
            this.transportPolicy = transportPolicy;
        }
    }

    public void setBwePolicy(QNRTCSetting.BWEPolicy bwePolicy) {
        if (bwePolicy != null) {
            this.bwePolicy = bwePolicy;
        }
    }

    /**
     * Values are stored as given with no checks; applyBitrateLimits() treats any non-positive
     * value as unset.
     */
    public void setBitrates(long maxBitrate, long audioBitrate, long videoBitrate) {
        this.maxBitrate = maxBitrate;
        this.audioBitrate = audioBitrate;
        this.videoBitrate = videoBitrate;
    }

    /**
     * Applies resolveIp() to the object under "iceCandidate" and then to each entry of the
     * "iceCandidates" array, rewriting host names to addresses in place.
     */
    void resolveIceCandidates(JSONObject offer) {
        if (offer != null && offer.has("iceCandidates")) {
            this.resolveIp(offer.optJSONObject("iceCandidate"));
            JSONArray iceCandidateArray = offer.optJSONArray("iceCandidates");
            if (iceCandidateArray != null && iceCandidateArray.length() != 0) {
                for (int i = 0; i < iceCandidateArray.length(); ++i) {
                    this.resolveIp(iceCandidateArray.optJSONObject(i));
                }
            }
        }

    }

    /**
     * Blocks the caller for at most 6000 ms; a response that arrives later still fills the Result
     * object, but the caller has already returned it.
     */
    Result<JSONObject> sendSignalAndWait(SignalEvent event, JSONObject data) throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        Result<JSONObject> result = new Result<>();
        this.signalClient.sendWithResponse(event, data, SignalResponseHandler.create(result, latch));
        latch.await(6000L, TimeUnit.MILLISECONDS);
        // Neither field being set means the latch timed out, so a 20102 timeout error naming the
        // event is returned.
        if (result.value == null && result.error == null) {
            result.error = new OperationResult(20102, "signal: " + event.getValue() + " timeout");
        }

        return result;
    }

    /**
     * Blocks with no timeout until the observer reports success or failure; failure carries error
     * code 20300 and the WebRTC message.
     */
    Result<SessionDescription> createAnswer(final MediaConstraints constraints) throws InterruptedException {
        if (this.reporter != null) {
            this.reporter.recordDetail("createAnswer", this.getLocalId(), System.currentTimeMillis(), constraints.toString());
        }

        final CountDownLatch latch = new CountDownLatch(1);
        final Result<SessionDescription> result = new Result<>();
        this.peerConnection.createAnswer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                if (PeerSession.this.reporter != null) {
                    PeerSession.this.reporter.recordDetail("createAnswerOnSuccess", PeerSession.this.getLocalId(), System.currentTimeMillis(), EventReporter.describeSdp(sessionDescription));
                }

                result.value = sessionDescription;
                latch.countDown();
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String s) {
                result.error = new OperationResult(20300, s);
                latch.countDown();
            }

            @Override
            public void onSetFailure(String s) {
            }
        }, constraints);
        latch.await();
        return result;
    }

    /**
     * A period outside 1000–10000 ms is rejected with a warning and the previous interval kept,
     * but stats are still enabled.
     */
    public void enableStats(int statsPeriodMs) {
        Logging.d(this.tag, "enableStats(), interval: " + statsPeriodMs);
        if (statsPeriodMs >= 1000 && statsPeriodMs <= 10000) {
            this.statsTimer.setInterval(statsPeriodMs);
        } else {
            Logging.w(this.tag, "Statistics period must be more than 1 second and less than 10 seconds.!");
        }

        this.statsEnabled = true;
    }

    /**
     * The poll is removed and the looper quit before resources are released, so no posted task
     * runs after this point; Looper.quit() discards messages still queued.
     */
    protected void destroy() {
        Logging.d(this.tag, "destroy()");
        this.handler.removeCallbacks(this.pollTask);
        this.signalClient.removeListener(this);
        this.handler.getLooper().quit();
        this.releaseResources();
        if (this.peerConnection != null) {
            this.peerConnection.dispose();
        }

    }

    protected abstract void releaseResources();

    /**
     * Same blocking pattern as createAnswer(): value becomes true on success, error holds code
     * 20300 and the message on failure.
     */
    Result<Boolean> setRemoteDescription(final SessionDescription description) throws InterruptedException {
        if (this.reporter != null) {
            this.reporter.recordDetail("setRemoteDescription", this.getLocalId(), System.currentTimeMillis(), EventReporter.describeSdp(description));
        }

        final CountDownLatch latch = new CountDownLatch(1);
        final Result<Boolean> result = new Result<>();
        this.peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                if (PeerSession.this.reporter != null) {
                    PeerSession.this.reporter.record("setRemoteDescriptionOnSuccess", PeerSession.this.getLocalId(), System.currentTimeMillis(), "");
                }

                result.value = true;
                latch.countDown();
            }

            @Override
            public void onCreateFailure(String s) {
            }

            @Override
            public void onSetFailure(String s) {
                result.error = new OperationResult(20300, s);
                latch.countDown();
            }
        }, description);
        latch.await();
        return result;
    }

    void setReconnectId(String reconnectId) {
        this.reconnectId = reconnectId;
    }

    /**
     * The error is delivered on the handler thread; notifyError() checks the closed flag again
     * because close() may happen between posting and running.
     */
    void reportError(OperationResult error) {
        if (!this.isClosed()) {
            this.handler.post(ReportErrorTask.create(this, error));
        }
    }

    // Runs on the session handler thread, posted by reportError().
    static void notifyError(PeerSession session, OperationResult error) {
        if (session.isClosed()) {
            return;
        }

        if (session.callback != null) {
            session.callback.onError(error);
        }
    }

    protected abstract OperationResult restartIce();

    protected abstract OperationResult getStartError();

    /**
     * Repeating the current state does nothing, so a burst of identical ICE callbacks schedules at
     * most one recovery task.
     */
    private void updateConnectionState(PeerSession.ConnectionState newState) {
        if (newState != this.connectionState) {
            this.connectionState = newState;
            if (!this.suppressRecovery) {
                if (this.connectionState == PeerSession.ConnectionState.DISCONNECTED) {
                    Logging.d(this.tag, "updateConnectionState, schedule restart ice");
                    this.handler.post(UpdateRestartIceTask.create(this));
                } else if (this.connectionState == PeerSession.ConnectionState.FAILED) {
                    Logging.d(this.tag, "updateConnectionState, schedule reconnect");
                    // Clearing the reconnect id before posting is what lets handleAutoReconnect()
                    // go on to republish() instead of skipping.
                    this.setReconnectId((String) null);
                    this.handler.post(UpdateReconnectTask.create(this));
                }

            }
        }
    }

    // Completes a pending sendSignalAndWait() call; the payload is kept only on success.
    static void handleSignalResponse(Result<JSONObject> result, CountDownLatch latch, SignalEvent event, OperationResult error, JSONObject data) {
        // Success is signalled by error code 0; the error object is stored in either case, which
        // is why Result.hasError() also checks the code.
        if (error.getCode() == 0) {
            result.value = data;
        }

        result.error = error;
        latch.countDown();
    }

    /**
     * Same blocking pattern as createAnswer(), producing an offer instead.
     */
    Result<SessionDescription> createOffer(final MediaConstraints constraints) throws InterruptedException {
        if (this.reporter != null) {
            this.reporter.recordDetail("createOffer", this.getLocalId(), System.currentTimeMillis(), constraints.toString());
        }

        final CountDownLatch latch = new CountDownLatch(1);
        final Result<SessionDescription> result = new Result<>();
        this.peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                if (PeerSession.this.reporter != null) {
                    PeerSession.this.reporter.recordDetail("createOfferOnSuccess", PeerSession.this.getLocalId(), System.currentTimeMillis(), EventReporter.describeSdp(sessionDescription));
                }

                result.value = sessionDescription;
                latch.countDown();
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String s) {
                result.error = new OperationResult(20300, s);
                latch.countDown();
            }

            @Override
            public void onSetFailure(String s) {
            }
        }, constraints);
        latch.await();
        return result;
    }

    /**
     * Named offer but used for any local description; same blocking pattern as
     * setRemoteDescription().
     */
    Result<Boolean> setLocalDescription(final SessionDescription offer) throws InterruptedException {
        if (this.reporter != null) {
            this.reporter.recordDetail("setLocalDescription", this.getLocalId(), System.currentTimeMillis(), EventReporter.describeSdp(offer));
        }

        final CountDownLatch latch = new CountDownLatch(1);
        final Result<Boolean> result = new Result<>();
        this.peerConnection.setLocalDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
            }

            @Override
            public void onSetSuccess() {
                if (PeerSession.this.reporter != null) {
                    PeerSession.this.reporter.record("setLocalDescriptionOnSuccess", PeerSession.this.getLocalId(), System.currentTimeMillis(), "");
                }

                result.value = true;
                latch.countDown();
            }

            @Override
            public void onCreateFailure(String s) {
            }

            @Override
            public void onSetFailure(String s) {
                result.error = new OperationResult(20300, s);
                latch.countDown();
            }
        }, offer);
        latch.await();
        return result;
    }

    // Matches the WebRTC stats to the tracked local and remote tracks and builds reports from them.
    static void handleStatsReport(PeerSession session, List<RtcStats> subStats, RTCStatsReport report) {
        // The timer advances 1000 ms per report before any check, so with a 3000 ms interval the
        // first per-report callback fires on the third report.
        session.statsTimer.tick();
        if (session.reporter != null) {
            session.reporter.recordDetail("getStats", session.getLocalId(), (long) (report.getTimestampUs() / 1000.0), report.toString());
        }

        // Track stats are keyed by their trackIdentifier, while RTP stats are keyed by their
        // trackId, which holds the id of a track stats entry; later entries with the same key
        // replace earlier ones.
        Map<String, RTCStats> trackStats = new HashMap<>();
        Map<String, RTCStats> outboundStats = new HashMap<>();
        Map<String, RTCStats> inboundStats = new HashMap<>();
        for (RTCStats stats : report.getStatsMap().values()) {
            Map<String, Object> members = stats.getMembers();
            if ("track".equals(stats.getType())) {
                String trackIdentifier = RtcStats.getStringStat(members, "trackIdentifier");
                if (trackIdentifier != null) {
                    trackStats.put(trackIdentifier, stats);
                }
            }
            if ("outbound-rtp".equals(stats.getType())) {
                String trackId = RtcStats.getStringStat(members, "trackId");
                if (trackId != null) {
                    outboundStats.put(trackId, stats);
                }
            }
            if ("inbound-rtp".equals(stats.getType())) {
                String trackId = RtcStats.getStringStat(members, "trackId");
                if (trackId != null) {
                    inboundStats.put(trackId, stats);
                }
            }
        }

        List<QNStatisticsReport> localReports = new ArrayList<>();
        for (RtcStats subStat : subStats) {
            if (subStat instanceof PublishStats) {
                PublishStats pubStat = (PublishStats) subStat;
                // A published track is found through its local id, then its outbound-rtp entry
                // through the track stats id; a missing link at either step skips that track.
                RTCStats track = trackStats.get(pubStat.getLocalId());
                if (track == null) {
                    continue;
                }
                RTCStats outbound = outboundStats.get(track.getId());
                if (outbound == null) {
                    continue;
                }
                // Only published tracks go into localReports; each report is also recorded and
                // offered to reportStatistics().
                QNStatisticsReport statisticsReport = pubStat.createStatisticsReport(track, outbound);
                if (statisticsReport != null) {
                    localReports.add(statisticsReport);
                    StatsRecorder.getInstance().record(statisticsReport);
                    session.reportStatistics(statisticsReport);
                }
                continue;
            }
            if (subStat instanceof SubscribeStats) {
                SubscribeStats remoteStat = (SubscribeStats) subStat;
                // Subscribed tracks follow the same two-step lookup but use inbound-rtp stats, and
                // their reports are recorded and forwarded singly, never batched.
                RTCStats track = trackStats.get(remoteStat.getTrackId());
                if (track == null) {
                    continue;
                }
                RTCStats inbound = inboundStats.get(track.getId());
                if (inbound == null) {
                    continue;
                }
                QNStatisticsReport statisticsReport = remoteStat.createStatisticsReport(track, inbound);
                if (statisticsReport != null) {
                    StatsRecorder.getInstance().record(statisticsReport);
                    session.reportStatistics(statisticsReport);
                }
            }
        }

        // The batch of local reports goes out every third report (each 3000 ms of elapsed time),
        // whatever the configured interval, and only when the batch is not empty.
        if (session.statsTimer.isSubsampleDue() && localReports.size() > 0) {
            session.callback.onStatisticsReports(localReports);
        }
    }

    /**
     * Example: with a 2000 ms interval, reports at elapsed 2000, 4000, 6000 reach onStatistics()
     * and those at 1000, 3000, 5000 do not.
     */
    private void reportStatistics(QNStatisticsReport report) {
        if (report != null && this.statsEnabled && this.statsTimer.isReportDue()) {
            this.callback.onStatistics(report);
        }

    }

    /**
     * Rewrites the SDP only when the bandwidth policy is neither TCC nor GCC, a codec list is set,
     * all three bitrates are positive, pubStats is non-null and contains audio or video; every
     * other case returns the description unchanged.
     */
    SessionDescription applyBitrateLimits(SessionDescription description, Collection<PublishStats> pubStats) {
        if (!QNRTCSetting.BWEPolicy.TCC.equals(this.bwePolicy) && !QNRTCSetting.BWEPolicy.GCC.equals(this.bwePolicy)) {
            if (this.codecList == null) {
                return description;
            } else if (this.maxBitrate > 0L && this.audioBitrate > 0L && this.videoBitrate > 0L) {
                if (pubStats == null) {
                    return description;
                } else {
                    String temp = description.description;
                    boolean hasAudio = false;
                    boolean hasVideo = false;
                    long totalAudioBitrate = 0L;
                    long totalVideoBitrate = 0L;
                    Iterator<PublishStats> iterator = pubStats.iterator();

                    while (iterator.hasNext()) {
                        PublishStats pubStat = iterator.next();
                        long mediaBitrate;
                        if (pubStat.isAudio()) {
                            hasAudio = true;
                            // A track with no measured bitrate falls back to the configured kbps
                            // value times 1000.
                            mediaBitrate = pubStat.getBitrate();
                            if (mediaBitrate <= 0L) {
                                mediaBitrate = this.audioBitrate * 1000L;
                            }

                            totalAudioBitrate += mediaBitrate;
                        } else if (pubStat.isVideo()) {
                            hasVideo = true;
                            mediaBitrate = pubStat.getBitrate();
                            if (mediaBitrate <= 0L) {
                                mediaBitrate = this.videoBitrate * 1000L;
                            }

                            totalVideoBitrate += mediaBitrate / 1000L;
                        }
                    }

                    if (!hasAudio && !hasVideo) {
                        return description;
                    } else {
                        String sdpDescription = description.description;
                        String[] vCodecs;
                        int i;
                        String codec;
                        if (hasVideo) {
                            i = 0;
                            vCodecs = VIDEO_CODECS;
                            int len = vCodecs.length;

                            long bitrate;
                            // Only the first of H264, VP8 and VP9 that appears in the codec list
                            // is limited; the loop breaks after it.
                            for (bitrate = this.maxBitrate; i < len; ++i) {
                                codec = vCodecs[i];
                                if (this.codecList.contains(codec)) {
                                    // Example: a video total of 800 with maxBitrate 1000 gives
                                    // 800, and a total of 1500 is capped at 1000.
                                    bitrate = totalVideoBitrate > 0L ? Math.min(totalVideoBitrate, this.maxBitrate) : this.maxBitrate;
                                    // The video rewrite starts from the original SDP text, and the
                                    // audio step below builds on its result.
                                    temp = this.setCodecBitrate(codec, true, sdpDescription, bitrate);
                                    break;
                                }
                            }
                        }

                        // The codec list must contain the name in double quotes. Example:
                        // audioBitrate 64 with no measurement sums to 64000, passes 64, and
                        // setCodecBitrate() writes maxaveragebitrate=64000.
                        if (hasAudio && totalAudioBitrate > 0L && this.codecList.contains("\"opus\"")) {
                            temp = this.setCodecBitrate("opus", false, temp, totalAudioBitrate / 1000L);
                        }

                        return new SessionDescription(description.type, temp);
                    }
                }
            } else {
                return description;
            }
        } else {
            return description;
        }
    }

    /**
     * Finds the payload type of the first rtpmap line for the codec, then either extends that
     * payload's fmtp line or inserts a new fmtp line right after the rtpmap line.
     */
    private String setCodecBitrate(String codecName, boolean isVideo, String description, long bitrate) {
        String[] lines = description.split("\r\n");
        // The codec name is inserted into the regex as is; the pattern needs at least one
        // "/number" after it, for example "a=rtpmap:111 opus/48000/2" yields payload type 111.
        Pattern codecRegex = Pattern.compile("^a=rtpmap:(\\d+) " + codecName + "(/\\d+)+[\r]?$");
        String mLineDelimiter = null;
        int mLineIndex = -1;

        for (int i = 0; i < lines.length; ++i) {
            Matcher matcher = codecRegex.matcher(lines[i]);
            if (matcher.matches()) {
                mLineDelimiter = matcher.group(1);
                mLineIndex = i;
                break;
            }
        }

        // With no matching rtpmap line the SDP is returned unchanged.
        if (mLineDelimiter == null) {
            Logging.w(this.tag, "No rtpmap for " + codecName + " codec");
            return description;
        } else {
            Logging.d(this.tag, "Found " + codecName + " rtpmap " + mLineDelimiter + " at " + lines[mLineIndex]);
            // Only an fmtp line whose first parameter is a word key with a numeric value is
            // extended, such as "a=fmtp:111 minptime=10;useinbandfec=1"; other fmtp lines leave
            // hasExtraParameters false, so a new line is inserted.
            Pattern extraPattern = Pattern.compile("^a=fmtp:" + mLineDelimiter + " \\w+=\\d+.*[\r]?$");
            // Example for video at 800: the start bitrate is 640, and the 200 minimum is added
            // because 800 is above 200; at 150 the minimum is left out.
            long start = (long) ((double) bitrate * 0.8D);
            boolean hasMinBitrate = bitrate > 200L;
            boolean hasExtraParameters = false;

            for (int i = 0; i < lines.length; ++i) {
                Matcher m = extraPattern.matcher(lines[i]);
                if (m.matches()) {
                    Logging.d(this.tag, "Found " + codecName + " " + lines[i]);
                    if (isVideo) {
                        if (hasMinBitrate) {
                            lines[i] = lines[i] + ";x-google-min-bitrate=200";
                        }

                        lines[i] = lines[i] + ";x-google-start-bitrate=" + start;
                        lines[i] = lines[i] + ";x-google-max-bitrate=" + bitrate;
                    } else {
                        // The audio value is multiplied by 1000 here, so passing 64 writes 64000.
                        lines[i] = lines[i] + ";maxaveragebitrate=" + bitrate * 1000L;
                    }

                    Logging.d(this.tag, "Update remote SDP line: " + lines[i]);
                    hasExtraParameters = true;
                    break;
                }
            }

            StringBuilder newSdpDescription = new StringBuilder();

            // The split drops the CRLF separators, including a trailing one, so each line is
            // rejoined with CRLF and the result always ends with one.
            for (int i = 0; i < lines.length; ++i) {
                newSdpDescription.append(lines[i]).append("\r\n");
                // Insertion happens only when no existing fmtp line was extended, and directly
                // after the matched rtpmap line.
                if (!hasExtraParameters && i == mLineIndex) {
                    String bitrateLine;
                    if (isVideo) {
                        if (hasMinBitrate) {
                            bitrateLine = "a=fmtp:" + mLineDelimiter + " x-google-min-bitrate=" + 200 + ";x-google-start-bitrate=" + start + ";x-google-max-bitrate=" + bitrate;
                        } else {
                            bitrateLine = "a=fmtp:" + mLineDelimiter + " x-google-start-bitrate=" + start + ";x-google-max-bitrate=" + bitrate;
                        }
                    } else {
                        bitrateLine = "a=fmtp:" + mLineDelimiter + " maxaveragebitrate=" + bitrate * 1000L;
                    }

                    Logging.d(this.tag, "Add remote SDP line: " + bitrateLine);
                    newSdpDescription.append(bitrateLine).append("\r\n");
                }
            }

            return newSdpDescription.toString();
        }
    }

    protected abstract Set<SignalEvent> getSignalSet();

    protected abstract void onStart();

    protected abstract void republish();

    abstract void pollStats();

    /**
     * Derived from ICE connection states in onIceConnectionChange(); DISCONNECTED and FAILED are
     * the two states that trigger recovery.
     */
    enum ConnectionState {
        NEW,
        CONNECTING,
        CONNECTED,
        FAILED,
        DISCONNECTED,
        CLOSED
    }

    /**
     * Counts simulated elapsed time in 1000 ms steps, one per stats report, rather than reading a
     * clock.
     */
    private class StatsTimer {
        int intervalMs;
        long elapsedMs;

        StatsTimer() {
            this.intervalMs = 3000;
        }

        void setInterval(int intervalMs) {
            // Non-multiples of 1000 are rounded down, for example 2500 becomes 2000, so that the
            // modulo checks can line up with the 1000 ms ticks.
            if (intervalMs % 1000 != 0) {
                intervalMs = (int) Math.floor(intervalMs / 1000.0) * 1000;
                Logging.w(tag, "The interval should be multiplied of 1000, so reset to " + intervalMs);
            }

            this.intervalMs = intervalMs;
        }

        /**
         * With the default 3000 ms this is true on every third tick; elapsedMs starts at 0 and
         * only grows.
         */
        boolean isReportDue() {
            return this.elapsedMs % (long) this.intervalMs == 0L;
        }

        boolean isSubsampleDue() {
            return this.elapsedMs % 3000L == 0L;
        }

        void tick() {
            this.elapsedMs += 1000L;
        }
    }

    public interface StatsListener {
        void onLocalStats(List<PublishStats> localStats);

        void onRemoteStats(List<SubscribeStats> remoteStats);
    }

    static class Result<T> {
        T value;
        OperationResult error;

        Result() {
        }

        /**
         * A stored error with code 0 counts as success, matching handleSignalResponse(), which
         * always stores the error.
         */
        boolean hasError() {
            return this.error != null && this.error.getCode() != 0;
        }
    }

    /**
     * Reposts itself every 1000 ms on the session handler and stops once the session is closed or
     * the looper has quit.
     */
    private class PollTask implements Runnable {
        private PollTask() {
        }

        @Override
        public void run() {
            if (PeerSession.this.isClosed()) {
                return;
            }

            PeerSession.this.pollStats();
            // The next run is scheduled only after pollStats() returns, so a slow poll delays the
            // following one.
            PeerSession.this.handler.postDelayed(this, 1000L);
        }
    }
}
