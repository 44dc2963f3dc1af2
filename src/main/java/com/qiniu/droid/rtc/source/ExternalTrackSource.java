/*
 * Video source fed by the application. startCapture creates an ExternalVideoCapturer; after that,
 * inputVideoFrame wraps raw NV21 bytes in a WebRTC frame and hands it to the local preview and
 * then to that capturer. dispose releases the capturer, so frames sent afterwards are dropped
 * with an error log.
 */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.external.ExternalVideoCapturer;

import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.NV21Buffer;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class ExternalTrackSource extends VideoTrackSource {
    private ExternalVideoCapturer externalCapturer;

    public ExternalTrackSource(Context context, PeerConnectionFactory factory, EglBase.Context eglContext) {
        super("VideoTrackImport", context, factory, eglContext);
    }

    @Override
    public QNSourceType getSourceType() {
        return QNSourceType.VIDEO_EXTERNAL;
    }

    @Override
    VideoCapturer createCapturer() {
        // Reused until dispose; the next start after that creates a new one.
        if (externalCapturer == null) {
            externalCapturer = new ExternalVideoCapturer();
        }
        return externalCapturer;
    }

    @Override
    public void dispose(DisposeOrigin from) {
        super.dispose(from);
        if (externalCapturer != null) {
            externalCapturer.dispose();
            externalCapturer = null;
        }
    }

    /**
     * Works only after startCapture has created the capturer. Width and height must describe the
     * NV21 data.
     */
    public void inputVideoFrame(byte[] frameData, int width, int height, int rotation, long timestamp) {
        if (externalCapturer == null) {
            Logging.e(tag, "inputVideoFrame error :externalVideoCapturer can't be null!");
            return;
        }
        if (frameData == null) {
            Logging.e(tag, "inputVideoFrame error : frame data can't be null!");
            return;
        }
        // No release callback is given for this buffer.
        VideoFrame.Buffer videoFrameBuffer = new NV21Buffer(frameData, width, height, null);
        VideoFrame videoFrame = new VideoFrame(videoFrameBuffer, rotation, timestamp);
        super.deliverFrame(videoFrame);
        externalCapturer.deliverFrame(videoFrame);
    }
}
