// Stand-in for PLDroidMediaStreaming's StreamingProfile (com.qiniu.pili.droid.streaming), which is
// not served here: what and where to stream (publish url, encoding size, quality, audio/video
// profiles), kept for the streaming manager.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {
    String publishUrl;
    boolean quicEnable;
    int videoQuality;
    int audioQuality;
    int encodingSizeLevel;
    int preferredWidth;
    int preferredHeight;
    boolean fpsControllerEnable;
    ENCODING_ORIENTATION encodingOrientation;
    EncoderRCModes encoderRCMode;
    BitrateAdjustMode bitrateAdjustMode;
    AVProfile avProfile;

    /** 推流地址；不是合法 URI 时抛 URISyntaxException */
    public StreamingProfile setPublishUrl(String publishUrl) throws URISyntaxException {
        if (publishUrl != null) {
            new URI(publishUrl);
        }
        this.publishUrl = publishUrl;
        return this;
    }

    public StreamingProfile setQuicEnable(boolean quicEnable) {
        this.quicEnable = quicEnable;
        return this;
    }

    public StreamingProfile setVideoQuality(int videoQuality) {
        this.videoQuality = videoQuality;
        return this;
    }

    public StreamingProfile setAudioQuality(int audioQuality) {
        this.audioQuality = audioQuality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int encodingSizeLevel) {
        this.encodingSizeLevel = encodingSizeLevel;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        this.preferredWidth = width;
        this.preferredHeight = height;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean fpsControllerEnable) {
        this.fpsControllerEnable = fpsControllerEnable;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION encodingOrientation) {
        this.encodingOrientation = encodingOrientation;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes encoderRCMode) {
        this.encoderRCMode = encoderRCMode;
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode bitrateAdjustMode) {
        this.bitrateAdjustMode = bitrateAdjustMode;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile avProfile) {
        this.avProfile = avProfile;
        return this;
    }

    public enum ENCODING_ORIENTATION {
        PORT, LAND
    }

    /**
     * In this stub the enum holds only BITRATE_PRIORITY, while the PLDroidMediaStreaming enum also
     * offers QUALITY_PRIORITY.
     */
    public enum EncoderRCModes {
        BITRATE_PRIORITY
    }

    /**
     * Only Auto is defined in this stub, while the SDK's BitrateAdjustMode also has Manual and
     * Disable.
     */
    public enum BitrateAdjustMode {
        Auto
    }

    /**
     * Only HIGH is defined in this stub, while the SDK's H264Profile also has BASELINE and MAIN.
     */
    public enum H264Profile {
        HIGH
    }

    public static class AudioProfile {
        final int sampleRate;
        final int bitrate;

        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    public static class VideoProfile {
        final int fps;
        final int bitrate;
        final int maxKeyFrameInterval;
        final H264Profile h264Profile;

        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval, H264Profile h264Profile) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
            this.h264Profile = h264Profile;
        }
    }

    public static class AVProfile {
        final VideoProfile videoProfile;
        final AudioProfile audioProfile;

        public AVProfile(VideoProfile videoProfile, AudioProfile audioProfile) {
            this.videoProfile = videoProfile;
            this.audioProfile = audioProfile;
        }
    }

    /** 正在推的流的帧率和码率 */
    public static class StreamStatus {
        public int audioFps;
        public int videoFps;
        public int totalAVBitrate;
    }
}
