/*
 * Hosts four tab fragments (home news, service, mine, video) in one container and switches between
 * them by hiding every existing one, then showing or adding the chosen one under its tab name as
 * tag. The tab name in currentTab is the shared state: it is set from the "indexKey" extra, from
 * saved state, from radio-group changes and from a broadcast, and showTab keeps the visible
 * fragment in step with it. Repeat taps on the current home or video tab, and a first back press,
 * refresh that fragment; a second back press within two seconds may clear the image cache and then
 * ends the process. Each resume refetches the common config, which is cached in preferences and
 * drives the message badge, and then runs a storage permission request ahead of an update check
 * done once per process. A handler and a broadcast receiver each hold the activity through a weak
 * reference.
 */
package cn.telvato.sknews.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.PushManager;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.CommonConfigResult;
import cn.telvato.sknews.ui.bean.OpenInstallWakeUp;
import cn.telvato.sknews.ui.bean.PostOpenInstall;
import cn.telvato.sknews.ui.fragment.MineFragment;
import cn.telvato.sknews.ui.fragment.MainNewsFragment;
import cn.telvato.sknews.ui.fragment.ServiceFragment;
import cn.telvato.sknews.ui.fragment.VideoFragment;
import cn.telvato.sknews.ui.listener.PermissionCallback;
import cn.telvato.sknews.ui.service.ClearImageCacheIntentService;
import cn.telvato.sknews.ui.widget.FlowRadioGroup;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.StatusBarUtil;
import cn.telvato.sknews.util.UpdateChecker;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 首页
 */

public class MainActivity extends BaseFragmentActivity implements View.OnClickListener, FlowRadioGroup.OnCheckedChangeListener {

    /**
     * Radio group whose check changes drive onCheckedChanged and so the tab switch.
     */
    private FlowRadioGroup tabGroup;
    /**
     * Badge for the unread message count; requestData sets its text and visibility from the config
     * result.
     */
    private TextView messageCountText;
    private FragmentManager fragmentManager;
    /**
     * The four fragment references are looked up again by tag in showTab, so each stays null until
     * its tab has been shown once, or until it is found after a recreation.
     */
    private MainNewsFragment homeFragment;
    private ServiceFragment serviceFragment;
    private MineFragment mineFragment;
    private VideoFragment videoFragment;

    /**
     * Icon over the home tab: visible only while home is selected, and spun when home refreshes.
     */
    private ImageView homePic;
    /**
     * Created in onStart only while null, and unregistered in onDestroy.
     */
    private MainReceiver tabReceiver;

