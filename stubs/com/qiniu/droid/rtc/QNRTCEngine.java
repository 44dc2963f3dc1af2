// Stand-in for the Qiniu RTC SDK's QNRTCEngine (com.qiniu.droid.rtc), which is not served here.
// There is no RTC server, so the rooms live in this process: engines that join with tokens naming
// the same room (a Qiniu room token "ak:sign:base64(access json)" names roomName and userId;
// another token is itself the room name and the user id is the userData) see each other. It
// reports what the SDK reports, on the main thread: joinRoom -> CONNECTING, CONNECTED, the audio
// route, and the users (and tracks) already there; to the others onRemoteUserJoined; publishTracks
// -> onLocalPublished here, onRemotePublished and (auto-subscribed) onSubscribed there;
// unPublishTracks -> onRemoteUnpublished there; leaveRoom -> onRoomLeft here, onRemoteUnpublished
// and onRemoteUserLeft there; kickOutUser -> onKickedOut to that user, who leaves; createMergeJob
// -> onCreateMergeJobSuccess. Errors use the SDK's codes: 10001 bad token, 10002 token expired,
// 10022 user already in the room, 20500 publishing outside a room. It keeps the merge jobs and
// their layouts, the beauty setting and the render windows; getEngines() and the getters let
// tests read them.
package com.qiniu.droid.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.qiniu.droid.rtc.model.QNAudioDevice;
import com.qiniu.droid.rtc.model.QNMergeJob;
import com.qiniu.droid.rtc.model.QNMergeTrackOption;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The static room map and each engine's room state are changed under the QNRTCEngine.class lock,
 * which lets a call on one engine update the other members of its room. Listener calls never run
 * inline: post queues them on the main-thread handler and drops them if the engine has been
 * destroyed by then. So a caller already sees the new state, such as roomState or userId, before
 * the matching callback arrives.
 */
public class QNRTCEngine {
    /** 房间名 → 房间里的引擎（按加入先后） */
    private static final Map<String, List<QNRTCEngine>> rooms = new HashMap<>();
    /** 建好且还没销毁的引擎 */
    private static final List<QNRTCEngine> engines = new ArrayList<>();

    private final Context context;
    private final QNRTCSetting setting;
    private final QNRTCEngineEventListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private QNRoomState roomState = QNRoomState.IDLE;
    private String roomName;
    private String userId;
    private String userData;
    private int trackSerial;
    private final List<QNTrackInfo> publishedTracks = new ArrayList<>();
    private final Map<String, QNMergeJob> mergeJobs = new HashMap<>();
    private final Map<String, List<QNMergeTrackOption>> mergeLayouts = new HashMap<>();
    private final Map<QNTrackInfo, QNSurfaceView> renderWindows = new HashMap<>();
    private QNBeautySetting beautySetting;
    private QNRTCSetting.CAMERA_FACING_ID cameraId;
    private boolean destroyed;

    private QNRTCEngine(Context context, QNRTCSetting setting, QNRTCEngineEventListener listener) {
        this.context = context;
        this.setting = setting;
        this.listener = listener;
        this.cameraId = setting.cameraId;
    }

    public static QNRTCEngine createEngine(Context context, QNRTCSetting setting, QNRTCEngineEventListener listener) {
        QNRTCEngine engine = new QNRTCEngine(context, setting == null ? new QNRTCSetting() : setting, listener);
        synchronized (QNRTCEngine.class) {
            engines.add(engine);
        }
        return engine;
    }

    /** 建好且还没销毁的引擎 */
    public static synchronized List<QNRTCEngine> getEngines() {
        return new ArrayList<>(engines);
    }

    public QNTrackInfoBuilder createTrackInfoBuilder() {
        return new QNTrackInfoBuilder();
    }

    public QNRoomState getRoomState() {
        synchronized (QNRTCEngine.class) {
            return roomState;
        }
    }

