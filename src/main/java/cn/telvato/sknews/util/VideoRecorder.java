/*
 * Drives a single Android camera for preview, still photos and MP4 recording onto a SurfaceHolder.
 * Preview starts only after both prepare() and surfaceCreated() have happened, in either order.
 * startPreview opens the camera, configures it and stores the accepted Parameters and screen
 * aspect ratio. startRecording and takePicture later reuse those values. stopRecording and
 * releaseCamera hand the camera back, and switchCamera or setCameraId restart the preview on the
 * other lens.
 */
package cn.telvato.sknews.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.Collections;
import java.util.List;

import cn.telvato.wkassistant.utils.Logger;

public class VideoRecorder implements SurfaceHolder.Callback {
    private final  static String TAG = VideoRecorder.class.getSimpleName();
    private SurfaceHolder surfaceHolder;
    private Camera camera;
    /**
     * Starting value only; configureParameters overwrites it whenever the camera reports supported
     * rates.
     */
    private int previewFrameRate = 8;
    private static int targetFrameRate = 20;
    /**
     * Only 0 or 1 are ever stored, through setCameraId; 0 takes the back-camera branches in
     * recording and picture code.
     */
    private int cameraId = 0;
    private Context context;
    private String outputPath;
    /**
     * Set by prepare and cleared by release; startPreview refuses to run while it is false.
     */
    private boolean prepared;
    private boolean surfaceReady;
    private float aspectRatio;
    private Parameters parameters;
    private String fileName;
    /**
     * Set to true before the camera is opened and cleared only by releaseCamera, so repeated
     * surface or prepare callbacks cannot open a second camera.
     */
    private boolean previewing;

    private MediaRecorder mediaRecorder;
    private String storagePath;
    private boolean recording = false;
    /**
     * Milliseconds; setMaxDuration keeps it within 1 to 15000.
     */
    private int maxDuration = 15 * 1000;

    public VideoRecorder(Activity context) {
        this.context = context;
    }

    /**
     * Covers the case where the surface already exists; otherwise surfaceCreated starts the
     * preview once it arrives.
     */
    public void prepare(){
        this.prepared = true;
        if(this.surfaceReady ){
            startPreview();
        }
    }

