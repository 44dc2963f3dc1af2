/*
 * Main screen host: it shows MainNewsFragment in the container and fetches the common config for
 * the current user on every resume. It caches the raw JSON and selected config fields in
 * preferences and keeps an unread-message count. onStart registers an action receiver once, asks
 * for storage permission at most every 24 hours, and runs the update check once per process. The
 * back key goes first to the current fragment and then to the video player; only a second press
 * within two seconds exits, clearing the image cache first if its interval has passed. onDestroy
 * unregisters the receiver and cancels the countdown timer.
 */
package cn.telvato.sknews.ui.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.PushManager;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.CommonConfigResult;
import cn.telvato.sknews.ui.fragment.MainNewsFragment;
import cn.telvato.sknews.ui.fragment.ServiceFragment;
import cn.telvato.sknews.ui.listener.PermissionCallback;
import cn.telvato.sknews.ui.service.ClearImageCacheIntentService;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.UpdateChecker;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.List;

public class NewMainActivity extends BaseFragmentActivity {

    /**
     * Created and registered on the first onStart and never reset to null, so later onStart calls
     * don't register a second copy.
     */
    private ActionReceiver actionReceiver;
    /**
     * Holds the server's total unread count when the config reply has is_new "1", otherwise an
     * empty string; replaced on every successful config request.
     */
    public String messageCount = "";// 未读信息数量
    private CommonConfigResult.ConfigBean config;
    /**
     * Becomes true once a config block has been read and its captcha switch and phone regex saved;
     * never reset in this class.
     */
    boolean configLoaded;
    /**
     * Starts at 0, so the first back press is always more than 2000 ms later and only shows the
     * exit hint.
     */
    private long lastBackPressTime;// 上次按返回键的时间
    private Handler handler;
    /**
     * Filled from the application's location in onCreate; both stay empty when no location is
     * known at that moment.
     */
    private String latitude = "";
    private String longitude = "";

    /**
     * Runs only when the user exits with a double back press. The interval is stored in days
     * (default 7, so 7*24*60*60*1000 = 604,800,000 ms). The last-clear time starts at 0, so the
     * first exit always starts the clearing service. The timestamp is written right after starting
     * the service, not when clearing finishes.
     */
    private void clearImageCacheIfNeeded() {
        // 图片缓存的清理间隔（天，开屏接口的 clearDay）
        long clearImageCacheInterval = PreferenceUtil.getInstance().getLong("dpClearImageCacheInterval", 7) * 24 * 60 * 60 * 1000L;
        // 上次清理图片缓存的时间，从未清理过为 0
        long oldClearImageCacheTime = PreferenceUtil.getInstance().getLong("dpClearImageCacheTime", 0L);
        if ((System.currentTimeMillis() - oldClearImageCacheTime) >= clearImageCacheInterval) {
            ClearImageCacheIntentService.start(context);
            PreferenceUtil.getInstance().putLong("dpClearImageCacheTime", System.currentTimeMillis());
        }
    }

    private void registerActionReceiver() {
        actionReceiver = new ActionReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.telvato.cqtnews.action_discover");
        filter.addAction("cn.telvato.cqtnews.action_task");
        filter.addAction("cn.telvato.cqtnews.action_video");
        filter.addAction("cn.telvato.sknews.action_count_down_timer");
        context.registerReceiver(actionReceiver, filter);
    }

