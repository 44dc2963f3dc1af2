/*
 * Base for camera, screen and external video. startCapture asks the subclass for a capturer once,
 * wraps it in a WebRTC video source, then starts capture at the given format.
 * createMediaStreamTrack builds tracks from that source, and deliverFrame lets subclasses push
 * frames to the local preview listener. The capturing flag keeps start and stop from running
 * twice, and dispose stops capture and drops both the capturer and the source.
 */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import com.qiniu.droid.rtc.QNSurfaceView;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.renderer.video.VideoFrameListener;
import com.qiniu.droid.rtc.util.RtcConfig;

import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

public abstract class VideoTrackSource extends TrackSource {

    private VideoSource videoSource;
    private VideoCapturer capturer;
    private SurfaceTextureHelper surfaceTextureHelper;
    private QNVideoFormat format;
    private EglBase.Context eglContext;
    private VideoFrameListener renderer;
    /**
     * True only between a startCapture on the capturer and a stopCapture that did not throw.
     */
    private boolean capturing = false;
    /**
     * Read only when the source is created, where it selects the config-based source; changing it
     * later has no effect until dispose and a new start.
     */
    private boolean mirror;

    VideoTrackSource(String tag, Context context, PeerConnectionFactory factory, EglBase.Context eglContext) {
        super(tag, context, factory);
        this.eglContext = eglContext;
        this.renderer = new VideoFrameListener();
    }

    public void addSurfaceView(QNSurfaceView surfaceView) {
        renderer.addSurfaceView(surfaceView);
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    abstract VideoCapturer createCapturer();

    public void stopCapture() {
        Logging.d(tag, "stopCapture()");
        if (!capturing) {
            Logging.d(tag, "video capturer hasn't started.");
            return;
        }
        if (capturer == null) {
            Logging.w(tag, "video capturer null.");
            return;
        }
        // If the capturer's stopCapture throws, capturing stays true, so a later stopCapture here
        // tries again and startCapture keeps returning early.
        try {
            capturer.stopCapture();
            capturing = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public QNVideoFormat getFormat() {
        return format;
    }

    public void setRenderMirror(boolean mirror) {
        renderer.setMirror(mirror);
    }

    /**
     * startCapture does not use the stored format; it takes its own argument. When a source
     * exists, its output is adapted here, for example to 640x480 at 15 fps; otherwise only the
     * field changes.
     */
    public void setFormat(QNVideoFormat format) {
        this.format = format;
        if (null != videoSource) {
            videoSource.adaptOutputFormat(format.width, format.height, format.frameRate);
        }
    }

    public void startCapture(QNVideoFormat format) {
        Logging.d(tag, "startCapture()");
        if (capturing) {
            Logging.d(tag, "capturer has already started.");
            return;
        }

        // The capturer and source are built once per lifetime; a start after a stop reuses them
        // and only calls startCapture again.
        if (capturer == null) {
            capturer = this.createCapturer();
            if (null != capturer) {
                if (null != videoSource) {
                    Logging.d(tag, "create video source again. it seems impossible, please check!!!!");
                }
                if (mirror) {
                    videoSource = factory.createVideoSource(capturer.isScreencast());
                    videoSource.setVideoProcessor(RtcConfig.getInstance().getVideoSourceConfig());
                } else {
                    videoSource = factory.createVideoSource(capturer.isScreencast());
                }
                surfaceTextureHelper = SurfaceTextureHelper.create(tag, eglContext);
                capturer.initialize(surfaceTextureHelper, context, videoSource.getCapturerObserver());
            }
        }

        // A subclass may return null, for example when screen capture is unsupported. No source is
        // made then, so createMediaStreamTrack keeps returning null.
        if (capturer == null) {
            Logging.e(tag, "Failed to create capture");
            return;
        }
        Logging.d(tag, "startCapture " + format.toString());
        capturer.startCapture(format.width, format.height, format.frameRate);
        capturing = true;
    }

    /**
     * 创建视频轨道
     *
     * @return 视频轨道
     */
    @Override
    public MediaStreamTrack createMediaStreamTrack(String id) {
        // Null until a startCapture with a non-null capturer has created the source.
        if (videoSource != null) {
            VideoTrack track = factory.createVideoTrack(id, videoSource);
            return track;
        } else {
            return null;
        }
    }

    @Override
    public void dispose(DisposeOrigin from) {
        stopCapture();
        if (null != videoSource) {
            videoSource.dispose();
            videoSource = null;
        }
        if (null != surfaceTextureHelper) {
            surfaceTextureHelper.dispose();
            surfaceTextureHelper = null;
        }
        // Clearing the reference makes the next startCapture ask the subclass again, which may
        // hand back its own cached capturer.
        capturer = null;
    }

    void deliverFrame(VideoFrame frame) {
        if (renderer != null) {
            renderer.onFrame(frame);
        }
    }

}
