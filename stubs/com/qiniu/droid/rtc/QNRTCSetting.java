// Stand-in for the Qiniu RTC SDK's QNRTCSetting (com.qiniu.droid.rtc), which is not served here:
// the settings an engine is created with (camera, video formats, audio options), kept for it.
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

    public enum CAMERA_FACING_ID {
        BACK,
        FRONT
    }
}
