/*
 * Base activity that connects the TakePhoto library to the activity lifecycle and to its
 * runtime-permission flow. getTakePhoto lazily builds one TakePhoto wrapped by the library's
 * invocation handler, which asks invoke for a permission check. A call that has to wait for
 * permission is kept in invokeParam and handed back from onRequestPermissionsResult.
 * Activity-result, create and save-state events are forwarded to the instance. The take callbacks
 * are empty, for subclasses to override.
 */
package cn.telvato.wkassistant.activity;

import android.content.Intent;
import android.os.Bundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.devio.takephoto.permission.PermissionManager;

public class BaseTokePhotoActivity extends RxAppCompatActivity implements org.devio.takephoto.app.TakePhoto.TakeResultListener,
        org.devio.takephoto.permission.InvokeListener {

    private org.devio.takephoto.app.TakePhoto takePhoto;
    private org.devio.takephoto.model.InvokeParam invokeParam;

    @Override
    public PermissionManager.TPermissionType invoke(org.devio.takephoto.model.InvokeParam invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(org.devio.takephoto.model.TContextWrap.of(this),
                invokeParam.getMethod());
        // Only a WAIT result stores the call, so that onRequestPermissionsResult can pass it to
        // handlePermissionsResult once the user answers.
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 获取TakePhoto实例
     */
    public org.devio.takephoto.app.TakePhoto getTakePhoto() {
        // Created once, on first use; this activity serves as both the context and the result
        // listener.
        if (takePhoto == null) {
            takePhoto = (org.devio.takephoto.app.TakePhoto) org.devio.takephoto.permission.TakePhotoInvocationHandler.of(this).
                    bind(new org.devio.takephoto.app.TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    /**
     * 保持takephoto图片选取回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.getTakePhoto().onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // TakePhoto restores its saved state before the superclass onCreate runs.
        this.getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void takeCancel() {

    }

    @Override
    public void takeFail(org.devio.takephoto.model.TResult result, String msg) {

    }

    @Override
    public void takeSuccess(org.devio.takephoto.model.TResult result) {

    }

    /**
     * 6.0权限申请 的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager
                .handlePermissionsResult(this, PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults),
                        invokeParam,this);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto saves its own state into the same bundle it later reads in onCreate.
        this.getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }
}
