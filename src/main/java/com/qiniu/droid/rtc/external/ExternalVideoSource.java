/*
 * Takes raw NV21 byte frames from the app, wraps them as WebRTC frames and pushes them through the
 * capturer it creates. That capturer hands each frame back to onFrame, which passes it to the
 * listener. createCapturer must run before inputFrame.
 */
package com.qiniu.droid.rtc.external;

import com.qiniu.droid.rtc.renderer.video.VideoFrameListener;

import org.webrtc.Logging;
import org.webrtc.NV21Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class ExternalVideoSource implements VideoSink {
    private ExternalVideoCapturer capturer;

    private VideoFrameListener listener;

    public ExternalVideoSource() {

    }

    public void setListener(VideoFrameListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFrame(VideoFrame inputVideoFrame) {
        if (this.listener != null) {
            this.listener.onFrame(inputVideoFrame);
        }
    }

    /**
     * Null data is dropped with an error log. Width and height are not checked here, and the
     * buffer gets no release callback.
     */
    public void inputFrame(byte[] frameData, int width, int height, int rotation, long timestampNs) {
        if (frameData == null) {
            Logging.e("ExternalVideoManager", "inputVideoFrame error : frame data can't be null!");
            return;
        }

        NV21Buffer buffer = new NV21Buffer(frameData, width, height, null);
        VideoFrame videoFrame = new VideoFrame(buffer, rotation, timestampNs);
        this.capturer.deliverFrame(videoFrame);
    }

    public ExternalVideoCapturer createCapturer() {
        // Each call replaces the previous capturer, and later frames go only to the newest one.
        this.capturer = new ExternalVideoCapturer();
        this.capturer.setSink(this);
        return capturer;
    }
}
