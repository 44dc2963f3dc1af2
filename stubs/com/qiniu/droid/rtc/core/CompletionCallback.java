// Stand-in for the Qiniu RTC SDK's internal CompletionCallback (com.qiniu.droid.rtc.core), which is
// not served here: makes the local capability SDP offer a room sends when it authenticates. It
// opens a track-less peer connection on the given factory, asks it for an offer that receives audio
// and video, and hands the SDP (or the failure, code 20300) to its SdpCallback.
package com.qiniu.droid.rtc.core;

import com.qiniu.droid.rtc.common.OperationResult;

import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;

public class CompletionCallback {

    public interface SdpCallback {

        void onSdpCreated(SessionDescription sdp);

        void onError(OperationResult error);
    }

    private final SdpCallback callback;
    private final PeerConnectionFactory factory;
    private PeerConnection peerConnection;

    public CompletionCallback(SdpCallback callback, PeerConnectionFactory factory) {
        this.callback = callback;
        this.factory = factory;
    }

    public void createOffer() {
        if (peerConnection == null && factory != null) {
            peerConnection = factory.createPeerConnection(
                    new PeerConnection.RTCConfiguration(new ArrayList<PeerConnection.IceServer>()), new SilentObserver());
        }
        if (peerConnection == null) {
            callback.onError(new OperationResult(20300, "fail to create peerConnection"));
            return;
        }
        MediaConstraints constraints = new MediaConstraints();
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        constraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
        peerConnection.createOffer(new SdpObserver() {
            @Override
            public void onCreateSuccess(SessionDescription sessionDescription) {
                callback.onSdpCreated(sessionDescription);
            }

            @Override
            public void onSetSuccess() {
            }

            @Override
            public void onCreateFailure(String error) {
                callback.onError(new OperationResult(20300, error));
            }

            @Override
            public void onSetFailure(String error) {
            }
        }, constraints);
    }

    public void dispose() {
        if (peerConnection != null) {
            peerConnection.dispose();
            peerConnection = null;
        }
    }

    /** 这个连接只用来生成 offer，它的事件没有人要 */
    private static class SilentObserver implements PeerConnection.Observer {
        @Override
        public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        }

        @Override
        public void onIceConnectionReceivingChange(boolean receiving) {
        }

        @Override
        public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        }

        @Override
        public void onIceCandidate(IceCandidate iceCandidate) {
        }

        @Override
        public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {
        }

        @Override
        public void onAddStream(MediaStream mediaStream) {
        }

        @Override
        public void onRemoveStream(MediaStream mediaStream) {
        }

        @Override
        public void onDataChannel(DataChannel dataChannel) {
        }

        @Override
        public void onRenegotiationNeeded() {
        }
    }
}