    private void checkUpdate() {
        // The static flag is set before the check, so it runs at most once per process. While the
        // network is down the flag stays false, and the next onStart tries again.
        if (!MyApplication.updateChecked && CommonUtil.isNetworkAvailable(context)) {
            // 先检查要不要更新
            MyApplication.updateChecked = true;
            UpdateChecker checker = new UpdateChecker(context);
            final boolean isForceChecked = false;
            checker.checkUpdate(isForceChecked);
            checker.setCallback(new UpdateChecker.UpdateCallback() {

                @Override
                public void onConfirm(boolean hasUpdate) {
                }

                @Override
                public void onDismiss(boolean hasUpdate) {
                }

                @Override
                public void onCancel(boolean isDownloadSuccess) {

                }

                @Override
                public void onLatestVersion(String msg) {

                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_layout;
    }

    @Override
    protected void initView() {
        // 默认放入MainNewsFragment
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // replace drops any fragment already in the container. commitAllowingStateLoss lets the
        // commit go through even after state has been saved, at the cost of losing it if the
        // activity is later restored.
        tx.replace(R.id.container, new MainNewsFragment());
        tx.commitAllowingStateLoss();
    }

    @Override
    protected void setData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MyApplication.getLocation() != null) {
            latitude = "" + MyApplication.getLocation().getLatitude();
            longitude = "" + MyApplication.getLocation().getLongitude();

        }
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setTinted(this);
    }


    private CountDownTimer countDownTimer;
    /**
     * Static, with a weak reference, so the registered receiver doesn't keep the activity alive.
     * It returns early for a null intent, a missing action or an already collected activity.
     */
    private static class ActionReceiver extends BroadcastReceiver {
        private final WeakReference<NewMainActivity> activityRef;

        public ActionReceiver(NewMainActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            NewMainActivity activity = activityRef.get();
            if (intent == null || intent.getAction() == null || activity == null) {
                return;
            }
            intent.getAction();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onStart; the timer is cancelled and cleared so it cannot
        // tick after destroy.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back handling order: the fragment in the container gets the first chance, then the video
        // player, and only then the double-press exit. Example: a press at t shows the hint and
        // records t. A press at t+1500 ms exits, while one at t+2500 ms shows the hint again and
        // records the new time.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof ServiceFragment) {
                if (((ServiceFragment) fragment).handleBackKey(keyCode, event)) {
                    return true;
                }
            }

            if (fragment instanceof MainNewsFragment) {
                if (((MainNewsFragment) fragment).handleBackKey(keyCode, event)) {
                    return true;
                }
            }

            // 优先退出视频播放
            if (JZVideoPlayer.backPress()) {
                return true;
            }

            if (System.currentTimeMillis() - lastBackPressTime > 2000L) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                clearImageCacheIfNeeded();
                // finish followed by System.exit(0) ends the whole process, not just this
                // activity.
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the one that created
        // the activity.
        setIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics and push are paused here and resumed in onResume, keeping the calls paired.
        MobclickAgent.onPause(this);
        PushManager.getInstance(this).pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        PushManager.getInstance(this).resume();
        // Config is fetched again on every resume, without a progress indicator.
        requestData(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (actionReceiver == null) {
            registerActionReceiver();
        }
        // 申请存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 24小时检查一次权限。
            long lastCheckTimeLong = System.currentTimeMillis();
            // The last request time lives in its own preferences file and starts at 0, so the
            // first start on Android 6.0+ always requests. The new time is saved right after
            // asking, whatever the user answers, so the next request comes only after 86,400,000
            // ms.
            SharedPreferences preferences = getSharedPreferences("permissionTime", 0);
            long checkTimeLong = preferences.getLong("permissionTime", 0L); //获取上次检查的时间
            if (lastCheckTimeLong - checkTimeLong > 24 * 60 * 60 * 1000) { // 大于24小时了，记一次
                requestRuntimePermission(this, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                }, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        LogUtil.logError("NewMainActivity", "---------onDenied-------------");
                        if (deniedPermissions.contains(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                            LogUtil.logError("NewMainActivity", "--33333333333-mLatitude--->" + latitude + "---mLongitude--->" + longitude);
                            handler.sendEmptyMessage(1000);
                        }
                    }
                });
                SharedPreferences.Editor ed = preferences.edit();
                ed.putLong("permissionTime", lastCheckTimeLong);
                ed.apply();
            }
        }
        checkUpdate();
    }

