/*
 * Runs the publishing side of a WebRTC peer connection. It builds the connection through a
 * signalling exchange, then adds, removes and mutes local tracks, and restarts ICE or republishes
 * after a reconnect. Public entry points only post tasks to the inherited handler. The static run*
 * methods do the work on that thread: they call the *Internal methods, which block on
 * sendSignalAndWait and on latches, and then sort the returned error codes into retry, defer or
 * report. Every renegotiation follows the same order: createOffer, setLocalDescription, a
 * signalling request, an answer from remoteSdp, then setRemoteDescription. Shared state is
 * publishedProducers, pendingProducers and remoteSdp.
 */
package com.qiniu.droid.rtc.peer;

import android.text.TextUtils;

import com.qiniu.droid.rtc.QNTrackKind;
import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.peer3.PublishStats;
import com.qiniu.droid.rtc.qos.QosReporter;
import com.qiniu.droid.rtc.signal.EventListener;
import com.qiniu.droid.rtc.signal.Engine;
import com.qiniu.droid.rtc.signal.SignalEvent;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtn.sdp.PubRemoteSdp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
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
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.RtpParameters;
import org.webrtc.RtpReceiver;
import org.webrtc.RtpSender;
import org.webrtc.RtpTransceiver;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

/**
 * The class relies on members it does not declare, which are inherited: peerConnection, handler,
 * callback, signalClient, reporter, statsListener, transportPolicy, and helpers such as
 * createOffer, setLocalDescription, sendSignalAndWait and applyBitrateLimits.
 */
public class PubTransport extends PeerSession {
    private static final String TAG = "RTCPubTransport";

    /**
     * Keyed by local id. A producer enters this map only after the pub-tracks response returns its
     * trackid with status true, and leaves it on unpublish. The map feeds mute lookups, stats
     * polling, bitrate limits, offer constraints during renegotiation, and republish after a
     * reconnect.
     */
    Map<String, PublishStats> publishedProducers;
    /**
     * Keyed by local id. It holds producers that deferPublish parked while signalling was not
     * authorized; onStart drains it. Producers already present in publishedProducers are never
     * added here.
     */
    Map<String, PublishStats> pendingProducers;
    /**
     * Builds every remote answer. It is fed the local offer, the pub-pc response and restart
     * responses, so those must reach it before createAnswer or createAnswerFromOffer is called.
     */
    private PubRemoteSdp remoteSdp;

    public PubTransport(Engine client, ConsumerCallback callback, String reconnectId,
                        PeerConnectionFactory mediaFactory, boolean isMixEnv) {
        super("RTCPubTransport", client, callback, reconnectId, mediaFactory, isMixEnv);
        // The remote SDP builder gets the same reconnect id that the base session was given.
        remoteSdp = new PubRemoteSdp(reconnectId);
        publishedProducers = new HashMap<>();
        pendingProducers = new HashMap<>();
    }

