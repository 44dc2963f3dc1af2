/*
 * Shared base for the app's activities. It wires the content view, ButterKnife bindings, a Gson
 * instance and an HttpHelper in onCreate, then calls the subclass hook initView. It also forces
 * the default font scale by resetting the resources' configuration, routes runtime-permission
 * results to a single static callback, and offers helpers for swapping a fragment, opening app
 * settings and building empty-state views.
 */
package cn.telvato.sknews.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.ui.listener.PermissionCallback;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.http.Glide.ImageLoader;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.trello.rxlifecycle2.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragmentActivity extends RxAppCompatActivity {

    private static final String TAG = "BaseFragmentActivity";

    /**
     * Replaces whatever is in the R.id.search_fragment container with the given fragment and
     * commits the transaction, so the layout must contain that container.
     */
    public void showFragment(Fragment fragment) {
        //开启Fragment事务
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        //替换Fragment
        ft.replace(R.id.search_fragment, fragment);
        //提交事务
        ft.commit();
    }


    /**
     * Only permissions not yet granted are requested, with request code 1. If all are already
     * granted, onGranted fires at once without any system dialog. The callback is stored before
     * the activity null check, so a null activity still replaces the stored callback but triggers
     * nothing.
     */
    public static void requestRuntimePermission(Activity activity, String[] permissions, PermissionCallback listener) {
        mListener = listener;
        if (activity == null) {
            return;
        }
        List <String> permissionsList = new ArrayList<>();

        for (String permission : permissions) {
            if (android.support.v4.content.ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {//表示申请的权限没有同意
                permissionsList.add(permission);
            }
        }
        if (!permissionsList.isEmpty()) {//表示有未同意的权限
            ActivityCompat.requestPermissions(activity, permissionsList.toArray(new String[permissionsList.size()]), 1);
        } else {
            mListener = null;
            listener.onGranted();
        }
    }


    /**
     * One static callback is shared by every activity, so each new permission request replaces the
     * listener of the one before it.
     */
    private static PermissionCallback mListener;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled. An empty grantResults array, as when the request is
        // interrupted, calls neither onGranted nor onDenied.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                List <String> deniedPermissions = new ArrayList<>();
                // permissions and grantResults are read in parallel, so index i of each refers to
                // the same permission.
                for (int i = 0; i < grantResults.length; i++) {
                    int grantResult = grantResults[i];
                    String permission = permissions[i];
                    //如果有哪个权限没有同意的时候，把它添加到权限不同意的集合中
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permission);
                    }
                }
                PermissionCallback listener = mListener;
                mListener = null;
                if (listener == null) {
                    return;
                }
                if (deniedPermissions.isEmpty()) {
                    listener.onGranted();
                } else {
                    //说明有不同意的集合
                    listener.onDenied(deniedPermissions);
                }
            }
        }
    }


    protected Intent intent;

    public Context context;


    public HttpHelper httpHelp;
    protected abstract void initView();


    protected abstract int getLayoutId();



    public Gson gson;


    protected abstract void setData();

    private void initRefWatcher() {
    }
    protected abstract void requestData(boolean b);

    protected Thread mThread;

    /**
     * The status bar is tinted only on API 23 and above; on older versions this does nothing.
     */
    protected void initStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT >= 23) {
            com.githang.statusbar.StatusBarCompat.setStatusBarColor(this, color);//设置状态栏颜色
        }
    }


    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Whenever the system font scale differs from 1, the configuration is reset to defaults so
        // text keeps its designed size regardless of the user's font setting.
        if (resources.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(newConfig);
            } else {
                resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
            }

        }
        return resources;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // A font-scale change goes through getResources again to reset the scale before the
        // framework handles the new configuration.
        if (newConfig.fontScale != 1) {//非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onStart() {
        super.onStart();
        long craetetime = System.currentTimeMillis();
        String time = String.valueOf(craetetime);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here: context must be set before subclasses use it, and setContentView
        // must come before ButterKnife.bind and initView, which look up views.
        initStatusBarColor(getResources().getColor(R.color.titleBg));//初始化状态栏颜色
        context = this;
        setContentView(getLayoutId());



        //butterknife绑定
        ButterKnife.bind(this);

        // HTML escaping is turned off, so characters such as < and = stay as they are in the JSON
        // this Gson writes.
        gson = new GsonBuilder().disableHtmlEscaping().create();
        httpHelp = new HttpHelper(this);


        initView();


    }

    @Override
    protected void onPause() {
        super.onPause();
        long createtime = System.currentTimeMillis();
        String time = String.valueOf(createtime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtil.logError(TAG,"测试");
        ImageLoader.getInstance().warmUp(this);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    protected void showWritePermission() {

        ConfirmDialog forgetPayPhone = new ConfirmDialog(context, "权限申请", "需要开存储功能，否者部分功能无法正常使用程序出现异常，如：列表图片加载不了等问题发生", "取消", "去设置", false, new ConfirmDialog.ConfirmDialogListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void okClick(int isEdit) {
                // The confirm button opens the system settings page for this app's package, where
                // the user can grant storage access by hand.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            }

            @Override
            public void cancelClick() {
            }

            @Override
            public void dissmissClick() {
            }
        });
        forgetPayPhone.show();
    }


    protected View getEmptyView() {
        // The view is inflated without a parent, so the caller must attach it, for example as an
        // adapter's empty view.
        return LayoutInflater.from(context).inflate(R.layout.empty_view, null, false);
    }


    /**
     * Builds on getEmptyView and fills in the smile icon and the "no data" tip text.
     */
    protected View getNoDataView() {
        View emptyView = getEmptyView();
        ImageView ivPicture = (ImageView) emptyView.findViewById(R.id.iv_picture);
        TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_tip);
        ivPicture.setImageResource(R.mipmap.ic_smile);
        tvTip.setText("亲~暂时没有任何数据");
        return emptyView;
    }

}
