// Stand-in for the Qiniu RTC SDK's QNRTCSetting (com.qiniu.droid.rtc), which is not served here:
// the settings an engine is created with (camera, video formats, audio options), kept for it, and
// the ones the engine core reads (bit rates, transport and bandwidth-estimation policy) at their
// defaults.
package com.qiniu.droid.rtc;

public class QNRTCSetting {
    CAMERA_FACING_ID cameraId = CAMERA_FACING_ID.FRONT;
    QNVideoFormat videoPreviewFormat;
    QNVideoFormat videoEncodeFormat;
    boolean lowAudioSampleRateEnabled;
    boolean externalAudioInputEnabled;
    boolean defaultAudioRouteToSpeakerphone = true;
    boolean hwCodecEnabled;
    boolean maintainResolution;
    boolean aec3Enabled;
    boolean videoEnabled = true;
    int videoBitrate;
    int audioBitrate;
    int maxBitrate;
    int minBitrate;
    TransportPolicy transportPolicy = TransportPolicy.FORCE_UDP;
    BWEPolicy bwePolicy = BWEPolicy.TCC;

    public QNRTCSetting setCameraID(CAMERA_FACING_ID cameraId) {
        this.cameraId = cameraId;
        return this;
    }

    public QNRTCSetting setVideoPreviewFormat(QNVideoFormat format) {
        this.videoPreviewFormat = format;
        return this;
    }

    public QNRTCSetting setVideoEncodeFormat(QNVideoFormat format) {
        this.videoEncodeFormat = format;
        return this;
    }

    public QNRTCSetting setLowAudioSampleRateEnabled(boolean enabled) {
        this.lowAudioSampleRateEnabled = enabled;
        return this;
    }

    public QNRTCSetting setExternalAudioInputEnabled(boolean enabled) {
        this.externalAudioInputEnabled = enabled;
        return this;
    }

    /** true: 声音默认从扬声器放出；false: 从听筒 */
    public QNRTCSetting setDefaultAudioRouteToSpeakerphone(boolean enabled) {
        this.defaultAudioRouteToSpeakerphone = enabled;
        return this;
    }

    public QNRTCSetting setHWCodecEnabled(boolean enabled) {
        this.hwCodecEnabled = enabled;
        return this;
    }

    public QNRTCSetting setMaintainResolution(boolean enabled) {
        this.maintainResolution = enabled;
        return this;
    }

    public QNRTCSetting setAEC3Enabled(boolean enabled) {
        this.aec3Enabled = enabled;
        return this;
    }

    public QNVideoFormat getVideoPreviewFormat() {
        return videoPreviewFormat;
    }

    public QNVideoFormat getVideoEncodeFormat() {
        return videoEncodeFormat;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    /** 视频码率，单位 bps；0 为未设置 */
    public int getVideoBitrate() {
        return videoBitrate;
    }

    /** 音频码率，单位 bps；0 为未设置 */
    public int getAudioBitrate() {
        return audioBitrate;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public TransportPolicy getTransportPolicy() {
        return transportPolicy;
    }

    public BWEPolicy getBWEPolicy() {
        return bwePolicy;
    }

    /** 媒体走 UDP、TCP 还是优先 UDP */
    public enum TransportPolicy {
        FORCE_UDP,
        FORCE_TCP,
        PREFER_UDP
    }

    /** 带宽估计方式 */
    public enum BWEPolicy {
        TCC,
        GCC
    }

    public enum CAMERA_FACING_ID {
        BACK,
        FRONT
    }
}
