/*
 * Wraps a WebRTC camera capturer for an RTC session. openCamera enumerates devices, picks the
 * first one whose facing matches the configured setting and registers this object as the
 * capturer's listener. Captured frames then return through onFrameCaptured, which passes them to
 * an optional frame listener and forwards non-callback frames to the capturer's own observer,
 * while start and stop events go to the state listener. The other methods guard against a missing
 * capturer and pass light, exposure, focus, zoom, mirror and switch requests through. setZoom
 * depends on getZooms having cached the ratio list, and switchCamera depends on the device count
 * recorded by openCamera.
 */
package com.qiniu.droid.rtc.camera;

import android.content.Context;

import com.qiniu.droid.rtc.QNCameraSwitchResultCallback;
import com.qiniu.droid.rtc.QNRTCSetting;
import com.qiniu.droid.rtc.renderer.video.VideoFrameListener;

import java.util.ArrayList;
import java.util.List;

import org.webrtc.Camera1Enumerator;
import org.webrtc.Camera2Enumerator;
import org.webrtc.CameraEnumerator;
import org.webrtc.CameraVideoCapturer;
import org.webrtc.Logging;
import org.webrtc.VideoCapturer;
import org.webrtc.VideoFrame;

public class CameraManager implements CameraVideoCapturer.CapturerObserver {
    private CameraVideoCapturer capturer;
    private Context context;
    /**
     * Number of devices seen by the last createCameraCapturer call. It stays 0 until openCamera
     * runs, so switchCamera fails before then.
     */
    private int cameraCount;
    /**
     * Requested mirror state, kept so it can be pushed to the capturer again when capture starts.
     */
    private boolean mirror = false;
    /**
     * Cache filled by getZooms; setZoom maps a ratio back to its position in this list.
     */
    private List<Float> zoomRatios;
    private QNRTCSetting settings;
    private CameraStateListener stateListener;
    /**
     * Downstream observer taken from the capturer. Non-callback frames reach the rest of the
     * pipeline only through it.
     */
    private VideoCapturer.CapturerObserver observer;
    private VideoFrameListener frameListener;

    public CameraManager(Context context, VideoCapturer capturer, QNRTCSetting setting) {
        this.context = context;
        // A non-null capturer must be a CameraVideoCapturer, or this cast throws
        // ClassCastException.
        this.capturer = (CameraVideoCapturer) capturer;
        this.settings = setting;
    }

    private boolean isCamera2Supported() {
        return Camera2Enumerator.isSupported(context);
    }

    public void setFrameListener(VideoFrameListener frameListener) {
        this.frameListener = frameListener;
    }

    public boolean turnLightOn() {
        if (capturer == null) {
            Logging.e("CameraManager", "turnLightOn Error: video capture is null");
            return false;
        }
        return capturer.turnLight(true);
    }

    public boolean turnLightOff() {
        if (capturer == null) {
            Logging.e("CameraManager", "turnLightOff Error: video capture is null");
            return false;
        }
        return capturer.turnLight(false);
    }

    /**
     * Both exposure limits fall back to 0 when there is no capturer, giving callers an empty range
     * instead of an error.
     */
    public int getMaxExposureCompensation() {
        if (capturer == null) {
            Logging.w("CameraManager", "getMaxExposureCompensation error: video capture is null");
            return 0;
        }
        return capturer.getMaxExposureCompensation();
    }

    public int getMinExposureCompensation() {
        if (capturer == null) {
            Logging.w("CameraManager", "getMinExposureCompensation error: video capture is null");
            return 0;
        }
        return capturer.getMinExposureCompensation();
    }

    public List<Float> getZooms() {
        if (capturer == null) {
            Logging.w("CameraManager", "getZooms error: video capture is null");
            return null;
        }
        // Raw ratios are integers scaled by 100, so 100 becomes 1.0f and 250 becomes 2.5f. The
        // result replaces the cache, and a null list clears it so setZoom refuses later calls.
        List<Integer> list = capturer.getZoomRatios();
        if (list != null) {
            zoomRatios = new ArrayList<>(list.size());
            for (int x : list) {
                zoomRatios.add(x / 100.0f);
            }
        } else {
            zoomRatios = null;
        }
        Logging.i("CameraManager", "get zoom values: " + zoomRatios);
        return zoomRatios;
    }

    @Override
    public void onCapturerStarted(boolean b) {
        // Reapplies the stored mirror flag, so a value set before the capturer existed or before
        // capture began takes effect.
        setMirror(mirror);
        if (stateListener != null) {
            stateListener.onCameraStarted();
        }
    }

    @Override
    public void onCapturerStopped() {
        if (stateListener != null) {
            stateListener.onCameraStopped();
        }
    }

    @Override
    public void onFrameCaptured(VideoFrame frame) {
        if (frameListener != null) {
            frameListener.onFrame(frame);
        }
        // Frames marked for callback go only to the frame listener. All other frames continue down
        // the pipeline.
        if (!frame.isForCallback()) {
            // Fetched lazily for a capturer passed to the constructor, where openCamera has not
            // cached the observer.
            if (observer == null) {
                observer = capturer.getCapturerObserver();
            }
            observer.onFrameCaptured(frame);
        }
    }

