/*
 * Callbacks through which the signaling layer reports room, connection, user, track and WebRTC
 * negotiation events to its listener. Session descriptions and ICE candidates carry the user and
 * transport they belong to.
 */
package com.qiniu.droid.rtc.peer3;

import org.webrtc.IceCandidate;
import org.webrtc.SessionDescription;

public interface SignalCallback {
    void onSignalError(int errorCode, String errorMsg);

    void onRoomJoined(String userData);

    void onConnected();

    void onDisconnected();

    void onTrackAdded(String userId, String trackId, String kind, boolean muted);

    void onTrackRemoved(String trackId);

    /**
     * Carries two separate mute flags, one for the track and one for video.
     */
    void onTrackMuteChanged(String userId, String trackId, boolean trackMuted, boolean videoMuted);

    void onUserMuteChanged(String userId, boolean trackMuted, boolean videoMuted);

    void onUserKicked(String userId);

    void onReconnecting();

    void onSessionDescription(String userId, String transportId, SessionDescription sessionDescription);

    void onIceCandidate(String userId, String transportId, IceCandidate candidate);

    void onUserJoined(String userId, String userData);

    void onUserLeft(String userId);

    void onRoomClosed(String userId);

    void onRemoteClosed(String userId);

}
