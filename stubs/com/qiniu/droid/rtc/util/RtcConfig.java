// Stand-in for the Qiniu RTC SDK's internal RtcConfig (com.qiniu.droid.rtc.util), which is not
// served here: the engine's shared configuration. getVideoSourceConfig gives what a mirrored video
// source is set up with: a frame processor that flips each captured frame left to right before
// WebRTC takes it.
package com.qiniu.droid.rtc.util;

import org.webrtc.JavaI420Buffer;
import org.webrtc.VideoFrame;
import org.webrtc.VideoProcessor;
import org.webrtc.VideoSink;

import java.nio.ByteBuffer;

public class RtcConfig {
    private static final RtcConfig instance = new RtcConfig();

    public static RtcConfig getInstance() {
        return instance;
    }

    public VideoProcessor getVideoSourceConfig() {
        return new MirrorProcessor();
    }

    /** 把每一帧左右翻转后交给 sink */
    private static class MirrorProcessor implements VideoProcessor {
        private VideoSink sink;

        @Override
        public void setSink(VideoSink sink) {
            this.sink = sink;
        }

        @Override
        public void onCapturerStarted(boolean success) {
        }

        @Override
        public void onCapturerStopped() {
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            VideoSink target = sink;
            if (target == null) {
                return;
            }
            VideoFrame.I420Buffer source = frame.getBuffer().toI420();
            int width = source.getWidth();
            int height = source.getHeight();
            JavaI420Buffer mirrored = JavaI420Buffer.allocate(width, height);
            flip(source.getDataY(), source.getStrideY(), mirrored.getDataY(), mirrored.getStrideY(), width, height);
            flip(source.getDataU(), source.getStrideU(), mirrored.getDataU(), mirrored.getStrideU(), (width + 1) / 2, (height + 1) / 2);
            flip(source.getDataV(), source.getStrideV(), mirrored.getDataV(), mirrored.getStrideV(), (width + 1) / 2, (height + 1) / 2);
            source.release();
            VideoFrame mirroredFrame = new VideoFrame(mirrored, frame.getRotation(), frame.getTimestampNs());
            target.onFrame(mirroredFrame);
            mirroredFrame.release();
        }

        private static void flip(ByteBuffer src, int srcStride, ByteBuffer dst, int dstStride, int width, int height) {
            for (int row = 0; row < height; row++) {
                int srcRow = row * srcStride;
                int dstRow = row * dstStride;
                for (int col = 0; col < width; col++) {
                    dst.put(dstRow + col, src.get(srcRow + width - 1 - col));
                }
            }
        }
    }
}
