// Stand-in for TakePhoto's PermissionManager (org.devio.takephoto), which is not served here:
// taking a photo needs the CAMERA permission; it is checked and, when missing, requested from the
// activity, and the held-back call is made again once it is granted.
package org.devio.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;

import java.lang.reflect.Method;

public class PermissionManager {

    private static final int REQUEST_CODE_PERMISSIONS = 2000;

    public enum TPermissionType {
        GRANTED, DENIED, WAIT, NOT_NEED
    }

    /**
     * 检查 method 需要的权限：不需要时 NOT_NEED，已有时 GRANTED，否则发起申请并返回 WAIT
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        // Only photo capture is checked here, and only for CAMERA. The library's PermissionManager
        // also checks its gallery-picking calls and asks for storage permission together with the
        // camera.
        if (!"onPickFromCapture".equals(method.getName())) {
            return TPermissionType.NOT_NEED;
        }
        Activity activity = contextWrap.getActivity();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CODE_PERMISSIONS);
        return TPermissionType.WAIT;
    }

    /**
     * 把 onRequestPermissionsResult 的结果换成 GRANTED/DENIED；不是这里发起的申请时 NOT_NEED
     */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSIONS) {
            return TPermissionType.NOT_NEED;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return grantResults.length > 0 ? TPermissionType.GRANTED : TPermissionType.DENIED;
    }

    /**
     * 获得权限后重新调用被挂起的方法；被拒绝时报告失败
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type, InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (TPermissionType.GRANTED.equals(type)) {
            if (invokeParam != null) {
                try {
                    invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
                } catch (Exception e) {
                    listener.takeFail(null, e.toString());
                }
            }
        } else if (TPermissionType.DENIED.equals(type)) {
            listener.takeFail(null, "没有相机权限");
        }
    }
}
