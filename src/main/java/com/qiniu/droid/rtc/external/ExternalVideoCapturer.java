/*
 * A VideoCapturer with no camera of its own. Frames pushed through deliverFrame go first to an
 * optional sink, then to the observer received in initialize.
 */
package com.qiniu.droid.rtc.external;

import android.content.Context;

import org.webrtc.CapturerObserver;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

public class ExternalVideoCapturer implements VideoCapturer {
    private VideoSink sink;

    private CapturerObserver captureObserver;

    public void setSink(VideoSink sink) {
        this.sink = sink;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        // Until initialize supplies this observer, delivered frames reach only the sink.
        this.captureObserver = capturerObserver;
    }

    /**
     * Start, stop, format changes and disposal do nothing, so frame size and rate are whatever the
     * caller pushes in.
     */
    @Override
    public void startCapture(int i, int i1, int i2) {

    }

    @Override
    public void stopCapture() {

    }

    @Override
    public void changeCaptureFormat(int i, int i1, int i2) {

    }

    @Override
    public void dispose() {

    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    public void deliverFrame(VideoFrame inputVideoFrame) {
        if (this.sink != null) {
            this.sink.onFrame(inputVideoFrame);
        }
        if (this.captureObserver != null) {
            this.captureObserver.onFrameCaptured(inputVideoFrame);
        }
    }


}
