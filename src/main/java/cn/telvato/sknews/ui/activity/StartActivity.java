/*
 * Shows a splash ad before opening NewMainActivity. On first run, a privacy dialog gates
 * third-party SDK setup and a storage permission request; later runs go straight to init. init
 * shows the ad cached from the last server response (video, gif or jpg), then refreshes that cache
 * in the background. When nothing is cached, the fresh response is shown instead through
 * handleAdResponse. A CountDownTimer drives the circular skip button and opens the main screen
 * when it ends, while MainHandler message 1 navigates to main and message 2 starts that timer; a
 * video ad is downloaded on leaving, for the next launch.
 */
package cn.telvato.sknews.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.telvato.sknews.AppConfig;
import cn.telvato.sknews.CacheHelper;
import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.DataCleaner;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.PrivacyDialog;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.StartAds;
import cn.telvato.sknews.ui.listener.PermissionCallback;
import cn.telvato.sknews.ui.widget.CirclePercentView;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LocationHelper;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.StatusBarUtil;

import com.amap.api.location.AMapLocation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.JsonSyntaxException;
import com.mob.MobSDK;
import com.qiniu.droid.rtc.QNRTCEnv;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;

import okhttp3.Call;

/**
 * 开屏广告页
 */
public class StartActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    /**
     * Set to the application instance in onCreate, not the activity. It is used for preferences,
     * the ad cache and network checks, so it outlives this screen.
     */
    private Context context;

    /**
     * Created by startCountdown only when an ad with a non-empty page type is about to be shown,
     * and started later by handler message 2. It stays null when no ad is shown, which is why
     * onClick and onDestroy check it.
     */
    private CountDownTimer countDownTimer;
    private CirclePercentView circleProgress;
    private ImageView adImage;
    private RelativeLayout adContainer;
    private VideoView adVideo;
    private ImageView bannerImage;

    /**
     * Read from preferences in init. An empty value means no first-start marker has been saved
     * yet, and init then writes "1".
     */
    private String firstStartValue;

    private TextView notifyWifiText;
    private WebView webView;
    private WebSettings webSettings;
    private LocationHelper locationHelper;
    /**
     * Resource type and path of the latest server response, set in requestData. goToMain reads
     * both to decide whether to download a video ad for the next launch.
     */
    private String adResourcesType;
    String adPath;
    /**
     * Latitude and longitude are filled as strings by the location callback in startLocating.
     */
    private String latitude;
    private String longitude;
    private FrameLayout flContainer;

    /**
     * Made visible on first use while the storage permission is missing, and hidden again once it
     * is granted.
     */
    private RelativeLayout quanxBox;

    /**
     * Created in onCreate before onStart can trigger any ad display, because every show path posts
     * messages to it.
     */
    MainHandler handler;

    /**
     * Set true in onResume and false in onPause. A second onResume with no onPause in between
     * finds it true and finishes the activity.
     */
    public boolean hasResumed = false;

    private PrivacyDialog privacyDialog;
    /**
     * Re-read from preferences in every onStart and true until the privacy agreement is saved.
     * Agreeing updates only the stored flag, so the rest of that session still takes the first-use
     * paths.
     */
    private boolean isFirstUse = false;
    /**
     * Guards init. onStart runs on every return to the activity, and either permission callback
     * may also call init, so without this guard the ad display and data request could repeat.
     */
    private boolean initialized = false;
    /**
     * 初始化
     */
    private void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // One timestamp is used for both the elapsed-time check and the value saved below, so the
        // stored time matches the comparison.
        long systemTime = System.currentTimeMillis();

        //定位权限上次弹提示权限的时间
        SharedPreferences pref = getSharedPreferences("locationPermissionTime", Context.MODE_PRIVATE);

        // The default of 0 makes the distance huge when nothing is stored, so a first eligible
        // launch always locates.
        long time = pref.getLong("locationPermissionTime", 0L);
        long distance = systemTime - time;

        // The session in which the user accepts the privacy dialog still has isFirstUse true, so
        // location starts only from a later launch.
        if(!isFirstUse){ //确保不是第一次使用应用
            // The threshold is 24*60*60*1000 = 86,400,000 ms, one day. The timestamp is saved only
            // when locating starts, so locating happens at most once a day.
            if (distance > 1 * 24 * 60 * 60 * 1000) {
                startLocating();

                SharedPreferences.Editor editor = pref.edit();
                editor.putLong("locationPermissionTime", systemTime);
                editor.apply();
            }
        }
        firstStartValue = CommonUtil.readPreference(context, "share_first_start_name", "share_first_start_key");
        if (TextUtils.isEmpty(firstStartValue)) {
            CommonUtil.savePreference(context, "share_first_start_name", "share_first_start_key", "1");
        }
        // The cached ad is shown first. requestData(true) then only refreshes the cache and does
        // not display the response.
        showStartAd();
        requestData(true);
    }

    // 权限检查
    private void checkPermissionThenInit() {
        // Runtime permissions exist only from API 23, and the request is made only in the
        // first-use session. Every other case goes straight to init.
        if (Build.VERSION.SDK_INT >= 23 && isFirstUse) {
            //6.0才用动态权限
            //检查读写sd卡权限
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                quanxBox.setVisibility(View.VISIBLE);
            }
            // init runs whether the permission is granted or denied. A denial only makes
            // showImageAd load without Glide's disk cache.
            BaseFragmentActivity.requestRuntimePermission(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            quanxBox.setVisibility(View.GONE);
                            init();
                        }

                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            init();
                        }
                    });
        } else {
            init();
        }
    }

    //显示开机广告
    private void showStartAd(){
        // getCachedAds returns null when the cache key is missing, empty or not parseable, and all
        // of these fall through to a live request.
        StartAds cachedAds = getCachedAds();
        // 如果有缓存并且缓存的广告ID不空,显示广告,否则获取最新广告
        if (cachedAds != null && !TextUtils.isEmpty(cachedAds.getId())) {
            LogUtil.logInfo("执行了有广告");
            int isStartBanner = cachedAds.getIsStartBanner();
            String pageType = cachedAds.getPageType();
            String resourcesType = cachedAds.getResourcesType();
            if (!TextUtils.isEmpty(pageType)) {
                // The timer is created before a view is chosen, because each show method sends
                // message 2, which starts countDownTimer only if it already exists.
                startCountdown(cachedAds.getDuration());
                // A video ad needs a recorded download URL as well. With type "video" and no such
                // URL, none of the branches match and the else branch skips to main.
                if (!TextUtils.isEmpty(resourcesType) && "video".equalsIgnoreCase(resourcesType) && !TextUtils.isEmpty(getCachedVideoUrl())) {
                    showVideoAd(cachedAds);
                } else if (!TextUtils.isEmpty(resourcesType) && "gif".equalsIgnoreCase(resourcesType)) {
                    showGifAd(cachedAds);
                } else if (!TextUtils.isEmpty(resourcesType) && "jpg".equalsIgnoreCase(resourcesType)) {
                    showImageAd(cachedAds, isStartBanner);
                } else {
                    circleProgress.setVisibility(View.GONE);
                    // An unknown or empty resource type hides the skip button and goes straight to
                    // the main screen.
                    handler.sendEmptyMessage(1); //图像类型不支持
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } else {
            LogUtil.logInfo("执行了没有广告");
            // With no usable cache, fromCache is false, so a successful response is displayed at
            // once through handleAdResponse.
            requestData(false);
        }
    }

    /**
     * Opens the main screen first. When the latest response is a video ad with a path, it then
     * starts the background download that showVideoAd will play on a later launch.
     */
    private void goToMain() {
        startActivity(new Intent(context, NewMainActivity.class));
        if(!TextUtils.isEmpty(adResourcesType)){
            if("video".equals(adResourcesType)){
                if(!TextUtils.isEmpty(adPath)){
                    downloadAdVideo(adPath);
                }
            }
        }
        finish();
    }

    @Override
    protected void initView() {
        adImage = (ImageView) findViewById(R.id.ad_image);
        bannerImage = (ImageView) findViewById(R.id.iv_banner);
        circleProgress = (CirclePercentView) findViewById(R.id.circleProgressbar);
        // The circular progress view also serves as the skip button, handled in onClick.
        circleProgress.setOnClickListener(this);
        adVideo = (VideoView) findViewById(R.id.ad_video);

        notifyWifiText = (TextView) findViewById(R.id.tv_notify_wifi);
        adContainer = (RelativeLayout) findViewById(R.id.ad_container);
        flContainer = (FrameLayout) findViewById(R.id.fl_container);
        webView = (WebView) findViewById(R.id.webview);
        quanxBox = (RelativeLayout) findViewById(R.id.quanx_box);
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.circleProgressbar:
                // The timer is null when no ad was set up, so it is cancelled only if present
                // before skipping to main.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                goToMain();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_start;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTransparent(this);
        // The application context is stored instead of the activity, so the helpers keep no
        // reference to this screen.
        context = MyApplication.getInstance();
        handler = new MainHandler(this);

        // 用户已登录时保存手机号
        if (UserManager.isLoggedIn(context)) {
            String phone = UserManager.getCurrentUser(context).getPhone();
            if (!TextUtils.isEmpty(phone)) {
                PreferenceUtil.getInstance().putString(phone,phone);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages 1 and 2, so no navigation or timer start runs after destruction.
        // The handler's weak reference covers messages that are already being handled.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) {
            this.countDownTimer.cancel();
        }
        if (locationHelper != null) {
            locationHelper.stopLocation();
        }
        if (adVideo != null) {
            // Releases the VideoView's player, which may be playing a video ad.
            adVideo.suspend();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("开屏广告页");
        hasResumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("开屏广告页");
        // Reaching this with hasResumed still true means onResume ran twice with no onPause in
        // between, and finishIfResumed then finishes the activity.
        if (hasResumed) {
            finishIfResumed();
        }
        hasResumed = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        final SharedPreferences firstUsePref = getSharedPreferences("isFirstUse", Context.MODE_PRIVATE);
        // The default of true treats a missing preference as first use.
        isFirstUse = firstUsePref.getBoolean("isFirstUse", true);
        if(isFirstUse){//判断用户是否为初次使用应用，如果是则需要显示隐私协议弹窗
            // The dialog is created only once per instance, so a repeated onStart while it is open
            // does not stack a second dialog.
            if(privacyDialog==null){
                privacyDialog = new PrivacyDialog(this);
                privacyDialog.setListener(new PrivacyDialog.PrivacyDialogListener(){
                    @Override
                    public void onAgree() {
                        // Third-party SDKs are initialised only after the user agrees. The flag is
                        // cleared and the agreement time stored before the permission check
                        // starts.
                        initSdks();
                        //记录第一次打开的时间
                        firstUsePref.edit().putBoolean("isFirstUse",false).putLong("permissionTime",System.currentTimeMillis()).apply();
                        checkPermissionThenInit();
                    }

                    @Override
                    public void cancelClick() {
                        // Declining the privacy dialog closes the splash screen without starting
                        // the app.
                        finish();
                    }

                });
                privacyDialog.show();
            }
        }else {
            checkPermissionThenInit();
        }
    }

    /**
     * 网络请求
     */
    @Override
    protected void requestData(final boolean fromCache) {
        System.currentTimeMillis();
        ApiClient.getInstance(context).getStartAds(
                UserManager.getCurrentUser(this).getUid(),
                String.valueOf(getScreenRatio()))
                .compose(this.<String> bindUntilEvent(ActivityEvent.DESTROY))
                .compose(RxSchedulers.<String> applySchedulers())
                .subscribe(new ResultObserver<String>() {
                    @Override
                    protected void onSuccess(String result) {

                        StartAds startAds = null;
                        try {
                            // A parse failure leaves startAds null, which is handled the same way
                            // as a response with no ad.
                            startAds = gson.fromJson(result, StartAds.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        if (startAds != null && startAds.isOk()) {
                            if (startAds.getShowadss() != null) {
                                // The showadss URL is loaded into the page's WebView as soon as
                                // the response arrives.
                                loadWebPage(startAds.getShowadss()); //展示广告
                            }
                            if (startAds.getClearCache() != null) {  //广告缓存清理
                                // The server asks for a cache clear with the value "2"; any other
                                // value leaves the data alone.
                                if ("2".equals(startAds.getClearCache())) {
                                    clearCache();
                                }
                            }
                            startAds.getPhpTime();  //php定时显示时间

                            // Saved so goToMain can start the video download for the newest ad,
                            // even if the ad on screen came from the cache.
                            adResourcesType = startAds.getResourcesType();
                            adPath = startAds.getPath();  //获取开机广告地址

                            //预加载图片
                            ImageLoader.getInstance().preloadImage(adPath);
                            //缓存
                            cacheStartAds(result);

                            // When fromCache is true, the cached ad already drives the screen, so
                            // the fresh response is not shown twice.
                            if (!fromCache) {
                                handleAdResponse(result);
                            }

                            //设置图片清理的数据
                            long dpClearImageCacheInterval = startAds.getClearDay();
                            // The clear interval in preferences is written only when it changes.
                            if (dpClearImageCacheInterval != PreferenceUtil.getInstance().getLong("dpClearImageCacheInterval", 0L)) {
                                PreferenceUtil.getInstance().putLong("dpClearImageCacheInterval", dpClearImageCacheInterval);
                            }
                        } else if (!fromCache) {
                            // When fromCache is true, an empty or failed response does not
                            // navigate, because the cached ad path already controls when the
                            // screen leaves.
                            handler.sendEmptyMessage(1); //没有广告可显示，进入首页
                        }
                    }

                    @Override
                    protected void onFailed(Throwable t) {
                        Toast.makeText(StartActivity.this, "网络异常，请检查后重试！",
                                Toast.LENGTH_LONG).show();
                        LogUtil.logError("StartActivity", "开屏页网络请求失败：" + t.getMessage());
                        if (!fromCache) {
                            handler.sendEmptyMessage(1); //没有广告可显示，进入首页
                        }
                    }
                });
    }

    /**
     * Returns height over width as a float. For example, 1920/1080 is about 1.78 and 2340/1080 is
     * about 2.17. The ad sizing code compares this value against 2.
     */
    private float getScreenRatio() {
        int screenWidth = ScreenUtil.getScreenWidth(MyApplication.getInstance());
        int screenHeight = ScreenUtil.getScreenHeight(MyApplication.getInstance());
        return (float) screenHeight / screenWidth;
    }

    // 开始定位
    private void startLocating() {
        LogUtil.logInfoChunked("StartActivity", "-----getLocation-----");
        // The callback stores the fix in MyApplication and in the latitude and longitude fields. A
        // null location is ignored.
        locationHelper = new LocationHelper(StartActivity.this, true, 2000,
                new LocationHelper.LocationCallback() {
                    @Override
                    public void onLocationReceived(AMapLocation amapLocation) {
                        if (amapLocation != null) {
                            LogUtil.logInfoChunked("StartActivity", "amapLocation:" + amapLocation.toString());
                            //定位成功回调信息，设置相关消息
                            MyApplication.setLocation(amapLocation);
                            latitude = amapLocation.getLatitude() + "";
                            longitude = amapLocation.getLongitude() + "";
                        }
                    }
                });
        locationHelper.startLocation();
    }

    /**
     * 用户同意隐私协议后初始化第三方sdk
     */
    private void initSdks() {
        //视频sdk初始化
        StreamingEnv.init(getApplicationContext());
        //实时音视频sdk初始化
        QNRTCEnv.init(getApplicationContext());
        //极光隐私授权
        JCollectionAuth.setAuth(context, true);
        //友盟
        UMConfigure.init(
                this,
                null,
                null,
                UMConfigure.DEVICE_TYPE_PHONE, "");

        // 第三方sdk隐私协议开始授权
        MobSDK.submitPolicyGrantResult(true);

    }

    /**
     * Finishes when hasResumed is already true; otherwise it only sets the flag.
     */
    private void finishIfResumed() {
        if (hasResumed) {
            finish();
        } else {
            hasResumed = true;
        }
    }

    /**
     * Reads the JSON stored by cacheStartAds under "start_image_url". It returns null for a
     * missing key, an empty value or a parse error, so callers treat all three the same way.
     */
    private StartAds getCachedAds() {
        if (!CacheHelper.containsKey(context, "start_image_url") || CacheHelper.isEmpty(context, "start_image_url")) {
            return null;
        }
        String cachedString = (String) CacheHelper.get(context, "start_image_url");
        if (!TextUtils.isEmpty(cachedString)) {
            try {
                return gson.fromJson(cachedString, StartAds.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Returns the URL recorded by downloadAdVideo under "start_ad_url", or null when none has been
     * recorded. A non-null value is what allows a video ad to be shown.
     */
    private String getCachedVideoUrl() {
        if (!CacheHelper.containsKey(context, "start_ad_url") || CacheHelper.isEmpty(context, "start_ad_url")) {
            return null;
        }
        return (String) CacheHelper.get(context, "start_ad_url");
    }

    /**
     * Animated ads are loaded as a GIF without a transition into the ad image, and the video and
     * Wi-Fi notice are hidden. Message 2 starts the timer at once, without waiting for the GIF to
     * load.
     */
    private void showGifAd(final StartAds startAds) {
        adVideo.setVisibility(View.GONE);
        adImage.setVisibility(View.VISIBLE);
        notifyWifiText.setVisibility(View.GONE);
        RequestOptions requestOptions = new RequestOptions();
        Glide.with(MyApplication.getInstance())
                .asGif()
                .load(startAds.getPath())
                .apply(requestOptions.dontAnimate())
                .into(adImage);

        adImage.setOnClickListener(new AdClickListener(startAds));
        circleProgress.setVisibility(View.VISIBLE);
        handler.sendEmptyMessage(2); //倒计时开始
    }

    /**
     * 点击、销毁
     */
    private class AdTouchListener implements View.OnTouchListener {
        /**
         * The VideoView gets this touch listener instead of a click listener. Returning false lets
         * the view still handle the event itself.
         */
        StartAds startAds;

        AdTouchListener(StartAds startAds) {
            this.startAds = startAds;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the release of a touch counts as an ad click, so a single tap triggers
            // onAdClicked once and not on press and move.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                onAdClicked(startAds);
            }
            return false;
        }
    }

    /**
     * Plays ad.mp4 from the app cache directory, which downloadAdVideo saved on an earlier launch.
     * When the file is absent, it skips to main instead of showing an empty view.
     */
    private void showVideoAd(final StartAds startAds) {
        File file = new File(AppConfig.cacheDir, "ad.mp4");
        if (file.exists()) {
            adVideo.resume();
            notifyWifiText.setVisibility(View.VISIBLE);
            adVideo.setVisibility(View.VISIBLE);
            adVideo.setVideoPath(file.getPath()); //开屏视频
            adVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The still image stays visible until the video is prepared, which avoids a
                    // blank frame before playback.
                    adImage.setVisibility(View.GONE);
                }
            });

            adVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    adImage.setVisibility(View.GONE);
                }
            });
            adVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Playback ending sends the user to main, even if the countdown has not
                    // finished.
                    handler.sendEmptyMessage(1);
                }
            });

            adVideo.setClickable(true);          // 可以点击
            // Taps on the video go through AdTouchListener to onAdClicked.
            adVideo.setOnTouchListener(new AdTouchListener(startAds)); // 可以触摸
            adVideo.start();
            circleProgress.setVisibility(View.VISIBLE);
            // The skip button appears and the countdown starts together with playback.
            handler.sendEmptyMessage(2);
        } else {
            handler.sendEmptyMessage(1);
        }
    }

    private void cacheStartAds(String json) {
        // CacheHelper.put takes the value before the key here: the JSON is stored under
        // "start_image_url".
        CacheHelper.put(context, json, "start_image_url");
    }

    /**
     * Displays a freshly fetched response with the same type rules as showStartAd. Empty,
     * unparseable or id-less responses hide the skip button and go straight to main.
     */
    private void handleAdResponse(String result){
        StartAds startAds = null;

        if (!TextUtils.isEmpty(result)) {
            try {
                startAds = gson.fromJson(result, StartAds.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }

        if (startAds != null && !TextUtils.isEmpty(startAds.getId())) {
            LogUtil.logInfo("执行了有广告");
            int isStartBanner = startAds.getIsStartBanner();
            String pageType = startAds.getPageType();
            String resourcesType = startAds.getResourcesType();
            if (!TextUtils.isEmpty(pageType)) {
                startCountdown(startAds.getDuration());
                // A video ad is shown only when a download URL has already been recorded. On a
                // first launch without one, this falls through to the unsupported-type branch.
                if (!TextUtils.isEmpty(resourcesType) && "video".equalsIgnoreCase(resourcesType) && !TextUtils.isEmpty(getCachedVideoUrl())) {
                    showVideoAd(startAds);
                } else if (!TextUtils.isEmpty(resourcesType) && "gif".equalsIgnoreCase(resourcesType)) {
                    showGifAd(startAds);
                } else if (!TextUtils.isEmpty(resourcesType) && "jpg".equalsIgnoreCase(resourcesType)) {
                    showImageAd(startAds, isStartBanner);
                } else {
                    //resourcesType 为空 或者视频地址为空
                    circleProgress.setVisibility(View.GONE);
                    handler.sendEmptyMessage(1); //图像类型不支持
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        }else {
            circleProgress.setVisibility(View.GONE);
            LogUtil.logInfo("执行了没有广告");
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * A static class with a weak reference, so queued messages do not keep a destroyed activity
     * alive. Message 1 leaves for the main screen and message 2 starts the countdown; other values
     * are ignored.
     */
    static class MainHandler extends Handler {
        WeakReference<StartActivity> activityRef;

        MainHandler(StartActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final StartActivity activity = activityRef.get();
            // The activity may already have been collected when a message arrives, and then the
            // message is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    activity.delayedGoToMain();
                    break;
                case 2:
                    // The timer is null if no ad set one up, and message 2 is then a no-op.
                    if (activity.countDownTimer != null) {
                        activity.countDownTimer.start();
                    }
                    break;
                default:
                    break;
            }
        }
    }
    /**
     * Posts goToMain to the decor view with zero delay, so navigation runs on a later pass of the
     * main loop and not inside handleMessage. Any exception from goToMain is printed instead of
     * crashing.
     */
    private void delayedGoToMain() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    goToMain();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0);
    }

    /**
     * Turns on JavaScript, zoom, wide viewport, app cache and DOM storage, then loads the URL.
     */
    private void loadWebPage(String url) {
        webSettings = webView.getSettings();
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true); //支持js
        webSettings.setSupportZoom(true); // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true); //设置出现缩放工具
        webSettings.setUseWideViewPort(true); //扩大比例的缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webView.loadUrl(url);

        // The WebViewClient is set after loadUrl and applies to navigations from the loaded page.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in the same view and returning true keeps navigation inside
                // this WebView instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    /**
     * Sets the bottom banner height to the screen height minus an image height computed from the
     * screen width. For example, on a 1080x1920 screen (ratio below 2) the image height is
     * 1080*1600/1080 = 1600, so the banner is 320. When fullScreen is true, this becomes
     * 1080*22/75 = 316 for ratios up to 2, or 1080*112/375 = 322 above 2.
     */
    private void adjustBannerHeight(boolean fullScreen) {

        float screenRatio = getScreenRatio();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int aspectImageHeight = (screenRatio < 2f) ?
                dm.widthPixels * 1600 / 1080 :
                dm.widthPixels * 2016 / 1080; // 图片高度
        int screenBannerHeight = dm.heightPixels - aspectImageHeight; //底部banner高度
        LogUtil.logError("StartActivity", "--底部banner的高--" + screenBannerHeight);

        if (fullScreen) {
            // 变成全图
            if (screenRatio <= 2f) {
                screenBannerHeight = dm.widthPixels * 22 / 75;
            } else {
                screenBannerHeight = dm.widthPixels * 112 / 375;
            }
        }

        // 调整底部banner的高度
        ViewGroup.LayoutParams params = bannerImage.getLayoutParams();
        params.height = screenBannerHeight;
        bannerImage.requestLayout();
        bannerImage.setVisibility(View.VISIBLE);
    }

    private void adjustBannerLayout(int isStartBanner, boolean fullScreen) {
        // A value of 1 means the ad has a banner. Any other value hides the banner and pins the
        // skip button to the bottom of its parent.
        if (isStartBanner == 1) {
            //图片有banner取bannerlayout的高度
            adjustBannerHeight(fullScreen);
            circleProgress.setVisibility(View.VISIBLE);
        } else {
            //图片没有banner则隐藏bannerlayout
            bannerImage.setVisibility(View.GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) circleProgress.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // A 25 dp bottom margin, converted to pixels by dip2px; at a density of 3.0 this gives
            // 75 px.
            layoutParams.bottomMargin = dip2px(this, 25);
            circleProgress.setLayoutParams(layoutParams);
            circleProgress.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Does nothing when the network is off. pageType "1", "2" or "3" becomes type 0, 1 or 2. The
     * show paths attach click handlers only for ads whose page type is non-empty. Any other page
     * type opens nothing.
     */
    private void onAdClicked(StartAds startAds) {
        if (!CommonUtil.isNetworkConnected(context)) {
            return;
        }
        int type = -1;
        if (startAds != null) {
            String id = startAds.getId();
            String title = startAds.getTitle();
            String pageType = startAds.getPageType();
            String url = startAds.getUrl();
            switch (pageType) {
                case "1":
                    type = 0;
                    break;
                case "2":
                    type = 1;
                    break;
                case "3":
                    type = 2;
                    break;
            }
            switch (type) {
                case 0:
                    // The clickadss URL, if present, loads in the page's WebView as well as
                    // opening the target below.
                    if (startAds.getClickadss() != null) {
                        loadWebPage(startAds.getClickadss());//点击广告
                    }
                    // A non-empty wxid launches a WeChat mini program, using the ad URL as the
                    // page path. Otherwise the URL pattern chooses between the house page and the
                    // generic event page.
                    if (!"".equals(startAds.getWxid()) && startAds.getWxid() != null) {
                        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                        req.userName = startAds.getWxid(); // 填小程序原始id
                        req.path = url;                  // 拉起小程序页面的可带参路径，不填默认拉起小程序首页
                        req.miniprogramType = 0;// 可选打开 开发版，体验版和正式版
                        api.sendReq(req);
                    }else if (url != null && url.contains("m=home&c=house&a=index&id=")) {
                        WebHouseActivity.start(this, url, true);
                    } else {
                        WebEventActivity.startWithOptions(this, url, true, title, "", "");
                    }
                    break;
                case 1:
                    // Type 1 opens a news page by the ad's own id, ignoring the URL.
                    id = startAds.getId(); //新闻id
                    if (!TextUtils.isEmpty(id)) {
                        WebNewsActivity.start(this, id, "", "", true, "", "");
                    }
                    break;
                case 2:
                    WebEventActivity.startWithOptions(this, url, true, title, "", "");
                    break;
                default:
                    break;
            }
            // The timer is cancelled, the video released and the screen closed only when the ad
            // has a URL. A news ad without a URL leaves the splash running behind the opened page.
            // countDownTimer is always set here, because click handlers exist only after
            // startCountdown.
            if (url != null && !"".equals(url)) {
                countDownTimer.cancel();
                if (adVideo != null) {
                    adVideo.suspend();
                }
                finish();
            }

        }
    }

    /**
     * Attached to the ad image by showGifAd and showImageAd, and sends the click to onAdClicked
     * with the ad it was built for.
     */
    private class AdClickListener implements View.OnClickListener {
        StartAds startAds;

        AdClickListener(StartAds startAds) {
            this.startAds = startAds;
        }

        @Override
        public void onClick(View v) {
            onAdClicked(startAds);
        }
    }

    /**
     * Loads the ad as a bitmap, crops it to a height chosen from the banner flag and the screen
     * shape, then sizes the banner and starts the countdown only once the bitmap is ready. Without
     * storage permission, the same steps run with Glide's disk cache turned off.
     */
    private void showImageAd(final StartAds startAds, final int isStartBanner) {
        adVideo.setVisibility(View.GONE);
        adImage.setVisibility(View.VISIBLE);
        notifyWifiText.setVisibility(View.GONE);
        RequestOptions options = new RequestOptions();

        // logo_splash shows until the bitmap arrives, and no transition runs when it is replaced.
        options.dontAnimate().placeholder(R.drawable.logo_splash);
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Glide.with(MyApplication.getInstance())
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .load(startAds.getPath())
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();

                            int screenWidth = ScreenUtil.getScreenWidth(MyApplication.getInstance());
                            int screenHeight = ScreenUtil.getScreenHeight(MyApplication.getInstance());
                            LogUtil.logError("StartActivity", "--屏幕宽--" + screenWidth + "--屏幕高--" + screenHeight);

                            float screenRatio = getScreenRatio();

                            // With a banner, the crop height is the width times 1600/1080 (or
                            // 2016/1080 when the ratio is 2 or more). Without one, it is the
                            // height that matches the screen's shape, capped at the image height.
                            // Example: a 1080x2400 image on a 1080x1920 screen without a banner
                            // gives 1080*1920/1080 = 1920, so it is cropped to 1920.
                            int aspectImageHeight = (startAds.getIsStartBanner() == 1) ?
                                    ((screenRatio < 2f) ? imageWidth * 1600 / 1080 : imageWidth * 2016 / 1080) // 图片高度
                                    :
                                    (imageWidth * screenHeight / screenWidth > imageHeight ?
                                            imageHeight : imageWidth * screenHeight / screenWidth);

                            boolean fullScreen = true; //全屏
                            // Checks whether the image, scaled to screen width, is shorter than
                            // the screen. For example, 1080x1600 on 1080x1920 gives 1600 < 1920,
                            // so fullScreen stays true. An image that fills the screen sets
                            // fullScreen to false.
                            if (screenWidth * imageHeight / imageWidth < screenHeight) {//当图片不能铺满全屏

                                if (startAds.getIsStartBanner() == 1) {//若有广告栏

                                    Bitmap b = BitmapFactory.decodeResource(StartActivity.this.getResources(),
                                            R.mipmap.ic_start_banner);
                                    LogUtil.logError("StartActivity", "--图片宽--" +
                                            b.getWidth() + "--图片高--" + b.getHeight());
                                    // Makes room for the banner drawable. The image height is
                                    // taken from the screen height minus the drawable's height,
                                    // scaled by imageWidth/screenWidth and capped at the image's
                                    // real height. For example, 1080*(1920-300)/1080 = 1620,
                                    // capped to 1600 for a 1600-high image.
                                    int adjustImageHeight = imageWidth * (screenHeight - b.getHeight()) / screenWidth;
                                    aspectImageHeight = (adjustImageHeight > imageHeight) ? imageHeight : adjustImageHeight;
                                }

                            } else {
                                fullScreen = false; //非全屏
                            }

                            // Keeps the top strip of the bitmap at the computed height and the
                            // full width.
                            resource = Bitmap.createBitmap(resource, 0, 0, imageWidth, aspectImageHeight);
                            LogUtil.logError("StartActivity", "--图片宽度1--" + imageWidth + "--图片高度1--" + aspectImageHeight);
                            // 调整显示图片
                            adImage.setImageBitmap(resource);
                            adjustBannerLayout(isStartBanner, fullScreen);
                            // The countdown starts only after the cropped image is on screen.
                            handler.sendEmptyMessage(2);
                        }
                    });
        } else {
            // Same sizing as the branch above, but Glide's default disk cache applies because
            // storage permission was granted.
            Glide.with(MyApplication.getInstance())
                    .asBitmap()
                    .load(startAds.getPath())
                    .apply(options)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            int imageWidth = resource.getWidth();
                            int imageHeight = resource.getHeight();

                            int screenWidth = ScreenUtil.getScreenWidth(MyApplication.getInstance());
                            int screenHeight = ScreenUtil.getScreenHeight(MyApplication.getInstance());
                            LogUtil.logError("StartActivity", "--屏幕宽--" + screenWidth + "--屏幕高--" + screenHeight);

                            float screenRatio = getScreenRatio();
                            // 按比例裁切
                            int aspectImageHeight = (startAds.getIsStartBanner() == 1) ?
                                    ((screenRatio < 2f) ? imageWidth * 1600 / 1080 : imageWidth * 2016 / 1080) // 图片高度
                                    :
                                    (imageWidth * screenHeight / screenWidth > imageHeight ?
                                            imageHeight : imageWidth * screenHeight / screenWidth);

                            boolean fullScreen = true; //全屏
                            if (screenWidth * imageHeight / imageWidth < screenHeight) {//当图片不能铺满全屏

                                if (startAds.getIsStartBanner() == 1) {//若有广告栏

                                    Bitmap b = BitmapFactory.decodeResource(StartActivity.this.getResources(),
                                            R.mipmap.ic_start_banner);
                                    LogUtil.logError("StartActivity", "--图片宽--" +
                                            b.getWidth() + "--图片高--" + b.getHeight());
                                    int adjustImageHeight = imageWidth * (screenHeight - b.getHeight()) / screenWidth;
                                    aspectImageHeight = (adjustImageHeight > imageHeight) ? imageHeight : adjustImageHeight;
                                }

                            } else {
                                fullScreen = false; //非全屏
                            }

                            resource = Bitmap.createBitmap(resource, 0, 0, imageWidth, aspectImageHeight);
                            LogUtil.logError("StartActivity", "--图片宽度1--" + imageWidth + "--图片高度1--" + aspectImageHeight);
                            // 调整显示图片
                            adImage.setImageBitmap(resource);
                            adjustBannerLayout(isStartBanner, fullScreen);
                            handler.sendEmptyMessage(2);
                        }
                    });
        }
        // The click listener is attached right away, even before the bitmap loads.
        adImage.setOnClickListener(new AdClickListener(startAds));
    }

    /**
     * Clears the channel database and app data when the server asks. Exceptions are printed so
     * that handling of the response can continue.
     */
    private void clearCache() {
        try {
            ChannelDatabase.getInstance(MyApplication.getInstance()).clearAll();
            DataCleaner.clearAppData(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads only on Wi-Fi, and only when the URL differs from the last recorded one or ad.mp4
     * is missing. Any old file is deleted first, so a partial file is never mistaken for a
     * finished one.
     */
    private void downloadAdVideo(final String url) {
        String cachedVideoUrl = getCachedVideoUrl();
        File file = new File(AppConfig.cacheDir, "ad.mp4");
        if (needsDownload(url, cachedVideoUrl, file)) {
            if (file.exists()) {
                file.delete(); //先进行删除
            }

            httpHelp.download(url, false, file, new HttpHelper.ProgressListener() {
                @Override
                public void onBytes(long totalBytes) {
                    // 下载前子线程中的UI回调
                    LogUtil.logInfoChunked("StartActivity", "onUIProgressStart:" + totalBytes);
                }

                @Override
                public void onProgress(long numBytes,
                                                long totalBytes,
                                                float percent,
                                                float speed) {
                    // 下载进度的子线程UI回调
                    LogUtil.logInfoChunked("StartActivity", "=============start===============");
                    LogUtil.logInfoChunked("StartActivity", "numBytes:" + numBytes);
                    LogUtil.logInfoChunked("StartActivity", "totalBytes:" + totalBytes);
                    LogUtil.logInfoChunked("StartActivity", "percent:" + percent);
                    LogUtil.logInfoChunked("StartActivity", "speed:" + speed);
                    LogUtil.logInfoChunked("StartActivity", "============= end ===============");
                }

                @Override
                public void onStart() {
                    // 下载结束后子线程中的UI回调
                    LogUtil.logInfoChunked("StartActivity", "onUIProgressFinish:");
                    // The URL is recorded when the listener's onStart fires. getCachedVideoUrl
                    // relies on this record before a video ad can play.
                    CacheHelper.put(context, url, "start_ad_url");
                }

                @Override
                public void onError(Call call, Exception e) {
                    // Errors are only logged. The recorded URL stays as it was, so a later launch
                    // on Wi-Fi tries again while it still differs.
                    LogUtil.logInfoChunked("StartActivity", "onFailure:" + e.getMessage());
                }
            });
        }
    }

    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncation. For
     * example, 25 dp at density 2.75 gives 68.75 + 0.5, truncated to 69.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void startCountdown(int duration) {
        // The duration is given in seconds and converted to milliseconds, and the timer ticks
        // every 50 ms. Each tick shows the whole seconds left plus one: 2950 ms shows 3 and 950 ms
        // shows 1.
        countDownTimer = new CountDownTimer(duration * 1000, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                circleProgress.setShowText((millisUntilFinished / 1000 + 1) + "");
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the timer is cancelled and the user is sent to the main
                // screen, the same as pressing skip.
                countDownTimer.cancel();
                goToMain();
            }
        };
    }

    /**
     * Requires Wi-Fi, and either a URL that differs from the recorded one or a missing file. url
     * must not be null, which goToMain ensures by checking it is non-empty.
     */
    private boolean needsDownload(String url, String cachedURL, File file) {
        return CommonUtil.isWifiConnected() && (!url.equals(cachedURL)
                || !file.exists());
    }

}
