/*
 * Video source that captures the screen. The capturer is created on the first start only if screen
 * capture is supported; otherwise createCapturer returns null and startCapture stops without
 * making a source. dispose releases and forgets the capturer, so a later start creates a new one.
 */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import com.qiniu.droid.rtc.QNScreenCaptureUtil;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.capture.screen.ScreenCapturer;

import org.webrtc.EglBase;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;

public class ScreenTrackSource extends VideoTrackSource {

    private VideoCapturer screenCapturer;

    public ScreenTrackSource(Context context, PeerConnectionFactory factory, EglBase.Context eglContext) {
        super("VideoTrackScreen", context, factory, eglContext);
    }

    @Override
    public QNSourceType getSourceType() {
        return QNSourceType.VIDEO_SCREEN;
    }

    @Override
    VideoCapturer createCapturer() {
        if (screenCapturer != null) {
            return screenCapturer;
        }

        // Without support the field stays null, so every start checks support again.
        if (QNScreenCaptureUtil.isScreenCaptureSupported()) {
            screenCapturer = ScreenCapturer.create();
        }
        return screenCapturer;
    }

    @Override
    public void dispose(DisposeOrigin from) {
        super.dispose(from);

        if (screenCapturer != null) {
            screenCapturer.dispose();
            screenCapturer = null;
        }
    }

}