    /**
     * Time of the back press that last showed the exit toast; a further press less than 2000 ms
     * after it exits the app.
     */
    private long lastBackPressTime;
    /**
     * Opens the activity with the tab name under "indexKey"; onCreate and onNewIntent recognise
     * "home", "mine", "service" and "video", and fall back to home when the name is null or empty.
     */
    public static void startActivity(Context context, String tab) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("indexKey", tab);
        context.startActivity(intent);
    }

    /**
     * Name of the visible tab, compared with equals in onCheckedChanged and with equalsIgnoreCase
     * in onClick and onKeyDown.
     */
    private String currentTab = "home";
    /**
     * Sent as the "dataId" parameter by postOpenInstall.
     */
    private String dataId = "";
    /**
     * Badge text: totalNum from the config when is_new is "1", otherwise the empty string.
     */
    public String messageCount = "";

    private String type = "";
    /**
     * Wake-up data used by postOpenInstall; message 1000 posts only while it is non-null.
     */
    private OpenInstallWakeUp openInstallWakeUp;
    private String openInstallInfo;
    /**
     * MainHandler bound to this activity, created in onCreate before the fragments are set up.
     */
    private Handler handler;

    // 标志配置信息加载完毕，是否开屏准备完毕
    boolean configLoaded;
    /**
     * Set once postOpenInstall has stored the install info for the first time.
     */
    boolean openInstallPromoted;

    /**
     * Config section from the latest parsed common config result, kept for later reads.
     */
    private CommonConfigResult.ConfigBean   configBean;

    /**
     * Click counters for the home and video buttons; a click only refreshes when the counter is
     * already at least 1, so arriving on a tab does not refresh it.
     */
    private int homeTapCount = 0;
    private int videoTapCount = 0;

    /**
     * 初始化控件
     */
    @Override
    protected void initView() {
        // Home and video also get plain click listeners, so taps on an already selected button
        // still reach onClick, where they are counted towards a refresh.
        messageCountText = (TextView) findViewById(R.id.tab_rb_c_text);
        homePic = (ImageView) findViewById(R.id.iv_home_pic);
        homeRadio = (RadioButton) findViewById(R.id.tab_rb_home);
        videoRadio = (RadioButton) findViewById(R.id.tab_rb_video);
        homeRadio.setOnClickListener(this);
        videoRadio.setOnClickListener(this);
        tabGroup = (FlowRadioGroup) findViewById(R.id.radio_group_layout);
        tabGroup.setOnCheckedChangeListener(this);
    }
    RadioButton homeRadio,videoRadio;

    @Override
    protected void setData() {

    }

    @Override
    public void onCheckedChanged(FlowRadioGroup group, int checkedId) {
        // Maps the checked button to a tab name. showTab runs only when the name changes, so
        // selecting the current tab again does not rebuild fragment state.
        switch (checkedId) {
            case R.id.tab_rb_service:
                // Leaving home hides its icon and zeroes homeTapCount, so the first tap after
                // coming back only counts and does not refresh.
                hideHomePic();
                resetVideoTaps();
                if (!currentTab.equals("service")) {
                    currentTab = "service";
                    showTab(currentTab);
                }

                break;
            case R.id.tab_rb_mine:
                hideHomePic();
                resetVideoTaps();
                if (!currentTab.equals("mine")) {
                    currentTab = "mine";
                    showTab(currentTab);
                }
                break;
            case R.id.tab_rb_video:
                // The video branch leaves videoTapCount alone; only switches to service, mine or
                // home reset it.
                hideHomePic();
                if (!currentTab.equals("video")) {
                    currentTab = "video";
                    showTab(currentTab);
                }
                break;
            default:
                // Home is the default branch, so any id not listed above selects home.
                homePic.setVisibility(View.VISIBLE);
                resetVideoTaps();
                if (!currentTab.equals("home")) {
                    currentTab = "home";
                    showTab(currentTab);
                } else {
                    //当前就在这个Tab
                    if (homeFragment != null) {
                        // Reselecting home while it is already current refreshes the news fragment
                        // instead of switching tabs.
                        homeFragment.refresh();
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
         // Counts taps on the home and video buttons to trigger a refresh on repeat taps.
         switch (v.getId()) {
            case R.id.tab_rb_home:
                // Example: when coming from another tab, homeTapCount is 0, so the first tap only
                // raises it to 1. The next tap while on home finds 1, so it refreshes, spins the
                // icon and sets the counter to 0, and the increment below puts it back to 1, ready
                // for the next refresh.
                if (currentTab.equalsIgnoreCase("home") && homeTapCount >= 1) {
                    //当前就在这个Tab
                    if (homeFragment != null) {
                        homeFragment.refresh();
                        spinImage(homePic);
                        // The reset sits inside the null check, so with no home fragment the
                        // counter just keeps growing and each later tap still finds it at 1 or
                        // more.
                        homeTapCount = 0;
                    }
                }
                homeTapCount++;
                break;
            case R.id.tab_rb_video:
                if (currentTab.equalsIgnoreCase("video") && videoTapCount >= 1) {
                    //当前就在这个Tab
                    if (videoFragment != null) {
                        videoFragment.refresh();
                        videoTapCount = 0;
                    }
                }
                videoTapCount++;
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The location is read once here as strings; if none is available, latitude and longitude
        // stay "" for postOpenInstall.
        if (MyApplication.getLocation() != null) {
            latitude = MyApplication.getLocation().getLatitude() + "";
            longitude = MyApplication.getLocation().getLongitude() + "";
        }
        handler = new MainHandler(this);

        // The extra may be absent, which gives null; both null and "" fall back to home before
        // initFragments uses the name.
        currentTab = getIntent().getStringExtra("indexKey");
        if (TextUtils.isEmpty(currentTab)) {
            currentTab = "home";
        }

        initFragments(savedInstanceState);
        StatusBarUtil.setTextColor(this);
        StatusBarUtil.setColor(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is unregistered only if onStart created it; the timer is cancelled and
        // cleared so that it cannot tick after destruction.
        if (tabReceiver != null) {
            unregisterReceiver(tabReceiver);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered in turn to the service fragment, the news fragment and the video player;
        // only when none of them consumes it does the double-press exit logic run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Fragment f = getSupportFragmentManager().findFragmentById(R.id.tab_content);
            if (f instanceof ServiceFragment) {
                if (((ServiceFragment) f).handleBackKey(keyCode, event)) {
                    return true;
                }
            }

            if (f instanceof MainNewsFragment) {
                if (((MainNewsFragment) f).handleBackKey(keyCode, event)) {
                    return true;
                }
            }

            if (JZVideoPlayer.backPress()) {
                return true;
            }

            // Example: with lastBackPressTime at 0, a press at 10000 ms shows the toast and
            // records 10000; a press at 11500 ms (difference 1500) exits, while one at 12500 ms
            // (difference 2500) shows the toast again. A difference of exactly 2000 exits.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(MainActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();

                // The first press also refreshes the current home or video tab, spinning the home
                // icon when home is refreshed.
                if (currentTab.equalsIgnoreCase("home")) {
                    if (homeFragment != null) {
                        homeFragment.refresh();
                        spinImage(homePic);
                    }
                }

                if (currentTab.equalsIgnoreCase("video")) {
                    if (videoFragment != null) {
                        videoFragment.refresh();
                    }
                }

                lastBackPressTime = System.currentTimeMillis();
            } else {
                // The cache check runs before finish, because System.exit ends the process
                // straight after.
                clearImageCacheIfDue();
                finish();
                System.exit(0);
            }
            // Back is consumed in every branch, so the base class never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        currentTab = intent.getStringExtra("indexKey");
        if (TextUtils.isEmpty(currentTab)) {
            currentTab = "home";
        }
        // Checks the radio button for the requested tab; any name not listed checks home.
        switch (currentTab) {
            case "home":
                tabGroup.check(R.id.tab_rb_home);
                break;
            case "mine":
                tabGroup.check(R.id.tab_rb_mine);
                break;
            case "service":
                tabGroup.check(R.id.tab_rb_service);
                break;
            case "video":
                tabGroup.check(R.id.tab_rb_video);
                break;
            default:
                tabGroup.check(R.id.tab_rb_home);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Analytics and push are paused here and resumed in onResume, so each pause is paired with
        // a resume.
        MobclickAgent.onPause(context);
        PushManager.getInstance(this).onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        PushManager.getInstance(this).onResume();
        MobclickAgent.onResume(context);

        // The common config is fetched on every resume, so the badge and cached settings refresh
        // each time the screen returns.
        requestData(false);

        // A logged-out user never sees the badge, whatever the cached count is.
        if (!UserManager.isLogin(context)) {
            messageCountText.setVisibility(View.GONE);
        }

        // 6.0以下不用动态申请存储权限方式，可以直接检查更新
        if (Build.VERSION.SDK_INT >= 23) {

            // Only write-storage permission is requested; the update check runs once it is
            // granted.
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            BaseFragmentActivity.requestRuntimePermission(this, permissions, new PermissionCallback() {

                @Override
                public void onGranted() {
                    checkUpdate();
                }

                @Override
                public void onDenied(List<String> deniedPermissions) {
                    LogUtil.debug("MainActivity", "---------onDenied-------------");
                    // A storage denial shows the prompt; otherwise, if coarse location is in the
                    // denied list, message 1000 asks the handler to post the install info with
                    // whatever location is held.
                    if (deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showWritePermission();
                    } else if (deniedPermissions.contains(android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        LogUtil.debug("MainActivity", "--33333333333-mLatitude--->" + latitude + "---mLongitude--->" + longitude);
                        handler.sendEmptyMessage(1000);
                    }
                }
            });
        } else {
            checkUpdate();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // 保存当前 Tab，重建时据此恢复显示的 Fragment
        outState.putString("index_string", currentTab);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The null check keeps repeated onStart calls from registering a second receiver, since
        // tabReceiver stays set until onDestroy.
        if (tabReceiver == null) {
            registerTabReceiver();
        }
    }

    /**
     * Holds the activity weakly so that the registered receiver does not keep it alive; broadcasts
     * that arrive after it has been collected are ignored.
     */
    private static class MainReceiver extends BroadcastReceiver {

        private final WeakReference<MainActivity> activityRef;

        public MainReceiver(MainActivity activity) {
            this.activityRef = new WeakReference<MainActivity>(activity);
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity activity = activityRef.get();
            if (intent == null || intent.getAction() == null || activity == null) {
                return;
            }
            // Of the actions registered in registerTabReceiver, only the video action does
            // anything; the rest fall to the empty default.
            switch (intent.getAction()) {
                case "cn.telvato.cqtnews.action_video":
                    // Checks the video button, then switches the fragment itself if the tab name
                    // differs, matching what onCheckedChanged does for video.
                    activity.tabGroup.check(R.id.tab_rb_video);
                    activity.hideHomePic();

                    if (!activity.currentTab.equals("video")) {
                        activity.currentTab = "video";
                        activity.showTab("video");
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Delivers messages on the activity's behalf through a weak reference, so a pending message
     * does not keep a destroyed activity alive.
     */
    private static class MainHandler extends Handler {

        WeakReference<MainActivity> activityRef;

        MainHandler(MainActivity activity) {
            activityRef = new WeakReference<MainActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MainActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1000:
                    if (activity.openInstallWakeUp != null) {
                        LogUtil.debug("MainActivity", "HANDLER_MESSAGE_LOCATION_OK");
                        // Message 1000 posts the install info with the channel name read from the
                        // analytics config.
                        activity.postOpenInstall(false, activity.openInstallWakeUp, AnalyticsConfig.getChannel(MyApplication.getInstance()));
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void requestData(boolean isCancle) {
        // Fetches the common config for the current user's uid on an I/O thread, handles the
        // result on the main thread, and ties the subscription to the DESTROY event so no callback
        // lands after destruction.
        ApiClient.getInstance(this).getCommonConfig(UserManager.getUser(this).getUid())
                .compose(RxSchedulers.<String>ioToMain())
                .compose(this.<String>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<String>() {

                    @Override
                    protected void onSuccess(String result) {

                        LogUtil.info("MainActivity", "公共接口数据：" + result);


                        // configResult stays null when the body is empty or is not valid JSON; a
                        // non-empty body is cached under "commonConfigKey" before parsing, even if
                        // it later fails to parse.
                        CommonConfigResult configResult = null;
                        if (!TextUtils.isEmpty(result)) {
                            PreferenceUtil.getInstance().putString("commonConfigKey", result);

                            try {
                                configResult = gson.fromJson(result, CommonConfigResult.class);
                            } catch (JsonSyntaxException e) {
                                e.printStackTrace();
                                LogUtil.debug("MainActivity", e.getMessage());
                            }
                        }
                        if (configResult != null && configResult.isOk()) {

                            // The badge shows only when is_new is exactly "1"; any other value
                            // hides it but keeps its space (INVISIBLE), while a missing or failed
                            // result removes it (GONE).
                            if (configResult.getIs_new() != null
                                    && "1".equals(configResult.getIs_new())) {
                                messageCountText.setVisibility(View.VISIBLE);
                                messageCount = configResult.getTotalNum();
                                messageCountText.setText(messageCount);
                                sendMessageCount(messageCount);
                            } else {
                                messageCount = "";
                                sendMessageCount(messageCount);
                                messageCountText.setVisibility(View.INVISIBLE);
                            }

                            UserManager.setUserInvitation(context, configResult.getUserinvitation());

                            configResult.getConfig();
                        } else {
                            messageCount = "";
                            sendMessageCount(messageCount);
                            messageCountText.setVisibility(View.GONE);
                        }

                        // The config section is applied whenever parsing succeeded, even if isOk
                        // returned false.
                        if (configResult != null) {
                            configBean = configResult.getConfig();
                            if (configBean != null) {
                                // The captcha switch and the phone-number pattern are saved so
                                // that other screens can read them from preferences.
                                int wyPicValidateSwitch = configBean.getIsOpenNECaptchaValidate();
                                String telRegular = configBean.getTelPreg();
                                PreferenceUtil.getInstance().putInt("wyPicValidateSwitch", wyPicValidateSwitch);
                                PreferenceUtil.getInstance().putString("telRegular", telRegular);

                                // 标志公共接口数据服务完毕
                                configLoaded = true;
                                handler.sendEmptyMessage(1001);

                                //保存下拉图片 key
                                String screenImageUrl = configBean.getPullDownImg();
                                String preScreenImageUrl = PreferenceUtil.getInstance().getString("dp_load_image_key", "");
                                // The pull-down image URL is written only when it differs,
                                // ignoring case, from the stored one.
                                if (!preScreenImageUrl.equalsIgnoreCase(screenImageUrl)) {
                                    PreferenceUtil.getInstance().putString("dp_load_image_key", screenImageUrl);
                                }

                                //保存顶部背景图片 key
                                String topBarImageUrl = configBean.getTopBarbgImg();
                                String preTopBarImageUrl = PreferenceUtil.getInstance().getString("topBarImageKey", "");
                                if (!preTopBarImageUrl.equalsIgnoreCase(topBarImageUrl)) {
                                    PreferenceUtil.getInstance().putString("topBarImageKey", topBarImageUrl);
                                }

                                // Share-ad fields are saved only when the config carries them, so
                                // earlier values stay when it does not.
                                if (configBean.getShareads() != null) {
                                    PreferenceUtil.getInstance().putString("share_ad_id", configBean.getShareads().getId());
                                    PreferenceUtil.getInstance().putString("share_ad_title", configBean.getShareads().getTitle());
                                    PreferenceUtil.getInstance().putString("share_ad_img_url", configBean.getShareads().getImg());
                                    PreferenceUtil.getInstance().putString("share_ad_url", configBean.getShareads().getUrl());
                                    PreferenceUtil.getInstance().putString("start_ad_url_ratio", configBean.getShareads().getRatio());
                                }
                            }

                        }

                    }

                    @Override
                    protected void onFailed(Throwable ex) {

                    }
                });
    }

    private String latitude = "";
    private String longitude = "";

    /**
     * 构建携带消息数量的广播 Intent（当前未发送）
     *
     * @param messageCount
     */
    private void sendMessageCount(String messageCount) {
        Intent messageCountBroadcast = new Intent("com.weikuai.wknews.action.message.count");
        messageCountBroadcast.putExtra("messageCountKey", messageCount);
    }

    /**
     * Runs only on the exit path of onKeyDown. If the time since the last clear is at least the
     * stored interval, it starts the clearing service and records the time.
     */
    private void clearImageCacheIfDue() {

        // 判断清除图片策略 并处理
        long clearInterval = PreferenceUtil.getInstance().getLong("dpClearImageCacheInterval", 7L) * 24 * 60 * 60 * 1000L;
        long lastClearTime = PreferenceUtil.getInstance().getLong("dpClearImageCacheTime", 0L);
        if ((System.currentTimeMillis() - lastClearTime) >= clearInterval) {
            ClearImageCacheIntentService.start(context);
            PreferenceUtil.getInstance().putLong("dpClearImageCacheTime", System.currentTimeMillis());
        }
    }

    private void registerTabReceiver() {
        // Registers four actions through the context field; MainReceiver acts only on the video
        // action.
        tabReceiver = new MainReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("cn.telvato.cqtnews.action_discover");
        intentFilter.addAction("cn.telvato.cqtnews.action_task");
        intentFilter.addAction("cn.telvato.cqtnews.action_video");
        intentFilter.addAction("cn.telvato.sknews.action_count_down_timer");
        context.registerReceiver(tabReceiver, intentFilter);
    }

    private void checkUpdate() {
        // 每个进程只检查一次更新
        if (!MyApplication.updateChecked && CommonUtil.isNetworkConnected(context)) {
            // The flag is set before the check starts, so later resumes in the same process skip
            // it; without a network connection the flag stays false and the next resume tries
            // again.
            MyApplication.updateChecked = true;
            UpdateChecker updateChecker = new UpdateChecker(context);
            updateChecker.checkUpdate(false);
            updateChecker.setCallback(new UpdateChecker.UpdateCallback() {

                @Override
                public void onConfirm(boolean isDownloading) {

                }

                @Override
                public void onDismiss(boolean hasUpdate) {

                }

                @Override
                public void onLatestVersion(String updateInfoJson) {
                }

                @Override
                public void onCancel(boolean forceUpdate) {

                }

            });
        }
    }

    /**
     * Hides the home icon and zeroes homeTapCount, so a return to home needs one plain tap before
     * taps start to refresh.
     */
    private void hideHomePic() {
        homePic.setVisibility(View.GONE);
        homeTapCount = 0;
    }

    /**
     * Zeroes the video tap count so that video needs a fresh first tap after a switch back.
     */
    private void resetVideoTaps() {
        videoTapCount = 0;
    }

    /**
     * Looks every fragment up by tag so that instances restored by the fragment manager are reused
     * rather than duplicated, hides each one that exists, then shows the target or adds it under
     * its tag. commitAllowingStateLoss lets the switch run even after state has been saved, for
     * example when a broadcast arrives. The parameter hides the field of the same name.
     */
    private void showTab(String currentTab) {
        homeFragment = (MainNewsFragment) fragmentManager.findFragmentByTag("home");
        mineFragment = (MineFragment) fragmentManager.findFragmentByTag("mine");
        serviceFragment = (ServiceFragment) fragmentManager.findFragmentByTag("service");
        videoFragment = (VideoFragment) fragmentManager.findFragmentByTag("video");
        if (homeFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(homeFragment);
            transaction.commitAllowingStateLoss();
        }

        if (mineFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(mineFragment);
            transaction.commitAllowingStateLoss();
        }

        if (serviceFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(serviceFragment);
            transaction.commitAllowingStateLoss();
        }

        if (videoFragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(videoFragment);
            transaction.commitAllowingStateLoss();
        }

        // For a name not matched below, every fragment stays hidden and none is shown.
        switch (currentTab) {
            case "home":
                if (homeFragment == null) {
                    homeFragment = new MainNewsFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.tab_content, homeFragment, "home");
                    transaction.commitAllowingStateLoss();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(homeFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case "mine":
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.tab_content, mineFragment, "mine");
                    transaction.commitAllowingStateLoss();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(mineFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case "service":
                if (serviceFragment == null) {
                    serviceFragment = ServiceFragment.newInstance();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.tab_content, serviceFragment, "service");
                    transaction.commitAllowingStateLoss();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(serviceFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
            case "video":
                if (videoFragment == null) {
                    videoFragment = VideoFragment.newInstance();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.add(R.id.tab_content, videoFragment, "video");
                    transaction.commitAllowingStateLoss();
                } else {
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.show(videoFragment);
                    transaction.commitAllowingStateLoss();
                }
                break;
        }
    }

    void initFragments(Bundle savedInstanceState) {
        // The fragment manager must be set here, before showTab, which reads it.
        fragmentManager = getSupportFragmentManager();

        if (savedInstanceState != null) {
            // After recreation the saved "index_string" tab takes the place of the intent's tab,
            // and a missing entry gives home.
            currentTab = savedInstanceState.getString("index_string", "home");

            showTab(currentTab);
        } else {
            showTab(currentTab);
        }
    }

    /**
     * Sends the invitation-install data: location from the fields, invite fields from the wake-up
     * object, and the given channel. A successful reply stores the promotion flag and may record
     * the install info for the first time.
     */
    private void postOpenInstall(boolean isRefresh, OpenInstallWakeUp openInstallWakeUp, String channel) {
        Map<String, String> params = new HashMap<>();

        params.put("type", type);
        params.put("incode", openInstallWakeUp.getIncode());
        params.put("channel",channel);
        params.put("dataId", dataId);
        params.put("dataItemId", openInstallWakeUp.getVoteItemId());
        params.put("keyword", "");
        params.put("sharetype", openInstallWakeUp.getSharetype());
        params.put("lng", MainActivity.this.longitude);
        params.put("lat", MainActivity.this.latitude);
        params.put("lngOfInvite", openInstallWakeUp.getLngOfInvite());
        params.put("latOfInvite", openInstallWakeUp.getLatOfInvite());

        LogUtil.debug("MainActivity", "lng-->" + longitude + "lat--->"  + latitude + "type-->" + type);
        LogUtil.debug("MainActivity", "lngOfInvite-->" +openInstallWakeUp.getLngOfInvite() + "latOfInvite--->"
                +openInstallWakeUp.getLatOfInvite() + "sharetype-->" +openInstallWakeUp.getSharetype());

        httpHelp.post("https://api.newsapp.example//?m=mobile&c=index&a=addInfoOfInvitationToInstall", params, isRefresh, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {

                LogUtil.debug("MainActivity", "-requestPostOpenInstall--result--->" + result);

                // A malformed reply leaves postOpenInstall null, so nothing is stored.
                PostOpenInstall postOpenInstall = null;
                try {
                    postOpenInstall = gson.fromJson(result, PostOpenInstall.class);

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                if (postOpenInstall != null && postOpenInstall.isOk()) {

                    String isPromoted = postOpenInstall.getIsPromotion();
                    // The promotion flag is saved only when the reply contains one, so an empty
                    // value never overwrites a stored flag.
                    if (!TextUtils.isEmpty(isPromoted)) {
                        PreferenceUtil.getInstance().putString("userIsPromotionKey", isPromoted);
                    }

                    // 首次保存 openInstall 数据
                    if (!TextUtils.isEmpty(openInstallInfo)) {
                        String installData = PreferenceUtil.getInstance().getString("openInstallInfoKey", "");
                        // Stored only while no install info is saved yet, so later successful
                        // posts never overwrite the first record.
                        if (TextUtils.isEmpty(installData)) {
                            PreferenceUtil.getInstance().putString("openInstallInfoKey", openInstallInfo);
                            openInstallPromoted = true;
                            handler.sendEmptyMessage(1001);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }

    /**
     * 首页图标旋转动画，500 毫秒一圈，共播放两次
     */
    private void spinImage(final ImageView ivHomePic) {
        // Rotates through 0, 90, 180, 270 and 360 degrees in 500 ms; a repeat count of 1 plays it
        // twice (1000 ms in total), and RESTART jumps back to 0 before the second pass.
        ObjectAnimator animator = ObjectAnimator.ofFloat(ivHomePic,"rotation", 0, 90f, 180f,270f,360f);
        animator.setDuration(500).setRepeatCount(1);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.start();
    }

    /**
     * Cancelled and cleared in onDestroy whenever it is non-null.
     */
    private CountDownTimer countDownTimer;
}