    /**
     * 配置预览帧率、尺寸、图片格式、对焦与白平衡
     */
    protected void configureParameters() {
        // Nothing to configure until startPreview has read the camera's Parameters.
        if (parameters == null) {
            return;
        }

        // Picks the highest supported rate not above targetFrameRate, else the lowest one. For
        // example, [30, 15, 24] sorts to [15, 24, 30] and the reverse scan stops at 15. With [24,
        // 30] no rate is at most 20, so 24 is used.
        List<Integer> supportedPreviewFrameRates = parameters.getSupportedPreviewFrameRates();
        if (supportedPreviewFrameRates != null) {
            if (!supportedPreviewFrameRates.contains(targetFrameRate)) {
                boolean wasSet = false;
                Collections.sort(supportedPreviewFrameRates);
                for (int i=supportedPreviewFrameRates.size()-1;i>=0; i--) {
                    if (supportedPreviewFrameRates.get(i)<=targetFrameRate) {
                        previewFrameRate = supportedPreviewFrameRates.get(i);
                        wasSet = true;
                        break;
                    }
                }
                if (!wasSet) previewFrameRate = supportedPreviewFrameRates.get(0); // get minimum supported frame rate
            }else{
                previewFrameRate = targetFrameRate;
            }
        }

        parameters.setPreviewFrameRate(previewFrameRate);

        // The screen width/height ratio is also reused by startRecording when it picks the video
        // size.
        aspectRatio = ((float)ScreenUtil.getScreenWidth(context)/ScreenUtil.getScreenHeight(context));
        Size previewSize = CameraUtils.getInstance().getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), 1000, aspectRatio);
        Size pictureSize = CameraUtils.getInstance().getOptimalPictureSize(parameters.getSupportedPictureSizes(), 1200, aspectRatio);


        parameters.setPreviewSize(previewSize.width, previewSize.height);
        Logger.log(TAG, "previewSize.width  " + previewSize.width + "  previewSize.height" + previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        // JPEG at quality 100 is applied only when the camera lists JPEG among its picture
        // formats.
        if (CameraUtils.getInstance().containsPictureFormat(parameters.getSupportedPictureFormats(), ImageFormat.JPEG)) {
            parameters.setPictureFormat(ImageFormat.JPEG);
            parameters.setJpegQuality(100);
        }

        // A null mode leaves the camera's default focus mode in place.
        String focusModeToUse = chooseFocusMode();
        if (!TextUtils.isEmpty(focusModeToUse))
            parameters.setFocusMode(focusModeToUse);
        if (containsMode(parameters.getSupportedWhiteBalance(), Parameters.WHITE_BALANCE_AUTO))
            parameters.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);

        // cam_mode / cam-mode are not set on these models
        if (!ScreenUtils.isDeviceModel("GT-N7100", "GT-I9308", "GT-I9300")) {
            parameters.set("cam_mode", 1);
            parameters.set("cam-mode", 1);
        }
    }

    /**
     * Priority order: continuous-picture on the listed models, then continuous-video, then auto.
     * Returns null when Parameters is unset or none of these is supported.
     */
    private String chooseFocusMode() {
        if(parameters != null) {
            List<String> supportedFocusModes = parameters.getSupportedFocusModes();
            if ((Build.MODEL.startsWith("GT-I950") || 
                    Build.MODEL.endsWith("SCH-I959") || 
                        Build.MODEL.endsWith("MEIZU MX3")) && containsMode(supportedFocusModes, Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
                return Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
            if (containsMode(supportedFocusModes, Parameters.FOCUS_MODE_CONTINUOUS_VIDEO))
                return Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
            if (containsMode(supportedFocusModes, Parameters.FOCUS_MODE_AUTO))
                return Parameters.FOCUS_MODE_AUTO;
        }
        return null;
    }

    /**
     * A null list, which the camera API may return for unsupported features, counts as not
     * containing the mode.
     */
    private boolean containsMode(List<String> items, String item) {
        if (items != null) {
            return items.contains(item);
        } else
            return false;
    }

    /**
     * 停止预览并释放资源
     */
    public void releaseCamera() {
        // Failures while stopping are only logged, and previewing is reset regardless, so a later
        // startPreview can still open the camera.
        if (camera != null) {
            try {
                camera.setPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            } catch (Exception e) {
                LogUtil.logError(TAG, "释放相机失败" + e);
            }
        }
        previewing = false;
    }

    public void startPreview() {
        // All three guards are needed: no holder means nothing to draw on, and not prepared means
        // the caller has not asked for preview yet.
        if( previewing || surfaceHolder == null || !prepared){
            LogUtil.logError(TAG, "holder为空" + "mStartPreview" + previewing + "mPrepared" + prepared);
            return;
        }

        if (camera != null) {
            releaseCamera();
        } else
            LogUtil.logError(TAG, "相机为空");

        previewing = true;

        try {
            if (cameraId == 0) {
                camera = Camera.open(cameraId);
            }else{
                camera = Camera.open(cameraId);
            }

            if (android.os.Build.VERSION.SDK_INT > 17)
                camera.enableShutterSound(false);

            // Parameters are read, adjusted and written back before the display is attached and
            // preview starts.
            parameters = this.camera.getParameters();
            configureParameters();
            this.camera.setParameters(parameters);
            //refreshing the parameters to current values
            parameters = this.camera.getParameters();
            camera.setPreviewDisplay(surfaceHolder);
            // Orientation is set from the current activity rotation and camera id, so this runs on
            // every restart, including after switchCamera.
            CameraUtils.setCameraDisplayOrientation(((Activity)context), cameraId, camera);
            this.camera.startPreview();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startRecording() {
        // Needs an open camera from startPreview.
        if (camera == null || recording) {
            LogUtil.logError(TAG, "Camera is null" + "isRecorder:" + recording);
            return;
        }

        // The camera must be unlocked before MediaRecorder.setCamera can use it.
        camera.unlock();

        if( this.mediaRecorder == null )
            this.mediaRecorder = new MediaRecorder();
        // reset() returns a reused recorder to its initial state so the setter sequence below is
        // valid again.
        this.mediaRecorder.reset();
        this.mediaRecorder.setCamera(camera);

        // MediaRecorder requires sources before the output format and the format before the
        // encoders, so this order must be kept.
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

        //output container
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        //video encoder
        mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        //audio encoder
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC_ELD);

        if (parameters == null)
            parameters = this.camera.getParameters();

        List<Size> supportedVideoSizes = parameters.getSupportedVideoSizes();

        // Some cameras report no separate video sizes, in which case preview sizes are used
        // instead.
        if( supportedVideoSizes == null || supportedVideoSizes.size() == 0)
            supportedVideoSizes = parameters.getSupportedPreviewSizes();

        Size videoSize = CameraUtils.getInstance().getOptimalPictureSize(supportedVideoSizes, 1000, aspectRatio);

        LogUtil.logError(TAG, "videoSize.width" + videoSize.width + " videoSize.height" + videoSize.height);
        mediaRecorder.setVideoSize(videoSize.width, videoSize.height);

        int rotationAmount = CameraUtils.getDisplayOrientation(((Activity)context), cameraId);

        // The back camera follows the display orientation, while the front camera always uses a
        // fixed 270-degree hint.
        if(cameraId == 0)
            mediaRecorder.setOrientationHint(rotationAmount);
        else
            mediaRecorder.setOrientationHint(270);
        mediaRecorder.setMaxDuration(maxDuration);
        // 5 * 1024 * 1024 = 5242880 bits per second.
        mediaRecorder.setVideoEncodingBitRate(5 * 1024 * 1024);

        mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());

        // storagePath is concatenated directly with the file name, so it needs a trailing
        // separator. For example, "/x/vids/" gives "/x/vids/<millis>.mp4".
        if (TextUtils.isEmpty(storagePath))
            storagePath = Environment.getExternalStorageDirectory().getPath() + File.separator;

        fileName = "" + System.currentTimeMillis();
        outputPath = storagePath + fileName + ".mp4";

        mediaRecorder.setOutputFile(outputPath);

        // Recording begins only if prepare succeeds; on any failure the recorder is released, the
        // camera locked again and no video path is kept.
        boolean started = false;
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
            started = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!started) {
            mediaRecorder.release();
            mediaRecorder = null;
            camera.lock();
            outputPath = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @SuppressLint("NewApi")
    public static boolean hasDualCameras() {
        // Returns true only when exactly two cameras are reported.
        if(!ScreenUtils.isCameraSupported())
            return false;

        return 2 == Camera.getNumberOfCameras();
    }

    /**
     * Toggles between ids 0 and 1; setCameraId then releases the camera and reopens the other one.
     */
    public void switchCamera() {
        if (cameraId == 0)
            setCameraId(1);
        else
            setCameraId(0);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Only refreshes the holder reference; size and format changes do not restart preview.
        this.surfaceHolder = holder;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.surfaceHolder = holder;
        this.surfaceReady = true;
        // Starts preview only if prepare() already ran and no preview is active.
        if( this.prepared && !this.previewing){
            startPreview();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released before the surface goes away, so preview is never left drawing to
        // a dead surface.
        releaseCamera();
        this.surfaceReady = false;
    }

    private void setCameraId(int id) {
        // Other ids are silently ignored; a valid id always triggers a release and a fresh
        // startPreview.
        if (id == 0 || id == 1) {
            cameraId = id;
            releaseCamera();
            startPreview();
        }
    }

    public void setStoragePath(String path) {
        this.storagePath = path;
    }

    public String getVideoPath() {
        return outputPath;
    }

    /**
     * Only registers this object as callback; the holder field itself is filled in by
     * surfaceCreated and surfaceChanged.
     */
    public void setPreviewHolder(SurfaceHolder surfaceHolder){
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(this);
            if (!ScreenUtils.isSurfaceTypeSupported()) {
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            }
        }
    }

    public void release(){
        // After this call, both prepare() and a new surfaceCreated are required before preview can
        // restart.
        releaseCamera();
        this.surfaceHolder = null;
        this.prepared = false;
        this.surfaceReady = false;

    }

    public void takePicture(final PictureCallback callback){
        // Back-camera JPEGs are rotated by the display orientation before being handed to the
        // callback.
        if(cameraId == 0 ) {
            if(camera != null)
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Matrix matrix = new Matrix();
                        matrix.setRotate(CameraUtils.getDisplayOrientation(((Activity)context), cameraId));
                        Bitmap bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                        if(callback != null)
                            callback.onPictureTaken(bitmap);

                    }
                });
        } else {
            if (camera != null)
                camera.takePicture(null, null, new Camera.PictureCallback() {
                    @Override
                    public void onPictureTaken(byte[] data, Camera camera) {
                        Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        Matrix matrix = new Matrix();
                        // Front-camera images are rotated the opposite way and then mirrored
                        // horizontally. For example, an orientation of 90 rotates by 270 and then
                        // flips along x.
                        matrix.setRotate(360 - CameraUtils.getDisplayOrientation(((Activity)context), cameraId) );
                        matrix.postScale(-1, 1);
                        Bitmap bitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), originalBitmap.getHeight(), matrix, true);
                        if(callback != null)
                            callback.onPictureTaken(bitmap);

                    }
                });
        }
    }

    /**
     * Listeners and preview display are cleared before stop(). The recorder is always released and
     * nulled even when stop() throws, so the next startRecording builds a new one.
     */
    public void stopRecording(boolean canceled) {
        if (mediaRecorder == null)
            return;

        mediaRecorder.setOnErrorListener(null);
        mediaRecorder.setOnInfoListener(null);
        mediaRecorder.setPreviewDisplay(null);
        // stop it
        try {
            mediaRecorder.stop();
            recording = false;
        }catch (Exception e){
            e.printStackTrace();
        }
        mediaRecorder.release();
        mediaRecorder = null;

        // A canceled take deletes the output file but keeps the camera. A finished take releases
        // the camera instead.
        if (canceled){
            File file = new File(outputPath);
            if(file.exists())
                file.delete();
        } else {
            releaseCamera();

        }
    }

    public void setMaxDuration(int duration) {
        // Values outside 1 to 15000 ms fall back to 15000. For example, 20000 or 0 both become
        // 15000.
        if (duration >= 1 && duration <= 15 * 1000) {
            this.maxDuration = duration;
        } else
            this.maxDuration = 15 * 1000;
    }

    /**
     * Receives the already rotated, and for the front camera mirrored, bitmap.
     */
    public interface PictureCallback{
        public void onPictureTaken(Bitmap bitmap);
    }
}