    /**
     * Both media flags only ever add "false" values, so offers never ask to receive media. A flag
     * that is false adds nothing. For example, audio-only producers give a single mandatory pair,
     * OfferToReceiveAudio=false, plus the optional DTLS-SRTP pair, which is always present.
     */
    private static MediaConstraints createConstraints(boolean audio, boolean video) {
        MediaConstraints mediaConstraints = new MediaConstraints();
        if (audio) {
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "false"));
        }
        if (video) {
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "false"));
        }
        mediaConstraints.optional.add(
                new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));

        return mediaConstraints;
    }

    @Override
    protected OperationResult getStartError() {
        Logging.d(TAG, "pub-pc, createTransportInternal()");
        try {
            // Code 20300 here is one of the codes runAddProducers treats as an internal error and
            // re-reports as 20500.
            if (!createPeerConnection()) {
                return new OperationResult(20300, "fail to create peerConnection");
            }

            // create sdp offer and set localDescription
            Logging.d(TAG, "pub-pc, createOffer");
            Result<SessionDescription> createOfferResult =
                    createOffer(defaultConstraints());
            if (createOfferResult.hasError()) {
                return createOfferResult.error;
            }
            Logging.d(TAG, "pub-pc, setLocalDescription");
            Result<Boolean> setLocalResult = setLocalDescription(createOfferResult.value);
            if (setLocalResult.hasError()) {
                return setLocalResult.error;
            }
            String localSdp = createOfferResult.value.description;
            // remoteSdp must know the local offer before parsePubPcResponse and createAnswer run
            // further down.
            remoteSdp.setLocalSdp(localSdp);

            // send pub-pc request and wait for response
            Logging.d(TAG, "pub-pc, sendPubPcMessage and TransportPolicy : " +
                    transportPolicy.name());
            JSONObject message = new JSONObject();
            JsonUtils.put(message, "sdp", localSdp);
            // Only FORCE_TCP and PREFER_UDP add a "policy" field. Any other policy sends the SDP
            // alone.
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
            long startTime =  System.currentTimeMillis();
            Result<JSONObject> pubPcResult = sendSignalAndWait(
                    SignalEvent.PUB_PC, message);
            // The QoS report goes out for both outcomes, before the error check, with whichever of
            // error or value was filled in.
            QosReporter.getInstance().reportPublishPc(startTime, System.currentTimeMillis(),
                    null, pubPcResult.error, pubPcResult.value);

            if (pubPcResult.hasError()) {
                return pubPcResult.error;
            }

            // ICE candidates in the response are handled before the pcid check, so they are
            // processed even when the response is then rejected.
            resolveIceCandidates(pubPcResult.value);

            // apply the response
            Logging.d(TAG, "pub-pc, handlerPubPcResponse : " + pubPcResult.value.toString());
            String reconnectId = pubPcResult.value.optString("pcid");
            // A missing pcid gives 20400. runAddProducers re-reports that as 20500 rather than
            // retrying.
            if (TextUtils.isEmpty(reconnectId)) {
                return new OperationResult(20400, "pub-pc, can't find pcid in response!");
            }
            remoteSdp.parsePubPcResponse(pubPcResult.value.toString());

            // create remote sdp answer and set remoteDescription
            Logging.d(TAG, "pub-pc, create answer");
            SessionDescription sdpAnswer = remoteSdp.createAnswer();

            Logging.d(TAG, "pub-pc, setRemoteDescription");
            // The two-argument setRemoteDescription also waits for the server's connected
            // notification for this pcid. No producer set is passed for bitrate limits, because no
            // tracks are published yet.
            Result<Boolean> setRemoteResult = setRemoteDescription(
                    applyBitrateLimits(sdpAnswer, null),
                    reconnectId);
            if (setRemoteResult.hasError()) {
                return setRemoteResult.error;
            }
            // The reconnect id is stored only after the remote description and the connect wait
            // succeed. Later restart-ice, close and signal matching all use it.
            setReconnectId(reconnectId);
            if (callback != null) {
                callback.onPeerReady(getLocalId());
            }
            return new OperationResult(0, "pub-pc, ready.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void addProducers(List<PublishStats> producers) {
        addProducersAndNotify(producers, true);
    }

    public void addProducersAndNotify(List<PublishStats> producers, boolean publishAndNotify) {
        Logging.d(TAG, "addProducers()");
        if (isClosed()) {
            return;
        }
        handler.post(AddProducersTask.create(this,
                producers,
                publishAndNotify));
    }

    // creates the pub-pc when needed, then publishes the producers and handles failures
    static void runAddProducers(PubTransport transport, List<PublishStats> producers,
                                boolean publishAndNotify) {
        // The transport may have closed between posting this task and running it.
        if (transport.isClosed()) {
            return;
        }
        // The connection is created lazily on the first add. Any failure below returns without
        // publishing the given producers.
        if (!transport.hasReconnectId()) {
            OperationResult createResult = transport.getStartError();
            if (createResult != null && !createResult.isSuccess()) {
                // 20102 comes from setRemoteDescription when no connected notification arrived in
                // time. The producers are deferred rather than reported as failed.
                if (createResult.getCode() == 20102) {
                    Logging.w(TAG, createResult.toString());
                    transport.deferPublish(producers);
                } else if (createResult.getCode() != 20300 && createResult.getCode() != 10053
                        && createResult.getCode() != 20400) {
                    // Codes 10052 and 10055 retry the whole add, connection creation included,
                    // after 1000 ms through RetryPubPcTask. Any other code not caught above goes
                    // to reportError unchanged.
                    if (createResult.getCode() != 10052 && createResult.getCode() != 10055) {
                        transport.reportError(createResult);
                    } else {
                        Logging.w(TAG, createResult.toString());
                        transport.handler.postDelayed(RetryPubPcTask.create(transport, producers), 1000);
                    }
                } else {
                    // Codes 20300, 10053 and 20400 are reported as 20500, keeping the original
                    // message.
                    Logging.e(TAG, "pub-pc, param error, sdk dev, please check!!!!");
                    transport.reportError(new OperationResult(20500, createResult.getMessage()));
                }
                return;
            }
        }
        if (producers != null && !producers.isEmpty()) {
            // Covers creation that returned null instead of a success or failure result while the
            // peer is still not ready.
            if (!transport.hasReconnectId()) {
                Logging.e(TAG, "pub-tracks, skip because of failure when creating pub-pc");
                return;
            }
            OperationResult result = transport.addProducersInternal(producers, publishAndNotify);
            if (result != null && !result.isSuccess()) {
                // Every failure first removes the senders that addProducersInternal attached, so a
                // later retry or deferred publish can add the same tracks again.
                transport.recoverTracks(producers);
                if (result.getCode() == 20102) {
                    Logging.w(TAG, result.toString());
                    transport.deferPublish(producers);
                } else if (result.getCode() == 10063) {
                    Logging.e(TAG, "pub-tracks, state error, sdk user, please check!!!!");
                    if (transport.callback != null) {
                        transport.callback.onProducersAddFailed(producers);
                    }
                    transport.reportError(new OperationResult(20500, result.getMessage()));
                } else if (result.getCode() != 20300 && result.getCode() != 10051
                        && result.getCode() != 10053 && result.getCode() != 20400) {
                    // 10052 and 10055 repeat the pub-tracks step after 1000 ms through
                    // RetryPubTracksTask. onProducersAddFailed is not called on the retry, delay
                    // or defer paths.
                    if (result.getCode() != 10052 && result.getCode() != 10055) {
                        if (result.getCode() == 10061) {
                            Logging.w(TAG, result.toString());
                            // 10061 is retried after 1000 ms through a separate
                            // DelayedPubTracksTask.
                            transport.handler.postDelayed(DelayedPubTracksTask.create(transport, producers), 1000);
                        } else {
                            if (transport.callback != null) {
                                transport.callback.onProducersAddFailed(producers);
                            }
                            transport.reportError(result);
                        }
                    } else {
                        Logging.w(TAG, result.toString());
                        transport.handler.postDelayed(RetryPubTracksTask.create(transport, producers), 1000);
                    }
                } else {
                    Logging.e(TAG, "pub-tracks, state error, sdk dev, please check!!!!");
                    if (transport.callback != null) {
                        transport.callback.onProducersAddFailed(producers);
                    }
                    transport.reportError(new OperationResult(20500, result.getMessage()));
                }
            }
            return;
        }
        Logging.d(TAG, "pub-tracks, skip pub empty producers");
    }

    /**
     * Attaches each track, renegotiates with a fresh offer, sends pub-tracks, builds the answer
     * from that same offer, and then marks the confirmed producers as published. It returns code 0
     * on success, including when nothing was attachable.
     */
    private OperationResult addProducersInternal(List<PublishStats> producers,
                                                 boolean publishAndNotify) {
        Logging.d(TAG, "pub-tracks, addProducersInternal()");

        try {
            if (peerConnection == null) {
                return new OperationResult(20300, "fail to get peerConnection");
            }

            // add tracks to candidates and check whether audio/video is exists
            boolean hasVideo = false;
            boolean hasAudio = false;
            Map<String, PublishStats> candidates = new HashMap<>();
            // Closed producers are skipped. The audio and video flags are set before addTrack
            // runs, so a kind whose addTrack fails still shapes the offer constraints.
            for (PublishStats producer : producers) {
                if (producer.isClosed()) {
                    Logging.w(TAG, "pub-tracks, producer already closed. " + producer.getLocalId());
                    continue;
                }
                if (producer.isAudio()) {
                    hasAudio = true;
                } else if (producer.isVideo()) {
                    hasVideo = true;
                }
                // The track is attached with its local id as its only stream id. Producers whose
                // attach fails stay out of candidates, so the response cannot mark them published.
                OperationResult addTrackResult = addTrack(producer.getMediaTrack(),
                        Collections.singletonList(producer.getLocalId()));
                if (addTrackResult.isSuccess()) {
                    candidates.put(producer.getLocalId(), producer);
                }
            }

            // Nothing was attached, so the method returns success without renegotiating or
            // signalling.
            if (candidates.isEmpty()) {
                return new OperationResult(
                        0,
                        "pub-tracks, skip for empty candidates.");
            }

            // create sdp offer and set localDescription
            Logging.d(TAG, "pub-tracks, createOffer");
            Result<SessionDescription> createOfferResult = createOffer(
                    createConstraints(hasAudio, hasVideo));
            if (createOfferResult.hasError()) {
                return createOfferResult.error;
            }

            Logging.d(TAG, "pub-tracks, setLocalDescription");
            Result<Boolean> setLocalResult = setLocalDescription(createOfferResult.value);
            if (setLocalResult.hasError()) {
                return setLocalResult.error;
            }

            // send pub-tracks request and wait for response
            Logging.d(TAG, "pub-tracks, sendPubTracksMessage");
            JSONObject message = new JSONObject();
            JSONArray tracksArray = new JSONArray();
            // The request lists every producer passed in, including closed ones and ones whose
            // addTrack failed, not only the candidates.
            for (PublishStats producer : producers) {
                tracksArray.put(producer.toInfoJson());
            }
            JsonUtils.put(message, "tracks", tracksArray);
            JsonUtils.put(message, "sdp", createOfferResult.value.description);

            long startTime =  System.currentTimeMillis();
            Result<JSONObject> pubTracksResult = sendSignalAndWait(SignalEvent.PUB_TRACKS, message);

            if (pubTracksResult.hasError()) {
                // On success the QoS report is sent later, with only the producers the server
                // confirmed.
                QosReporter.getInstance().reportPublishTracks(startTime,
                        System.currentTimeMillis(),
                        producers,
                        pubTracksResult.error);
                return pubTracksResult.error;
            }

            // apply result
            JSONArray tracksArrayInResponse = pubTracksResult.value.optJSONArray("tracks");
            // The local description is already set at this point. The caller's recoverTracks takes
            // the newly added senders back out.
            if (tracksArrayInResponse == null || tracksArrayInResponse.length() == 0) {
                return new OperationResult(20400, "pub-tracks, response empty tracks");
            }

            // create answer
            Logging.d(TAG, "pub-tracks, create answer");
            // The answer is derived from this round's offer, not from the pub-tracks response.
            SessionDescription sdpAnswer = remoteSdp.createAnswerFromOffer(createOfferResult.value.description);

            Logging.d(TAG, "pub-tracks, setRemoteDescription");
            // The union covers tracks already published and the new ones, so applyBitrateLimits
            // shapes the answer for all active senders. Duplicates collapse in the set.
            Set<PublishStats> allToPub = new HashSet<>(publishedProducers.values());
            allToPub.addAll(producers);

            Result<Boolean> setRemoteResult = setRemoteDescription(
                    applyBitrateLimits(sdpAnswer, allToPub));
            if (setRemoteResult.hasError()) {
                return setRemoteResult.error;
            }

            // update id into producers
            List<PublishStats> published = new ArrayList<>();
            // Response entries are matched back by localid. For example,
            // [{localid:"a",trackid:"t1",status:true},{localid:"b",trackid:"t2",status:false}]
            // publishes only "a", giving it trackid "t1". Entries with a missing id, status false,
            // or a localid not in candidates are skipped.
            for (int i = 0; i < tracksArrayInResponse.length(); i++) {
                JSONObject trackInfo = tracksArrayInResponse.optJSONObject(i);
                if (trackInfo != null) {
                    String tracklocalid = trackInfo.optString("localid");
                    String tracktrackid = trackInfo.optString("trackid");
                    boolean status = trackInfo.optBoolean("status");
                    if (TextUtils.isEmpty(tracklocalid) || TextUtils.isEmpty(tracktrackid)) {
                        Logging.w(TAG, "pub-tracks, hash no localid or trackid");
                        continue;
                    }
                    if (!status) {
                        Logging.e(TAG, "pub-tracks, status fail for track it's localId: " + tracklocalid);
                        continue;
                    }
                    PublishStats producer = candidates.get(tracklocalid);
                    if (producer == null) {
                        Logging.e(TAG, "pub-tracks, can't find track. localId : " + tracklocalid);
                    } else {
                        // add producer to publish track
                        producer.setTrackId(tracktrackid);
                        publishedProducers.put(producer.getLocalId(), producer);
                        published.add(producer);
                    }
                }
            }

            // For every video producer in the request whose sender is found, maxBitrateBps is set
            // on all of that sender's encodings. A failure here is only logged and does not change
            // the method's result.
            for (PublishStats producer : producers) {
                // set max bit rate
                if (producer.isVideo()) {
                    RtpSender sender = findSender(peerConnection.getSenders(), producer.getLocalId());
                    if (sender != null) {
                        RtpParameters param = sender.getParameters();
                        for (RtpParameters.Encoding encoding : param.encodings) {
                            encoding.maxBitrateBps = producer.getBitrate();
                        }
                        boolean ok = sender.setParameters(param);
                        if (!ok) {
                            Logging.e(TAG, "RtpSender.setParameters to " + producer.getLocalId() + " failed.");
                        }
                    } else {
                        Logging.w(TAG, "can't find rtpSender for " + producer.getLocalId());
                    }
                }
            }

            QosReporter.getInstance().reportPublishTracks(startTime,
                    System.currentTimeMillis(), published, pubTracksResult.error);
            // publish notify
            if (publishAndNotify) {
                // republish passes false, so producers recovered after a reconnect do not trigger
                // onProducersAdded again. An empty confirmed list is never announced.
                if (callback != null && !published.isEmpty()) {
                    callback.onProducersAdded(published);
                }
            }
            return new OperationResult(0, "pub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onStart() {
        // Runs the deferred publishes once the session starts again.
        if(pendingProducers.isEmpty()) {
            return;
        }
        // The list is copied before the map is cleared, so the posted task keeps its producers.
        List<PublishStats> tracks = new ArrayList<>(pendingProducers.values());
        Logging.d(TAG, "handlePendingTracks(), recover pending producers");
        // The add is posted to the handler and runs later. The pending map is cleared right away,
        // so a failure of that add does not refill it unless deferPublish runs again.
        addProducersAndNotify(tracks, true);

        pendingProducers.clear();
        if (statsListener != null) {
            statsListener.onLocalStats(tracks);
        }
    }

    public void removeProducers(List<PublishStats> producers) {
        Logging.d(TAG, "removeProducers()");
        if (isClosed()) {
            return;
        }
        // The list is handed to runRemoveProducers, which modifies it.
        handler.post(RemoveProducersTask.create(this, producers));
    }

    // drops pending producers locally, unpublishes the rest
    static void runRemoveProducers(PubTransport transport, List<PublishStats> producers) {
        if (transport.isClosed()) {
            return;
        }
        if (producers != null && !producers.isEmpty()) {
            // Iterates a copy of the pending map because the loop removes from that map.
            // producers.remove uses equals, and it shrinks the caller's list so that only
            // producers known to the server remain.
            List<PublishStats> pending = new ArrayList<>(transport.pendingProducers.values());
            List<PublishStats> removedPending = new ArrayList<>();
            for (PublishStats producer : pending) {
                if (producers.remove(producer)) {
                    transport.pendingProducers.remove(producer.getLocalId());
                    removedPending.add(producer);
                }
            }
            if (!removedPending.isEmpty()) {
                if (transport.callback != null) {
                    // Pending producers were never sent, so they are reported as removed without
                    // any signalling.
                    transport.callback.onProducersRemoved(removedPending);
                }
            }
            if (producers.isEmpty()) {
                Logging.d(TAG, "pub-tracks, skip remove pub producers all in pending");
                return;
            }
            OperationResult result = transport.removeProducersInternal(producers);
            if (result != null && !result.isSuccess()) {
                Logging.e(TAG, result.toString());
                // On 20102 the producers are dropped locally anyway: removed from the published
                // map, senders detached, removal announced. Every other failure is only logged and
                // leaves the local state as it was.
                if (result.getCode() == 20102) {
                    List<PublishStats> removedProducers = new ArrayList<>();
                    for (PublishStats producer : producers) {
                        transport.publishedProducers.remove(producer.getLocalId());
                        RtpSender sender = transport.findSender(
                                transport.peerConnection.getSenders(), producer.getLocalId());
                        if (sender != null) {
                            transport.peerConnection.removeTrack(sender);
                        } else {
                            Logging.w(TAG, "can't find rtpSender for " + producer.getLocalId());
                        }
                        removedProducers.add(producer);
                    }
                    if (transport.callback != null) {
                        transport.callback.onProducersRemoved(removedProducers);
                    }
                }
            }
            return;
        }
        Logging.d(TAG, "pub-tracks, skip remove pub empty producers");
    }

    /**
     * Sends unpub-tracks, then detaches each producer the server acknowledged and renegotiates the
     * local offer. It returns code 0 on success.
     */
    final OperationResult removeProducersInternal(List<PublishStats> producers) {
        Logging.d(TAG, "pub-tracks, removeProducersInternal()");
        try {
            if (peerConnection == null) {
                return new OperationResult(20300, "fail to get peerConnection");
            }

            List<PublishStats> removedProducers = new ArrayList<>();
            Map<String, PublishStats> candidates = new HashMap<>();
            for (PublishStats producer : producers) {
                // Candidates are keyed by server trackId, not local id, because the unpub response
                // identifies tracks only by "trackid".
                candidates.put(producer.getTrackId(), producer);
            }

            // send unpub-tracks and wait for response
            Logging.d(TAG, "unpub-tracks, sendUnPubTracksMessage");
            JSONObject message = new JSONObject();
            JSONArray tracksArray = new JSONArray();
            for (PublishStats producer : producers) {
                tracksArray.put(producer.toIdJson());
            }
            JsonUtils.put(message, "tracks", tracksArray);

            long startTime =  System.currentTimeMillis();
            Result<JSONObject> unPubTracksResult = sendSignalAndWait(SignalEvent.UNPUB_TRACKS, message);
            // The QoS report is sent before the error check, with the full requested list either
            // way.
            QosReporter.getInstance().reportUnpublishTracks(startTime,
                    System.currentTimeMillis(), producers, unPubTracksResult.error);
            if (unPubTracksResult.hasError()) {
                return unPubTracksResult.error;
            }

            JSONArray tracksArrayInResponse = unPubTracksResult.value.optJSONArray("tracks");
            if (tracksArrayInResponse == null || tracksArrayInResponse.length() == 0) {
                return new OperationResult(20400, "unpub-tracks, response empty tracks");
            }

            // Response entries that are null or carry an unknown trackid are skipped. Only matched
            // producers are removed from the map, detached from their sender and included in the
            // callback.
            for (int i = 0; i < tracksArrayInResponse.length(); i++) {

                JSONObject trackInfo = tracksArrayInResponse.optJSONObject(i);
                if (trackInfo == null) {
                    Logging.w(TAG, "dummy track info");
                    continue;
                }

                String trackid = trackInfo.optString("trackid");
                PublishStats producer = candidates.get(trackid);
                if (producer == null) {
                    Logging.w(TAG, "can\'t find producer from candidates");
                    continue;
                }

                publishedProducers.remove(producer.getLocalId());

                RtpSender sender = findSender(peerConnection.getSenders(), producer.getLocalId());
                if (sender != null) {
                    peerConnection.removeTrack(sender);
                } else {
                    Logging.w(TAG, "can't find rtpSender for " + producer.getLocalId());
                }
                removedProducers.add(producer);

            }

            Logging.d(TAG, "unpub-tracks, createOffer");
            MediaConstraints mediaConstraints;
            // Offer constraints are rebuilt from the producers still published. The defaults are
            // used once none remain.
            if (publishedProducers.isEmpty()) {
                mediaConstraints = defaultConstraints();
            } else {
                boolean hasVideo = false;
                boolean hasAudio = false;
                for (PublishStats producer : publishedProducers.values()) {
                    if (QNTrackKind.AUDIO.equals(producer.getTrackKind())) {
                        hasAudio = true;
                    } else if (QNTrackKind.VIDEO.equals(producer.getTrackKind())) {
                        hasVideo = true;
                    }
                }
                mediaConstraints = createConstraints(hasAudio, hasVideo);
            }

            Result<SessionDescription> createOfferResult = createOffer(mediaConstraints);

            if (createOfferResult.hasError()) {
                return createOfferResult.error;
            }

            // Only a new local offer is set here. No signalling or remote description follows
            // within this method.
            Logging.d(TAG, "unpub-tracks, setLocalDescription");
            Result<Boolean> setLocalResult = setLocalDescription(createOfferResult.value);
            if (setLocalResult.hasError()) {
                return setLocalResult.error;
            }

            if (callback != null) {
                // The callback fires even when the removed list came back empty.
                callback.onProducersRemoved(removedProducers);
            }
            return new OperationResult(0, "pub-tracks successful.");
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void muteProducers(List<PublishStats> producers) {
        Logging.d(TAG, "muteProducers()");
        if (isClosed()) {
            return;
        }
        // The list is handed to runMuteProducers, which modifies it.
        handler.post(MuteProducersTask.create(this, producers));
    }

    // applies mute state to pending producers locally, notifies the rest
    static void runMuteProducers(PubTransport transport, List<PublishStats> producers) {
        if (transport.isClosed()) {
            return;
        }
        if (producers != null && !producers.isEmpty()) {
            // For pending producers, pause or resume is applied directly from each one's isMuted
            // flag with no signalling. Matched entries are removed from the caller's list, so only
            // producers known to the server remain for the notify.
            for (PublishStats producer : new ArrayList<>(transport.pendingProducers.values())) {
                if (producers.remove(producer)) {
                    if (producer.isMuted()) {
                        producer.pause();
                        continue;
                    }
                    producer.resume();
                }
            }
            if (producers.isEmpty()) {
                Logging.d(TAG, "mute-tracks, skip mute producers all in pending");
                return;
            }
            transport.muteProducersInternal(producers);
            return;
        }
        Logging.d(TAG, "mute-tracks, skip mute empty producers");
    }

    /**
     * The mute state of each passed object is applied to the stored PublishStats with the same
     * local id. Unknown ids are skipped. If none match, nothing is sent and no callback runs.
     */
    final void muteProducersInternal(List<PublishStats> producers) {
        List<PublishStats> stats = new ArrayList<>();
        for (PublishStats producer : producers) {
            PublishStats stat = publishedProducers.get(producer.getLocalId());
            if (stat == null) {
                Logging.w(TAG , "mute-tracks, can\'t find track");
                continue;
            }
            if(producer.isMuted()) {
                stat.pause();
            } else {
                stat.resume();
            }
            stats.add(stat);
        }
        if(stats.isEmpty()) {
            return;
        }
        try {
            Logging.d(TAG, "mute-tracks, sendMuteTracksNotify()");
            JSONObject message = new JSONObject();
            JSONArray tracksArray = new JSONArray();
            // The notify carries every passed producer, including any skipped above because it was
            // not in the published map.
            for (PublishStats producer : producers) {
                tracksArray.put(producer.toMutedJson());
            }
            JsonUtils.put(message, "tracks", tracksArray);
            long startTime =  System.currentTimeMillis();
            Result<JSONObject> muteResult = sendSignalAndWait(SignalEvent.MUTE_TRACKS, message);
            QosReporter.getInstance().reportMuteTracks(startTime, System.currentTimeMillis(),
                    stats, muteResult.error);
            // A signalling failure is only logged. The local pause or resume has already been
            // applied, and onProducersMuted still fires with the matched stats.
            if (muteResult.hasError()) {
                Logging.d(TAG, muteResult.error.toString());
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        if(callback!=null) {
            callback.onProducersMuted(stats);
        }
    }

    public Collection<PublishStats> getPublishedProducers() {
        // Returns the map's live values view, not a copy, so it reflects later publishes and
        // removals.
        return publishedProducers.values();
    }

    @Override
    protected Set<SignalEvent> getSignalSet() {
        // The two events listed here are the ones runHandleSignal acts on.
        return new HashSet<>(
                Arrays.asList(
                        SignalEvent.ON_PUB_PC_DISCONNECTED,
                        SignalEvent.ON_PUB_PC_RESTART_NOTIFY
                )
        );
    }

    @Override
    public void onMessage(final SignalEvent signalEvent,
                             final JSONObject message) {
        if (isClosed()) {
            return;
        }
        // The signal is handled on the handler thread, in order with the other queued tasks.
        handler.post(SignalMessageTask.create(this, message, signalEvent));
    }

    // reacts to disconnect / restart notifications addressed to this pub-pc
    static void runHandleSignal(PubTransport transport, JSONObject message, SignalEvent signalEvent) {
        if (transport.isClosed()) {
            return;
        }
        // Only messages whose pcid equals the current reconnect id are handled. An empty pcid
        // never matches.
        String pcid = message.optString("pcid");
        if (!TextUtils.isEmpty(pcid) && pcid.equals(transport.getReconnectId())) {
            if (signalEvent == SignalEvent.ON_PUB_PC_DISCONNECTED) {
                // Reconnects only while signalling is authorized. Clearing the reconnect id first
                // means later messages for the old pcid no longer match.
                if (transport.signalClient.isAuthorized()) {
                    transport.setReconnectId((String) null);
                    transport.handler.post(ReconnectTask.create(transport));
                } else {
                    Logging.w(TAG, "skip auto reconnect. waiting for signal reconnected.");
                }
            } else if (signalEvent == SignalEvent.ON_PUB_PC_RESTART_NOTIFY) {
                Logging.d(TAG, "on-pubpc-restart-notify");
                // ICE restart runs as a separate handler task, which calls restartIce.
                QosReporter.getInstance().reportLocalStreamStalled();
                transport.handler.post(RestartIceTask.create(transport));
            }
            return;
        }
        // A mismatch is expected around a reconnect, once the reconnect id has been cleared or
        // replaced.
        Logging.w(TAG,
                "receive " + signalEvent.getValue() + " message doesn't belong to me. only in reconnect, otherwise, please check!!!!");
    }

    @Override
    void pollStats() {

        // Stats are collected over a snapshot of the published producers, and only when both a
        // connection and a callback exist.
        if (peerConnection != null && callback != null) {
            collectStats(new ArrayList<>(publishedProducers.values()));
        }
    }

    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState newState) {
        super.onIceConnectionChange(newState);
    // Reported with true for this publishing connection, together with the state's ordinal, its
    // name and the current pcid.
    QosReporter.getInstance().reportIceConnectionState(true, newState.ordinal(),
            newState.name(), getReconnectId());
    }

    @Override
    public void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {

    }

    @Override
    public void onTrack(final RtpTransceiver transceiver) {
        // We do nothing.
    }

    @Override
    protected OperationResult restartIce() {
        Logging.d(TAG, "restart-ice, restartIceInternal()");
        try {
            if (peerConnection == null) {
                return new OperationResult(20300, "fail to get peerConnection");
            }

            // send restart-ice request and wait for response
            JSONObject message = new JSONObject();
            JsonUtils.put(message, "pcid", getReconnectId());
            Result<JSONObject> restartIceResult = sendSignalAndWait(SignalEvent.PUB_PC_RESTART, message);
            if (restartIceResult.hasError()) {
                return restartIceResult.error;
            }
            Logging.d(TAG, "restart-ice, parse response");
            remoteSdp.parseRestartResponse(restartIceResult.value.toString());
            // create sdp offer and set localDescription
            MediaConstraints mediaConstraints;
            // Constraints are built from the published kinds, the same way as in
            // removeProducersInternal.
            if (publishedProducers.isEmpty()) {
                mediaConstraints = defaultConstraints();
            } else {
                boolean hasVideo = false;
                boolean hasAudio = false;
                for (PublishStats producer : publishedProducers.values()) {
                    if (QNTrackKind.AUDIO.equals(producer.getTrackKind())) {
                        hasAudio = true;
                    } else if (QNTrackKind.VIDEO.equals(producer.getTrackKind())) {
                        hasVideo = true;
                    }
                }
                mediaConstraints = createConstraints(hasAudio, hasVideo);
            }
            Logging.d(TAG, "restart-ice, createOffer");
            // IceRestart is added to whichever constraints object was picked above, so it is
            // present in both branches.
            mediaConstraints.mandatory.add(
                    new MediaConstraints.KeyValuePair("IceRestart", "true"));

            Result<SessionDescription> createOfferResult = createOffer(mediaConstraints);
            if (createOfferResult.hasError()) {
                return createOfferResult.error;
            }

            Logging.d(TAG, "restart-ice, setLocalDescription");
            Result<Boolean> setLocalResult = setLocalDescription(createOfferResult.value);
            if (setLocalResult.hasError()) {
                return setLocalResult.error;
            }

            // create sdp answer and set remoteDescription
            Logging.d(TAG, "restart-ice, create answer");
            SessionDescription sdpAnswer = remoteSdp.createAnswerFromOffer(createOfferResult.value.description);
            Logging.d(TAG, "restart-ice, setRemoteDescription");
            // Bitrate limits are reapplied for every currently published producer.
            Result<Boolean> setRemoteResult = setRemoteDescription(
                    applyBitrateLimits(sdpAnswer, publishedProducers.values()));
            if (setRemoteResult.hasError()) {
                return setRemoteResult.error;
            } else {
                return new OperationResult(0, "pub-pc, restart ice successful.");
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void republish() {
        // resume published tracks
        List<PublishStats> tracks = new ArrayList<>(publishedProducers.values());
        if (!tracks.isEmpty()) {
            Logging.d(TAG, "autoReconnectInternal(), recover published tracks");
            addProducersAndNotify(tracks, false);
        }
    }

    @Override
    protected void destroy() {
        // Base teardown runs first, then remoteSdp releases its own state.
        super.destroy();
        remoteSdp.release();
    }

    @Override
    protected void releaseResources() {
        Logging.d(TAG, "pub-pc, closeTransportInternal()");
        // With no pcid yet, nothing was created on the server. The method returns before sending
        // the close, and the maps are not cleared.
        if (TextUtils.isEmpty(getReconnectId())) {
            return;
        }
        JSONObject requestMessage = new JSONObject();
        JsonUtils.put(requestMessage, "pcid", getReconnectId());
        // The close request is sent without waiting for a response.
        signalClient.send(SignalEvent.PUB_PC_CLOSE, requestMessage);
        publishedProducers.clear();
        pendingProducers.clear();
    }

    /**
     * Removes the senders for the given producers, undoing addTrack after a failed publish. Closed
     * producers are skipped because addProducersInternal never attaches them.
     */
    final void recoverTracks(List<PublishStats> stats) {
        Logging.d(TAG, "pub-tracks, recoverPeerConnect()");

        if (peerConnection == null) {
            return;
        }

        for (PublishStats producer : stats) {
            if (producer.isClosed()) {
                continue;
            }

            RtpSender sender = findSender(peerConnection.getSenders(), producer.getLocalId());
            if (sender != null) {
                peerConnection.removeTrack(sender);
            }
        }
    }

    final void deferPublish(List<PublishStats> stats) {
        //signal not open,
        if(!signalClient.isAuthorized()) {
            if (stats==null || stats.isEmpty()) {
                return;
            }
            Logging.w(TAG, "pub-pc, skip auto publish. " +
                    "add track to pending list. waiting for signal reconnected.");
            //record into a pending list
            for (PublishStats stat : stats) {
                if (publishedProducers.containsKey(stat.getLocalId())) {
                    continue;
                }
                // The same local id stored twice keeps only the latest object.
                pendingProducers.put(stat.getLocalId(), stat);
            }
            return;
        }
        // waiting for signaling reconnect, then try rePublish later
        Logging.w(TAG, "pub-pc, schedule auto rePublish in case signal timeout");
        // When signalling is authorized, the publish is rescheduled after 1000 ms and the stats
        // listener is given the same list.
        handler.postDelayed(SchedulePublishTask.create(this, stats), 1000);
        if(statsListener!=null) {
            statsListener.onLocalStats(stats);
        }
    }

    @Override
    void reportError(OperationResult error) {
        // The error is logged even after close, but delivery is skipped then.
        Logging.e(TAG, error.toString());
        if (isClosed()) {
            return;
        }
        handler.post(ErrorTask.create(this, error));
    }

    // delivers the error to the callback on the handler thread
    static void runReportError(PubTransport transport, OperationResult error) {
        // Checked again because the transport can close between posting and running.
        if (transport.isClosed()) {
            return;
        }
        if (transport.callback != null) {
            transport.callback.onError(error);
        }
    }

    /**
     * Linear search that returns the first sender whose id() equals trackId, or null when none
     * match or the list is null or empty. trackId must not be null. Callers pass the producer's
     * local id.
     */
    private RtpSender findSender(List<RtpSender> rtpSenders, String trackId) {
        RtpSender matched = null;
        if (rtpSenders != null && !rtpSenders.isEmpty()) {
            for (RtpSender sender : rtpSenders) {
                if (trackId.equals(sender.id())) {
                    matched = sender;
                    break;
                }
            }
        }
        return matched;
    }

    private OperationResult addTrack(MediaStreamTrack track, List<String> streamId) {
        try {
            // A thrown IllegalStateException, or a sender with no track, both give code 10064.
            // addProducersInternal only checks for success, so any failure simply keeps the
            // producer out of candidates.
            RtpSender sender = peerConnection.addTrack(track, streamId);
            MediaStreamTrack senderTrack = sender.track();
            if (senderTrack == null) {
                return new OperationResult(10064, "add track empty result !");
            }
            // A successful attach is reported with the sender's track id and the stream ids.
            if (reporter != null) {
                reporter.report("addTrack", getLocalId(), System.currentTimeMillis(), EventReporter.buildParams(
                        senderTrack.id(),
                        streamId
                ));
            }
        } catch (IllegalStateException e) {
            Logging.e(TAG, "add track " + streamId + " exception: " + e.toString());
            return new OperationResult(10064, "add track exception: " + e.toString());
        }
        return new OperationResult(0, "add track successful.");
    }

    /**
     * Succeeds only when the server announces ON_PUB_PC_CONNECTED for this pcid. A successful SDP
     * set alone only logs. An SDP failure or a disconnected notification fills in the error and
     * releases the latch early.
     */
    private Result<Boolean> setRemoteDescription(final SessionDescription desc, final String pcid)
            throws InterruptedException {
        if (reporter != null) {
            reporter.report("setRemoteDescription", getLocalId(), System.currentTimeMillis(), EventReporter.buildParams(desc));
        }
        final CountDownLatch setRemoteDescLatch = new CountDownLatch(1);
        final Result<Boolean> setRemoteDescResult = new Result<>();

        EventListener listenPcConnect = ConnectWaiter.create(
                pcid,
                setRemoteDescResult,
                setRemoteDescLatch
        );
        Set<SignalEvent> events = new HashSet<>(Arrays.asList(
                SignalEvent.ON_PUB_PC_CONNECTED,
                SignalEvent.ON_PUB_PC_DISCONNECTED
        ));
        // The listener is registered before the SDP is applied, so a connected notification that
        // arrives right after setRemoteDescription is not missed.
        signalClient.addListener(events, listenPcConnect);

        peerConnection.setRemoteDescription(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {

            }

            @Override
            public void onSetSuccess() {
                Logging.d(TAG, "pub-pc, setRemoteDescription success");
                if (reporter != null) {
                    reporter.record("setRemoteDescriptionOnSuccess", getLocalId(), System.currentTimeMillis(), "");
                }
            }

            @Override
            public void onCreateFailure(String s) {

            }

            @Override
            public void onSetFailure(String error) {
                setRemoteDescResult.error =
                        new OperationResult(20300, error);
                setRemoteDescLatch.countDown();
            }
        }, desc);
        // The wait is capped at 6000 ms and the timeout result is ignored. The listener is removed
        // whatever the outcome.
        setRemoteDescLatch.await(6000, TimeUnit.MILLISECONDS);
        signalClient.removeListener(listenPcConnect);

        // Neither a value nor an error means no notification arrived in time. The resulting 20102
        // makes runAddProducers defer instead of reporting failure.
        if (setRemoteDescResult.value == null && setRemoteDescResult.error == null) {
            setRemoteDescResult.error = new OperationResult(20102,
                    "no pub-pc connected notification");
        }
        return setRemoteDescResult;
    }

    // resolves the pending setRemoteDescription once the pub-pc connect state arrives
    static void onPcConnectSignal(String pcid, Result<Boolean> result, CountDownLatch latch,
                                  SignalEvent signalEvent, JSONObject message) {
        // Messages for another pcid leave the latch untouched, so the wait continues until a match
        // or the timeout.
        String messagePcid = message.optString("pcid");
        if (!TextUtils.isEmpty(messagePcid) && messagePcid.equals(pcid)) {
            Logging.d(TAG, "pub-pc, " + signalEvent.getValue());
            // Only the connected event sets value TRUE. Any other event from the subscribed pair
            // becomes a 20300 error carrying the event name.
            if (signalEvent == SignalEvent.ON_PUB_PC_CONNECTED) {
                result.value = Boolean.TRUE;
            } else {
                result.error = new OperationResult(20300, "pub-pc, " + signalEvent.getValue());
            }
            latch.countDown();
            return;
        }
        Logging.d(TAG, "pub-pc, receive message doesn't belong to me.");
    }
}