    public void joinRoom(String roomToken, String userData) {
        synchronized (QNRTCEngine.class) {
            if (destroyed || roomState != QNRoomState.IDLE) {
                return;
            }
            if (roomToken == null || roomToken.isEmpty()) {
                postError(10001, "room token is empty");
                return;
            }
            String name = roomToken;
            String tokenUserId = null;
            long expireAt = 0;
            String[] parts = roomToken.split(":");
            if (parts.length == 3) {
                try {
                    JSONObject access = new JSONObject(new String(Base64.decode(parts[2], Base64.URL_SAFE | Base64.NO_WRAP), "UTF-8"));
                    name = access.optString("roomName", roomToken);
                    tokenUserId = access.optString("userId", null);
                    expireAt = access.optLong("expireAt", 0);
                } catch (Exception e) {
                    // 不是七牛的房间 token：token 本身就是房间名
                }
            }
            if (expireAt > 0 && expireAt * 1000 < System.currentTimeMillis()) {
                postError(10002, "room token expired");
                return;
            }
            final String id = tokenUserId != null && !tokenUserId.isEmpty() ? tokenUserId : userData;
            List<QNRTCEngine> members = rooms.get(name);
            if (members == null) {
                members = new ArrayList<>();
                rooms.put(name, members);
            }
            for (QNRTCEngine member : members) {
                if (id != null && id.equals(member.userId)) {
                    postError(10022, "user " + id + " is already in the room");
                    return;
                }
            }

            changeState(QNRoomState.CONNECTING);
            roomName = name;
            this.userId = id;
            this.userData = userData;
            members.add(this);
            changeState(QNRoomState.CONNECTED);
            final QNAudioDevice route = setting.defaultAudioRouteToSpeakerphone ? QNAudioDevice.SPEAKER_PHONE : QNAudioDevice.EARPIECE;
            post(() -> listener.onAudioRouteChanged(route));

            final String joinedUserData = userData;
            for (final QNRTCEngine other : members) {
                if (other == this) {
                    continue;
                }
                final String otherId = other.userId;
                final String otherData = other.userData;
                final List<QNTrackInfo> otherTracks = new ArrayList<>(other.publishedTracks);
                post(() -> listener.onRemoteUserJoined(otherId, otherData));
                if (!otherTracks.isEmpty()) {
                    post(() -> listener.onRemotePublished(otherId, otherTracks));
                    post(() -> listener.onSubscribed(otherId, otherTracks));
                }
                other.post(() -> other.listener.onRemoteUserJoined(id, joinedUserData));
            }
        }
    }

    public void leaveRoom() {
        synchronized (QNRTCEngine.class) {
            if (roomState == QNRoomState.IDLE) {
                return;
            }
            leave();
            post(() -> listener.onRoomLeft());
        }
    }

    /** 把房间里的另一个用户踢出去 */
    public void kickOutUser(String kickedUserId) {
        synchronized (QNRTCEngine.class) {
            if (!inRoom() || kickedUserId == null) {
                return;
            }
            final String by = userId;
            for (final QNRTCEngine member : new ArrayList<>(rooms.get(roomName))) {
                if (member != this && kickedUserId.equals(member.userId)) {
                    member.leave();
                    member.post(() -> member.listener.onKickedOut(by));
                    break;
                }
            }
        }
    }

    public void publishTracks(List<QNTrackInfo> tracks) {
        synchronized (QNRTCEngine.class) {
            if (!inRoom()) {
                postError(20500, "publish failed: not in a room");
                return;
            }
            final List<QNTrackInfo> published = new ArrayList<>();
            for (QNTrackInfo track : tracks) {
                if (track == null || publishedTracks.contains(track)) {
                    continue;
                }
                track.mUserId = userId;
                // The id is made here from userId, the track kind's name in lower case and a
                // serial that counts up per engine, joined by dashes. The SDK takes track ids from
                // its server, so this form belongs only to this stub.
                track.mTrackId = userId + "-" + track.mTrackKind.name().toLowerCase() + "-" + (++trackSerial);
                publishedTracks.add(track);
                published.add(track);
            }
            if (published.isEmpty()) {
                return;
            }
            post(() -> listener.onLocalPublished(published));
            final String id = userId;
            for (final QNRTCEngine other : rooms.get(roomName)) {
                if (other != this) {
                    other.post(() -> other.listener.onRemotePublished(id, published));
                    other.post(() -> other.listener.onSubscribed(id, published));
                }
            }
        }
    }

    public void unPublishTracks(List<QNTrackInfo> tracks) {
        synchronized (QNRTCEngine.class) {
            final List<QNTrackInfo> removed = new ArrayList<>();
            for (QNTrackInfo track : tracks) {
                if (track != null && publishedTracks.remove(track)) {
                    removed.add(track);
                }
            }
            if (removed.isEmpty() || !inRoom()) {
                return;
            }
            final String id = userId;
            for (final QNRTCEngine other : rooms.get(roomName)) {
                if (other != this) {
                    other.post(() -> other.listener.onRemoteUnpublished(id, removed));
                }
            }
        }
    }

    public void createMergeJob(QNMergeJob mergeJob) {
        synchronized (QNRTCEngine.class) {
            if (mergeJob == null) {
                return;
            }
            final String id = mergeJob.getMergeJobId();
            // The job is taken as given and success is posted at once, while the SDK creates the
            // job on its server.
            mergeJobs.put(id, mergeJob);
            post(() -> listener.onCreateMergeJobSuccess(id));
        }
    }

