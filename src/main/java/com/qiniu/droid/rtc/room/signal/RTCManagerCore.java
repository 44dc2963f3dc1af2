/*
 * Coordinates a real-time audio/video room session. It takes calls from the app (join, publish,
 * subscribe, mute, camera, merge layout), sends room-level actions to a RoomController built as
 * RoomManager, and sends media actions to RTCPeerCore, which keeps one peer connection per user
 * id. Signalling events come back through the SignalCallback methods, and peer-connection events
 * come back through PeerConnectionListener; ICE state changes are moved onto a private
 * HandlerThread before they are handled. Local and remote video reach surface views through
 * VideoFrameListener sinks whose targets can be swapped. init must run first, because most methods
 * return early until it sets initialized, and destroy tears everything down and clears that flag.
 */
package com.qiniu.droid.rtc.room.signal;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;

import com.qiniu.droid.rtc.QNAudioSourceCallback;
import com.qiniu.droid.rtc.QNBeautySetting;
import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNLocalSurfaceView;
import com.qiniu.droid.rtc.QNLocalVideoCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNRemoteAudioCallback;
import com.qiniu.droid.rtc.QNRemoteSurfaceView;
import com.qiniu.droid.rtc.QNRemoteVideoCallback;
import com.qiniu.droid.rtc.QNRoomEventListener;
import com.qiniu.droid.rtc.QNRoomState;
import com.qiniu.droid.rtc.QNStatisticsReport;
import com.qiniu.droid.rtc.camera.CameraStateListener;
import com.qiniu.droid.rtc.peer2.PeerConnectionListener;
import com.qiniu.droid.rtc.peer2.PeerConnectionWrapper;
import com.qiniu.droid.rtc.peer2.RTCPeerCore;
import com.qiniu.droid.rtc.peer2.RTCStreamInfo;
import com.qiniu.droid.rtc.peer3.SignalCallback;
import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.model.QNMergeJob;
import com.qiniu.droid.rtc.model.QNMergeOption;
import com.qiniu.droid.rtc.renderer.audio.AudioRenderer;
import com.qiniu.droid.rtc.renderer.audio.AudioRendererListener;
import com.qiniu.droid.rtc.renderer.audio.RemoteAudioSink;
import com.qiniu.droid.rtc.renderer.video.FirstFrameListener;
import com.qiniu.droid.rtc.renderer.video.VideoFrameListener;
import com.qiniu.droid.rtc.report.EventReporter;
import com.qiniu.droid.rtc.util.IdGenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.webrtc.EglBase;
import org.webrtc.EglBaseHelper;
import org.webrtc.IceCandidate;
import org.webrtc.Logging;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.SessionDescription;
import org.webrtc.VideoSink;
import org.webrtc.voiceengine.WebRtcAudioRecord;
import org.webrtc.voiceengine.WebRtcAudioTrack;

/**
 * Registered as the listener for camera, signalling, peer-connection and audio-renderer events, so
 * every callback from those layers ends up in this one object.
 */
