// Stand-in for the Qiniu RTC SDK's internal AudioRenderer (com.qiniu.droid.rtc.renderer.audio),
// which is not served here: the sink a remote audio track's decoded samples go through. It hands
// each block of samples, with the user and track they belong to, to the app's QNRemoteAudioCallback
// and the block's volume (RMS of 16-bit samples, 0 to 1) to its QNAudioVolumeCallback.
package com.qiniu.droid.rtc.renderer.audio;

import com.qiniu.droid.rtc.QNAudioVolumeCallback;
import com.qiniu.droid.rtc.QNRemoteAudioCallback;
import com.qiniu.droid.rtc.QNTrackInfo;

import org.webrtc.AudioTrackSink;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioRenderer implements AudioTrackSink {
    private volatile String userId;
    private volatile QNTrackInfo trackInfo;
    private volatile QNRemoteAudioCallback remoteAudioCallback;
    private volatile QNAudioVolumeCallback audioVolumeCallback;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTrackInfo(QNTrackInfo trackInfo) {
        this.trackInfo = trackInfo;
    }

    public void setRemoteAudioCallback(QNRemoteAudioCallback callback) {
        this.remoteAudioCallback = callback;
    }

    public void setAudioVolumeCallback(QNAudioVolumeCallback callback) {
        this.audioVolumeCallback = callback;
    }

    @Override
    public void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels,
                       int numberOfFrames, long absoluteCaptureTimestampMs) {
        int size = numberOfFrames * numberOfChannels * bitsPerSample / 8;
        QNRemoteAudioCallback dataCallback = remoteAudioCallback;
        if (dataCallback != null) {
            dataCallback.onRemoteAudioAvailable(userId, trackInfo, audioData, size, bitsPerSample, sampleRate, numberOfChannels);
        }
        QNAudioVolumeCallback volumeCallback = audioVolumeCallback;
        if (volumeCallback != null && bitsPerSample == 16) {
            ByteBuffer samples = audioData.duplicate().order(ByteOrder.nativeOrder());
            int count = Math.min(size, samples.remaining()) / 2;
            double sum = 0;
            for (int i = 0; i < count; i++) {
                double sample = samples.getShort(samples.position() + i * 2) / 32768.0;
                sum += sample * sample;
            }
            volumeCallback.onVolumeChanged(count == 0 ? 0 : Math.sqrt(sum / count));
        }
    }
}
