/*
 * Camera-backed video source. An inner CameraCapturer opens a Camera1 device of the requested
 * facing each time capture starts and releases it on stop, passing camera status and frames up to
 * the outer class. The outer class is both the camera events handler and the capture observer: it
 * notifies the CaptureListener, reports camera errors through the ErrorCallback, and feeds frames
 * to the local preview and then to the observer WebRTC gave the inner capturer. Torch, focus,
 * exposure, zoom and switching calls go straight to the inner capturer and do nothing, or return a
 * default, before it exists.
 */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.QNSourceType;
import com.qiniu.droid.rtc.callback.CaptureListener;
import com.qiniu.droid.rtc.callback.ErrorCallback;
import com.qiniu.droid.rtc.callback.OperationResult;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class CameraTrackSource extends VideoTrackSource implements CameraVideoCapturer.CameraEventsHandler, VideoCapturer.CapturerObserver {
    /**
     * Zoom factors from the last getZoomValues call; setZoom needs them to map a factor back to an
     * index.
     */
    private List<Float> zoomValues;
    /**
     * Created by the first startCapture and kept for the life of this object, even after the base
     * dispose drops its own capturer reference.
     */
    private CameraCapturer cameraCapturer;
    private QNRTCSetting.CAMERA_FACING_ID facing;
    private ErrorCallback errorListener;
    private CaptureListener listener;
    /**
     * Observer cached from the inner capturer's initialize. It is cleared when capture stops so
     * the next session fetches it again.
     */
    private VideoCapturer.CapturerObserver observer;
    /**
     * Last requested capture mirror. It is reapplied on every start because the inner camera is
     * recreated each time.
     */
    private boolean mirror = false;

    public CameraTrackSource(Context context, PeerConnectionFactory factory, ErrorCallback errorListener, EglBase.Context eglContext, QNRTCSetting.CAMERA_FACING_ID facing) {
        super("VideoTrackCamera", context, factory, eglContext);
        this.errorListener = errorListener;
        this.facing = facing;
    }

    public void setCaptureListener(CaptureListener listener) {
        this.listener = listener;
    }

    @Override
    VideoCapturer createCapturer() {
        // Returning the same instance keeps one downstream link, even after dispose clears the
        // base class reference.
        if (cameraCapturer != null) {
            return cameraCapturer;
        }
        // This object is the events handler and, on the next line, the downstream observer, so
        // camera status and frames come back here.
        cameraCapturer = new CameraCapturer(context, facing, this);
        cameraCapturer.setDownstreamObserver(this);
        return cameraCapturer;
    }

    /**
     * Before capture starts, the inner camera is null and this call does nothing, but the value is
     * kept for onCapturerStarted.
     */
    public void updateMirror(boolean mirror) {
        this.mirror = mirror;
        if (cameraCapturer != null) {
            cameraCapturer.setMirror(mirror);
        }
    }

    /**
     * Returns false when there is no capturer or the camera reports failure.
     */
    public boolean turnLightOn() {
        if (null == cameraCapturer) {
            Logging.e(tag, "turnLightOn Error: video capture is null");
            return false;
        }
        return cameraCapturer.turnLight(true);
    }

    public boolean turnLightOff() {
        if (null == cameraCapturer) {
            Logging.e(tag, "turnLightOff Error: video capture is null");
            return false;
        }
        return cameraCapturer.turnLight(false);
    }

    /**
     * Returns 0 both here and when the inner camera is not open.
     */
    public int getMaxExposureCompensation() {
        if (null == cameraCapturer) {
            Logging.w(tag, "getMaxExposureCompensation error: video capture is null");
            return 0;
        }
        return cameraCapturer.getMaxExposureCompensation();
    }

    public int getMinExposureCompensation() {
        if (null == cameraCapturer) {
            Logging.w(tag, "getMinExposureCompensation error: video capture is null");
            return 0;
        }
        return cameraCapturer.getMinExposureCompensation();
    }

    /**
     * Converts the camera's ratios, which are in hundredths, to factors and caches them, so 100,
     * 150 and 200 become 1.0, 1.5 and 2.0. Returns null when there is no capturer or the camera
     * reports no ratios.
     */
    public List<Float> getZoomValues() {
        if (cameraCapturer == null) {
            Logging.w(tag, "getZooms error: video capture is null");
            return null;
        }
        List<Integer> zooms = cameraCapturer.getZoomRatios();
        if (zooms != null) {
            zoomValues = new ArrayList<>(zooms.size());
            for (Integer zoom : zooms) {
                // The cast comes before the division so that 150 gives 1.5 rather than 1.
                zoomValues.add((float) zoom / 100);
            }
        } else {
            zoomValues = null;
        }
        Logging.i(tag, "get zoom values: " + zoomValues);
        return zoomValues;
    }

    @Override
    public void onCameraOpening(String cameraName) {
    }

    /**
     * Forwards the camera's error text with code 20503; the other camera events below are ignored.
     */
    @Override
    public void onCameraError(String error) {
        if (null != errorListener) {
            errorListener.onError(new OperationResult(20503, error));
        }
    }

    @Override
    public void onCameraDisconnected() {
    }

    @Override
    public void onCameraFreezed(String error) {
    }

    @Override
    public void onCameraClosed() {
    }

    @Override
    public void onFirstFrameAvailable() {
    }

    @Override
    public void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestamp) {
    }

    @Override
    public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp) {

    }

    /**
     * Runs each time the inner camera starts. The stored mirror is applied here because the new
     * camera exists only from this point.
     */
    @Override
    public void onCapturerStarted(boolean success) {
        Logging.d(tag, "onCapturerStarted()");
        if (success && null != listener) {
            listener.onStart();
        }
        updateMirror(mirror);
    }

    @Override
    public void onCapturerStopped() {
        Logging.d(tag, "onCapturerStopped()");
    }

    /**
     * Clearing the observer makes onFrameCaptured fetch it again, from the next session's
     * initialize.
     */
    @Override
    public void onCapturerStoppedInCapturerThread() {
        Logging.d(tag, "onCapturerStoppedInCapturerThread()");
        if (null != listener) {
            listener.onStop();
        }
        observer = null;
    }

    /**
     * The listener sees every frame, including those marked for callback; only the other frames
     * reach the preview and WebRTC.
     */
    @Override
    public void onFrameCaptured(VideoFrame frame) {
        if (null != listener) {
            listener.onFrame(frame);
        }
        if (!frame.isForCallback()) {
            super.deliverFrame(frame);
            // Fetched lazily because the observer is set only when WebRTC initializes the inner
            // capturer.
            if (null == observer) {
                observer = cameraCapturer.getObserver();
            }
            if (null != observer) {
                observer.onFrameCaptured(frame);
            }
        }
    }

    @Override
    public QNSourceType getSourceType() {
        return QNSourceType.VIDEO_CAMERA;
    }

    /**
     * Only the engine releases the camera; a request from the producer is logged and ignored.
     */
    @Override
    public void dispose(DisposeOrigin from) {
        if (from != DisposeOrigin.ENGINE) {
            Logging.d(tag, "skip dispose from " + from.name());
            return;
        }
        // The base stops capture first; the inner camera is then released here even if capture was
        // not running.
        super.dispose(from);
        if (cameraCapturer != null) {
            cameraCapturer.dispose();
        }
    }

    public void manualFocus(float focusX, float focusY, int width, int height) {
        if (null == cameraCapturer) {
            Logging.e(tag, "manualFocus Error: video capture is null");
            return;
        }
        cameraCapturer.manualFocus(focusX, focusY, width, height);
    }

    public void setExposureCompensation(int value) {
        if (null == cameraCapturer) {
            Logging.w(tag, "setExposureCompensation error: video capture is null");
            return;
        }
        cameraCapturer.setExposureCompensation(value);
    }

    /**
     * Needs an exact match in the cached list, because indexOf compares with Float equality. With
     * 1.0, 1.5 and 2.0 cached, 1.5 selects index 1 and that index is sent to the camera, while 1.4
     * is rejected.
     */
    public void setZoom(float value) {
        if (cameraCapturer == null) {
            Logging.w(tag, "setZoom error: video capture is null");
            return;
        }
        if (zoomValues != null) {
            int index = zoomValues.indexOf(value);
            if (index >= 0) {
                cameraCapturer.setZoom(index);
            } else {
                Logging.w(tag, "setZoom failed, invalid value.");
            }
        } else {
            Logging.w(tag, "setZoom failed, must call getZooms first.");
        }
    }

    /**
     * The callback is never called when there is no capturer. With fewer than two cameras the
     * inner capturer only logs, so no result arrives then either.
     */
    public void switchCamera(final QNCameraSwitchResultCallback resultCallback) {
        if (null == cameraCapturer) {
            Logging.e(tag, "Failed to switch camera. video capture is null");
            return;
        }
        Logging.i(tag, "Switch camera");
        cameraCapturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {
            @Override
            public void onCameraSwitchDone(boolean isFrontCamera) {
                if (null != resultCallback) {
                    resultCallback.onCameraSwitchDone(isFrontCamera);
                }
            }

            @Override
            public void onCameraSwitchError(String errorDescription) {
                if (null != resultCallback) {
                    resultCallback.onCameraSwitchError(errorDescription);
                }
            }
        });
    }

    /**
     * Adapter between WebRTC and a concrete CameraVideoCapturer. It stores what initialize gives
     * it, opens the camera only at startCapture, and relays every observer event to the downstream
     * observer.
     */
    private static class CameraCapturer implements VideoCapturer, VideoCapturer.CapturerObserver {
        private Context context;
        /**
         * Set by the device lookup at each start. It is 0 before the first start, which makes
         * switchCamera refuse.
         */
        private int deviceCount;
        private CameraVideoCapturer.CameraEventsHandler eventsHandler;
        private CameraVideoCapturer capturer;
        private QNRTCSetting.CAMERA_FACING_ID facing;
        private SurfaceTextureHelper textureHelper;
        private CapturerObserver capturerObserver;
        private CapturerObserver downstreamObserver;

        public CameraCapturer(Context context, QNRTCSetting.CAMERA_FACING_ID facing, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
            this.context = context;
            this.facing = facing;
            this.eventsHandler = eventsHandler;
        }

        /**
         * Builds a Camera1 enumerator with preview callbacks turned on; the camera2 check is used
         * only for logging.
         */
        private void createCamera() {
            Logging.i("VideoTrackCamera", "Creating capture using camera2: " + isCamera2Supported());

            CameraEnumerator enumerator;
            enumerator = new Camera1Enumerator(true);
            ((Camera1Enumerator) enumerator).setNeedPreviewCallback(true);
            this.capturer = createCapturer(enumerator);
        }

        private boolean isCamera2Supported() {
            return Camera2Enumerator.isSupported(context);
        }

        /**
         * The observer WebRTC passed to initialize; null until then.
         */
        CapturerObserver getObserver() {
            return capturerObserver;
        }

        public int getMaxExposureCompensation() {
            if (null != capturer) {
                return capturer.getMaxExposureCompensation();
            }
            return 0;
        }

        public int getMinExposureCompensation() {
            if (null != capturer) {
                return capturer.getMinExposureCompensation();
            }
            return 0;
        }

        @Override
        public void changeCaptureFormat(int width, int height, int framerate) {
            if (null != capturer) {
                capturer.changeCaptureFormat(width, height, framerate);
            }
        }

        public List<Integer> getZoomRatios() {
            if (null != capturer) {
                return capturer.getZoomRatios();
            }
            return null;
        }

        @Override
        public void dispose() {
            if (null != capturer) {
                capturer.dispose();
            }
        }

        /**
         * Only stores the helper and observer; both are handed to the real camera at each
         * startCapture.
         */
        @Override
        public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context applicationContext, CapturerObserver capturerObserver) {
            Logging.d("VideoTrackCamera", "initialize() inner");
            this.textureHelper = surfaceTextureHelper;
            this.capturerObserver = capturerObserver;
        }

        @Override
        public boolean isScreencast() {
            return capturer != null && capturer.isScreencast();
        }

        @Override
        public void onByteBufferFrameCaptured(byte[] byteData, int width, int height, int rotation, long timeStamp) {
            if (downstreamObserver != null) {
                downstreamObserver.onByteBufferFrameCaptured(byteData, width, height, rotation, timeStamp);
            }
        }

        @Override
        public void onCapturerStarted(boolean success) {
            if (downstreamObserver != null) {
                downstreamObserver.onCapturerStarted(success);
            }
        }

        @Override
        public void onCapturerStopped() {
            if (downstreamObserver != null) {
                downstreamObserver.onCapturerStopped();
            }
        }

        @Override
        public void onCapturerStoppedInCapturerThread() {
            if (downstreamObserver != null) {
                downstreamObserver.onCapturerStoppedInCapturerThread();
            }
        }

        @Override
        public void onFrameCaptured(VideoFrame frame) {
            if (downstreamObserver != null) {
                downstreamObserver.onFrameCaptured(frame);
            }
        }

        @Override
        public void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestamp) {
            if (downstreamObserver != null) {
                downstreamObserver.onTextureFrameCaptured(width, height, oesTextureId, transformMatrix, rotation, timestamp);
            }
        }

        /**
         * Opens a new camera on every start. If no device matches, nothing starts and no start
         * event is sent.
         */
        @Override
        public void startCapture(int width, int height, int framerate) {
            Logging.d("VideoTrackCamera", "startCapture() inner");
            createCamera();
            if (capturer != null) {
                // Registering this object as the listener routes camera events back through the
                // relay methods above to the outer class.
                capturer.setCaptureListener(this);
                capturer.initialize(textureHelper, context.getApplicationContext(), capturerObserver);
                capturer.startCapture(width, height, framerate);
            }
        }

        /**
         * Stopping also disposes the camera, so the next start has to open a new one.
         */
        @Override
        public void stopCapture() {
            if (capturer != null) {
                capturer.stopCapture();
            }

            this.dispose();
        }

        /**
         * Returns the first device accepted by isTargetCamera whose capturer could be created.
         * Returns null when there are no devices or none qualifies.
         */
        private CameraVideoCapturer createCapturer(CameraEnumerator enumerator) {
            String[] deviceNames = enumerator.getDeviceNames();
            deviceCount = deviceNames.length;
            if (deviceCount == 0) {
                Logging.e("VideoTrackCamera", "Error: no camera!");
                return null;
            }
            Logging.d("VideoTrackCamera", "Looking for cameras.");

            for (String deviceName : deviceNames) {
                if (isTargetCamera(enumerator, deviceName)) {
                    Logging.i("VideoTrackCamera", "Creating camera capturer.");
                    CameraVideoCapturer cameraCapturer = enumerator.createCapturer(deviceName, eventsHandler);
                    if (cameraCapturer != null) {
                        return cameraCapturer;
                    }
                }
            }
            return null;
        }

        public void setZoom(int ratio) {
            if (null != capturer) {
                capturer.setZoom(ratio);
            }
        }

        public void setMirror(boolean mirror) {
            if (null != capturer) {
                capturer.setMirror(mirror);
            }
        }

        /**
         * With a single device, that camera is accepted whatever its facing. Otherwise FRONT needs
         * a front-facing device, and any other facing value takes a device that is not
         * front-facing.
         */
        private boolean isTargetCamera(CameraEnumerator enumerator, String deviceName) {
            if (deviceCount == 1) {
                return true;
            }

            if (facing == QNRTCSetting.CAMERA_FACING_ID.FRONT) {
                return enumerator.isFrontFacing(deviceName);
            } else {
                return !enumerator.isFrontFacing(deviceName);
            }
        }

        boolean turnLight(boolean enable) {
            return capturer != null && capturer.turnLight(enable);
        }

        void manualFocus(float focusX, float focusY, int focusWidth, int focusHeight) {
            if (null != capturer) {
                capturer.manualFocus(focusX, focusY, focusWidth, focusHeight);
            }
        }

        void setExposureCompensation(int value) {
            if (null != capturer) {
                capturer.setExposureCompensation(value);
            }
        }

        public void switchCamera(CameraVideoCapturer.CameraSwitchHandler resultCallback) {
            // deviceCount comes from the latest lookup, so switching works only after a start has
            // found at least two devices.
            if (deviceCount < 2) {
                Logging.e("VideoTrackCamera", "Failed to switch camera. The number of camera is less than 2");
            } else if (null != capturer) {
                capturer.switchCamera(resultCallback);
            }
        }

        void setDownstreamObserver(CapturerObserver observer) {
            downstreamObserver = observer;
        }
    }
}
