/*
 * Builds and owns the local media for the peer connections. The constructor picks the video origin
 * from the settings: a camera manager, an external frame source, or neither for screen capture.
 * initVideoSource then creates the matching VideoCapturer and wraps it in a VideoSource.
 * createLocalTracks adds audio and video tracks to one local MediaStream, so it needs
 * initConstraints and initVideoSource to have run first. Capture start, track toggling and camera
 * switching are posted to a private HandlerThread, while the other camera controls run on the
 * caller's thread. release quits that thread and disposes everything in order.
 */
package com.qiniu.droid.rtc.peer2;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNVideoFormat;
import com.qiniu.droid.rtc.camera.CameraManager;
import com.qiniu.droid.rtc.camera.CameraStateListener;
import com.qiniu.droid.rtc.external.ExternalVideoSource;
import com.qiniu.droid.rtc.capture.screen.ScreenCapturer;
import com.qiniu.droid.rtc.renderer.video.VideoFrameListener;

import java.util.List;

import org.webrtc.AudioSource;
import org.webrtc.AudioTrack;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoSource;
import org.webrtc.VideoTrack;

final class MediaManagerCore {
    private QNRTCSetting setting;
    private CameraManager cameraManager;
    private PeerConnectionFactory factory;
    private MediaStream localStream;
    private AudioSource audioSource;
    private AudioTrack audioTrack;
    private VideoSource videoSource;
    private VideoTrack videoTrack;
    private VideoCapturer videoCapturer;
    private ExternalVideoSource externalInput;
    private MediaConstraints sdpConstraints;
    private MediaConstraints pcConstraints;
    /**
     * Set true once stopCapture has stopped the capturer, which keeps stopCapture from stopping it
     * twice; startCapture clears it.
     */
    private boolean capturePaused;
    /**
     * Posted tasks run one at a time, in order, on the "MediaManagerCore" thread started in the
     * constructor.
     */
    private Handler handler;

