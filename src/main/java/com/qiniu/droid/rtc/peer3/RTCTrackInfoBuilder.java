/*
 * Collects optional track settings through chained setters and, in create, turns them into a
 * published track. create looks up the capture source for the chosen source type, starts and
 * formats video capture, asks RtcRoom to create the track, then applies the tag, master flag,
 * bitrate and render window. Values left unset fall back to the QNRTCSetting given at
 * construction. The setters only store values, so their order does not matter, but setSourceType
 * must be called before create.
 */
package com.qiniu.droid.rtc.peer3;

import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNTrackInfo;
import com.qiniu.droid.rtc.QNTrackInfoBuilder;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.core.LogUtil;
import com.qiniu.droid.rtc.core.RtcClient;
import com.qiniu.droid.rtc.source.TrackSource;
import com.qiniu.droid.rtc.source.VideoTrackSource;

import org.webrtc.Logging;

public class RTCTrackInfoBuilder extends QNTrackInfoBuilder {
    private RtcClient trackSource;
    private QNRTCSetting setting;
    private LogUtil trackContext;
    private RtcRoom trackFactory;
    private QNSourceType sourceType;
    private String tag;
    private boolean master;
    private int bitrate;
    private QNSurfaceView renderWindow;
    private QNVideoFormat videoPreviewFormat;
    private QNVideoFormat videoEncodeFormat;

    public RTCTrackInfoBuilder(RtcClient trackSource, QNRTCSetting setting, LogUtil trackContext, RtcRoom trackFactory) {
        this.trackSource = trackSource;
        this.setting = setting;
        this.trackContext = trackContext;
        this.trackFactory = trackFactory;
    }

    @Override
    public QNTrackInfo create() {
        // Without a source type nothing is created and null is returned. The same happens when
        // trackContext has no source for that type.
        if (sourceType == null) {
            Logging.w("RTCTrackInfoBuilder", "invalidate source type");
            return null;
        }

        TrackSource source = trackContext.getTrackSource(sourceType);
        if (source == null) {
            Logging.w("RTCTrackInfoBuilder", "can't find track source for " + sourceType.name());
            return null;
        }
        // Capture starts here, before the track exists; the builder's preview format wins,
        // otherwise the setting's is used. A builder encode format applies to any video source,
        // but the setting's default applies only to the camera, so other video sources keep the
        // format they already have.
        if (source instanceof VideoTrackSource) {
            if (videoPreviewFormat != null) {
                ((VideoTrackSource) source).startCapture(videoPreviewFormat);
            } else {
                ((VideoTrackSource) source).startCapture(setting.getVideoPreviewFormat());
            }
            if (videoEncodeFormat != null) {
                ((VideoTrackSource) source).setFormat(videoEncodeFormat);
            } else if (QNSourceType.VIDEO_CAMERA.equals(sourceType)) {
                ((VideoTrackSource) source).setFormat(setting.getVideoEncodeFormat());
            }
        }

        PublishStats track = trackFactory.createTrack(source);
        if (track != null) {
            track.setTag(tag);
            track.setMaster(master);
            // A positive builder bitrate wins. Otherwise the setting's video or audio bitrate is
            // used for camera and audio sources when it is positive, and other sources keep their
            // default.
            if (bitrate > 0) {
                track.setBitrate(bitrate);
            } else if (QNSourceType.VIDEO_CAMERA.equals(sourceType)) {
                if (setting.getVideoBitrate() > 0) {
                    track.setBitrate(setting.getVideoBitrate());
                }
            } else if (QNSourceType.AUDIO.equals(sourceType)) {
                if (setting.getAudioBitrate() > 0) {
                    track.setBitrate(setting.getAudioBitrate());
                }
            }
            // The render window is attached through RtcClient only when a track was actually
            // created; create may still return null here.
            if (renderWindow != null) {
                trackSource.setRenderWindow(track, renderWindow);
            }
        }
        return track;
    }


    @Override
    public QNTrackInfoBuilder setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    @Override
    public QNTrackInfoBuilder setMaster(boolean isMaster) {
        this.master = isMaster;
        return this;
    }

    @Override
    public QNTrackInfoBuilder setRenderWindow(QNSurfaceView renderWindow) {
        this.renderWindow = renderWindow;
        return this;
    }

    @Override
    public QNTrackInfoBuilder setSourceType(QNSourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    @Override
    public QNTrackInfoBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    @Override
    public QNTrackInfoBuilder setVideoEncodeFormat(QNVideoFormat videoEncodeFormat) {
        this.videoEncodeFormat = videoEncodeFormat;
        return this;
    }

    @Override
    public QNTrackInfoBuilder setVideoPreviewFormat(QNVideoFormat videoPreviewFormat) {
        this.videoPreviewFormat = videoPreviewFormat;
        return this;
    }
}