    public void setStateListener(CameraStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public CameraVideoCapturer openCamera() {
        // Camera2 support is only logged; the camera is always opened through the Camera1
        // enumerator.
        Logging.i("CameraManager", "Creating capture using camera2: " + isCamera2Supported());
        Camera1Enumerator enumerator = new Camera1Enumerator(true);
        enumerator.setNeedPreviewCallback(true);
        capturer = createCameraCapturer(enumerator);
        if (capturer == null) {
            Logging.e("CameraManager", "Failed to open camera");
            return null;
        } else {
            // Registering as the capture listener routes start, stop and frame events through this
            // class, and caching the observer saves onFrameCaptured a lookup.
            capturer.setCaptureListener(this);
            observer = capturer.getCapturerObserver();
        }
        return capturer;
    }

    /**
     * Fails early, passing the same text as the log to the callback, when there is no capturer or
     * fewer than two cameras. Otherwise the capturer's result is relayed, and a null callback just
     * drops it.
     */
    private void switchCameraInternal(final QNCameraSwitchResultCallback callback) {
        if (capturer == null) {
            Logging.e("CameraManager", "Failed to switch camera. video capture is null");
            if (callback != null) {
                callback.onCameraSwitchError("Failed to switch camera. video capture is null");
            }
            return;
        }
        if (cameraCount < 2) {
            Logging.e("CameraManager", "Failed to switch camera. The number of camera is less than 2");
            if (callback != null) {
                callback.onCameraSwitchError("Failed to switch camera. The number of camera is less than 2");
            }
            return;
        }
        Logging.i("CameraManager", "Switch camera");
        capturer.switchCamera(new CameraVideoCapturer.CameraSwitchHandler() {

            @Override
            public void onCameraSwitchDone(boolean b) {
                if (callback != null) {
                    callback.onCameraSwitchDone(b);
                }
            }

            @Override
            public void onCameraSwitchError(String s) {
                if (callback != null) {
                    callback.onCameraSwitchError(s);
                }
            }
        });
    }

    public void switchCamera(QNCameraSwitchResultCallback callback) {
        switchCameraInternal(callback);
    }

    public void manualFocus(float x, float y, int drawWidth, int drawHeight) {
        if (capturer == null) {
            Logging.e("CameraManager", "manualFocus Error: video capture is null");
            return;
        }
        capturer.manualFocus(x, y, drawWidth, drawHeight);
    }

    /**
     * 设置相机曝光补偿
     * @param exposureCompensation 相机曝光补偿系数
     */
    public void setExposureCompensation(int exposureCompensation) {
        if (capturer == null) {
            Logging.w("CameraManager", "setExposureCompensation error: video capture is null");
            return;
        }
        capturer.setExposureCompensation(exposureCompensation);
    }

    /**
     * getZooms 成功返回后可设置
     * @param zoom 取值在 getZooms 返回的 zooms 中
     */
    public void setZoom(float zoom) {
        if (capturer == null) {
            Logging.w("CameraManager", "setZoom error: video capture is null");
            return;
        }
        if (zoomRatios != null) {
            // indexOf compares with Float.equals, so only a value exactly as returned by getZooms
            // matches. For ratios [1.0, 1.5, 2.0], setZoom(1.5f) selects index 1, while 1.49f is
            // rejected with a warning.
            int index = zoomRatios.indexOf(zoom);
            if (index >= 0) {
                // The capturer receives the position in the list, not the ratio itself.
                capturer.setZoom(index);
            } else {
                Logging.w("CameraManager", "setZoom failed, invalid value.");
            }
        } else {
            Logging.w("CameraManager", "setZoom failed, must call getZooms first.");
        }
    }

    /**
     * The flag is stored even without a capturer, and onCapturerStarted applies it later.
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        if (capturer != null) {
            capturer.setMirror(mirror);
        }
    }

    /**
     * Only onFrameCaptured forwards frames; the raw-buffer, texture and capturer-thread stop
     * callbacks below do nothing.
     */
    @Override
    public void onByteBufferFrameCaptured(byte[] data, int width, int height, int rotation, long timestamp) {

    }

    @Override
    public void onTextureFrameCaptured(int width, int height, int oesTextureId, float[] transformMatrix, int rotation, long timestamp) {

    }

    @Override
    public void onCapturerStoppedInCapturerThread() {

    }

    private boolean matchesFacing(CameraEnumerator enumerator, String deviceName) {
        // With a single camera its facing is ignored, so that device is still chosen.
        if (cameraCount == 1) {
            return true;
        }
        QNRTCSetting.CAMERA_FACING_ID camera_id = settings.getCameraID();
        // A FRONT setting accepts front-facing devices; any other setting accepts only devices
        // that are not front-facing.
        if (camera_id == QNRTCSetting.CAMERA_FACING_ID.FRONT) {
            return enumerator.isFrontFacing(deviceName);
        } else {
            return !enumerator.isFrontFacing(deviceName);
        }
    }

    private CameraVideoCapturer createCameraCapturer(CameraEnumerator enumerator) {
        final String[] deviceNames = enumerator.getDeviceNames();
        // The count must be set before the loop, because matchesFacing reads it and switchCamera
        // checks it later.
        cameraCount = deviceNames.length;
        if (cameraCount == 0) {
            Logging.e("CameraManager", "Error: no camera!");
            return null;
        }

        Logging.d("CameraManager", "Looking for cameras.");

        // Devices are tried in enumeration order, and the first matching device whose capturer is
        // created wins. If none succeeds, null is returned and openCamera reports failure.
        for (String deviceName : deviceNames) {
            if (matchesFacing(enumerator, deviceName)) {
                Logging.i("CameraManager", "Creating camera capturer.");
                CameraVideoCapturer videoCapturer = enumerator.createCapturer(deviceName, null);
                if (videoCapturer != null) {
                    return videoCapturer;
                }
            }
        }

        return null;
    }
}