    @Override
    protected void requestData(boolean progress) {
        // The subscription is disposed when the activity is destroyed, so a late reply never runs
        // against a destroyed activity. Errors reaching onFailed are ignored and leave the
        // previous state in place.
        ApiClient.getInstance(this).getCommonConfig(UserManager.getUser(this).getUid())
                .compose(RxSchedulers.<String>applySchedulers())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<String>() {
                    @Override
                    protected void onSuccess(String data) {
                        LogUtil.logInfoChunked("NewMainActivity", "公共接口数据：" + data);
                        CommonConfigResult result = null;

                        if (!TextUtils.isEmpty(data)) {
                            // The raw reply is cached before parsing, so even a reply that fails
                            // to parse replaces the stored copy.
                            PreferenceUtil.getInstance().putString("commonConfigKey", data);

                            try {
                                // A parse failure leaves result null, which clears the unread
                                // count below.
                                result = gson.fromJson(data, CommonConfigResult.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                LogUtil.logError("NewMainActivity", e.getMessage());
                                result = null;
                            }
                        }
                        // 请求成功。
                        if (result != null && result.isOk()) {
                            // Only is_new equal to "1" publishes the total; any other value, or a
                            // failed or non-OK reply, resets the count to empty.
                            if (result.getIs_new() != null && "1".equals(result.getIs_new())) {
                                messageCount = result.getTotalNum();
                                broadcastMessageCount(messageCount);
                            } else {
                                messageCount = "";
                                broadcastMessageCount(messageCount);
                            }
                            // 用户邀请码
                            UserManager.saveUserInvitation(context, result.getUserinvitation());
                            config = result.getConfig();
                        } else {
                            messageCount = "";
                            broadcastMessageCount("");
                        }
                        // Runs for any parsed reply, OK or not, so config fields sent with a
                        // non-OK result are still saved.
                        if (result != null) {
                            // 配置信息。
                            config = result.getConfig();
                            if (config != null) {
                                int wyPicValidateSwitch = config.getIsOpenNECaptchaValidate();
                                String telRegular = config.getTelPreg();// 手机号正则
                                // 初始化网易图片验证码开关
                                PreferenceUtil.getInstance().putInt("wyPicValidateSwitch", wyPicValidateSwitch);
                                PreferenceUtil.getInstance().putString("telRegular", telRegular);
                                configLoaded = true;
                                String dpLoadImg = config.getPullDownImg();
                                String oldDpLoadImg = PreferenceUtil.getInstance().getString("dp_load_image_key", "");
                                // The pull-down image and top bar image values are written only
                                // when they differ, ignoring case, from the stored ones.
                                if (!oldDpLoadImg.equalsIgnoreCase(dpLoadImg)) {
                                    PreferenceUtil.getInstance().putString("dp_load_image_key", dpLoadImg);
                                }
                                // 顶部栏背景图
                                String newsTopAdImg = config.getTopBarbgImg();
                                String oldNewsTopAdImg = PreferenceUtil.getInstance().getString("topBarImageKey", "");
                                if (!oldNewsTopAdImg.equalsIgnoreCase(newsTopAdImg)) {
                                    PreferenceUtil.getInstance().putString("topBarImageKey", newsTopAdImg);
                                }
                                //分享对象和内容
                                if (config.getShareads() != null) {
                                    PreferenceUtil.getInstance().putString("share_ad_id", config.getShareads().getId());
                                    PreferenceUtil.getInstance().putString("share_ad_title", config.getShareads().getTitle());
                                    PreferenceUtil.getInstance().putString("share_ad_img_url", config.getShareads().getImg());
                                    PreferenceUtil.getInstance().putString("share_ad_url", config.getShareads().getUrl());
                                    PreferenceUtil.getInstance().putString("start_ad_url_ratio", config.getShareads().getRatio());
                                }

                            }
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                    }
                });
    }

    /**
     * Packs the count into an intent under messageCountKey; an empty string stands for no unread
     * messages.
     */
    private void broadcastMessageCount(String messageCount) {
        Intent intent = new Intent("com.weikuai.wknews.action.message.count");
        intent.putExtra("messageCountKey", messageCount);
    }
}
