package cn.telvato.wkassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import org.devio.takephoto.permission.PermissionManager;

public class BaseTokePhotoActivity extends RxAppCompatActivity implements org.devio.takephoto.app.a_2.a_3,
        org.devio.takephoto.permission.a_2 {

    private org.devio.takephoto.app.a_2 takePhoto;
    private org.devio.takephoto.model.a_2 invokeParam;

    @Override
    public PermissionManager.TPermissionType a(org.devio.takephoto.model.a_2 invokeParam) {
        PermissionManager.TPermissionType type = PermissionManager.a(org.devio.takephoto.model.c.a(this),
                invokeParam.b());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 获取TakePhoto实例
     */
    public org.devio.takephoto.app.a_2 getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = (org.devio.takephoto.app.a_2) org.devio.takephoto.permission.b.a(this).
                    a(new org.devio.takephoto.app.b(this, this));
        }
        return takePhoto;
    }

    /**
     * 保持takephoto图片选取回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        this.getTakePhoto().a(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.getTakePhoto().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void a() {

    }

    @Override
    public void a(org.devio.takephoto.model.e result, String msg) {

    }

    @Override
    public void a(org.devio.takephoto.model.e result) {

    }

    /**
     * 6.0权限申请 的回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager
                .a(this, PermissionManager.a(requestCode, permissions, grantResults),
                        invokeParam,this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        this.getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
