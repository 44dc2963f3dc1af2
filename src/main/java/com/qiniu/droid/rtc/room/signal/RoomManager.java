/*
 * Runs the client side of a room signaling session. A room token is split and decoded to get the
 * app, room and user ids. An HTTP auth request then returns an access token whose payload carries
 * the signaling URL, and a WebSocket channel opens to it and sends an auth message. Methods that
 * send or change room state post their work to one HandlerThread, so outgoing requests and the
 * parsing of incoming "type=json" messages run in order on that thread. Requests for auth,
 * publish, subscribe and kick arm 8-second timeout tasks, and a RoomState field decides whether
 * sending is allowed and whether a socket close leads to a rejoin.
 */
package com.qiniu.droid.rtc.room.signal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.common.ServerConfig;
import com.qiniu.droid.rtc.core.RoomEventListener;
import com.qiniu.droid.rtc.core.WebSocketChannel;
import com.qiniu.droid.rtc.core.WebSocketChannelListener;
import com.qiniu.droid.rtc.util.HttpRequest;
import com.qiniu.droid.rtc.util.IdGenerator;
import com.qiniu.droid.rtc.util.JsonUtils;
import com.qiniu.droid.rtc.room.peer.IceServerConfig;
import com.qiniu.droid.rtc.room.peer.StreamInfo;
import com.qiniu.droid.rtc.qos.QosReporter;
import com.qiniu.droid.rtc.model.QNMergeJob;
import com.qiniu.droid.rtc.model.QNMergeOption;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.SessionDescription;

/**
 * Serves both as the WebSocket callback target and as the room controller; controller methods that
 * talk to the server post to handler so they run after earlier queued work.
 */
public class RoomManager implements WebSocketChannelListener, RoomController {
    /**
     * Set by joinRoom and read again by connectRoom whenever a rejoin has to redo the full token
     * and HTTP auth flow.
     */
    String roomToken;
    RoomEventListener listener;
    /**
     * Remote streams matched by streamId, rebuilt by the auth reply and updated by on-add-stream,
     * on-remove-stream and sub-res; getStreams hands out this same list.
     */
    private ArrayList<StreamInfo> streams;
    /**
     * User ids in the room; cleared only when an auth reply is applied, and on-player-in adds
     * without checking for an existing entry.
     */
    private ArrayList<String> players;
    /**
     * True only when the auth reply's players array has exactly one element.
     */
    private boolean singlePlayer;
    private RoomState state;
    /**
     * Taken from the "signalingurl" field of the access token payload; rejoin reconnects to it
     * without a new HTTP request.
     */
    private String signalingUrl;
    private Context context;
    private String userId;
    private String appId;
    private String accessToken;
    private String roomName;
    private WebSocketChannel webSocketChannel;
    /**
     * Comes from the HTTP auth response and is handed to QosReporter after the channel is created.
     */
    private String sessionId;
    /**
     * Id of the local published stream, set by pub-res or by the first my-pubs entry in the auth
     * reply, and reset to null on fatal error codes and on an operating-state close.
     */
    private String publishStreamId;
    /**
     * Copied from "reconntoken" in the auth reply and sent with the next auth only when greater
     * than zero; joinRoom and the fatal error codes reset it to 0.
     */
    private int reconnectToken = 0;
    /**
     * Chooses the rejoin path after a close: true reconnects to the known signaling URL, false
     * runs connectRoom again from the room token.
     */
    private boolean reconnect = false;
    private boolean enableVideo = true;
    private boolean enableAudio = true;
    /**
     * Keyed by signal and stream id joined with a colon, so publish uses "pub:null" and
     * subscribing stream s1 uses "sub:s1".
     */
    private final HashMap<String, SignalTimeoutTask> timeoutTasks = new HashMap<>();
    /**
     * These timestamps are captured when a request is sent and passed to QosReporter when the
     * matching reply arrives.
     */
    private long kickTime;
    private long publishTime;
    private long subscribeTime;
    private long unpublishTime;
    private long unsubscribeTime;
    private long joinStartTime;
    /**
     * Runs on its own HandlerThread; every posted Runnable here executes on it in order.
     */
    final Handler handler;

