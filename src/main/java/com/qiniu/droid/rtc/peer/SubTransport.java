/*
 * Manages the receiving peer connection: it asks the signaling server to create a subscription
 * connection, then subscribes and unsubscribes remote tracks over it. Public entry points post
 * their work to handler, so every change to subscription state runs in order on one thread.
 * handleAddConsumers creates the connection through getStartError when no reconnect id is set,
 * then calls subscribeTracks. Each change to the subscribed set sends a signal and waits for the
 * reply, updates consumers, and rebuilds a full offer from all consumers through remoteSdp; the
 * offer is applied as the remote description and answered locally. Tracks that cannot be
 * subscribed while signaling is unauthorized wait in pendingConsumers until onStart resubmits
 * them, and a disconnect or restart notice for the current pcid triggers a resubscribe or an ICE
 * restart.
 */
package com.qiniu.droid.rtc.peer;

import android.text.TextUtils;

import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.peer3.SubscribeStats;
import com.qiniu.droid.rtc.signal.Engine;
import com.qiniu.droid.rtc.signal.EventListener;
import com.qiniu.droid.rtc.signal.SignalEvent;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.qos.QosReporter;
import com.qiniu.droid.rtn.sdp.SubRemoteSdp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.webrtc.Logging;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public class SubTransport extends PeerSession {
    private static final String TAG = "RTCSubTransport";

    /**
     * Subscribed tracks keyed by track id. Only tracks the server accepted are put here, and every
     * offer built by remoteSdp describes exactly this set. onAddTrack looks up incoming receiver
     * tracks by the same id.
     */
    private Map<String, SubscribeStats> consumers;
    /**
     * Tracks deferred by cachePendingTracks while signaling is not authorized, keyed by track id.
     * onStart resubmits and clears them, and the removal paths drop them without sending any
     * signal.
     */
    Map<String, SubscribeStats> pendingConsumers;
    /**
     * Builds the remote offer from the server's sub-pc and restart replies plus a JSON track list.
     * It is released in destroy.
     */
    private SubRemoteSdp remoteSdp;

    public SubTransport(
            Engine engine, ConsumerCallback callback, String peerId,
            PeerConnectionFactory factory, boolean dtlsSrtpKeyAgreement) {
        super(TAG, engine, callback, peerId, factory, dtlsSrtpKeyAgreement);
        // The generated suffix gives this transport its own receive stream id inside the offers
        // that remoteSdp produces.
        String uniqueStreamId = "receive-stream-" + IdGenerator.generateUniqueId();
        remoteSdp = new SubRemoteSdp(peerId, uniqueStreamId);
        consumers = new HashMap<>();
        pendingConsumers = new HashMap<>();
    }

    /**
     * Sends UNSUB_TRACKS for the given track ids and waits for the reply. Each trackid listed in
     * the reply is removed from consumers and closed, then the offer is rebuilt from the tracks
     * that remain and renegotiated. Returns null if a wait is interrupted, and callers treat null
     * as no error.
     */
    final OperationResult unsubscribeTracks(List<SubscribeStats> statsList) {
        Logging.d(TAG, "removeConsumersInternal()");
        try {
            // Step 1: check peer connection
            if (peerConnection == null) {
                return new OperationResult(20300, "fail to get peerConnection");
            }

            // Step 2: send un-sub-message
            Logging.d(TAG, "unsub-tracks, sendUnSubTracksMessage");
            JSONObject message = new JSONObject();
            JsonUtils.put(message, "tracks", SubscribeStats.collectTrackIds(statsList));
            long startTime = System.currentTimeMillis();
            Result<JSONObject> unSubResult = sendSignalAndWait(SignalEvent.UNSUB_TRACKS, message);
            if (unSubResult.hasError()) {
                // On a signaling error the QoS report covers the whole requested list, because
                // nothing was closed.
                QosReporter.getInstance().reportUnsubscribeTracks(startTime, System.currentTimeMillis(), statsList, unSubResult.error);
                return unSubResult.error;
            }

            // Step 3: handle response
            Logging.d(TAG, "unsub-tracks, handleUnSubTracksResponse");
            JSONArray failedTracks = unSubResult.value.optJSONArray("tracks");
            // A reply with no track list counts as a server error (20400) and leaves consumers
            // unchanged.
            if (failedTracks == null || failedTracks.length() == 0) {
                return new OperationResult(20400, "sub-tracks, response empty tracks");
            }
            List<SubscribeStats> closedConsumers = new ArrayList<>();
            for (int i = 0; i < failedTracks.length(); i++) {
                JSONObject failTrack = failedTracks.optJSONObject(i);
                if (failTrack == null) {
                    continue;
                }
                String failedTrackId = failTrack.optString("trackid");

                // Ids the server lists but consumers lacks, for example tracks already dropped by
                // remoteUnsubscribeTracks, are only logged.
                SubscribeStats consumer = consumers.remove(failedTrackId);
                if (consumer == null) {
                    Logging.w(TAG, "unsub-tracks, can't find track in consumers");
                    continue;
                } else {
                    consumer.close();
                    closedConsumers.add(consumer);
                }
            }
            // If no listed id matched, nothing needs renegotiating, so success is returned without
            // touching the SDP or firing onConsumersRemoved.
            if (closedConsumers.isEmpty()) {
                return new OperationResult(0, "unsub-tracks, skip for empty closed consumers.");
            }
            QosReporter.getInstance().reportUnsubscribeTracks(startTime, System.currentTimeMillis(), closedConsumers, unSubResult.error);

            // Step 4: generate remote SDP and set
            Logging.d(TAG, "unsub-tracks, createOfferSdp");
            JSONObject inputParams = new JSONObject();
            // The offer describes the remaining consumers, not the removed ones; leaving tracks
            // out of the offer is what removes their receivers. Example: with consumers A, B and
            // C, and a reply that lists B, the offer is built from A and C.
            JsonUtils.put(inputParams, "tracks", SubscribeStats.describeTracks(consumers.values()));
            SessionDescription offerSdp = remoteSdp.createOfferSdp(inputParams.toString());

            Logging.d(TAG, "unsub-tracks, setRemoteDescription");
            Result<Boolean> setRemoteResult = setRemoteDescription(offerSdp);
            if (setRemoteResult.hasError()) {
                return setRemoteResult.error;
            }

            // Step 5: create & set answer Sdp
            Logging.d(TAG, "unsub-tracks, createAnswer");
            Result<SessionDescription> answerResult = createAnswer(defaultConstraints());
            if (answerResult.hasError()) {
                return answerResult.error;
            }
            Logging.d(TAG, "unsub-tracks, setLocalDescription");
            Result<Boolean> setLocalResult = setLocalDescription(answerResult.value);
            if (setLocalResult.hasError()) {
                return setLocalResult.error;
            }
            // Reached only when both descriptions were applied. On an earlier SDP error the
            // consumers stay removed and closed, but no callback fires.
            if (callback != null) {
                callback.onConsumersRemoved(closedConsumers);
            }
            return new OperationResult(0, "unsub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Local counterpart of unsubscribeTracks for tracks the server side already dropped. No signal
     * is sent: matching consumers are removed with remoteClose, and the offer is rebuilt and
     * renegotiated. Ids not found in consumers are logged and skipped.
     */
    final OperationResult remoteUnsubscribeTracks(List<SubscribeStats> statsList) {
        Logging.d(TAG, "remoteRemoveConsumersInternal()");
        try {
            // Step 1: check peer connection
            if (peerConnection == null) {
                return new OperationResult(20300, "fail to get peerConnection");
            }

            // Step 2: find closed consumers
            List<SubscribeStats> closedConsumers = new ArrayList<>();
            for (int i = 0; i < statsList.size(); i++) {
                String failedTrackId = statsList.get(i).getTrackId();
                SubscribeStats consumer = consumers.remove(failedTrackId);
                if (consumer == null) {
                    Logging.w(TAG, "remote-unsub-tracks, can't find track in consumers");
                } else {
                    consumer.remoteClose();
                    closedConsumers.add(consumer);
                }
            }
            // Nothing matched, so the current SDP is left as it is.
            if (closedConsumers.isEmpty()) {
                return new OperationResult(0, "unsub-tracks, skip for empty closed consumers.");
            }

            // Step 3: generate remote SDP and set
            Logging.d(TAG, "remote-unsub-tracks, createOfferSdp");
            JSONObject inputParams = new JSONObject();
            // Same rebuild as in unsubscribeTracks: the offer lists only the consumers still
            // present.
            JsonUtils.put(inputParams, "tracks", SubscribeStats.describeTracks(consumers.values()));
            SessionDescription offerSdp = remoteSdp.createOfferSdp(inputParams.toString());

            Logging.d(TAG, "remote-unsub-tracks, setRemoteDescription");
            Result<Boolean> setRemoteResult = setRemoteDescription(offerSdp);
            if (setRemoteResult.hasError()) {
                return setRemoteResult.error;
            }

            // Step 4: create & set answer Sdp
            Logging.d(TAG, "remote-unsub-tracks, createAnswer");
            Result<SessionDescription> answerResult = createAnswer(defaultConstraints());
            if (answerResult.hasError()) {
                return answerResult.error;
            }
            Logging.d(TAG, "remote-unsub-tracks, setLocalDescription");
            Result<Boolean> setLocalResult = setLocalDescription(answerResult.value);
            if (setLocalResult.hasError()) {
                return setLocalResult.error;
            }
            // Unlike unsubscribeTracks, this path fires no callback.
            return new OperationResult(0, "remote-unsub-tracks remote successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void onMessage(SignalEvent se, JSONObject message) {
        // Signal callbacks may arrive off the handler thread. Posting keeps the pcid checks and
        // reconnect id changes in order with the subscription work.
        if (isClosed()) {
            return;
        }
        handler.post(() -> handleSignalEvent(message, se));
    }

    @Override
    protected Set<SignalEvent> getSignalSet() {
        // handleSignalEvent handles only these two events, and matches both by pcid.
        return new HashSet<>(Arrays.asList(
                SignalEvent.ON_SUB_PC_DISCONNECTED,
                SignalEvent.ON_SUB_PC_RESTART_NOTIFY));
    }

    @Override
    void pollStats() {
        // Skipped until the peer connection exists. The consumers values are copied, so
        // collectStats works on a snapshot.
        if (peerConnection == null || callback == null) {
            return;
        }

        List<SubscribeStats> consumerList = new ArrayList<>(consumers.values());
        collectStats(consumerList);
    }

    /**
     * Left empty; receiver tracks are matched to consumers in onAddTrack instead.
     */
    @Override
    public void onTrack(RtpTransceiver transceiver) {

    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        // Receiver track ids are looked up as consumers keys, which binds an incoming track to its
        // SubscribeStats before the callback hears of it. The event is reported even when no
        // consumer matches.
        MediaStreamTrack track = receiver.track();
        if (track == null) {
            return;
        }

        Logging.d(TAG, "onAddTrack() :" + track.id());
        SubscribeStats consumer = consumers.get(track.id());
        if (consumer != null) {
            consumer.attachTrack(track);
            if (callback != null) {
                callback.onRemoteTrackAdded(consumer.getUserId(), track);
            }
        } else {
            Logging.w(TAG, "sub-tracks, can't find audio consumer when onAddStream");
        }
        if (reporter != null) {
            reporter.reportEvent("addTrack", getLocalId(), System.currentTimeMillis(), EventReporter.describeTrack(track.id(), mediaStreams));
        }
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        super.onIceConnectionChange(iceConnectionState);
        // For this transport the first argument is false. The ICE state's ordinal and name are
        // reported together with the current pcid.
        QosReporter.getInstance().reportIceConnectionState(false, iceConnectionState.ordinal(), iceConnectionState.name(), this.getReconnectId());
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {
        super.onRemoveStream(mediaStream);
        if (reporter != null) {
            reporter.reportEvent("removeTrack", getLocalId(), System.currentTimeMillis(), EventReporter.describeStream(mediaStream));
        }
    }

    // Runs on the handler thread: creates the sub-pc if needed, then subscribes the tracks.
    private void handleAddConsumers(List<SubscribeStats> statsList) {
        // Once the transport is closed, requests are dropped, and so are delayed retries posted
        // earlier.
        if (isClosed()) {
            return;
        }
        // With no pcid yet, the sub-pc is created first, even for an empty list. Outcomes by code:
        // 20102 (no connected notice in time) defers the tracks via cachePendingTracks, 10055
        // retries the same list after 1000 ms, 20400 and 20300 are reported as 20501, and anything
        // else is reported as is. A null result from an interrupted wait falls through to the
        // check below.
        if (!hasReconnectId()) {
            OperationResult startResult = getStartError();
            if (startResult != null && !startResult.isSuccess()) {
                if (startResult.getCode() == 20102) {
                    Logging.w(TAG, startResult.toString());
                    cachePendingTracks(statsList);
                } else if (startResult.getCode() != 20400 && startResult.getCode() != 20300) {
                    if (startResult.getCode() == 10055) {
                        Logging.w(TAG, startResult.toString());
                        handler.postDelayed(() -> handleAddConsumers(statsList), 1000L);
                    } else {
                        reportError(startResult);
                    }
                } else {
                    Logging.e(TAG, "sub-pc, param error, sdk dev, please check!!!!");
                    reportError(new OperationResult(20501, startResult.getMessage()));
                }
                return;
            }
        }
        if (statsList != null && !statsList.isEmpty()) {
            // Reached after a null start result, for example; without a pcid the tracks are not
            // subscribed.
            if (!hasReconnectId()) {
                Logging.e(TAG, "sub-tracks, skip because of failure when creating sub-pc");
                return;
            }
            // Same code mapping as above, except that 10062 is also retried after 1000 ms.
            // Example: a 10055 reply reposts this method with the same list one second later,
            // which runs the closed and pcid checks again.
            OperationResult subResult = subscribeTracks(statsList);
            if (subResult != null && !subResult.isSuccess()) {
                if (subResult.getCode() == 20102) {
                    Logging.w(TAG, subResult.toString());
                    cachePendingTracks(statsList);
                } else if (subResult.getCode() != 20400 && subResult.getCode() != 20300) {
                    if (subResult.getCode() == 10055) {
                        Logging.w(TAG, subResult.toString());
                        handler.postDelayed(() -> handleAddConsumers(statsList), 1000L);
                    } else if (subResult.getCode() == 10062) {
                        Logging.w(TAG, subResult.toString());
                        handler.postDelayed(() -> handleAddConsumers(statsList), 1000L);
                    } else {
                        reportError(subResult);
                    }
                } else {
                    Logging.e(TAG, "sub tracks, state error, sdk dev, please check!!!!");
                    reportError(new OperationResult(20501, subResult.getMessage()));
                }
            }
            return;
        }
        Logging.d(TAG, "sub-tracks, skip sub empty consumers");
    }

    /**
     * When signaling is unauthorized, tracks are parked in pendingConsumers for onStart to
     * resubmit later. When signaling is authorized, the subscription is instead retried after 1000
     * ms, and statsListener is told about the list.
     */
    final void cachePendingTracks(List<SubscribeStats> consumerList) {
        if (!signalClient.isAuthorized()) {
            if (consumerList == null || consumerList.isEmpty()) {
                return;
            }
            Logging.w(TAG, "sub-pc, skip auto subscribe. add track to pending list. waiting for signal reconnected.");
            for (SubscribeStats consumer : consumerList) {
                // Tracks already in consumers are skipped, so recovery does not subscribe them
                // twice.
                if (consumers.containsKey(consumer.getTrackId())) {
                    continue;
                }
                pendingConsumers.put(consumer.getTrackId(), consumer);
            }
        } else {
            Logging.w(TAG, "sub-pc, schedule auto reSubscribe in case signal timeout");
            handler.postDelayed(() -> handleAddConsumers(consumerList), 1000L);
            if (statsListener != null) {
                statsListener.onRemoteStats(consumerList);
            }
        }
    }

    /**
     * Sends SUB_TRACKS for the given ids and keeps the tracks the server accepted in consumers,
     * together with their RTP parameters. It then renegotiates with an offer built from all
     * consumers. Returns null if a wait is interrupted.
     */
    final OperationResult subscribeTracks(List<SubscribeStats> statsList) {
        Logging.d(TAG, "addConsumersInternal()");
        try {
            // Step 1: check peer connection
            if (peerConnection == null) {
                return new OperationResult(20300, "fail to get peerConnection");
            }

            // Keyed by track id, so a duplicate id in statsList keeps its last entry and is
            // requested once.
            Map<String, SubscribeStats> candidates = new HashMap<>();
            for (SubscribeStats stats : statsList) {
                candidates.put(stats.getTrackId(), stats);
            }

            // Step 2: send signal and parse response
            Logging.d(TAG, "sub-tracks, sendSubTracksMessage");
            JSONObject message = new JSONObject();
            JsonUtils.put(message, "tracks", SubscribeStats.collectTrackIds(candidates.values()));
            long startTime = System.currentTimeMillis();
            Result<JSONObject> subResult = sendSignalAndWait(SignalEvent.SUB_TRACKS, message);
            // Reported before the error check, so failed requests are recorded too.
            QosReporter.getInstance().reportSubscribeTracks(startTime, System.currentTimeMillis(), subResult.error, subResult.value);
            if (subResult.hasError()) {
                return subResult.error;
            }

            // Step 3: handle response
            Logging.d(TAG, "sub-tracks, handleSubTracksResponse");
            JSONArray succeed = subResult.value.optJSONArray("tracks");
            // A missing or empty list is a server error (20400), and nothing is added.
            if (succeed == null || succeed.length() == 0) {
                return new OperationResult(20400, "sub-tracks, response empty tracks");
            }
            List<SubscribeStats> resultList = new ArrayList<>();
            for (int i = 0; i < succeed.length(); i++) {
                JSONObject succeedTrack = succeed.optJSONObject(i);
                if (succeedTrack == null) {
                    continue;
                }
                String trackId = succeedTrack.optString("trackid");
                // A missing status reads as false, so such entries are logged and skipped.
                boolean status = succeedTrack.optBoolean("status");
                JSONObject rtpParams = succeedTrack.optJSONObject("rtpparams");

                SubscribeStats consumer = candidates.get(trackId);
                if (consumer == null) {
                    Logging.w(TAG, "sub-tracks, can't find track in candidates");
                    continue;
                }

                // Accepted tracks get their RTP parameters and join consumers before the offer
                // below is built; refused tracks are left out.
                if (status) {
                    consumer.setRtpParams(rtpParams);
                    resultList.add(consumer);
                    consumers.put(trackId, consumer);
                } else {
                    Logging.e(TAG, "sub-tracks, status fail for track it's trackId: " + trackId);
                }
            }
            // If the server refused every track, success is returned without renegotiating.
            if (resultList.isEmpty()) {
                return new OperationResult(0, "sub-tracks, skip for empty candidates.");
            }

            // Step 4: generate remote SDP and set
            Logging.d(TAG, "sub-tracks, createOfferSdp");
            JSONObject inputParams = new JSONObject();
            // Example: with A already subscribed, a request for B and C in which only B is
            // accepted gives an offer for A and B, and onConsumersAdded receives only B.
            JsonUtils.put(inputParams, "tracks", SubscribeStats.describeTracks(consumers.values()));
            SessionDescription offerSdp = remoteSdp.createOfferSdp(inputParams.toString());

            Logging.d(TAG, "sub-tracks, setRemoteDescription");
            Result<Boolean> setRemoteResult = setRemoteDescription(offerSdp);
            if (setRemoteResult.hasError()) {
                return setRemoteResult.error;
            }

            // Step 5: create & set answer Sdp
            Logging.d(TAG, "sub-tracks, createAnswer");
            Result<SessionDescription> answerResult = createAnswer(defaultConstraints());
            if (answerResult.hasError()) {
                return answerResult.error;
            }
            Logging.d(TAG, "sub-tracks, setLocalDescription");
            Result<Boolean> setLocalResult = setLocalDescription(answerResult.value);
            if (setLocalResult.hasError()) {
                return setLocalResult.error;
            }
            if (callback != null) {
                callback.onConsumersAdded(resultList);
            }
            return new OperationResult(0, "sub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Unsubscribes the given tracks on the handler thread.
     *
     * @param statsList tracks to unsubscribe
     */
    public void removeConsumers(List<SubscribeStats> statsList) {
        Logging.d(TAG, "removeConsumers()");
        if (isClosed()) {
            return;
        }

        // handleRemoveConsumers removes pending entries from this same list, so the caller's list
        // changes after this call returns.
        handler.post(() -> handleRemoveConsumers(statsList));
    }

    /**
     * Creates the local peer connection, asks the server for a sub-pc, negotiates an offer with no
     * tracks, and waits for the server's connected notice. Only then is the pcid stored as the
     * reconnect id and onTransportReady fired. Returns the first failure, success, or null if a
     * wait is interrupted.
     */
    @Override
    protected OperationResult getStartError() {
        Logging.d(TAG, "createTransportInternal()");
        try {
            boolean ready = createPeerConnection();
            if (!ready) {
                return new OperationResult(20300, "fail to create peerConnection");
            }

            Logging.d(TAG, "sub-pc, sendSubPcMessage and TransportPolicy : " + transportPolicy.name());
            JSONObject message = new JSONObject();
            // A policy is added only for FORCE_TCP and PREFER_UDP; any other transport policy
            // sends none.
            JsonUtils.put(message, "fastHandshake", true);
            switch (transportPolicy) {
                case FORCE_TCP:
                    JsonUtils.put(message, "policy", "forceTcp");
                    break;
                case PREFER_UDP:
                    JsonUtils.put(message, "policy", "preferUdp");
                    break;
                default:
                    break;
            }
            long startTime = System.currentTimeMillis();
            Result<JSONObject> response = sendSignalAndWait(SignalEvent.SUB_PC, message);
            QosReporter.getInstance().reportSubscribePc(startTime, System.currentTimeMillis(), response.error, response.value);
            if (response.hasError()) {
                return response.error;
            }
            // The reply goes to resolveIceCandidates before the pcid check, so this runs even when
            // the pcid is missing.
            resolveIceCandidates(response.value);

            Logging.d(TAG, "sub-pc, handleSubPcResponse");
            String pcId = response.value.optString("pcid");
            if (TextUtils.isEmpty(pcId)) {
                return new OperationResult(20400, "sub-pc, can't find pcid in response!");
            }
            // The whole reply is fed into remoteSdp, which builds every later offer from it.
            remoteSdp.parseSubPcResponse(response.value.toString());

            Logging.d(TAG, "sub-pc, createOfferSdp");
            // The first negotiation carries no tracks; subscribeTracks adds them later by
            // rebuilding the offer.
            SessionDescription offerSdp = remoteSdp.createOfferSdp("{\"tracks\":[]}");

            Logging.d(TAG, "sub-pc, setRemoteDescription");
            Result<Boolean> setRemoteResult = setRemoteDescription(offerSdp);
            if (setRemoteResult.hasError()) {
                return setRemoteResult.error;
            }

            Logging.d(TAG, "sub-pc, createAnswer");
            Result<SessionDescription> result = createAnswer(defaultConstraints());
            if (result.hasError()) {
                return result.error;
            }

            Logging.d(TAG, "sub-pc, setLocalDescription");
            SessionDescription answer = result.value;
            // answer with the passive DTLS role
            String sdp = answer.description.replaceAll("active", "passive");
            answer = new SessionDescription(answer.type, sdp);
            // This variant waits for the server's connected notice for this pcid, not only for the
            // local set result.
            Result<Boolean> setLocalResult = setLocalDescriptionForPc(answer, pcId);
            if (setLocalResult.hasError()) {
                return setLocalResult.error;
            }

            // Set only after the server confirms. hasReconnectId gates all later subscription work
            // on this value.
            setReconnectId(pcId);
            if (callback != null) {
                callback.onTransportReady(getLocalId());
            }
            return new OperationResult(0, "sub-pc, ready.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Acts only on messages whose pcid equals the current reconnect id. Others are logged, which
     * is expected after a reconnect has replaced the pcid.
     */
    private void handleSignalEvent(JSONObject message, SignalEvent se) {
        if (isClosed()) {
            return;
        }
        String pcId = message.optString("pcid");
        if (!TextUtils.isEmpty(pcId) && pcId.equals(getReconnectId())) {
            if (se == SignalEvent.ON_SUB_PC_DISCONNECTED) {
                // If signaling is authorized, the reconnect id is cleared, so handleAddConsumers
                // builds a new sub-pc and resubscribes a copy of all consumers. Otherwise nothing
                // is done beyond logging.
                if (signalClient.isAuthorized()) {
                    setReconnectId((String) null);
                    handler.post(() -> handleAddConsumers(new ArrayList<>(consumers.values())));
                } else {
                    Logging.w(TAG, "skip auto reconnect. waiting for signal reconnected.");
                }
            } else if (se == SignalEvent.ON_SUB_PC_RESTART_NOTIFY) {
                Logging.d(TAG, "on-subpc-restart-notify");
                QosReporter.getInstance().reportRemoteStreamStalled();
                // The restart runs in its own posted task, after the current one finishes.
                handler.post(() -> {
                    OperationResult restartResult = restartIce();
                    if (restartResult != null && !restartResult.isSuccess()) {
                        Logging.e(TAG, restartResult.toString());
                    }
                });
            }
            return;
        }
        Logging.w(TAG, "receive " + se.getValue() + "message doesn't belong to me. only in reconnect, otherwise, please check!!!!");
    }

    /**
     * Asks the server to restart the sub-pc, feeds the reply into remoteSdp, and renegotiates with
     * an offer for all current consumers. Returns null if a wait is interrupted.
     */
    @Override
    protected OperationResult restartIce() {
        Logging.d(TAG, "restart-ice, restartIceInternal()");
        try {
            // Step 1: check peer connection
            if (peerConnection == null) {
                return new OperationResult(20300, "fail to get peerConnection");
            }

            // Step 2: send signal
            JSONObject message = new JSONObject();
            // The pcid tells the server which connection to restart.
            JsonUtils.put(message, "pcid", getReconnectId());
            Result<JSONObject> iceRestartResult = sendSignalAndWait(SignalEvent.SUB_PC_RESTART, message);
            if (iceRestartResult.hasError()) {
                return iceRestartResult.error;
            }

            // Step 3: handle response
            Logging.d(TAG, "restart-ice, parse response");
            remoteSdp.parseRestartResponse(iceRestartResult.value.toString());

            Logging.d(TAG, "restart-ice, createOfferSdp");
            JSONObject inputParams = new JSONObject();
            JsonUtils.put(inputParams, "tracks", SubscribeStats.describeTracks(consumers.values()));
            SessionDescription offerSdp = remoteSdp.createOfferSdp(inputParams.toString());

            Logging.d(TAG, "restart-ice, setRemoteDescription");
            Result<Boolean> setRemoteResult = setRemoteDescription(offerSdp);
            if (setRemoteResult.hasError()) {
                return setRemoteResult.error;
            }

            Logging.d(TAG, "restart-ice, createAnswer");
            Result<SessionDescription> answerResult = createAnswer(defaultConstraints());
            if (answerResult.hasError()) {
                return answerResult.error;
            }

            Logging.d(TAG, "restart-ice, setLocalDescription");
            // Renomination is removed from the answer's ice-options line before the answer is
            // applied; the rest of the SDP is kept.
            String sdp = answerResult.value.description.replaceAll("a=ice-options:trickle renomination", "a=ice-options:trickle");
            SessionDescription localAnswer = new SessionDescription(answerResult.value.type, sdp);
            Result<Boolean> setLocalResult = setLocalDescription(localAnswer);
            if (setLocalResult.hasError()) {
                return setLocalResult.error;
            }
            return new OperationResult(0, "sub-pc, restart ice successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Entry point for subscribing. The work runs later on the handler thread, so results are seen
     * only through callbacks and the errors that handleAddConsumers reports.
     */
    public void addConsumers(List<SubscribeStats> statsList) {
        Logging.d(TAG, "addConsumers()");
        if (isClosed()) {
            return;
        }
        handler.post(() -> handleAddConsumers(statsList));
    }

    // Drops tracks still waiting in the pending list, then unsubscribes the rest.
    private void handleRemoveConsumers(List<SubscribeStats> statsList) {
        if (isClosed()) {
            return;
        }
        // This only logs; the removal continues without a pcid.
        if (!hasReconnectId()) {
            Logging.e(TAG, "unsub-tracks, skip because of sub-pc hasn't established");
        }
        if (statsList != null && !statsList.isEmpty()) {
            List<SubscribeStats> pendingList = new ArrayList<>(pendingConsumers.values());
            List<SubscribeStats> removedPending = new ArrayList<>();
            for (SubscribeStats consumer : pendingList) {
                // List.remove uses equals, so a pending entry is dropped from both the caller's
                // list and pendingConsumers. Such tracks were never subscribed, so no signal is
                // sent for them. Example: a request for A and B with A pending leaves only B for
                // unsubscribeTracks.
                if (statsList.remove(consumer)) {
                    pendingConsumers.remove(consumer.getTrackId());
                    removedPending.add(consumer);
                }
            }
            if (!removedPending.isEmpty()) {
                if (callback != null) {
                    callback.onConsumersRemoved(removedPending);
                }
            }
            // Every requested track was pending, so nothing is left to unsubscribe on the server.
            if (statsList.isEmpty()) {
                Logging.d(TAG, "sub-tracks, skip remove sub consumers all in pending");
                return;
            }
            // A null result from an interrupted wait is not logged.
            OperationResult result = unsubscribeTracks(statsList);
            if (result != null && !result.isSuccess()) {
                Logging.e(TAG, result.toString());
            }
            return;
        }
        Logging.d(TAG, "unsub-tracks, skip sub empty consumers");
    }

    /**
     * Resubscribes every current consumer through the normal add path; an empty set does nothing.
     */
    @Override
    protected void republish() {
        List<SubscribeStats> statsList = new ArrayList<>(consumers.values());
        if (!statsList.isEmpty()) {
            Logging.d(TAG, "autoReconnectInternal(), recover subscribed tracks");
            addConsumers(statsList);
        }
    }

    /**
     * Each return path counts the latch down exactly once, which releases the thread blocked in
     * remoteRemoveConsumers. Unlike in handleRemoveConsumers, pending entries are dropped here
     * without a callback.
     */
    private void handleRemoteRemoveConsumers(CountDownLatch latch, List<SubscribeStats> statsList) {
        if (isClosed()) {
            latch.countDown();
            return;
        }
        if (!hasReconnectId()) {
            Logging.e(TAG, "unsub-tracks, skip because of sub-pc hasn't established");
        }
        if (statsList != null && !statsList.isEmpty()) {
            for (SubscribeStats consumer : new ArrayList<>(pendingConsumers.values())) {
                if (statsList.remove(consumer)) {
                    pendingConsumers.remove(consumer.getTrackId());
                }
            }
            if (statsList.isEmpty()) {
                Logging.d(TAG, "sub-tracks, skip remove sub consumers all in pending");
                latch.countDown();
                return;
            }
            OperationResult result = remoteUnsubscribeTracks(statsList);
            if (result != null && !result.isSuccess()) {
                Logging.e(TAG, result.toString());
            }
            latch.countDown();
            return;
        }
        Logging.d(TAG, "unsub-tracks, skip sub empty consumers");
        latch.countDown();
    }

    public void remoteRemoveConsumers(List<SubscribeStats> statsList) {
        Logging.d(TAG, "remoteRemoveConsumers()");
        if (isClosed()) {
            return;
        }

        // Blocks the caller until the handler has run the removal. This must be called off the
        // handler's own thread, because the posted task cannot run while that thread waits.
        CountDownLatch latch = new CountDownLatch(1);
        handler.post(() -> handleRemoteRemoveConsumers(latch, statsList));
        try {
            // The wait has no timeout. An interrupt ends the wait, but the posted removal still
            // runs later.
            latch.await();
        } catch (InterruptedException e) {
            Logging.e(TAG, "remoteRemoveConsumers " + e.toString());
        }
    }

    /**
     * Resubmits the tracks parked while signaling was unauthorized. The list is a copy, so
     * clearing pendingConsumers right after the asynchronous addConsumers call does not affect it.
     */
    @Override
    protected void onStart() {
        // recover pending tracks
        if (pendingConsumers.isEmpty()) {
            return;
        }
        List<SubscribeStats> statsList = new ArrayList<>(pendingConsumers.values());
        Logging.d(TAG, "handlePendingTracks(), recover pending consumers");
        addConsumers(statsList);
        pendingConsumers.clear();
        if (statsListener != null) {
            statsListener.onRemoteStats(statsList);
        }
    }

    /**
     * Without a pcid, no close message is sent and consumers is kept. Otherwise SUB_PC_CLOSE is
     * sent without waiting for a reply, and consumers is cleared.
     */
    @Override
    protected void releaseResources() {
        // close sub pc
        Logging.d(TAG, "closeTransportInternal()");
        if (TextUtils.isEmpty(getReconnectId())) {
            Logging.w(TAG, "closeTransportInternal(), transport Id empty, no need to send msg!");
            return;
        }
        JSONObject inputParams = new JSONObject();
        JsonUtils.put(inputParams, "pcid", getReconnectId());

        signalClient.send(SignalEvent.SUB_PC_CLOSE, inputParams);
        consumers.clear();
    }

    @Override
    protected void destroy() {
        // remoteSdp is released after the base teardown.
        super.destroy();
        remoteSdp.release();
    }

    /**
     * Applies the local answer and waits up to 6000 ms for the server to report the sub-pc state
     * for pcId; a local set failure ends the wait early with 20300. The listener is registered
     * before the description is set, so an early notice is not missed, and removed after the wait.
     * If neither value nor error is set in time, the result is 20102.
     */
    private Result<Boolean> setLocalDescriptionForPc(final SessionDescription sdp, String pcId) throws InterruptedException {
        if (reporter != null) {
            reporter.reportCall("setLocalDescription", getLocalId(), System.currentTimeMillis(), EventReporter.describeSdp(sdp));
        }
        final CountDownLatch latch = new CountDownLatch(1);
        final Result<Boolean> result = new Result<>();
        EventListener listener = (event, message) -> handlePcNotification(pcId, result, latch, event, message);
        signalClient.addListener(new HashSet<>(Arrays.asList(SignalEvent.ON_SUB_PC_CONNECTED, SignalEvent.ON_SUB_PC_DISCONNECTED)), listener);
        peerConnection.setLocalDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                // never called
            }

            @Override
            public void onSetSuccess() {
                Logging.d(TAG, "sub-pc, setRemoteDescription success");
                if (reporter != null) {
                    reporter.reportCall("setLocalDescriptionOnSuccess", getLocalId(), System.currentTimeMillis(), "");
                }
            }

            @Override
            public void onCreateFailure(String s) {
                // never called
            }

            @Override
            public void onSetFailure(String s) {
                result.error = new OperationResult(20300, s);
                latch.countDown();
            }
        }, sdp);
        latch.await(6000L, TimeUnit.MILLISECONDS);
        signalClient.removeListener(listener);
        // The wait timed out: neither a notice nor a failure arrived.
        if (result.value == null && result.error == null) {
            result.error = new OperationResult(20102, "no sub-pc notification");
        }
        return result;
    }

    // Completes the wait in setLocalDescriptionForPc once the server reports the sub-pc state.
    private static void handlePcNotification(String pcId, Result<Boolean> result, CountDownLatch latch,
                                             SignalEvent event, JSONObject message) {
        // Notices for other pcids are logged and ignored without releasing the latch, so the wait
        // goes on. CONNECTED sets the value to true; DISCONNECTED sets error 20300.
        String messagePcId = message.optString("pcid");
        if (!TextUtils.isEmpty(messagePcId) && messagePcId.equals(pcId)) {
            Logging.d(TAG, "sub-pc, " + event.getValue());
            if (event == SignalEvent.ON_SUB_PC_CONNECTED) {
                result.value = Boolean.TRUE;
            } else {
                result.error = new OperationResult(20300, "sub-pc, " + event.getValue());
            }
            latch.countDown();
            return;
        }
        Logging.e(TAG, "sub-pc, receive message doesn't belong to me.");
    }
}
