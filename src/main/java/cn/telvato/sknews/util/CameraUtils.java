/*
 * Picks camera preview and picture sizes that match the screen's aspect ratio, and computes how
 * far to rotate the preview. Both size methods share one search. Sizes are sorted by area and
 * too-narrow sizes are skipped. The first size within tolerance of the target ratio wins;
 * otherwise the closest ratio is used. Ratios are normalized to short side over long side, so
 * landscape camera sizes compare directly with a portrait screen.
 */
package cn.telvato.sknews.util;

import android.app.Activity;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 相机参数：按屏幕比例挑预览/拍照尺寸，计算预览旋转角度
 */
public class CameraUtils {
    private static CameraUtils instance;
    /** 宽高比允许的误差 */
    private static final float RATIO_TOLERANCE = 0.05f;

    private CameraUtils() {
    }

    public static synchronized CameraUtils getInstance() {
        if (instance == null) {
            instance = new CameraUtils();
        }
        return instance;
    }

    /**
     * 从相机支持的尺寸里挑：宽不小于 minWidth 且比例与屏幕一致的最小尺寸；
     * 没有比例一致的就取比例最接近的，都不够宽时取最大的
     *
     * @param aspectRatio 屏幕宽/高（竖屏时小于 1，与横向的相机尺寸按短边/长边比较）
     */
    public Size getOptimalPreviewSize(List<Size> sizes, int minWidth, float aspectRatio) {
        return chooseSize(sizes, minWidth, aspectRatio);
    }

    /**
     * Uses the same search as preview sizes.
     */
    public Size getOptimalPictureSize(List<Size> sizes, int minWidth, float aspectRatio) {
        return chooseSize(sizes, minWidth, aspectRatio);
    }

    /**
     * A null format list gives false instead of throwing.
     */
    public boolean containsPictureFormat(List<Integer> formats, int format) {
        return formats != null && formats.contains(format);
    }

    /**
     * 预览画面需要顺时针旋转的角度（与 Camera.setDisplayOrientation 的算法一致）
     */
    public static int getDisplayOrientation(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        // Converts the display rotation constant into degrees; any other value leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera example: with sensor orientation 270 and display rotation 0, the sum is
            // 270 and the mirrored result is 90. With rotation 90, the sum is 0 and the result is
            // 0.
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // 前置摄像头镜像
        } else {
            // Back camera example: with sensor orientation 90, display rotation 0 gives 90 and
            // display rotation 90 gives 0. Adding 360 keeps the value non-negative before the
            // modulo.
            result = (info.orientation - degrees + 360) % 360;
        }
        return result;
    }

    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        camera.setDisplayOrientation(getDisplayOrientation(activity, cameraId));
    }

    private Size chooseSize(List<Size> sizes, int minWidth, float aspectRatio) {
        // Sorting a copy leaves the caller's list in its original order.
        List<Size> sorted = new ArrayList<>(sizes);
        Collections.sort(sorted, new Comparator<Size>() {
            @Override
            public int compare(Size a, Size b) {
                // Orders sizes by ascending pixel area.
                return a.width * a.height - b.width * b.height;
            }
        });
        float target = normalize(aspectRatio);
        Size closest = null;
        float closestDiff = Float.MAX_VALUE;
        for (Size size : sorted) {
            // Sizes narrower than minWidth never qualify, not even as the closest ratio.
            if (size.width < minWidth) {
                continue;
            }
            float diff = Math.abs(normalize((float) size.width / size.height) - target);
            // Because the list is sorted by ascending area, the first match is the smallest
            // acceptable size. Example: for a target of 1080/1920 = 0.5625, 1280x720 gives 0.5625
            // and matches, while 640x480 gives 0.75, off by 0.1875.
            if (diff <= RATIO_TOLERANCE) {
                return size;
            }
            if (diff < closestDiff) {
                closestDiff = diff;
                closest = size;
            }
        }
        // If every size is narrower than minWidth, the largest by area is returned. An empty list
        // throws here.
        return closest != null ? closest : sorted.get(sorted.size() - 1);
    }

    /** 统一成短边/长边，横竖屏可直接比较 */
    private static float normalize(float ratio) {
        return ratio > 1 ? 1 / ratio : ratio;
    }
}