    /**
     * The HandlerThread started here keeps running until quitLooper, which leaveRoom(true) calls.
     */
    public RoomManager(Context context, RoomEventListener listener) {
        this.singlePlayer = false;
        this.context = context.getApplicationContext();
        this.listener = listener;
        streams = new ArrayList<>();
        players = new ArrayList<>();
        state = RoomState.NEW;
        HandlerThread handlerThread = new HandlerThread("RoomManager");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Returns the first stream whose userId matches, or null; callers pass that null on to later
     * lookups and sends.
     */
    private String getStreamIdByUserId(String userId) {
        StreamInfo stream = findStream("userId", userId);
        return stream != null ? stream.streamId : null;
    }

    private String getConnIdByStreamId(String streamId) {
        StreamInfo stream = findStream("streamId", streamId);
        return stream != null ? stream.connId : null;
    }

    private String getUserIdByStreamId(String streamId) {
        StreamInfo stream = findStream("streamId", streamId);
        return stream != null ? stream.userId : null;
    }

    /**
     * Gets appId, roomName and userId from the room token. The token must split on ':' into
     * exactly three parts, and the third is decoded and parsed as JSON. Null gives 20108, a bad
     * shape or undecodable part gives 20103, and bad JSON gives 20104. Keys absent from the JSON
     * become empty strings through optString.
     */
    private OperationResult parseRoomToken(String roomToken) {
        if (roomToken == null) {
            String roomTokenNull = "parseRoomToken error: roomToken is null!";
            Logging.e("RoomManager", roomTokenNull);
            return new OperationResult(20108, roomTokenNull);
        }

        // String.split drops trailing empty parts, so "a:b:" yields two parts and is rejected with
        // 20103.
        String[] strArray = roomToken.split(":");
        if (strArray.length != 3) {
            String format = "parseRoomToken error: roomToken does not match the rules that have been agreed!";
            Logging.e("RoomManager", format);
            return new OperationResult(20103, format);
        }

        // A null result from decoding means the third part was not decodable, so the token is
        // rejected before JSON parsing.
        String source = IdGenerator.decode(strArray[2]);
        if (source == null) {
            String format = "parseRoomToken error: roomToken contain illegal characters!";
            Logging.e("RoomManager", format);
            return new OperationResult(20103, format);
        }

        try {
            JSONObject json = new JSONObject(source);
            appId = json.optString("appId");
            roomName = json.optString("roomName");
            userId = json.optString("userId");
            return new OperationResult(0, null);
        } catch (JSONException e) {
            String formatErr = "parseRoomToken error: " + e.getMessage();
            Logging.e("RoomManager", formatErr);
            return new OperationResult(20104, formatErr);
        }
    }

    /**
     * Gets the signaling URL from the access token. The token must split on '.' into exactly three
     * parts; the middle part is decoded and parsed as JSON, so for "x.y.z" the part "y" is
     * decoded. A missing "signalingurl" key leaves signalingUrl empty.
     */
    private OperationResult parseAccessToken(String accessToken) {
        if (accessToken == null) {
            String accessTokenNull = "parseAccessToken error: accessToken is null!";
            Logging.e("RoomManager", accessTokenNull);
            return new OperationResult(20109, accessTokenNull);
        }

        String[] strArray = accessToken.split("\\.");
        if (strArray.length != 3) {
            String format = "parseAccessToken error: accessToken does not match the rules that have been agreed!";
            Logging.e("RoomManager", format);
            return new OperationResult(20103, format);
        }

        String source = IdGenerator.decode(strArray[1]);
        try {
            JSONObject json = new JSONObject(source);
            signalingUrl = json.optString("signalingurl");
            return new OperationResult(0, null);
        } catch (JSONException e) {
            String formatErr = "parseAccessToken error: " + e.getMessage();
            Logging.e("RoomManager", formatErr);
            return new OperationResult(20104, formatErr);
        }
    }

    /**
     * Sends "unpub" without arming a timeout; the reply is only reported to QoS. stopPublish
     * passes publishStreamId, so the emptiness check covers the id that is sent.
     */
    private void unpublish(String streamId) {
        if (!isAuthorized()) {
            return;
        }

        if (publishStreamId == null || publishStreamId.isEmpty()) {
            Logging.e("RoomManager", "Error: steam id can't be empty!");
            return;
        }

        Logging.i("RoomManager", "Stop publish.");

        unpublishTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);
        sendMessage("unpub", json);
    }

    /**
     * Sends a "sub" request for a stream already known from the auth reply or from on-add-stream,
     * and arms a "sub" timeout keyed by the stream id.
     */
    private void subscribe(String streamId) {
        if (!isAuthorized()) {
            return;
        }
        StreamInfo stream = getStreamById(streamId);
        if (stream == null) {
            Logging.e("RoomManager", "The stream has been losted, so discarded! streamid = " + streamId);
            return;
        }
        // The flag is set before sending, so a second subscribe made before the reply arrives is
        // dropped; a sub-res error, the timeout or an ICE disconnect clears it again.
        if (stream.subscribed) {
            Logging.e("RoomManager", "The stream has been subscribed, so discarded! streamid = " + streamId);
            return;
        } else {
            stream.subscribed = true;
        }
        Logging.i("RoomManager", "Subscribe. streamId = " + streamId);

        subscribeTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);

        // A connid is only known once my-subs or an earlier sub-res supplied one; otherwise the
        // key is left out.
        String connId = getConnIdByStreamId(streamId);
        if (connId != null) {
            JsonUtils.put(json, "connid", connId);
        }

