/*
 * Builds the settings screen: the push switch, the notification switch, cache size and clearing,
 * version display and update check, account safety, the user agreement and logout. initView wires
 * every row to this activity's onClick, or to inline listeners for the two switches. The push
 * switch stores the chosen status in the pushStatus field before requestData sends it to the
 * server with the user's uid, so that field is the state shared between the two. Logout asks for
 * confirmation, then logout() calls the API and clears local user, analytics and push state only
 * when the server reports success.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.AppConfig;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.PushManager;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.PushStatus;
import cn.telvato.sknews.util.CacheSizeTask;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UpdateChecker;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;

import com.bumptech.glide.Glide;
import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.Executors;

import okhttp3.Call;

public class SettingActivity extends BaseFragmentActivity implements View.OnClickListener {

    // push状态 1:允许推送 2：不允许推送
    private String pushStatus = "1";
    /**
     * Shown with visibility GONE in initView and not otherwise used here.
     */
    private TextView buildVersionText;
    /**
     * Filled in the background by CacheSizeTask, and set to "0.0M" after a cache clear.
     */
    private TextView cacheSizeText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        findViewById(R.id.title_line).setVisibility(View.GONE);

        RelativeLayout cleanLayout = (RelativeLayout) findViewById(R.id.clean_rel);
        cleanLayout.setOnClickListener(this);

        cacheSizeText = (TextView) findViewById(R.id.clean);

        RelativeLayout aboutRel = (RelativeLayout) findViewById(R.id.about_rel);
        aboutRel.setOnClickListener(this);

        LinearLayout back = (LinearLayout) findViewById(R.id.title_left_layout);
        back.setOnClickListener(this);
        TextView middleTitle = (TextView) findViewById(R.id.title_middle);
        middleTitle.setVisibility(View.VISIBLE);
        middleTitle.setText("设置");

        //对推送开关的处理  1:允许推送 2：不允许推送
        ToggleButton toggleButton = (ToggleButton) findViewById(R.id.set_toggle_button);
        // The initial state comes from PushManager, so the screen matches what the push service
        // currently has.
        toggleButton.setChecked(PushManager.getInstance(context).isPushEnabled());
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // pushStatus must be assigned before requestData(false), because requestData reads
                // the field to build the "status" parameter. Both branches sync to the server
                // without a loading indicator.
                if (isChecked) {
                    pushStatus = "1";
                    PushManager.getInstance(context).enablePush();
                    requestData(false);
                } else {
                    pushStatus = "2";
                    PushManager.getInstance(context).disablePush();
                    requestData(false);
                }
            }
        });


        //消息通知开关，点击后跳转到应用详情设置页
        ToggleButton messageNotification = (ToggleButton) findViewById(R.id.message_notification);
        // The lines below overwrite this with the system's notification permission, so the switch
        // ends up showing whether notifications are allowed for the app.
        messageNotification.setChecked(PushManager.getInstance(context).isPushEnabled());
        boolean notification = NotificationManagerCompat.from(this).areNotificationsEnabled();
        if (notification) {
            messageNotification.setChecked(true);
        } else {
            messageNotification.setChecked(false);
        }
        // A click listener rather than a checked-change listener: tapping opens the system
        // app-details settings page for this package, where the user changes notification
        // permission.
        messageNotification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int currentapiVersion = android.os.Build.VERSION.SDK_INT;
                if (currentapiVersion >= android.os.Build.VERSION_CODES.BASE) {
                    Intent intent = new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                            .setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                    startActivity(intent);
                } else if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                    Intent intent = new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS")
                            .setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
                    startActivity(intent);
                }

            }
        });


        //清除缓存的大小显示
        CacheSizeTask mTask = new CacheSizeTask(cacheSizeText);
        // Computes the size of AppConfig.CACHE_DIR off the UI thread and writes it into
        // cacheSizeText.
        mTask.execute(new File[]{new File(AppConfig.CACHE_DIR)});
        RelativeLayout relfound = (RelativeLayout)this.findViewById(R.id.safe_rel);
        relfound.setOnClickListener(this);
        //当前版本
        TextView tvCurrentVersion = (TextView)findViewById(R.id.tv_current_version);
        String version = CommonUtil.getVersionName(context);
        tvCurrentVersion.setText(String.format(getString(R.string.current_version_format), version));
        tvCurrentVersion.setOnClickListener(this);
        final TextView tvUpdate = (TextView)findViewById(R.id.tv_update);
        // The stored "app_version" falls back to the installed version name when nothing has been
        // saved.
        String versionCode = PreferenceUtil.getInstance().getString("app_version", CommonUtil.getVersionName(MyApplication.getInstance()));
        LogUtil.d("SettingActivity", "--versionCode--" + versionCode);
        LogUtil.d("SettingActivity", "----------" + CommonUtil.getVersionName(getApplicationContext()));
        // When the stored version is empty the label keeps its layout default. Otherwise it shows
        // "已是最新版本" when compareVersion(stored, installed) is zero or below.
        if (!TextUtils.isEmpty(versionCode) && UpdateChecker.compareVersion(versionCode, version) <= 0) {
            tvUpdate.setText("已是最新版本");
        }
        tvUpdate.setOnClickListener(this);

        buildVersionText = (TextView) findViewById(R.id.build_version);
        buildVersionText.setVisibility(View.GONE);

        //用户服务协议
        TextView tvUserAgreement = (TextView) findViewById(R.id.tv_user_agreement);
        tvUserAgreement.setOnClickListener(this);


        //退出
        TextView tvLogout = (TextView) findViewById(R.id.tv_logout);
        tvLogout.setOnClickListener(this);
    }

    @Override
    protected void setData() {

    }

    @Override
    protected void requestData(boolean loading) {
        HashMap<String, String> map = new HashMap<>();
        // getUser(context).getUid() is dereferenced directly, so this expects a user object to
        // exist whenever the push switch is toggled.
        map.put("uid", UserManager.getUser(context).getUid());
        map.put("status", pushStatus);
        httpHelp.request("https://news.example//?m=mobile&c=send&a=update_sendstatus", map, loading, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i("SettingActivity", response);
                // This local shadows the pushStatus field; the field's "1"/"2" value was already
                // sent in the map above.
                PushStatus pushStatus = null;
                try {
                    pushStatus = gson.fromJson(response, PushStatus.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Only code "1111" counts as success, and success needs no further handling. A
                // parse failure leaves the object null, giving an empty toast; any other code
                // toasts the server's desc.
                if (pushStatus == null || !"1111".equals(pushStatus.getCode())) {
                    Toast.makeText(context, "" + (pushStatus == null ? "" : pushStatus.getDesc()), Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            @Override
            public void onFailure(Call request, Exception e) {
                Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;

            case R.id.clean_rel:

                // The app cache directory is cleared right here on the click thread. Glide's disk
                // cache is cleared on a separate single-thread executor, because Glide does not
                // allow clearDiskCache on the main thread.
                CommonUtil.clearDirectory(AppConfig.CACHE_DIR);
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                });

                // 显示清除ing
                CommonUtil.showProgressDialog(context, "清除缓存中……", true);
                // The dialog closes after a fixed 2000 ms and the label is set to "0.0M" directly.
                // Neither waits for the Glide clear to finish or measures the directory again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommonUtil.dismissUploadDialog();
                        CommonUtil.showToast(context, "清除缓存成功");
                        cacheSizeText.setText("0.0M");
                    }
                }, 2000);

                break;


            //账户安全
            case R.id.safe_rel:
                // A logged-in user goes to UserSafeActivity. Otherwise the login dialog opens,
                // bound to this activity's DESTROY event so it is released with the activity.
                if(UserManager.isLogin(context)){
                    Intent settingPassword = new Intent(context, UserSafeActivity.class);
                    startActivity(settingPassword);
                }else{
                    LoginUtil instance = LoginUtil.getInstance();
                    instance.init(context,false);
                    instance.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                }
                break;


            case R.id.tv_update:
                // Refreshes the shared version name before UpdateChecker runs.
                MyApplication.versionName = CommonUtil.getVersionName(context);
                UpdateChecker checker = new UpdateChecker(context);
                checker.setCallback(new UpdateChecker.UpdateCallback() {
                    @Override
                    public void onLatestVersion(String s) {
                        ToastUtils.showToast("已是最新版本");
                    }

                    @Override
                    public void onConfirm(boolean noUpdateAvailable) {

                    }

                    @Override
                    public void onCancel(boolean userCancelled) {

                    }

                    @Override
                    public void onDismiss(boolean userCancelled) {

                    }
                });
                // The true argument starts an update check triggered by the user. The only
                // callback handled here is the "latest version" one, which shows a toast; the
                // others are left empty.
                checker.checkUpdate(true);
                break;


            case R.id.tv_logout:
                // Not logged in gives a toast. Logged in with no network stops before the confirm
                // dialog. The logout request starts only from the dialog's okClick.
                if (UserManager.isLogin(this)) {
                    if (!CommonUtil.isNetworkConnected(context)) {
                        ToastUtils.showToast(R.string.no_network);
                        return;
                    }
                    ConfirmDialog confirmDialog = new ConfirmDialog(context, "", "确定退出当前登录吗？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void okClick(int mark) {
                            logout();
                        }

                        @Override
                        public void cancelClick() {

                        }

                        @Override
                        public void dissmissClick() {

                        }
                    });
                    confirmDialog.show();
                } else {
                    Toast.makeText(this, "况友，你还没有登录哟~", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_user_agreement:
                Intent intent = new Intent(context, UserAgreementActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    private void logout() {
        // bindUntilEvent(DESTROY) disposes the request if the activity is destroyed, so the
        // callbacks never run against a dead activity.
        ApiClient.getInstance(context).logout(UserManager.getUser(context).getUid())
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {

                    @Override
                    protected void onFailed(Throwable e) {
                        if (e != null) {
                            LogUtil.d("SettingActivity", e.getMessage());
                        }
                        ToastUtils.showToast("请求失败");
                    }

                    @Override
                    protected void onSuccess(HttpResult result) {
                        // Local state is cleared only after the server confirms: user info is
                        // saved as "", the analytics profile signs off, push is reset, and the
                        // screen closes. Any failure leaves the user logged in locally.
                        if (result != null && result.isOk()) {
                            UserManager.saveUserInfo(SettingActivity.this, "");
                            MobclickAgent.onProfileSignOff();
                            PushManager.getInstance(SettingActivity.this).reset();
                            SettingActivity.this.finish();
                        } else {
                            // A null result shows the generic failure text; otherwise the server's
                            // desc is shown.
                            ToastUtils.showToast(result == null ? "请求失败" : result.getDesc());
                        }
                    }
                });
    }
}