    public MediaManagerCore(Context context, QNRTCSetting setting, PeerConnectionFactory factory) {
        this.setting = setting;
        this.localStream = null;
        this.factory = factory;
        // With screen capture alone, neither cameraManager nor externalInput exists, so the camera
        // methods return their defaults and external frames are ignored.
        if (setting.isScreenCaptureEnabled() || setting.isExternalVideoInputEnabled()) {
            if (setting.isExternalVideoInputEnabled()) {
                externalInput = new ExternalVideoSource();
            }
        } else {
            // videoCapturer is still null here; the capturer is only created later in
            // initVideoSource.
            cameraManager = new CameraManager(context, videoCapturer, setting);
        }

        HandlerThread handlerThread = new HandlerThread("MediaManagerCore");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public void postStartCapture() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                startCapture();
            }
        });
    }

    /**
     * Runs on the handler thread and captures at the preview format; the VideoSource later adapts
     * the frames to the encode format.
     */
    private void startCapture() {
        if (videoSource != null) {
            if (capturePaused) {
                capturePaused = false;
            }
        }
        if (videoCapturer != null && setting != null) {
            Logging.i("MediaManagerCore", "Start video capture.");
            QNVideoFormat qnVideoFormat = setting.getVideoPreviewFormat();
            videoCapturer.startCapture(qnVideoFormat.width, qnVideoFormat.height, qnVideoFormat.frameRate);
            capturePaused = false;
        }
    }

    private void stopCapture() {
        if (videoCapturer != null && !capturePaused) {
            Logging.i("MediaManagerCore", "Stop video capture.");
            try {
                // An interruption is ignored and the capture is still marked paused.
                videoCapturer.stopCapture();
            } catch (InterruptedException e) {
                //do nothing
            }
            capturePaused = true;
        }
    }

    /**
     * With video enabled and no capturer, this returns before creating the stream, so
     * getLocalStream stays null.
     */
    public void createLocalTracks() {
        if (factory == null) {
            Logging.e("MediaManagerCore", "Peerconnection mFactory is not created");
            return;
        }
        if (videoCapturer == null && setting.isVideoEnabled()) {
            Logging.e("MediaManagerCore", "Error while opening camera");
            return;
        }

        localStream = factory.createLocalMediaStream("ARDAMS");

        if (setting.isVideoEnabled()) {
            videoTrack = factory.createVideoTrack("ARDAMSv0", videoSource);
            // Always true inside this branch, so the track starts enabled.
            videoTrack.setEnabled(setting.isVideoEnabled());
            localStream.addTrack(videoTrack);
        }

        if (setting.isAudioEnabled()) {
            // pcConstraints is still null unless initConstraints has run.
            audioSource = factory.createAudioSource(pcConstraints);
            audioTrack = factory.createAudioTrack("ARDAMSa0", audioSource);
            localStream.addTrack(audioTrack);
        }
    }

    /**
     * Reports the result of cameraManager.turnLightOn(), or false when there is no camera manager.
     */
    public boolean isAutoFocusSupported() {
        if (cameraManager == null) {
            return false;
        }
        return cameraManager.turnLightOn();
    }

    /**
     * Reports the result of cameraManager.turnLightOff(), or false when there is no camera
     * manager.
     */
    public boolean isTorchSupported() {
        if (cameraManager == null) {
            return false;
        }
        return cameraManager.turnLightOff();
    }

    public int getMaxExposureCompensation() {
        if (cameraManager == null) {
            Logging.w("MediaManagerCore", "getMaxExposureCompensation error: mCameraManager is null, please initialize first!");
            return 0;
        }
        return cameraManager.getMaxExposureCompensation();
    }

    public int getMinExposureCompensation() {
        if (cameraManager == null) {
            Logging.w("MediaManagerCore", "getMinExposureCompensation error: mCameraManager is null, please initialize first!");
            return 0;
        }
        return cameraManager.getMinExposureCompensation();
    }

    /**
     * Gives null rather than an empty list when there is no camera manager.
     */
    public List<Float> getZoomRatios() {
        if (cameraManager == null) {
            Logging.w("MediaManagerCore", "getZooms error: mCameraManager is null, please initialize first!");
            return null;
        }
        return cameraManager.getZooms();
    }

    public void release() {
        // Quitting the looper first drops queued tasks, so none of them touch the objects disposed
        // below.
        handler.getLooper().quit();
        try {
            handler.getLooper().getThread().join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        if (localStream != null) {
            localStream.dispose();
            localStream = null;
            Logging.i("MediaManagerCore", "MediaStream closed");
        }

        if (audioSource != null) {
            audioSource.dispose();
            audioSource = null;
            Logging.i("MediaManagerCore", "AudioSource closed");
        }

        // The capturer is stopped and disposed before the VideoSource built on it is disposed.
        if (videoCapturer != null) {
            stopCapture();
            videoCapturer.dispose();
            videoCapturer = null;
            Logging.i("MediaManagerCore", "VideoCapturer closed");
        }

        if (videoSource != null) {
            videoSource.dispose();
            videoSource = null;
            Logging.i("MediaManagerCore", "VideoSource closed");
        }
    }

    // The track is switched on when the flag is true.
    private void applyAudioEnabled(boolean enabled) {
        if (audioTrack != null) {
            audioTrack.setEnabled(enabled);
        }
    }

    public void setMirror(boolean isMirror) {
        if (cameraManager == null) {
            Logging.w("MediaManagerCore", "setMirror error: mCameraManager is null, please initialize first!");
            return;
        }
        cameraManager.setMirror(isMirror);
    }

    public void setCameraEventListener(CameraStateListener listener) {
        if (cameraManager != null) {
            cameraManager.setCameraStateListener(listener);
        }
    }

    /**
     * The receive flags are mandatory; DTLS-SRTP is only an optional constraint.
     */
    public MediaConstraints createOfferConstraints(boolean receiveAudio, boolean receiveVideo) {
        Logging.d("MediaManagerCore", "sdp: audio = " + receiveAudio + ", video = " + receiveVideo);
        MediaConstraints mediaConstraints = new MediaConstraints();
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", receiveAudio ? "true" : "false"));
        mediaConstraints.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", receiveVideo ? "true" : "false"));
        mediaConstraints.optional.add(new MediaConstraints.KeyValuePair("DtlsSrtpKeyAgreement", "true"));
        return mediaConstraints;
    }

    /**
     * Both constraint sets start empty whatever the arguments are.
     */
    public void initConstraints(boolean receiveAudio, boolean receiveVideo) {
        sdpConstraints = new MediaConstraints();
        pcConstraints = new MediaConstraints();
    }

    public MediaConstraints getSdpConstraints() {
        return sdpConstraints;
    }

    public void initVideoSource(Object renderEGLContext, VideoFrameListener listener) {
        if (factory == null) {
            Logging.e("MediaManagerCore", "Peerconnection mFactory is not created");
            return;
        }

        if (setting.isVideoEnabled()) {
            // renderEGLContext must be an EglBase.Context whenever video is enabled, or this cast
            // throws.
            factory.setVideoHwAccelerationOptions((EglBase.Context) renderEGLContext, (EglBase.Context) renderEGLContext);
        }

        if (setting.isVideoEnabled()) {

            // Checks the sources in the same order as the constructor. Screen capture wins, so
            // externalInput is non-null in the next branch, because the constructor created it for
            // that setting.
            if (setting.isScreenCaptureEnabled()) {
                videoCapturer = ScreenCapturer.createCapturer();
            } else if (setting.isExternalVideoInputEnabled()) {
                videoCapturer = externalInput.createCapturer();
                externalInput.setListener(listener);
            } else {
                videoCapturer = cameraManager.openCamera();
                cameraManager.setFrameListener(listener);
            }

            if (videoCapturer == null) {
                Logging.e("MediaManagerCore", "Error while opening camera");
                return;
            }

            QNVideoFormat qnVideoFormat = setting.getVideoEncodeFormat();

            videoSource = factory.createVideoSource(videoCapturer);
            // Frames captured at the preview format are adapted to the encode format's size and
            // frame rate before reaching the track.
            videoSource.adaptOutputFormat(qnVideoFormat.width, qnVideoFormat.height, qnVideoFormat.frameRate);
        }
    }

    public MediaStream getLocalStream() {
        return localStream;
    }

    /**
     * Posted so that toggles run in order with capture start on the handler thread; after release
     * the post has no effect.
     */
    public void setAudioEnabled(final boolean enabled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyAudioEnabled(enabled);
            }
        });
    }

    // The track is switched on when the flag is true.
    private void applyVideoEnabled(boolean enabled) {
        if (videoTrack != null) {
            videoTrack.setEnabled(enabled);
        }
    }

    public void setVideoEnabled(final boolean enabled) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                applyVideoEnabled(enabled);
            }
        });
    }

    /**
     * Without a camera manager the callback is never invoked.
     */
    public void switchCamera(final QNCameraSwitchResultCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cameraManager != null) {
                    cameraManager.switchCamera(callback);
                }
            }
        });
    }

    /**
     * Unlike switchCamera, this and the other camera setters run on the caller's thread.
     */
    public void manualFocus(float x, float y, int viewWidth, int viewHeight) {
        if (cameraManager == null) {
            Logging.w("MediaManagerCore", "manualFocus error: mCameraManager is null, please initialize first!");
            return;
        }
        cameraManager.manualFocus(x, y, viewWidth, viewHeight);
    }

    public void setExposureCompensation(int exposureCompensation) {
        if (cameraManager == null) {
            Logging.w("MediaManagerCore", "setExposureCompensation error: mCameraManager is null, please initialize first!");
            return;
        }
        cameraManager.setExposureCompensation(exposureCompensation);
    }

    public void setZoom(float zoom) {
        if (cameraManager == null) {
            Logging.w("MediaManagerCore", "setZoom error: mCameraManager is null, please initialize first!");
            return;
        }
        cameraManager.setZoom(zoom);
    }

    /**
     * Frames are dropped silently unless external video input was enabled in the settings.
     */
    public void inputExternalFrame(byte[] data, int width, int height, int degree, long timestamp) {
        if (externalInput != null) {
            externalInput.inputFrame(data, width, height, degree, timestamp);
        }
    }
}