public class RTCManagerCore implements CameraStateListener, SignalCallback,
        PeerConnectionListener, AudioRendererListener {
    private static final String TAG = "RTCManagerCore";

    private RTCPeerCore peerCore;
    private QNRoomEventListener roomEventListener;
    private QNRTCSetting rtcSetting;
    private QNLocalSurfaceView localView;
    /**
     * Parallel to remoteRenderers: the renderer for remoteViews.get(i) is remoteRenderers.get(i).
     * addRemoteView appends to both lists so the indexes stay aligned.
     */
    private List<QNRemoteSurfaceView> remoteViews = new ArrayList<>();
    private List<VideoFrameListener> remoteRenderers = new ArrayList<>();
    /**
     * Sink for local camera frames. Its target is normally localView, but switchWindow can point
     * it at a remote view, so comparing its target with localView tells which window currently
     * shows the local preview.
     */
    private VideoFrameListener localRenderer = new VideoFrameListener();
    /**
     * Guards destroy clearing roomController against isLocalPeer and handleIceState, which run on
     * the event thread and read the controller.
     */
    private Object lock = new Object();
    /**
     * Written by setRoomState and directly by leaveRoom and unpublish, and read on the event
     * thread by handleIceState, hence volatile.
     */
    private volatile QNRoomState roomState;
    private EglBase eglBase = EglBaseHelper.create();
    private AudioRenderer audioRenderer;
    /**
     * Keyed by user id and looked up in onStreamAdded. Every joinRoom clears it, so callbacks
     * registered before a join are dropped.
     */
    private Map<String, QNRemoteAudioCallback> remoteAudioCallbacks = new HashMap<>();
    private RoomController roomController;
    /**
     * ICE start times in milliseconds, set when a peer is created in onUserJoined or onRoomJoined.
     */
    private Map<String, Long> iceStartTimes = new HashMap<>();
    /**
     * ICE end times in milliseconds, set by onTrackAdded or by the first rendered remote frame.
     */
    private Map<String, Long> iceEndTimes = new HashMap<>();
    /**
     * Last requested mute flags. They are sent as a pair with every mute update and reapplied when
     * the local peer connects.
     */
    private boolean audioMuted;
    private boolean videoMuted;
    private volatile boolean initialized;
    /**
     * Mirrors roomState == RECONNECTING and is set only by setRoomState. While it is true,
     * onTrackAdded ignores ICE reports.
     */
    private boolean reconnecting;
    /**
     * leaveRoom sets this to true and the private onRoomJoined sets it back to false. While it is
     * true, onConnected and onClosed each set their own flag, and whichever runs second resets the
     * room to IDLE. It also stops handleIceState from closing peers.
     */
    private volatile boolean inRoom = false;
    private volatile boolean connected = false;
    private volatile boolean closed = false;
    /**
     * Runs on the thread started in init. ICE state changes and camera-ready events are posted
     * here, and destroy quits its looper.
     */
    private Handler eventHandler;

    /**
     * Order matters: peerCore.initialize and setLocalView both use the shared EGL context, so
     * local and remote views render with one context. initialized is set last, so checkInitialized
     * rejects calls until every step above has finished.
     */
    public synchronized void init(Context context, QNRTCSetting setting, QNLocalSurfaceView localSurfaceView) {
        // Runs before the listener is usually set, so in practice this mainly reports IDLE to
        // EventReporter.
        setRoomState(QNRoomState.IDLE);
        rtcSetting = setting;
        roomController = new RoomManager(context, this);
        peerCore = new RTCPeerCore(context, rtcSetting, localRenderer, this, this);
        peerCore.initialize(getEglContext());
        setLocalView(localSurfaceView);
        // A global switch on the audio record class, applied before the audio renderer starts.
        WebRtcAudioRecord.setExternalAudioInputEnabled(setting.isExternalAudioInputEnabled());
        startAudioRenderer(context);
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        eventHandler = new Handler(handlerThread.getLooper());
        initialized = true;
    }

    /**
     * A second join while CONNECTED is ignored. Otherwise the state moves to CONNECTING and the
     * signalling layer is asked to join with the token.
     */
    public synchronized void joinRoom(String token) {
        if (!checkInitialized()) {
            return;
        }
        if (getRoomState() == QNRoomState.CONNECTED) {
            Logging.i(TAG, "Already in room!");
            return;
        }
        setRoomState(QNRoomState.CONNECTING);
        roomController.joinRoom(token);
        remoteAudioCallbacks.clear();
    }

    public synchronized void destroy() {
        if (!initialized) {
            return;
        }
        Logging.i(TAG, "destroy +");
        // Cleared first so callbacks arriving during teardown fail checkInitialized and return
        // early.
        initialized = false;
        // Cleared under lock so isLocalPeer and handleIceState see either a live controller or
        // null.
        synchronized (lock) {
            if (roomController != null) {
                roomController.release(true);
                roomController = null;
            }
        }
        if (roomEventListener != null) {
            roomEventListener = null;
        }

        // Detaches renderers, releases peerCore and schedules the view and EGL release on a
        // background thread; the audio renderer is released later on the main thread.
        releaseResources();
        releaseAudioRenderer();
        EventReporter.getInstance().release();
        // off message loop
        eventHandler.getLooper().quit();

        Logging.i(TAG, "destroy -");
    }

    /**
     * Swaps the local preview with a remote view, and a second call with the same view swaps them
     * back. Example: at first localRenderer targets localView and the remote renderer targets
     * view; after one call local frames go to view and remote frames go to localView. If the
     * preview sits on some other remote view, only an error is logged.
     */
    public void switchWindow(QNRemoteSurfaceView view) {
        if (!checkInitialized()) {
            return;
        }
        // remoteViews and remoteRenderers are aligned by index, so the view's position picks its
        // renderer.
        int index = remoteViews.indexOf(view);
        if (index == -1) {
            Logging.w(TAG, "cannot find this remote view: " + view + " in added remote window list.");
            return;
        }
        VideoFrameListener remoteRenderer = remoteRenderers.get(index);
        if (remoteRenderer == null) {
            Logging.e(TAG, "cannot find corresponding renderer of this remote view: " + view);
            return;
        }

        VideoSink curtain = localRenderer.getTarget();
        if (curtain == null) {
            Logging.w(TAG, "skip switchWindow, because no preview window");
        } else if (curtain == localView) {
            // Both sinks are detached before the callbacks are exchanged, so no frame reaches a
            // view while it is being reconfigured.
            localRenderer.setTarget((VideoSink) null);
            remoteRenderer.setTarget((VideoSink) null);

            QNLocalVideoCallback localVideoCallback = localView.getLocalVideoCallback();
            QNBeautySetting localBeautySetting = localView.getBeautySetting();
            QNRemoteVideoCallback remoteVideoCallback = view.getRemoteVideoCallback();

            // The local callback and beauty settings move to the remote view, and the remote
            // callback moves to localView, so each callback follows its own stream.
            localView.setLocalVideoCallback(null, false);
            localView.setRemoteVideoCallback(remoteVideoCallback);
            localView.setBeautyEnabled(false);
            view.setLocalVideoCallback(localVideoCallback);
            view.setRemoteVideoCallback(null, false);
            view.setBeautyEnabled(true);
            view.setBeauty(localBeautySetting);

            localRenderer.setTarget(view);
            remoteRenderer.setTarget(localView);
        } else if (curtain == view) {
            localRenderer.setTarget((VideoSink) null);
            remoteRenderer.setTarget((VideoSink) null);

            // Beauty changes made while the views were swapped are copied back to localView before
            // both views are restored.
            QNBeautySetting remoteBeautySetting = ((QNRemoteSurfaceView) curtain).getBeautySetting();
            localView.setBeauty(remoteBeautySetting);
            localView.restore();
            view.restore();

            localRenderer.setTarget(localView);
            remoteRenderer.setTarget(view);
        } else {
            Logging.e(TAG, "the remote view trying to restore is not the one switched before.");
        }
    }

    public void createMergeJob(QNMergeJob job) {
        if (!checkInitialized()) {
            return;
        }
        roomController.createMergeJob(job);
    }

    public void setMergeOption(QNMergeOption option) {
        if (!checkInitialized()) {
            return;
        }
        roomController.setMergeOption(option);
    }

    public void setMergeLayout(String mergeUserId, int x, int y, int z, int width, int height) {
        if (!checkInitialized()) {
            return;
        }
        // A zero or negative size both hides and mutes the user. Example: width 0 with height 360
        // gives isHidden = true, and that value is passed for both flags.
        boolean isHidden = width <= 0 || height <= 0;
        setMergeLayout(mergeUserId, x, y, z, width, height, isHidden, isHidden);
    }

    /**
     * Builds a complete option and sends it through the same setMergeOption path as the public
     * overload.
     */
    public void setMergeLayout(String mergeUserId, int x, int y, int z, int width, int height, boolean isHidden, boolean isMuted) {
        if (!checkInitialized()) {
            return;
        }
        
        QNMergeOption option = new QNMergeOption();
        option.setUserId(mergeUserId);
        option.setX(x);
        option.setY(y);
        option.setZ(z);
        option.setWidth(width);
        option.setHeight(height);
        option.setHidden(isHidden);
        option.setMuted(isMuted);
        roomController.setMergeOption(option);
    }

    public void kickOutUser(String userId) {
        if (!checkInitialized()) {
            return;
        }
        roomController.kickOutUser(userId);

        EventReporter.getInstance().reportEvent("kickout_user");
    }

    public void unpublishUser(String userId) {
        if (!checkInitialized()) {
            return;
        }
        roomController.unpublishUser(userId);
    }

    /**
     * Audio and video flags come from the settings given to init. onTrackAdded and handleIceState
     * also call this to publish again after the local peer drops.
     */
    public synchronized void publish() {
        if (!checkInitialized()) {
            return;
        }
        roomController.publish(rtcSetting.isAudioEnabled(), rtcSetting.isVideoEnabled());
    }

    /**
     * Sets inRoom to arm the onConnected/onClosed handshake. roomState is assigned directly
     * instead of through setRoomState, so neither the listener nor EventReporter is told, and
     * reconnecting keeps its old value.
     */
    public synchronized void leaveRoom() {
        if (!checkInitialized()) {
            return;
        }
        inRoom = true;
        roomState = QNRoomState.IDLE;
        roomController.leaveRoom();
        peerCore.closeAllPeers();
    }

    public synchronized void unpublish() {
        if (!checkInitialized()) {
            return;
        }
        // Assigned directly; IDLE here makes handleIceState stop republishing when the local peer
        // drops.
        roomState = QNRoomState.IDLE;
        roomController.unpublish();
    }

    /**
     * Needs no init. The callback is attached in onStreamAdded when a stream with audio and video
     * arrives for this user id.
     */
    public void setRemoteAudioCallback(String userId, QNRemoteAudioCallback callback) {
        if (callback == null) {
            Logging.w(TAG, "Error: callback is null!");
            return;
        }
        if (TextUtils.isEmpty(userId)) {
            Logging.e(TAG, "Error: userId is null!");
            return;
        }
        remoteAudioCallbacks.put(userId, callback);
    }

    /**
     * A repeated subscribe to a user who already has a peer is ignored; onTrackAdded closes the
     * peer before subscribing again so this check passes.
     */
    public synchronized void subscribe(String userId) {
        if (!checkInitialized()) {
            return;
        }
        if (peerCore.hasPeer(userId)) {
            Logging.e(TAG, "subscribe twice to the same userId : " + userId + ", just ignore it!");
            return;
        }
        roomController.subscribe(userId);
    }

    public synchronized void unsubscribe(String userId) {
        if (!checkInitialized()) {
            return;
        }
        roomController.unsubscribe(userId);
    }

    /**
     * No init check: the EGL context comes from a field that exists as soon as the object is
     * built. A renderer is added alongside each view to keep the two lists index-aligned.
     */
    public void addRemoteView(QNRemoteSurfaceView remoteView) {
        remoteView.init(getEglContext(), null);
        remoteView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        remoteViews.add(remoteView);
        remoteRenderers.add(new VideoFrameListener());
    }

    /**
     * A null or identical view is ignored. The previous view is released before it is replaced,
     * beauty is reset, and local frames are sent to the new view even if they were swapped onto a
     * remote view before.
     */
    public void setLocalView(QNLocalSurfaceView surfaceView) {
        if (surfaceView == null) {
            Logging.w(TAG, "skip setLocalWindow, dummy param");
            return;
        }
        if (surfaceView == localView) {
            Logging.w(TAG, "skip setLocalWindow, duplicated");
            return;
        }
        if (localView != null) {
            localView.release();
        }
        localView = surfaceView;
        localView.init(getEglContext(), null);
        localView.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        localView.setBeauty(null);
        localRenderer.setTarget(localView);
    }

    public void setLocalMirror(boolean mirror) {
        if (!checkInitialized()) {
            return;
        }
        // Copied to a local so the null check and the call see the same view.
        QNLocalSurfaceView view = localView;
        if (view != null) {
            view.setMirror(mirror);
        }
    }

    public void switchCamera(final QNCameraSwitchResultCallback cb) {
        if (!checkInitialized()) {
            return;
        }
        peerCore.switchCamera(cb);
    }

    public void setCameraEnabled(boolean enabled) {
        if (!checkInitialized()) {
            return;
        }
        peerCore.setCameraEnabled(enabled);
    }

    /**
     * Returns 0 before init, and likewise for the maximum below.
     */
    public int getMinExposureCompensation() {
        if (!checkInitialized()) {
            return 0;
        }
        return peerCore.getMinExposureCompensation();
    }

    public int getMaxExposureCompensation() {
        if (!checkInitialized()) {
            return 0;
        }
        return peerCore.getMaxExposureCompensation();
    }

    /**
     * Returns null rather than an empty list before init.
     */
    public List<Float> getZoomRatios() {
        if (!checkInitialized()) {
            return null;
        }
        return peerCore.getZoomRatios();
    }

    /**
     * The new flag is stored before sending, so the signalling message always carries the current
     * audio and video pair.
     */
    public void setVideoMuted(boolean muted) {
        if (!checkInitialized()) {
            return;
        }
        videoMuted = muted;
        peerCore.setVideoMuted(videoMuted);
        // After checkInitialized has passed, the controller is not checked for null again here.
        RoomController controller = roomController;
        controller.sendMuteState(controller.getUserId(), audioMuted, videoMuted);

        EventReporter.getInstance().reportVideoMuted(muted);
    }

    public boolean isVideoStarted() {
        if (!checkInitialized()) {
            return false;
        }
        return peerCore.isVideoStarted();
    }

    public void setAudioMuted(boolean muted) {
        if (!checkInitialized()) {
            return;
        }
        peerCore.setAudioMuted(muted);
        audioMuted = muted;
        RoomController controller = roomController;
        controller.sendMuteState(controller.getUserId(), audioMuted, videoMuted);

        EventReporter.getInstance().reportAudioMuted(muted);
    }

    /**
     * A global speaker switch that needs no init.
     */
    public void setSpeakerMuted(boolean muted) {
        WebRtcAudioTrack.setSpeakerMute(muted);
    }

    public boolean isAudioStarted() {
        if (!checkInitialized()) {
            return false;
        }
        return peerCore.isAudioStarted();
    }

    /**
     * Mutes the microphone while recording is disabled.
     */
    public void setAudioRecordingEnabled(boolean enabled) {
        if (!checkInitialized()) {
            return;
        }
        WebRtcAudioRecord.setMicrophoneMute(!enabled);
    }

    /**
     * Looks up the peer by the given id; the setting reaches EventReporter even when no peer is
     * found.
     */
    public void setMuteState(String streamId, boolean frozen, int duration) {
        if (!checkInitialized()) {
            return;
        }
        PeerConnectionWrapper peer = peerCore.getPeer(streamId);
        if (peer != null) {
            peer.configureStats(frozen, duration);
        }

        EventReporter.getInstance().reportStatsSetting(duration);
    }

    public void setManualFocus(float x, float y, int faceSize, int layoutAspectRatio) {
        if (!checkInitialized()) {
            return;
        }
        peerCore.manualFocus(x, y, faceSize, layoutAspectRatio);

        EventReporter.getInstance().reportEvent("manual_focus");
    }

    public void setExposureCompensation(int value) {
        if (!checkInitialized()) {
            return;
        }
        Logging.d(TAG, "setExposureCompensation: " + value);
        peerCore.setExposureCompensation(value);
    }

    public void setZoom(float ratio) {
        if (!checkInitialized()) {
            return;
        }
        Logging.d(TAG, "setZoom: " + ratio);
        peerCore.setZoom(ratio);
    }

    /**
     * Applies beauty to whichever view currently shows the local preview; after switchWindow that
     * is a remote view, hence the cast.
     */
    public void setBeauty(QNBeautySetting beautySetting) {
        if (!checkInitialized()) {
            return;
        }
        VideoSink curtain = localRenderer.getTarget();
        if (curtain == null) {
            Logging.w(TAG, "skip setBeauty, because no preview window");
        } else if (curtain == localView) {
            localView.setBeauty(beautySetting);
        } else {
            ((QNRemoteSurfaceView) curtain).setBeauty(beautySetting);
        }
    }

    public void setAudioPlaybackEnabled(boolean enabled) {
        // Copied locally because releaseAudioRenderer clears the field later on the main thread.
        AudioRenderer renderer = audioRenderer;
        if (renderer != null) {
            renderer.setPlaybackEnabled(enabled);
        }
    }

    public void setAudioRendererMuted(boolean mute) {
        AudioRenderer renderer = audioRenderer;
        if (renderer != null) {
            renderer.setMuted(mute);
        }
    }

    public void setAudioSourceCallback(QNAudioSourceCallback callback) {
        WebRtcAudioRecord.setAudioSourceCallback(callback);
    }

    public void setRoomEventListener(QNRoomEventListener roomEventListener) {
        this.roomEventListener = roomEventListener;
    }

    /**
     * Null-safe so it still answers false after destroy has cleared the controller.
     */
    public boolean isPublished() {
        RoomController controller = roomController;
        return controller != null && controller.isPublished();
    }

    public QNRoomState getRoomState() {
        return roomState;
    }

    /**
     * Collects the userId field of each stream info known to the controller.
     */
    public ArrayList<String> getStreamIds() {
        if (!checkInitialized()) {
            return null;
        }
        ArrayList<String> streamIds = new ArrayList<>();
        for (RTCStreamInfo rtcStreamInfo : roomController.getStreamInfos()) {
            streamIds.add(rtcStreamInfo.userId);
        }
        return streamIds;
    }

    public ArrayList<String> getRemoteUserIds() {
        RoomController controller = roomController;
        return controller != null ? controller.getRemoteUserIds() : null;
    }

    /**
     * Called when signalling announces a remote stream. If a peer already exists for that user,
     * nothing happens; otherwise the ICE start time is recorded under the stream id and a peer is
     * created with false as its third argument, where onRoomJoined passes true for the local peer.
     */
    @Override
    public void onUserJoined(final String streamId, final String userData) {
        RoomController controller = roomController;
        if (controller == null) {
            // Reached when the controller is already gone, as after destroy.
            return; // after destroyed
        }

        // The stream info is used without a null check, so the stream id must already be known to
        // the controller.
        final RTCStreamInfo rtcStreamInfo = controller.getStreamInfo(streamId);
        final String userId = rtcStreamInfo.userId;
        final boolean audioEnabled = rtcStreamInfo.hasAudio;
        final boolean videoEnabled = rtcStreamInfo.hasVideo;
        if (peerCore.hasPeer(userId)) {
            Logging.i(TAG, "stream has already existed.");
            return;
        }

        iceStartTimes.put(streamId, System.currentTimeMillis());
        // The peer id is the stream id with userData appended by IdGenerator.appendSuffix, the
        // same mapping onIceCandidate and onSessionDescription use to route signalling to this
        // peer.
        peerCore.createPeer(userId, IdGenerator.appendSuffix(streamId, userData),
                false, audioEnabled, videoEnabled);
    }

    /**
     * Forwards the user id to the listener's onRemoteUserJoined callback.
     */
    @Override
    public void onUserKicked(final String userId) {
        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onRemoteUserJoined(userId);
        }
    }

    /**
     * A swapped preview on this user's view is restored first, then the peer is closed, and only
     * then is the app notified.
     */
    @Override
    public void onUserLeft(final String userId) {
        removeRemoteView(userId);
        closePeer(userId);

        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onRemoteUserLeaved(userId);
        }
    }

    @Override
    public void onUserMuteChanged(final String streamId, final boolean audioEnabled, final boolean videoEnabled) {
        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onRemoteMute(streamId, audioEnabled, videoEnabled);
        }
    }

    @Override
    public void onError(int errorCode, String errorMessage) {
        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onError(errorCode, errorMessage);
        }
        EventReporter.getInstance().reportError(errorCode, errorMessage);
    }

    @Override
    public void onIceCandidate(final String streamId, final String userData, final IceCandidate candidate) {
        RTCPeerCore core = peerCore;
        if (core == null) {
            Logging.e(TAG, "Received ICE candidate for a non-initialized peer connection.");
            return;
        }

        // ICE candidates are routed to the peer whose id matches the stream id plus its suffix.
        core.addRemoteIceCandidate(candidate, IdGenerator.appendSuffix(streamId, userData));
    }

    @Override
    public void onSessionDescription(final String streamId, final String userData, final SessionDescription sdp) {
        peerCore.setRemoteDescription(sdp, IdGenerator.appendSuffix(streamId, userData));
    }

    /**
     * Forwards to the listener's onUserKickedOut.
     */
    @Override
    public void onRoomClosed(final String userId) {
        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onUserKickedOut(userId);
        }
    }

    /**
     * Forwards the job id to the listener's onCreateMergeJobSuccess.
     */
    @Override
    public void onRemoteClosed(String jobId) {
        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onCreateMergeJobSuccess(jobId);
        }
    }

    /**
     * Handles an ICE report from signalling. userData serves as the stream key for the timing
     * maps, and streamId is passed on only as the connection id. Reports are dropped while
     * reconnecting. On connect, the local user gets its mute flags reapplied and a published
     * event, and remote users get a subscribed event; on disconnect, the peer is closed and
     * publish or subscribe runs again.
     */
    @Override
    public void onTrackAdded(final String userId, final String userData, final String streamId, final boolean isConnected) {
        Logging.i(TAG, "remote ice state: userId = " + userId + ", streamId = " + userData + ", connId = " + streamId + ", isConnected = " + isConnected);
        if (!checkInitialized()) {
            return;
        }

        if (reconnecting) {
            return;
        }

        if (TextUtils.isEmpty(userId)) {
            Logging.e(TAG, "userId is null!");
            return;
        }
        if (TextUtils.isEmpty(userData)) {
            Logging.e(TAG, "streamId is null!");
            return;
        }
        final boolean isLocalUser = userId.equals(roomController.getUserId());
        // Overwritten on every report, so reported durations run up to the latest state change.
        iceEndTimes.put(userData, System.currentTimeMillis());
        long iceStartMs = 0L;
        long iceEndMs = 0L;
        // Map.get returns null for an unknown key, and unboxing that null throws; the catch leaves
        // the value at 0. Example: with no start recorded for this key, iceStartMs is reported as
        // 0.
        try {
            iceStartMs = iceStartTimes.get(userData);
            iceEndMs = iceEndTimes.get(userData);
        } catch (Exception e) {
            Logging.e(TAG, "Can't find iceStartMs for streamId : " + userData);
        }
        if (isConnected) {
            if (isLocalUser) {
                // Reapplies mute choices made before the connection was up and sends them to the
                // room.
                peerCore.setAudioMuted(audioMuted);
                peerCore.setVideoMuted(videoMuted);
                roomController.sendMuteState(userId, audioMuted, videoMuted);

                EventReporter.getInstance().reportLocalIceState(userData, PeerConnection.IceConnectionState.CONNECTED.ordinal(),
                        iceStartMs, iceEndTimes.get(userData), rtcSetting);
            }
            QNRoomEventListener listener = roomEventListener;
            if (listener != null) {
                if (isLocalUser) {
                    listener.onLocalPublished();
                } else {
                    listener.onSubscribed(userId);
                }
            }
        } else {
            // Closing first removes the peer, so the hasPeer check in subscribe lets the retry
            // through.
            closePeer(userId);

            final int state = PeerConnection.IceConnectionState.DISCONNECTED.ordinal();
            if (isLocalUser) {
                publish();

                EventReporter.getInstance().reportLocalIceState(userData, state,
                        iceStartMs, iceEndMs, rtcSetting);
            } else {
                subscribe(userId);

                EventReporter.getInstance().reportRemoteIceState(userId, userData, streamId, state,
                        iceStartMs, iceEndMs);
            }
        }
    }

    /**
     * Forwards to the listener's onRemotePublished with the new audio and video flags.
     */
    @Override
    public void onTrackMuteChanged(final String userId, final String userData, final boolean audioEnabled, final boolean videoEnabled) {
        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onRemotePublished(userId, audioEnabled, videoEnabled);
        }
    }

    /**
     * Same teardown order as onUserLeft, but the app is told the user unpublished.
     */
    @Override
    public void onTrackRemoved(final String userId) {
        removeRemoteView(userId);
        closePeer(userId);

        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onRemoteUnpublished(userId);
        }
    }

    /**
     * setRoomState also sets reconnecting, which makes onTrackAdded ignore reports until the next
     * state change.
     */
    @Override
    public void onReconnecting() {
        setRoomState(QNRoomState.RECONNECTING);
    }

    @Override
    public void onConnected() {
        // after leaving, go idle once both this and onClosed have been reported
        if (inRoom) {
            connected = true;
            if (closed) {
                resetRoomFlags();
            }
        }
    }

    @Override
    public void onClosed() {
        // When inRoom is false, both this method and onConnected do nothing.
        if (inRoom) {
            closed = true;
            if (connected) {
                resetRoomFlags();
            }
        }
    }

    /**
     * Creates the local peer once. The start time is keyed by the given id, the suffix is empty,
     * and the audio and video flags come from the settings.
     */
    @Override
    public void onRoomJoined(String userId) {
        if (peerCore.hasPeer(roomController.getUserId())) {
            Logging.i(TAG, "stream has already existed.");
            return;
        }

        iceStartTimes.put(userId, System.currentTimeMillis());
        peerCore.createPeer(roomController.getUserId(), IdGenerator.appendSuffix(userId, ""),
                true, rtcSetting.isAudioEnabled(), rtcSetting.isVideoEnabled());
    }

    /**
     * Routes to the private onRoomJoined, which marks the room CONNECTED.
     */
    @Override
    public void onDisconnected() {
        onRoomJoined();
    }

    /**
     * Fails before init, after destroy, and whenever the controller or peer core is missing.
     */
    private boolean checkInitialized() {
        if (!initialized || roomController == null || peerCore == null) {
            Logging.e(TAG, "Error: Something is null! please initialize first!");
            return false;
        }
        return true;
    }

    private EglBase.Context getEglContext() {
        return eglBase.getEglBaseContext();
    }

    /**
     * Renderers are detached first so no frame is delivered to a view being released.
     * remoteRenderers is cleared at once, while remoteViews is cleared later on the release
     * thread.
     */
    private void releaseResources() {
        // detach video renderers from their surface views
        localRenderer.setTarget((VideoSink) null);
        for (VideoFrameListener renderer : remoteRenderers) {
            renderer.setTarget((VideoSink) null);
        }
        remoteRenderers.clear();

        if (peerCore != null) {
            Logging.i(TAG, "stop RTCPeerCore +");
            peerCore.release();
            peerCore = null;
            Logging.i(TAG, "stop RTCPeerCore -");
        }

        // A one-off thread that quits its own looper once the views and EGL are released.
        HandlerThread handlerThread = new HandlerThread(TAG);
        handlerThread.start();
        final Handler release = new Handler(handlerThread.getLooper());
        release.post(new Runnable() {
            @Override
            public void run() {
                if (localView != null) {
                    localView.release();
                }

                Logging.i(TAG, "stop remote render +");
                for (QNRemoteSurfaceView remoteView : remoteViews) {
                    remoteView.release();
                }
                remoteViews.clear();
                Logging.i(TAG, "stop remote render -");

                // Released last, after every view that used this context is gone.
                eglBase.release();
                release.getLooper().quit();
            }
        });
    }

    /**
     * The release and the clearing of the field both happen later on the main thread, so the
     * setters that copy audioRenderer can still see the instance until then.
     */
    private void releaseAudioRenderer() {
        if (audioRenderer != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    audioRenderer.release();
                    audioRenderer = null;
                }
            });
        }
    }

    /**
     * Clears inRoom so later onConnected and onClosed calls do nothing. The app receives
     * onJoinedRoom only while no local peer exists yet.
     */
    private void onRoomJoined() {
        setRoomState(QNRoomState.CONNECTED);
        inRoom = false;

        if (roomEventListener != null && !peerCore.hasPeer(roomController.getUserId())) {
            roomEventListener.onJoinedRoom();
        }
    }

    /**
     * inRoom is left set here; only the private onRoomJoined clears it.
     */
    private void resetRoomFlags() {
        closed = false;
        connected = false;
        setRoomState(QNRoomState.IDLE);
    }

    /**
     * Only logs, after the init check.
     */
    private void onIceConnected(final PeerConnectionWrapper pcw) {
        if (!checkInitialized()) {
            return;
        }

        Logging.d(TAG, "ICE connected, user = " + pcw.getUserId());
    }

    /**
     * Runs on the event thread for FAILED (isFailed true, error 20200 reported) and DISCONNECTED.
     * The peer is closed unless a leave is in progress. A local peer is published again unless the
     * room is IDLE; any other peer has its view restored and is marked unsubscribed.
     */
    private void handleIceState(final PeerConnectionWrapper pcw, final boolean isFailed) {
        if (!checkInitialized()) {
            return;
        }
        String userId = pcw.getUserId();
        if (isFailed) {
            String errorMessage = "ICE connection failed, userid = " + userId;
            Logging.e(TAG, errorMessage);

            EventReporter.getInstance().reportError(20200, errorMessage);
        }

        if (!inRoom) {
            closePeer(userId);
        }
        if (isLocalPeer(pcw) && roomState != QNRoomState.IDLE) {
            publish();
        } else {
            removeRemoteView(userId);
            // The controller may be cleared by destroy, so it is read under the same lock.
            synchronized (lock) {
                if (roomController != null) {
                    roomController.setSubscribed(userId, false);
                }
            }
            Logging.i(TAG, "this is a subscribed stream, doesn't have to deal with it here.");
        }
    }

    /**
     * Reached on ICE CLOSED; only remote peers produce onRemoteStreamRemoved.
     */
    private void handleStreamRemoved(final PeerConnectionWrapper pcw) {
        if (!checkInitialized()) {
            return;
        }

        if (roomEventListener != null && !isLocalPeer(pcw)) {
            roomEventListener.onRemoteStreamRemoved(pcw.getUserId());
        }
    }

    /**
     * Looks the wrapper up by user id but closes it by its peer id, the key RTCPeerCore uses.
     */
    private void closePeer(final String userId) {
        if (!checkInitialized()) {
            return;
        }
        final PeerConnectionWrapper pcw = peerCore.getPeer(userId);
        if (pcw != null) {
            Logging.d(TAG, "close peerconnection: userid = " + userId);
            peerCore.closePeer(pcw.getPeerId());
        }
    }

    private boolean isLocalPeer(PeerConnectionWrapper pcw) {
        boolean isLocalPeer;
        // Read under lock so destroy cannot clear the controller mid-check; the result is false
        // once it is gone.
        synchronized (lock) {
            isLocalPeer = roomController != null
                    && TextUtils.equals(pcw.getUserId(), roomController.getUserId());
        }
        return isLocalPeer;
    }

    /**
     * Finds the view tagged with this user in onStreamAdded. If it currently shows the local
     * preview, switchWindow restores it first. The tag is then cleared and only the first match is
     * handled.
     */
    private void removeRemoteView(final String userId) {
        VideoSink curtain = localRenderer.getTarget();
        for (final QNRemoteSurfaceView remoteView : remoteViews) {
            if (remoteView.getTag() != null && remoteView.getTag().toString().equals(userId)) {
                // reset the surfaceview
                if (curtain == remoteView) {
                    switchWindow(remoteView);
                }

                remoteView.setTag(null);
                break;
            }
        }
    }

    /**
     * Runs during init, so the renderer exists, and its route-change events reach this listener,
     * for the whole lifetime.
     */
    private void startAudioRenderer(Context context) {
        audioRenderer = AudioRenderer.create(context, rtcSetting);
        audioRenderer.setListener(this);
        audioRenderer.start();
    }

    @Override
    public void onAudioRouteChanged(QNAudioDevice device) {
        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onAudioRouteChanged(device);
        }
    }

    @Override
    public void onAudioRendererReleased() {

    }

    /**
     * Camera capture starts on the main thread once the camera layer reports it was created.
     */
    @Override
    public void onCreated() {
        startCapture(localView);
    }

    @Override
    public void onCameraCaptureReady() {
        // Posted to the event thread so the app's callback runs off the camera thread.
        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                if (roomEventListener != null) {
                    roomEventListener.onCameraCaptureReady();
                }
            }
        });
    }

    private void startCapture(QNLocalSurfaceView view) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                peerCore.startCapture();
            }
        });
    }

    /**
     * The only place that updates reconnecting. Every change is sent to the listener and to
     * EventReporter as the enum ordinal.
     */
    private void setRoomState(QNRoomState state) {
        roomState = state;
        reconnecting = state == QNRoomState.RECONNECTING;
        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            listener.onStateChanged(roomState);
        }
        EventReporter.getInstance().reportRoomState(state.ordinal());
    }

    /**
     * Local SDP for a peer is sent to signalling under that peer's user id.
     */
    @Override
    public void onSdpReady(SessionDescription sdp, final PeerConnectionWrapper pcw) {
        if (!checkInitialized()) {
            return;
        }

        final String userId = pcw.getUserId();
        roomController.sendSdp(userId, sdp);
    }

    /**
     * Local candidates go to signalling under the user id of the peer that gathered them.
     */
    @Override
    public void onIceCandidate(IceCandidate candidate, final PeerConnectionWrapper pcw) {
        if (!checkInitialized()) {
            return;
        }

        final String userId = pcw.getUserId();
        roomController.sendIceCandidate(userId, candidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates, PeerConnectionWrapper pcw) {

    }

    /**
     * The switch is posted to the event thread, so ICE handling runs in order and off the WebRTC
     * callback thread. States other than the four listed are ignored.
     */
    @Override
    public void onIceConnectionChange(final PeerConnection.IceConnectionState newState,
                                      final PeerConnectionWrapper pcw) {
        if (!checkInitialized()) {
            return;
        }

        eventHandler.post(new Runnable() {
            @Override
            public void run() {
                String id = pcw.getPeerId();
                String userId = pcw.getUserId();
                Logging.d(TAG, "IceConnectionState: " + String.valueOf(newState) + ", id = " + id + ", user = " + userId);
                switch (newState) {
                    case CONNECTED:
                        onIceConnected(pcw);
                        break;
                    case FAILED:
                        handleIceState(pcw, true);
                        break;
                    case DISCONNECTED:
                        handleIceState(pcw, false);
                        break;
                    case CLOSED:
                        handleStreamRemoved(pcw);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The app receives statistics only for peers whose stats are enabled, but EventReporter gets
     * every non-null report.
     */
    @Override
    public void onStatsReport(QNStatisticsReport report, PeerConnectionWrapper pcw) {
        if (!checkInitialized()) {
            return;
        }

        if (report != null) {
            if (roomEventListener != null && pcw.getStatsEnabled()) {
                roomEventListener.onStatisticsUpdated(report);
            }
            EventReporter.getInstance().reportStatistics(report, pcw, roomController.getUserId());
        }
    }

    /**
     * Peer errors are reported with code 20300, with the user id and peer id appended when the
     * wrapper is known.
     */
    @Override
    public void onError(String error, PeerConnectionWrapper pcw) {
        String errDesp = error;
        if (pcw != null) {
            errDesp += ", userId = " + pcw.getUserId() + ", id = " + pcw.getPeerId();
        }
        Logging.e(TAG, "onPeerConnectionError(). " + errDesp);

        EventReporter.getInstance().reportError(20300, errDesp);
    }

    @Override
    public void onStreamRemoved(MediaStream stream, PeerConnectionWrapper pcw) {
        Logging.i(TAG, "onRemoteStreamRemoved from RTCPeerConnection: " + pcw.getPeerId());
    }

    /**
     * Called when media arrives on a peer. Local peers are skipped. For a remote peer, its stream
     * info is found, the app is told about the stream, and for video the app's returned view is
     * bound to the matching renderer and tagged with the user id.
     */
    @Override
    public void onStreamAdded(MediaStream stream, final PeerConnectionWrapper pcw) {
        Logging.i(TAG, "onRemoteStreamAdded from RTCPeerConnection: " + pcw.getPeerId());

        if (!checkInitialized()) {
            return;
        }

        // local peer
        if (isLocalPeer(pcw)) {
            return;
        }

        // remote peer
        RTCStreamInfo theRTCStreamInfo = null;
        // A linear search by user id; without a match the stream is ignored.
        for (RTCStreamInfo rsi : roomController.getStreamInfos()) {
            if (rsi.userId.equals(pcw.getUserId())) {
                theRTCStreamInfo = rsi;
                break;
            }
        }
        if (theRTCStreamInfo == null) {
            Logging.d(TAG, "no RTCStreamInfo !!!");
            return;
        }

        String userId = pcw.getUserId();
        // just for audio
        if (stream.videoTracks.size() == 0) {
            Logging.d(TAG, "no video track: user = " + userId);
            QNRoomEventListener listener = roomEventListener;
            if (listener != null) {
                listener.onRemoteStreamAdded(pcw.getUserId(),
                        theRTCStreamInfo.hasAudio,
                        theRTCStreamInfo.hasVideo,
                        theRTCStreamInfo.isAudioMuted,
                        theRTCStreamInfo.isVideoMuted);
            }
            return;
        }

        // for audio and video. process audio callback
        if (stream.audioTracks.size() > 0 && remoteAudioCallbacks.containsKey(userId)) {
            QNRemoteAudioCallback callback = remoteAudioCallbacks.get(userId);
            if (callback != null) {
                stream.audioTracks.get(0).addSink(new RemoteAudioSink(userId, callback));
            }
        }
        // process video frame callback
        QNRoomEventListener listener = roomEventListener;
        if (listener != null) {
            QNRemoteSurfaceView remoteSurfaceView = listener.onRemoteStreamAdded(pcw.getUserId(),
                    theRTCStreamInfo.hasAudio,
                    theRTCStreamInfo.hasVideo,
                    theRTCStreamInfo.isAudioMuted,
                    theRTCStreamInfo.isVideoMuted);
            if (remoteSurfaceView == null) {
                Logging.d(TAG, "surface view is null !!!");
                return;
            }

            // The view must have been registered through addRemoteView beforehand, because its
            // index selects the renderer.
            int remoteViewIndex = remoteViews.indexOf(remoteSurfaceView);
            VideoFrameListener remoteRenderer = remoteRenderers.get(remoteViewIndex);
            stream.videoTracks.get(0).addSink(remoteRenderer);
            bindRemoteRenderer(remoteRenderer, remoteSurfaceView, theRTCStreamInfo);
            // The tag ties the view to the user so removeRemoteView can find it later.
            remoteSurfaceView.setTag(pcw.getUserId());
        }
    }

    /**
     * Frames from outside the camera are handed straight to peerCore with no init check.
     */
    public void inputVideoFrame(byte[] buffer, int width, int height, int rotation, long timestamp) {
        peerCore.inputVideoFrame(buffer, width, height, rotation, timestamp);
    }

    /**
     * Fed to the audio record class, which uses it when external audio input was enabled in init.
     */
    public void inputAudioFrame(byte[] buffer) {
        WebRtcAudioRecord.inputAudioFrame(buffer);
    }

    /**
     * On the first rendered frame, if a start time exists for the stream, the end time is filled
     * in only when onTrackAdded has not already set it, and the remote CONNECTED state is reported
     * with both times.
     */
    private void bindRemoteRenderer(final VideoFrameListener renderer, final QNRemoteSurfaceView remoteSurfaceView, final RTCStreamInfo streamInfo) {
        if (!checkInitialized()) {
            return;
        }
        Logging.i(TAG, "setRenderTarget: streamid = " + streamInfo.streamId);
        renderer.setTarget(remoteSurfaceView);
        renderer.setFirstFrameListener(new FirstFrameListener() {
            @Override
            public void onFirstFrameRendered() {
                Logging.i(TAG, "first frame rendering, remote userid = " + streamInfo.userId);
                if (iceStartTimes.containsKey(streamInfo.streamId)) {
                    if (!iceEndTimes.containsKey(streamInfo.streamId)) {
                        iceEndTimes.put(streamInfo.streamId, System.currentTimeMillis());
                    }
                    long iceStartMs = 0L;
                    long iceEndMs = 0L;
                    // A missing entry unboxes to a thrown exception, which leaves that time at 0.
                    try {
                        iceStartMs = iceStartTimes.get(streamInfo.streamId);
                        iceEndMs = iceEndTimes.get(streamInfo.streamId);
                    } catch (Exception e) {
                        Logging.e(TAG, "Can't find iceStartMs or iceEndMs for streamId : " + streamInfo.streamId);
                    }

                    EventReporter.getInstance().reportRemoteIceState(streamInfo.userId, streamInfo.streamId, streamInfo.connectionId,
                            PeerConnection.IceConnectionState.CONNECTED.ordinal(), iceStartMs, iceEndMs);
                }

            }
        });
    }
}