    /** 合流任务 mergeJobId（null 为默认合流）里各 track 的位置 */
    public void setMergeStreamLayouts(List<QNMergeTrackOption> options, String mergeJobId) {
        synchronized (QNRTCEngine.class) {
            mergeLayouts.put(mergeJobId, new ArrayList<>(options));
        }
    }

    public void stopMergeStream(String mergeJobId) {
        synchronized (QNRTCEngine.class) {
            mergeJobs.remove(mergeJobId);
            mergeLayouts.remove(mergeJobId);
        }
    }

    /**
     * The setting is only stored for getBeautySetting and camera frames are not changed, while the
     * SDK applies the smoothing, whitening and reddening to them.
     */
    public void setBeauty(QNBeautySetting beautySetting) {
        synchronized (QNRTCEngine.class) {
            this.beautySetting = beautySetting;
        }
    }

    /**
     * The view is only remembered for getRenderWindow and nothing is drawn into it, while the SDK
     * renders the track's video there.
     */
    public void setRenderWindow(QNTrackInfo track, QNSurfaceView view) {
        synchronized (QNRTCEngine.class) {
            if (track != null) {
                renderWindows.put(track, view);
            }
        }
    }

    /** 前后摄像头互换，结果告诉 callback */
    public void switchCamera(final QNCameraSwitchResultCallback callback) {
        // No camera is opened or switched: only cameraId flips and onCameraSwitchDone reports it,
        // and onCameraSwitchError is never called, while the SDK switches the capturing camera.
        synchronized (QNRTCEngine.class) {
            cameraId = cameraId == QNRTCSetting.CAMERA_FACING_ID.FRONT ? QNRTCSetting.CAMERA_FACING_ID.BACK : QNRTCSetting.CAMERA_FACING_ID.FRONT;
            final boolean front = cameraId == QNRTCSetting.CAMERA_FACING_ID.FRONT;
            if (callback != null) {
                handler.post(() -> {
                    if (!destroyed) {
                        callback.onCameraSwitchDone(front);
                    }
                });
            }
        }
    }

    /** 还在房间里就静静离开，之后不再回调 */
    public void destroy() {
        synchronized (QNRTCEngine.class) {
            if (inRoom()) {
                leave();
            }
            destroyed = true;
            engines.remove(this);
            handler.removeCallbacksAndMessages(null);
        }
    }

    public String getRoomName() {
        synchronized (QNRTCEngine.class) {
            return roomName;
        }
    }

    public String getUserId() {
        synchronized (QNRTCEngine.class) {
            return userId;
        }
    }

    public List<QNTrackInfo> getPublishedTracks() {
        synchronized (QNRTCEngine.class) {
            return new ArrayList<>(publishedTracks);
        }
    }

    public QNMergeJob getMergeJob(String mergeJobId) {
        synchronized (QNRTCEngine.class) {
            return mergeJobs.get(mergeJobId);
        }
    }

    public List<QNMergeTrackOption> getMergeStreamLayouts(String mergeJobId) {
        synchronized (QNRTCEngine.class) {
            return mergeLayouts.get(mergeJobId);
        }
    }

    public QNBeautySetting getBeautySetting() {
        synchronized (QNRTCEngine.class) {
            return beautySetting;
        }
    }

    public QNSurfaceView getRenderWindow(QNTrackInfo track) {
        synchronized (QNRTCEngine.class) {
            return renderWindows.get(track);
        }
    }

    private boolean inRoom() {
        return roomState == QNRoomState.CONNECTED || roomState == QNRoomState.RECONNECTED;
    }

    /** 离开房间并告诉房间里的其他人（调用时持有 QNRTCEngine.class 锁） */
    private void leave() {
        List<QNRTCEngine> members = rooms.get(roomName);
        if (members != null) {
            members.remove(this);
            if (members.isEmpty()) {
                rooms.remove(roomName);
            }
            final String id = userId;
            final List<QNTrackInfo> tracks = new ArrayList<>(publishedTracks);
            for (final QNRTCEngine other : members) {
                if (!tracks.isEmpty()) {
                    other.post(() -> other.listener.onRemoteUnpublished(id, tracks));
                }
                other.post(() -> other.listener.onRemoteUserLeft(id));
            }
        }
        publishedTracks.clear();
        roomState = QNRoomState.IDLE;
        roomName = null;
        userId = null;
        userData = null;
    }

    private void changeState(final QNRoomState state) {
        roomState = state;
        post(() -> listener.onRoomStateChanged(state));
    }

    private void postError(final int code, final String description) {
        post(() -> listener.onError(code, description));
    }

    /** 回调在主线程上进行；引擎销毁后不再回调 */
    private void post(final Runnable callback) {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                callback.run();
            }
        });
    }
}
