/*
 * Callback contract for peer-connection events: errors, SDP, ICE candidates and state, remote
 * streams, statistics, creation and closing. Most methods receive the PeerConnectionWrapper, so
 * one listener can tell several connections apart.
 */
package com.qiniu.droid.rtc.peer2;

import com.qiniu.droid.rtc.QNStatisticsReport;

import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public interface PeerConnectionListener {

    /**
     * PeerConnectionWrapper calls this for a remote stream with more than one audio or video
     * track.
     */
    void onError(String description, PeerConnectionWrapper peer);

    void onCreated();

    void onSdpReady(SessionDescription sdp, PeerConnectionWrapper peer);

    void onIceCandidate(IceCandidate candidate, PeerConnectionWrapper peer);

    void onIceCandidatesRemoved(IceCandidate[] candidates, PeerConnectionWrapper peer);

    void onIceConnectionChange(PeerConnection.IceConnectionState state, PeerConnectionWrapper peer);

    void onStreamAdded(MediaStream stream, PeerConnectionWrapper peer);

    void onStreamRemoved(MediaStream stream, PeerConnectionWrapper peer);

    void onStatsReport(QNStatisticsReport report, PeerConnectionWrapper peer);

    void onClosed();
}