        sendMessage("sub", json);
        scheduleTimeout("sub", streamId);
    }

    /**
     * kickOut passes a user id here, and that value goes out as "playerid". The control-res reply
     * clears all pending timeouts, including the "kickplayer" one armed here.
     */
    private void kickOutUser(String streamId) {
        if (!isAuthorized()) {
            return;
        }

        Logging.i("RoomManager", "kick out user: " + streamId);
        kickTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "command", "kickplayer");
        JsonUtils.put(json, "playerid", streamId);
        sendMessage("control", json);
        scheduleTimeout("kickplayer", streamId);
    }

    /**
     * Unlike the other senders this skips the authorization check and only needs a channel; an
     * empty job id leaves "id" out of the message.
     */
    private void stopMerge(String mergeJobId) {
        JSONObject json = new JSONObject();
        if (!TextUtils.isEmpty(mergeJobId)) {
            JsonUtils.put(json, "id", mergeJobId);
        }
        sendMessage("stop-merge", json);
        Logging.i("RoomManager", "stop merge stream.");
    }

    /**
     * Posted so the state change to ERROR and the listener call both run on the handler thread;
     * 20100 is the code for every WebSocket error reported this way.
     */
    private synchronized void notifyError(final String description) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Logging.e("RoomManager", description);
                state = RoomState.ERROR;
                RoomManager.this.listener.onError(20100, description);
            }
        });
    }

    /**
     * Splits "type=json" at the first '='. For "pub-res={...}" the signal is "pub-res". A missing
     * '=' or an empty type gives an index of -1 or 0 and is rejected. A nonzero "code" ends on an
     * error path, while code 0 or no code falls through to the switch on the signal.
     */
    private void processMessage(String msg) {
        int separatorIndex = msg.indexOf("=");
        if (separatorIndex <= 0) {
            Logging.e("RoomManager", "vdn msg is error!");
            return;
        }

        String signal = msg.substring(0, separatorIndex);
        msg = msg.substring(separatorIndex + 1);
        if (!signal.equals("ping")) {
            Logging.d("RoomManager", "WSS->C: msg type = " + signal);
        }
        try {
            JSONObject json = new JSONObject(msg);
            // optString yields an empty string for absent keys, so these three values are never
            // null.
            String streamId = json.optString("streamid");
            String connId = json.optString("connid");
            String userId = json.optString("playerid");

            if (json.has("code")) {
                int code = json.optInt("code");
                String error = json.optString("error");

                if (code != 0) {
                    Logging.i("RoomManager", "error code = " + code + ", msg: " + error);
                    // A failed sub-res cancels only that stream's timeout, while any other failed
                    // reply clears every pending timeout.
                    if (signal.equals("sub-res")) {
                        cancelTimeout("sub", streamId);
                    } else {
                        cancelTimeout();
                    }

                    // These two codes close the channel without calling onError. disconnect leaves
                    // state CLOSED, which still counts as operating, so a later onClose rejoins:
                    // with 10012 through the stored signaling URL, with 10004 through the full
                    // token flow. reconnectToken is reset so the next auth omits "reconntoken".
                    if (code == 10004 || code == 10012) {
                        reconnect = (code == 10012);
                        reconnectToken = 0;
                        publishStreamId = null;
                        disconnect();
                        return;
                    }

                    // Moving to LEAVE makes isOperating false, so a close after a failed auth does
                    // not trigger a rejoin.
                    if (signal.equals("auth-res")) {
                        state = RoomState.LEAVE;
                    }
                    if (signal.equals("sub-res")) {
                        setSubscribed(streamId, false);
                    }

                    if (this.listener != null) {
                        this.listener.onError(code, error);
                    }
                    return;
                }
            }

            switch (signal) {
                // Room contents are applied before the state becomes AUTHORIZED and before
                // onJoined, so the listener already sees the streams and players; the pending
                // "auth:null" timeout is cleared first.
                case "auth-res":
                    cancelTimeout();
                    applyRoomState(json);
                    state = RoomState.AUTHORIZED;
                    webSocketChannel.setAuthorized();
                    listener.onJoined();
                    break;
                case "pub-res":
                    // The key "pub:null" matches the one publish armed with a null stream id.
                    cancelTimeout("pub", null);
                    this.publishStreamId = streamId;
                    if (streamId != null) {
                        this.listener.onPublished(streamId);
                    }
                    QosReporter.getInstance().reportPublish(streamId, publishTime, System.currentTimeMillis(), enableAudio, enableVideo);
                    break;
                case "sub-res":
                    cancelTimeout("sub", streamId);

                    // setConnId adds a stream entry when the id is unknown, so setSubscribed right
                    // after always finds it.
                    setConnId(streamId, connId);
                    setSubscribed(streamId, true);
                    if (streamId != null && connId != null) {
                        this.listener.onSubscribed(streamId, connId);
                    }
                    QosReporter.getInstance().reportSubscribe(getUserIdByStreamId(streamId), streamId, connId, subscribeTime, System.currentTimeMillis());
                    break;
                case "webrtc-answer":
                    // getString throws when "sdp" is absent; the outer catch then logs the error
                    // and no answer is delivered.
                    SessionDescription sdp = new SessionDescription(SessionDescription.Type.fromCanonicalForm("answer"),
                            json.getString("sdp"));
                    this.listener.onRemoteAnswer(streamId, connId, sdp);
                    break;
                case "webrtc-candidate":
                    // The candidate arrives as a JSON string nested inside the message, mirroring
                    // sendCandidate, so it is parsed a second time.
                    JSONObject candidateJson = new JSONObject(json.getString("candidate"));
                    IceCandidate candidate = parseIceCandidate(candidateJson);
                    this.listener.onRemoteCandidate(streamId, connId, candidate);
                    break;
                case "webrtc-icestate": {
                    // All three keys are required; otherwise the message is dropped with a log and
                    // no callback.
                    if (!json.has("streamid") || !json.has("connid") || !json.has("connected")) {
                        Logging.e("RoomManager", "webrtc-icestate signal does not match the rules that have been agreed!");
                        return;
                    }
                    boolean connected = json.optBoolean("connected", true);
                    // The local publish stream is reported under this client's own userId; other
                    // ids are reported only when a known stream has a userId.
                    if (streamId.equals(this.publishStreamId)) {
                        this.listener.onIceStateChanged(this.userId, streamId, connId, connected);
                    } else {
                        StreamInfo stream = getStreamById(streamId);
                        if (null != stream && null != stream.userId) {
                            // Clearing the flag on disconnect lets a later subscribeUser send a
                            // new "sub" for the same stream.
                            if (!connected) {
                                stream.subscribed = false;
                            }
                            this.listener.onIceStateChanged(stream.userId, streamId, connId, connected);
                        }
                    }
                    break;
                }
                case "on-player-in":
                    if (this.players != null) {
                        this.players.add(userId);
                    }
                    if (this.listener != null) {
                        this.listener.onUserJoined(userId);
                    }
                    break;
                case "on-player-out":
                    // The user's stream is removed before the player; a user with no stream gives
                    // a null id, which matches no entry.
                    this.removeStream(getStreamIdByUserId(userId));
                    if (this.players != null) {
                        this.players.remove(userId);
                    }
                    if (this.listener != null) {
                        this.listener.onUserLeft(userId);
                    }
                    break;
                case "on-add-stream": {
                    boolean audioEnabled = json.optBoolean("enable-audio", true);
                    boolean videoEnabled = json.optBoolean("enable-video", true);

                    // Updates the entry with this stream id or appends a new one, so an entry
                    // created earlier by sub-res gains its userId here.
                    this.updateStream(streamId, userId, audioEnabled, videoEnabled);
                    if (listener != null) {
                        listener.onStreamAdded(userId, streamId, audioEnabled, videoEnabled);
                    }
                    break;
                }
                case "on-remove-stream":
                    // The listener gets the message's "playerid", not a userId looked up from the
                    // removed entry.
                    this.removeStream(streamId);
                    if (listener != null) {
                        listener.onStreamRemoved(userId);
                    }
                    break;
                case "unpub-res":
                    // Only reported to QoS; publishStreamId is not cleared here.
                    QosReporter.getInstance().reportUnpublish(this.publishStreamId, unpublishTime);
                    break;
                case "unsub-res":
                    QosReporter.getInstance().reportUnsubscribe(streamId, connId, getUserIdByStreamId(streamId), unsubscribeTime);
                    break;
                case "mute-stream": {
                    boolean audioMuted = json.optBoolean("mute-audio");
                    boolean videoMuted = json.optBoolean("mute-video");
                    // Mute flags are stored only for a stream already in the list; the listener is
                    // called either way.
                    this.setMuted(streamId, audioMuted, videoMuted);
                    if (listener != null) {
                        listener.onStreamMuted(userId, audioMuted, videoMuted);
                    }
                    break;
                }
                case "ping":
                    // sendPong posts again, so the pong is queued behind work already on the
                    // handler thread.
                    sendPong();
                    break;
                case "control-res":
                    // Every pending timeout is cleared, not just the one for this control command.
                    cancelTimeout();
                    processControlResponse(json);
                    break;
                case "create-merge-job-res": {
                    cancelTimeout();
                    String jobId = json.optString("id");
                    if (listener != null) {
                        listener.onMergeJobCreated(jobId);
                    }
                    break;
                }
                default:
                    Logging.i("RoomManager", "unknown msg type: " + signal);
                    break;
            }
        } catch (JSONException e) {
            Logging.e("RoomManager", "processMessage error: " + e.getMessage());
        }
    }

    /**
     * Gates the send helpers: anything other than AUTHORIZED logs the state and blocks the send.
     */
    private synchronized boolean isAuthorized() {
        boolean authorized = (state == RoomState.AUTHORIZED);
        if (!authorized) {
            Logging.e("RoomManager", "Error: send WebSocket message in non authorized state. state = " + state);
        }
        return authorized;
    }

    /**
     * Posted so the stop request is ordered with other outgoing messages.
     */
    @Override
    public void stopMergeJob(final String jobId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                stopMerge(jobId);
            }
        });
    }

    /**
     * True for NEW, AUTHORIZED, CLOSED and ERROR; LEAVE and REJOIN stop onClose from scheduling
     * another rejoin.
     */
    private synchronized boolean isOperating() {
        return (state != RoomState.LEAVE && state != RoomState.REJOIN);
    }

    /**
     * Skips the HTTP auth and reuses the stored signaling URL and access token; the channel's
     * onOpen then sends auth with the current reconnectToken.
     */
    final void rejoin() {
        Logging.d("RoomManager", "Rejoin the room");
        if (webSocketChannel == null) {
            webSocketChannel = new WebSocketChannel(handler, this);
        }
        state = RoomState.NEW;
        webSocketChannel.connect(signalingUrl);
    }

    /**
     * Runs on the handler thread. The HTTP auth result is returned synchronously, so the thread
     * waits for it before opening a new channel. Token errors go straight to the listener; the
     * auth timing is reported to QoS after success or failure, but not when token parsing fails.
     */
    private void connectRoom() {
        state = RoomState.NEW;
        OperationResult parse = parseRoomToken(roomToken);
        if (parse.getCode() != 0) {
            listener.onError(parse.getCode(), parse.getMessage());
            return;
        }

        QosReporter.getInstance().setRoomInfo(userId, roomName, appId);
        Logging.d("RoomManager", "Connect to room: " + roomName);

        long startTime = System.currentTimeMillis();
        // On success this call also sets accessToken, sessionId and signalingUrl, which the
        // channel and QoS use next.
        OperationResult requestRes = requestAccessToken(appId, roomName, roomToken, userId);
        long endTime = System.currentTimeMillis();

        if (requestRes.getCode() == 0) {
            // Join timing starts after the HTTP request, so applyRoomState reports only the
            // WebSocket part of joining.
            joinStartTime = System.currentTimeMillis();
            webSocketChannel = new WebSocketChannel(handler, this);
            webSocketChannel.connect(signalingUrl);
            QosReporter.getInstance().setSessionId(sessionId);
        } else {
            listener.onError(requestRes.getCode(), requestRes.getMessage());
        }
        QosReporter.getInstance().reportAuthRequest(startTime, endTime, requestRes.getCode(), requestRes.getMessage(), this.roomToken, this.accessToken);
    }

    /**
     * Resets the reconnect state and clears streams on the caller's thread, then queues
     * connectRoom; the player list is only cleared once the auth reply is applied.
     */
    @Override
    public synchronized void joinRoom(String roomToken) {
        this.roomToken = roomToken;
        reconnectToken = 0;
        reconnect = false;
        streams.clear();
        handler.post(new Runnable() {
            @Override
            public void run() {
                connectRoom();
            }
        });
        QosReporter.getInstance().onJoinRoom(this.roomToken);
    }

    /**
     * Returns the live list that the handler thread changes, not a copy.
     */
    @Override
    public ArrayList<StreamInfo> getStreams() {
        return streams;
    }

    @Override
    public boolean isSinglePlayer() {
        return singlePlayer;
    }

    @Override
    public void stopPublish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                unpublish(RoomManager.this.publishStreamId);
            }
        });
    }

    /**
     * Keeps the looper running so the same manager can join again.
     */
    @Override
    public synchronized void leaveRoom() {
        leaveRoom(false);
    }

    /**
     * Once the looper quits, Runnables posted later are not run.
     */
    public void quitLooper() {
        handler.getLooper().quit();
    }

    @Override
    public StreamInfo getStreamById(String streamId) {
        return findStream("streamId", streamId);
    }

    /**
     * The user lookup runs on the handler thread, so it sees streams added by messages processed
     * earlier; an unknown user ends in subscribe's "losted" log.
     */
    @Override
    public void subscribeUser(final String userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String streamId = getStreamIdByUserId(userId);
                subscribe(streamId);
            }
        });
    }

    /**
     * Both ids are looked up on the handler thread; a connId is null when no sub-res or my-subs
     * entry supplied one.
     */
    @Override
    public void unsubscribeUser(final String userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                String streamId = getStreamIdByUserId(userId);
                String connId = getConnIdByStreamId(streamId);
                unsubscribe(streamId, connId);
            }
        });
    }

    /**
     * A new task with an existing key replaces the old one and removes its callback, so only the
     * latest request of a kind fires; for example a second publish replaces "pub:null".
     */
    private synchronized void scheduleTimeout(String signal, String streamId) {
        SignalTimeoutTask timeoutTask = new SignalTimeoutTask();
        timeoutTask.update(signal, streamId);
        SignalTimeoutTask previous = timeoutTasks.put(signal + ":" + streamId, timeoutTask);
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        handler.postDelayed(timeoutTask, 8000);
    }

    /**
     * Removes only the first entry with the given id; a null id matches nothing.
     */
    private synchronized void removeStream(String streamId) {
        Iterator<StreamInfo> iterator = streams.iterator();

        while (iterator.hasNext()) {
            StreamInfo s = iterator.next();
            if (s.streamId.equals(streamId)) {
                iterator.remove();
                break;
            }
        }
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void kickOut(final String userId) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                kickOutUser(userId);
            }
        });
    }

    /**
     * A newly created entry has only streamId and connId, so lookups by userId skip it until
     * on-add-stream fills in the user.
     */
    private synchronized void setConnId(String streamId, String connId) {
        StreamInfo stream = findStream("streamId", streamId);

        if (stream != null) {
            stream.connId = connId;
        } else {
            stream = new StreamInfo();
            stream.streamId = streamId;
            stream.connId = connId;
            streams.add(stream);
        }
    }

    /**
     * Removes every queued timeout callback and empties the map, so no earlier request can report
     * a timeout afterwards.
     */
    private synchronized void cancelTimeout() {
        for (SignalTimeoutTask task : timeoutTasks.values()) {
            handler.removeCallbacks(task);
        }
        timeoutTasks.clear();
    }

    private synchronized void cancelTimeout(String signal, String streamId) {
        // The key is built the same way as in scheduleTimeout, so "sub" with stream s1 removes
        // "sub:s1".
        SignalTimeoutTask task = timeoutTasks.remove(signal + ":" + streamId);
        if (task != null) {
            handler.removeCallbacks(task);
        }
    }

    @Override
    public ArrayList<String> getPlayers() {
        return players;
    }

    /**
     * Records the connids of subscriptions the server already holds; a malformed entry is logged
     * and the loop moves on.
     */
    private void processSubscribeList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);

                setConnId(json.optString("streamid"), json.optString("connid"));
            } catch (JSONException e) {
                Logging.e("RoomManager", "getSubscribeList error: " + e.getMessage());
            }
        }
    }

    /**
     * Does nothing when the stream is unknown.
     */
    private void setSubscribed(String streamId, boolean subscribed) {
        StreamInfo stream = findStream("streamId", streamId);
        if (stream != null) {
            stream.subscribed = subscribed;
        }
    }

    @Override
    public void startPublish(final boolean enableAudio, final boolean enableVideo) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                publish(enableAudio, enableVideo);
            }
        });
    }

    private void setMuted(String streamId, boolean audioMuted, boolean videoMuted) {
        StreamInfo stream = findStream("streamId", streamId);
        if (stream != null) {
            stream.audioMuted = audioMuted;
            stream.videoMuted = videoMuted;
        }
    }

    /**
     * Sent without the authorization check, so pings are answered during any state in which
     * messages are processed.
     */
    private void sendPong() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendMessage("pong", new JSONObject());
            }
        });
    }

    @Override
    public void sendLocalOffer(final String target, final SessionDescription sdp) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendOffer(target, sdp);
            }
        });
    }

    @Override
    public void sendLocalCandidate(final String target, final IceCandidate candidate) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendCandidate(target, candidate);
            }
        });
    }

    @Override
    public void muteStream(final String streamId, final boolean muteAudio, final boolean muteVideo) {
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                RoomManager.this.sendMuteStream(streamId, muteAudio, muteVideo);
            }
        });
    }

    /**
     * A target equal to the local userId maps to the published stream; any other target maps to
     * that user's first stream, and its connid comes from the stream list.
     */
    private void sendOffer(String target, SessionDescription sdp) {
        if (!isAuthorized()) {
            return;
        }

        String streamId;
        if (target.equals(userId)) {
            streamId = publishStreamId;
        } else {
            streamId = getStreamIdByUserId(target);
        }

        String connId = getConnIdByStreamId(streamId);
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);
        JsonUtils.put(json, "connid", connId);
        JsonUtils.put(json, "sdp", sdp.description);
        sendMessage("webrtc-offer", json);
    }

    /**
     * Reads the state before disconnect sets it to CLOSED, so the leave is reported to QoS only
     * when the room had been joined. Setting LEAVE after disconnect makes a following onClose skip
     * the rejoin. With send true the looper quits, but onLeft still runs in this Runnable.
     */
    @Override
    public synchronized void leaveRoom(final boolean send) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                int statUserCount = 0;
                if (state == RoomState.AUTHORIZED) {
                    statUserCount = 1;
                }
                disconnect();
                state = RoomState.LEAVE;
                if (statUserCount == 1) {
                    QosReporter.getInstance().reportLeaveRoom(0);
                }
                if (send) {
                    quitLooper();
                }
                listener.onLeft();
            }
        });
    }

    /**
     * The first argument of muteStream is sent as "playerid", while "streamid" is always the local
     * publish stream id.
     */
    private void sendMuteStream(String playerId, boolean muteAudio, boolean muteVideo) {
        if (!isAuthorized()) {
            return;
        }

        String streamId = publishStreamId;

        JSONObject json = new JSONObject();
        JsonUtils.put(json, "playerid", playerId);
        JsonUtils.put(json, "streamid", streamId);
        JsonUtils.put(json, "mute-audio", muteAudio);
        JsonUtils.put(json, "mute-video", muteVideo);
        sendMessage("mute-stream", json);
    }

    /**
     * Cancels timeouts and closes the channel with a "disconnect" message carrying code 0. CLOSED
     * still counts as operating, so the caller decides whether a close rejoins: leaveRoom sets
     * LEAVE afterwards, while the fatal error path does not.
     */
    private void disconnect() {
        Logging.i("RoomManager", "Disconnect. Room state: " + state);
        state = RoomState.CLOSED;

        cancelTimeout();
        if (webSocketChannel != null) {
            JSONObject headerLine = new JSONObject();
            JsonUtils.put(headerLine, "code", 0);
            JsonUtils.put(headerLine, "error", "0");
            String msg = buildMessage("disconnect", headerLine);
            webSocketChannel.close(msg, true);
        }
    }

    /**
     * Runs on the caller's thread, not through the handler.
     */
    @Override
    public void setSubscribedByUserId(String playerId, boolean enabled) {
        StreamInfo stream = findStream("userId", playerId);

        if (stream != null) {
            stream.subscribed = enabled;
        }
    }

    @Override
    public void requestMergeJob(final QNMergeJob mergeJob) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                createMergeJob(mergeJob);
            }
        });
    }

    @Override
    public void updateMergeOption(final QNMergeOption mergeOption) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                setMergeOption(mergeOption);
            }
        });
    }

    /**
     * Supports only the property names "userId" and "streamId"; any other name returns null.
     * Entries with a null userId are skipped in userId lookups, and each stream id is compared
     * with equals, so a null value never matches.
     */
    private synchronized StreamInfo findStream(String property, String value) {
        StreamInfo matched = null;

        if (null != this.streams) {
            Iterator<StreamInfo> iterator = this.streams.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    break;
                }
                StreamInfo stream = iterator.next();
                if (property.equals("userId")) {
                    if (stream.userId != null && stream.userId.equals(value)) {
                        matched = stream;
                        break;
                    }
                } else if (property.equals("streamId")) {
                    if (stream.streamId.equals(value)) {
                        matched = stream;
                        break;
                    }
                }
            }
        }
        return matched;
    }

    /**
     * The candidate is turned into a JSON string and nested under "candidate", the same shape
     * parseIceCandidate reads on receipt.
     */
    private void sendCandidate(String target, IceCandidate candidate) {
        if (!isAuthorized()) {
            return;
        }

        String streamId;
        if (target.equals(userId)) {
            streamId = publishStreamId;
        } else {
            streamId = getStreamIdByUserId(target);
        }
        String connId = getConnIdByStreamId(streamId);
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);
        JsonUtils.put(json, "connid", connId);
        JsonUtils.put(json, "candidate", candidateToJson(candidate).toString());
        sendMessage("webrtc-candidate", json);
    }

    /**
     * Clears the subscribed flag as soon as the request is sent; no timeout is armed and the reply
     * only goes to QoS.
     */
    private void unsubscribe(String streamId, String connId) {
        if (!isAuthorized()) {
            return;
        }

        Logging.i("RoomManager", "Unsubscribe. streamId = " + streamId);
        unsubscribeTime = System.currentTimeMillis();
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "streamid", streamId);
        JsonUtils.put(json, "connid", connId);

        sendMessage("unsub", json);
        setSubscribed(streamId, false);
    }

    /**
     * Updates or appends by stream id; an existing entry keeps its connId and mute flags.
     */
    private synchronized void updateStream(String streamId, String userId, boolean audioEnabled, boolean videoEnabled) {
        StreamInfo stream = findStream("streamId", streamId);

        if (stream != null) {
            stream.userId = userId;
            stream.audioEnabled = audioEnabled;
            stream.videoEnabled = videoEnabled;
        } else {
            stream = new StreamInfo();
            stream.streamId = streamId;
            stream.userId = userId;
            stream.audioEnabled = audioEnabled;
            stream.videoEnabled = videoEnabled;
            streams.add(stream);
        }
    }

    /**
     * singlePlayer is derived from the array length, so entries that fail to parse still count; an
     * empty or null array returns early and leaves the flag unchanged.
     */
    private void processPlayerList(JSONArray jsonArray) {
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                String userId = json.optString("playerid");
                this.players.add(userId);
            } catch (JSONException e) {
                Logging.e("RoomManager", "getUserList error: " + e.getMessage());
            }
        }
        this.singlePlayer = (jsonArray.length() == 1);
    }

    /**
     * A reply without a command is reported as 20101; only "kickplayer" is acted on and other
     * commands are ignored.
     */
    private void processControlResponse(JSONObject json) {
        String command = json.optString("command");
        if (command.isEmpty()) {
            Logging.e("RoomManager", "Error message: " + json);
            if (this.listener != null) {
                this.listener.onError(20101, "unknown signal message!");
            }
            return;
        }
        if (command.equals("kickplayer")) {
            String playerId = json.optString("playerid");
            Logging.i("RoomManager", "kick out user: " + playerId + ", done");
            if (this.listener != null) {
                this.listener.onUserKickedOut(playerId);
            }
            QosReporter.getInstance().reportKickOut(playerId, kickTime);
        }
    }

    // parse stream list which are published by other clients
    private void processPublishList(JSONArray jsonArray) {
        // Entries published by this client's own userId are skipped, so the local stream is
        // tracked through publishStreamId and never appears in the stream list.
        if (jsonArray == null || jsonArray.length() == 0) {
            return;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                StreamInfo stream = new StreamInfo();

                stream.streamId = json.optString("streamid");
                stream.userId = json.optString("playerid");
                stream.audioEnabled = json.optBoolean("enable-audio", true);
                stream.videoEnabled = json.optBoolean("enable-video", true);
                stream.audioMuted = json.optBoolean("mute-audio");
                stream.videoMuted = json.optBoolean("mute-video");
                if (!stream.userId.equals(this.userId)) {
                    streams.add(stream);
                }
            } catch (JSONException e) {
                Logging.e("RoomManager", "getPublishList error: " + e.getMessage());
            }
        }
    }

    // Reconnects on the known signaling URL, or joins again from the room token
    private void scheduleRejoin(final boolean reconnect) {
        // Posted so the rejoin runs after queued work; REJOIN makes isOperating false until rejoin
        // or connectRoom sets NEW again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                state = RoomState.REJOIN;
                if (reconnect) {
                    rejoin();
                } else {
                    connectRoom();
                }
            }
        });
    }

    /**
     * Stores the audio and video flags for the publish QoS report. A known publishStreamId is sent
     * again, and the timeout is keyed "pub:null" so pub-res can cancel it.
     */
    private void publish(boolean audio, boolean video) {
        if (!isAuthorized()) {
            return;
        }

        Logging.i("RoomManager", "Publish.");
        publishTime = System.currentTimeMillis();

        enableAudio = audio;
        enableVideo = video;

        JSONObject json = new JSONObject();
        if (publishStreamId != null) {
            JsonUtils.put(json, "streamid", publishStreamId);
        }
        JsonUtils.put(json, "enable-audio", audio);
        JsonUtils.put(json, "enable-video", video);
        sendMessage("pub", json);
        scheduleTimeout("pub", null);
    }

    /**
     * Builds the auth URL from the room server address, for example
     * "<server>/v3/apps/A/rooms/R/auth?user=U&token=T". A null response returns the request's own
     * error code and message, and a successful one returns the result of parsing the access token.
     */
    private OperationResult requestAccessToken(String appId, String roomName, String roomToken, String userId) {
        String url = ServerConfig.getRoomServerUrl(context) + "/v3/apps/" + appId + "/rooms/" + roomName
                + "/auth?user=" + userId + "&token=" + roomToken;
        HttpRequest request = new HttpRequest("GET", url, null);
        String ret = request.execute(false);
        if (ret == null) {
            return new OperationResult(request.getErrorCode(), request.getErrorMessage());
        }
        try {
            JSONObject json = new JSONObject(ret);
            accessToken = json.optString("accessToken");
            sessionId = json.optString("sessionId");
            return parseAccessToken(accessToken);
        } catch (JSONException e) {
            String errorMessage = "getAccessToken error: " + e.getMessage();
            Logging.e("RoomManager", errorMessage);
            return new OperationResult(20104, errorMessage);
        }
    }

    /**
     * Sends the job's JSON only when authorized and when the job has a non-empty id.
     */
    private void createMergeJob(QNMergeJob job) {
        if (!this.isAuthorized()) {
            return;
        }

        if (job == null || TextUtils.isEmpty(job.getMergeJobId())) {
            Logging.e("RoomManager", "merge job id is error!");
            return;
        }
        this.sendMessage("create-merge-job", job.toJsonObject());
        Logging.i("RoomManager", "create merge job.");
    }

    /**
     * Maps the option's user to a stream: the local user gets publishStreamId, others their first
     * stream, and a user without a stream gets a null id.
     */
    private void setMergeOption(QNMergeOption mergeOption) {
        if (!this.isAuthorized()) {
            return;
        }

        if (mergeOption == null || TextUtils.isEmpty(mergeOption.getUserId())) {
            Logging.e("RoomManager", "User id is error!");
            return;
        }
        String userId = mergeOption.getUserId();
        String streamId;
        if (userId.equals(this.userId)) {
            streamId = this.publishStreamId;
        } else {
            streamId = this.getStreamIdByUserId(userId);
        }
        JSONObject json = mergeOption.toJsonObject();
        JsonUtils.put(json, "streamid", streamId);
        this.sendMessage("set-merge-opt", json);
        Logging.i("RoomManager", String.format("set merge option: %s, streamId = %s",
                mergeOption.toString(), streamId));
    }

    /**
     * Checks that a channel exists, then posts the send. It uses sendAuthMessage because the
     * channel is not yet authorized, and arms an "auth" timeout that the auth-res handler clears.
     */
    private void sendAuth(final String token, final String playerData, final int reconnectToken) {
        if (webSocketChannel == null) {
            Logging.e("RoomManager", "Error: WebSocketChannel is null!");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                JSONObject json = new JSONObject();
                JsonUtils.put(json, "token", token);
                if (reconnectToken > 0) {
                    JsonUtils.put(json, "reconntoken", reconnectToken);
                }
                JsonUtils.put(json, "playerdata", playerData);

                String msg = buildMessage("auth", json);
                webSocketChannel.sendAuthMessage(msg);

                scheduleTimeout("auth", null);
            }
        });
    }

    /**
     * The key names match what parseIceCandidate reads.
     */
    private JSONObject candidateToJson(IceCandidate candidate) {
        JSONObject json = new JSONObject();
        JsonUtils.put(json, "sdpMLineIndex", candidate.sdpMLineIndex);
        JsonUtils.put(json, "sdpMid", candidate.sdpMid);
        JsonUtils.put(json, "candidate", candidate.sdp);
        return json;
    }

    /**
     * Skips authorization on its own; callers check isAuthorized before calling it, except the
     * stop-merge and pong paths.
     */
    private void sendMessage(String type, JSONObject json) {
        if (webSocketChannel == null) {
            Logging.e("RoomManager", "Error: WebSocket is null!");
            return;
        }

        String msg = buildMessage(type, json);
        webSocketChannel.send(msg);
    }

    /**
     * getString and getInt throw JSONException on missing keys; processMessage catches it.
     */
    private IceCandidate parseIceCandidate(JSONObject json) throws JSONException {
        return new IceCandidate(json.getString("sdpMid"), json.getInt("sdpMLineIndex"),
                json.getString("candidate"));
    }

    /**
     * Rebuilds the room view from an auth reply: both lists are cleared, then streams, players,
     * the first my-pubs entry and my-subs connids are applied. The STUN address is set when
     * present. reconnectToken keeps its old value when "reconntoken" is absent.
     */
    private synchronized void applyRoomState(JSONObject json) {
        players.clear();
        streams.clear();

        if (json.has("streams")) {
            JSONArray jsonArray = json.optJSONArray("streams");
            if (jsonArray != null) {
                processPublishList(jsonArray);
            }
        }

        if (json.has("players")) {
            JSONArray jsonArray = json.optJSONArray("players");
            if (jsonArray != null) {
                processPlayerList(jsonArray);
            }
        }

        if (json.has("my-pubs")) {
            JSONArray jsonArray = json.optJSONArray("my-pubs");
            if (jsonArray != null && jsonArray.length() > 0) {
                try {
                    JSONObject header = jsonArray.getJSONObject(0);
                    publishStreamId = header.optString("streamid", null);
                } catch (JSONException e) {
                    Logging.e("RoomManager", "my-pubs error: " + e.getMessage());
                }
            }
        }

        if (json.has("my-subs")) {
            JSONArray jsonArray = json.optJSONArray("my-subs");
            if (jsonArray != null) {
                processSubscribeList(jsonArray);
            }
        }

        if (json.has("stun-server-addr")) {
            IceServerConfig.setStunServerAddress(json.optString("stun-server-addr"));
        }

        reconnectToken = json.optInt("reconntoken", reconnectToken);
        QosReporter.getInstance().reportJoinRoom(0, "", joinStartTime, accessToken);
    }

    /**
     * Produces the same "type=json" form processMessage parses, for example "pong={}"; pong is not
     * logged.
     */
    private String buildMessage(String type, JSONObject json) {
        String msg = type + "=" + json.toString();
        if (!type.equals("pong")) {
            Logging.d("RoomManager", "C->WSS: " + type);
        }
        return msg;
    }

    /**
     * Checks the channel state on the calling thread, dropping messages that arrive before
     * CONNECTED, and parses the rest on the handler thread.
     */
    @Override
    public void onMessage(final String msg) {
        if ((webSocketChannel.getState() != WebSocketChannel.State.CONNECTED)
                && (webSocketChannel.getState() != WebSocketChannel.State.AUTHORIZED)) {
            Logging.e("RoomManager", "Got WebSocket message in non authorized state.");
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                processMessage(msg);
            }
        });
    }

    @Override
    public void onOpen() {
        // Called from the channel once the socket opens; the reconnectToken read here is the one
        // from the last applied auth reply.
        sendAuth(accessToken, userId, reconnectToken);
    }

    /**
     * Timeouts are always cleared. A close while operating drops the publish stream id and
     * schedules a rejoin, while LEAVE or REJOIN does not.
     */
    @Override
    public void onClose(int code, String reason) {
        cancelTimeout();
        if (isOperating()) {
            publishStreamId = null;
            scheduleRejoin(reconnect);
        }
    }

    @Override
    public void onError(String error) {
        // Cancels pending timeouts so no timeout error follows the WebSocket error.
        cancelTimeout();
        notifyError("WebSocket error: " + error);
    }

    enum RoomState {NEW, AUTHORIZED, CLOSED, ERROR, REJOIN, LEAVE}

    /**
     * Fires when no reply cancels it within 8000 ms and reports the timed-out signal with code
     * 20102.
     */
    private class SignalTimeoutTask implements Runnable {
        private String signal;
        private String streamId;

        public void update(String sig, String jid) {
            signal = sig;
            streamId = jid;
        }

        @Override
        public void run() {
            // Timeouts that fire after the session has moved to CLOSED, ERROR, REJOIN or LEAVE are
            // ignored.
            if ((state != RoomState.NEW) && (state != RoomState.AUTHORIZED)) {
                return;
            }

            // A timed-out subscribe clears the stream's subscribed flag so the user can be
            // subscribed again.
            if (signal.equals("sub")) {
                if (!TextUtils.isEmpty(streamId)) {
                    setSubscribed(streamId, false);
                }
            }

            if (listener != null) {
                listener.onError(20102, "signal: " + signal + " timeout");
            }
        }
    }
}
