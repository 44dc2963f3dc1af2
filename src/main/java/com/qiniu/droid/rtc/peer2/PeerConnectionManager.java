/*
 * Creates one WebRTC PeerConnection per remote user and keeps its wrapper in a concurrent map
 * keyed by user id. Each wrapper is built first and passed to the factory as the connection's
 * observer. The new connection is then attached to it and the wrapper is stored. The close methods
 * remove wrappers and close them.
 */
package com.qiniu.droid.rtc.peer2;

import com.qiniu.droid.rtc.QNRTCSetting;

import java.util.Collection;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;

final class PeerConnectionManager {

    //wrapper of peer connection and user id
    private ConcurrentHashMap<String, PeerConnectionWrapper> connections;
    private PeerConnectionFactory factory;
    private QNRTCSetting setting;

    public PeerConnectionManager(QNRTCSetting setting, PeerConnectionFactory factory) {
        this.setting = setting;
        this.factory = factory;
        connections = new ConcurrentHashMap<>();
    }

    public PeerConnectionWrapper createPeerConnection(LinkedList<PeerConnection.IceServer> iceServers, MediaConstraints pcConstraints, String userId) {

        // iceServers is not checked and goes straight into the configuration.
        if (pcConstraints == null || userId == null) {
            Logging.e("PeerConnectionManager", "error: params is null");
            return null;
        }

        Logging.d("PeerConnectionManager",
                "Create peer connection.\n" + "PCConstraints: " + pcConstraints.toString());

        PeerConnection.RTCConfiguration rtcConfig =
                new PeerConnection.RTCConfiguration(iceServers);
        // TCP candidates are off, all media shares one bundled transport with muxed RTCP, and the
        // certificate uses ECDSA.
        rtcConfig.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.DISABLED;
        rtcConfig.bundlePolicy = PeerConnection.BundlePolicy.MAXBUNDLE;
        rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE;
        rtcConfig.keyType = PeerConnection.KeyType.ECDSA;
        rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.ALL;

        // The start bitrate is the sum of the two settings, for example 800 + 64 = 864. Bitrate
        // limits are applied only when this sum and the maximum are both positive.
        int startBitrate = setting.getVideoBitrate() + setting.getAudioBitrate();

        PeerConnectionWrapper connectionWrapper = new PeerConnectionWrapper(userId, setting);

        PeerConnection peerConnection = factory.createPeerConnection(rtcConfig, pcConstraints, connectionWrapper);

        if (startBitrate > 0 && setting.getMaxBitrate() > 0) {
            peerConnection.setBitrate(setting.getMinBitrate(), startBitrate, setting.getMaxBitrate());
        }

        connectionWrapper.setPeerConnection(peerConnection);

        // Replaces any earlier wrapper stored under the same user id.
        connections.put(userId, connectionWrapper);

        Logging.d("PeerConnectionManager", "Peer connection created.");

        return connectionWrapper;
    }

    public void closeConnection(String userId) {
        PeerConnectionWrapper wrapper = connections.remove(userId);
        if (wrapper != null) {
            wrapper.close();
        }
    }

    /**
     * Closes each wrapper, then empties the map.
     */
    public void closeAll() {
        for (PeerConnectionWrapper wrapper : connections.values()) {
            wrapper.close();
            Logging.d("PeerConnectionManager", "peerconnection close: " + wrapper.getUserId());
        }
        connections.clear();
    }

    public PeerConnectionWrapper getConnection(String userId) {
        return connections.get(userId);
    }

    public Collection<PeerConnectionWrapper> getConnections() {
        return connections.values();
    }
}
