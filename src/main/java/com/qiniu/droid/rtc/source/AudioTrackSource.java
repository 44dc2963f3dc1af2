/*
 * Wraps one WebRTC audio source with empty constraints. The source is created on the first track
 * request and reused for every later track until dispose releases it; the next track request
 * after that builds a new source.
 */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import com.qiniu.droid.rtc.QNSourceType;

import org.webrtc.AudioSource;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;

public class AudioTrackSource extends TrackSource {

    private AudioSource audioSource;

    public AudioTrackSource(Context context, PeerConnectionFactory factory) {
        super("RTCAudioTrackSource", context, factory);
    }

    @Override
    public QNSourceType getSourceType() {
        return QNSourceType.AUDIO;
    }

    @Override
    public MediaStreamTrack createMediaStreamTrack(String id) {
        Logging.d(tag, "createMediaStreamTrack()");
        // Only the first call, or the first call after dispose, creates the source; every track
        // made afterwards shares it.
        if (audioSource == null) {
            MediaConstraints mediaConstraints = new MediaConstraints();
            audioSource = factory.createAudioSource(mediaConstraints);
        }

        if (audioSource == null) {
            Logging.w(tag, "fail to create audio track. audio source null!!");
            return null;
        }

        MediaStreamTrack track = factory.createAudioTrack(id, audioSource);
        return track;
    }

    @Override
    public void dispose(DisposeOrigin from) {
        // The origin is ignored here, so any caller releases the source.
        if (null != audioSource) {
            audioSource.dispose();
            audioSource = null;
        }
    }

}
