// Stand-in for the Qiniu RTC SDK's internal VideoFrameListener
// (com.qiniu.droid.rtc.renderer.video), which is not served here: the renderer a video track's
// frames go through. It passes each frame on to the sink set on it and tells its FrameListener
// once, at the first frame. The surface views it is given are kept; no picture is drawn on them
// here (QNSurfaceView stays an empty surface).
package com.qiniu.droid.rtc.renderer.video;

import com.qiniu.droid.rtc.QNSurfaceView;

import org.webrtc.VideoFrame;
import org.webrtc.VideoSink;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoFrameListener implements VideoSink {

    /** 收到第一帧时回调 */
    public interface FrameListener {

        void onFirstFrameDecoded();
    }

    private volatile VideoSink sink;
    private volatile FrameListener frameListener;
    private volatile boolean firstFrameReceived;
    private volatile boolean mirror;
    private final List<QNSurfaceView> surfaceViews = new CopyOnWriteArrayList<>();

    public void setSink(VideoSink sink) {
        this.sink = sink;
    }

    public void setFrameListener(FrameListener frameListener) {
        this.frameListener = frameListener;
        this.firstFrameReceived = false;
    }

    public void addSurfaceView(QNSurfaceView surfaceView) {
        if (surfaceView != null && !surfaceViews.contains(surfaceView)) {
            surfaceViews.add(surfaceView);
        }
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        FrameListener listener = frameListener;
        if (!firstFrameReceived && listener != null) {
            firstFrameReceived = true;
            listener.onFirstFrameDecoded();
        }
        VideoSink target = sink;
        if (target != null) {
            target.onFrame(frame);
        }
    }
}
