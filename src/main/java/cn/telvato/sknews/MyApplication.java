/*
 * Sets up process-wide state and third-party SDKs at startup, and exposes the application object,
 * a database session and the last location through static accessors. onCreate stores the instance
 * first, then starts the SDKs, creates the app directories and configures the file downloader.
 * Most SDK setup and the directory creation run only once the isFirstUse preference holds false.
 * getResources also holds the font scale at the default, so the system font size does not enlarge
 * the app's text.
 */
package cn.telvato.sknews;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.multidex.MultiDex;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.wkassistant.db.gen.DaoSession;

import com.amap.api.location.AMapLocation;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.mob.MobSDK;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.qiniu.droid.rtc.QNRTCEnv;
import com.qiniu.pili.droid.streaming.StreamingEnv;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.HashMap;

/**
 *Description:主应用
 */
public class MyApplication extends Application {
    /**
     * Holds the application object itself, assigned in onCreate, so it lives as long as the
     * process.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    private static DaoSession daoSession;

    public static boolean flagB=false;
    public static boolean flagC;

    public static String appTag;
    public static String appVersion;
    public static String versionName;
    public static boolean updateChecked;
    public static boolean newUuidCreated;

    public static AMapLocation location;

    /**
     * volatile only makes a reassigned map reference visible across threads; it does not make the
     * maps' contents thread-safe.
     */
    public static volatile HashMap<String, Integer> valueMap;
    public static volatile HashMap<String, Integer> secondValueMap;

    static {
        new HashMap<>();
        valueMap = new HashMap<>();
        secondValueMap = new HashMap<>();
    }

    public static AMapLocation getLocation() {
        return location;
    }


    //线程安全
    public static synchronized MyApplication getInstance(){
        // Returns null if called before onCreate has assigned appContext.
        return (MyApplication)appContext;
    }

    public static DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * 初始化sdk
     */
    private void initSdks(){
        // Umeng pre-initialisation runs on every start, while the full init waits for the same
        // isFirstUse check as the SDKs below.
        initUmeng();
        // Resets the 4G video playback preference to false on every launch.
        PreferenceUtil.getInstance().putBoolean("canPlayVideoIn4g",false);
        SharedPreferences preference = getSharedPreferences("isFirstUse", MODE_PRIVATE);
        // The flag defaults to true when it is absent, so a fresh install skips these SDKs until
        // something stores false.
        boolean isFirstUse = preference.getBoolean("isFirstUse",true);
        if(!isFirstUse){
            initJiguangAuth();
            StreamingEnv.init(getApplicationContext());
            QNRTCEnv.init(getApplicationContext());
            MobSDK.submitPolicyGrantResult(true);
        }
    }

    private void initUmeng() {
        UMConfigure.preInit(this,null,null);
        SharedPreferences preference = getSharedPreferences("isFirstUse", MODE_PRIVATE);
        boolean isFirstUse = preference.getBoolean("isFirstUse",true);
        if(!isFirstUse){
            UMConfigure.init(this,null,null,UMConfigure.DEVICE_TYPE_PHONE,"");
        }
    }

    private void initDownloader(){
        // Depends on appContext already being set, which onCreate does before it calls this.
        DownloadMgrInitialParams.InitCustomMaker downloader = FileDownloader.setupOnApplicationOnCreate(MyApplication.getInstance());
        downloader.connectionCountAdapter(new FileSizeLevelProvider());
        DownloadConfig.Builder builder= new DownloadConfig.Builder();
        builder.setConnectTimeout(15000);
        builder.setReadTimeout(15000);
        downloader.connectionCreator(new DownloadConfig.ConfigWrapper(builder));
        // commit applies the counter and connection settings above, so it must come after them.
        downloader.commit();
    }

    /**
     * 极光采集权限
     */
    private void initJiguangAuth(){
        JCollectionAuth.setAuth(appContext,true);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installing MultiDex here, before onCreate, lets the SDK setup load classes from
        // secondary dex files.
        MultiDex.install(this);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();    //防止字体放大
        // Any scale other than 1.0, such as 1.3 from a large system font, triggers a reset to
        // default configuration values, where fontScale is 1. Because this runs on every
        // getResources call, the check keeps the reset from repeating once the scale is back to 1.
        if (resources.getConfiguration().fontScale != 1.0f) {
            Configuration config = new Configuration();
            config.setToDefaults();
            resources.updateConfiguration(config, resources.getDisplayMetrics());  //将字体尺寸恢复为默认比例
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                createConfigurationContext(config);
            } else {
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig.fontScale != 1.0f) {
            // Calling getResources reapplies the default font scale before the framework handles
            // the new configuration.
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext=this;

        // Registered once here, so lifecycle callbacks arrive for every activity in the process.
        registerActivityLifecycleCallbacks(ActivityTracker.getInstance());//全局的注册
        initSdks();
        SharedPreferences preference = getSharedPreferences("isFirstUse", MODE_PRIVATE);
        boolean isFirstUse = preference.getBoolean("isFirstUse",true);
        if(!isFirstUse){
            // Each directory is created only when missing; mkdirs also creates any missing parent
            // folders.
            File file = new File(AppConfig.cacheDir);
            if(!file.exists()){
                file.mkdirs();
            }
            file=new File(AppConfig.downloadDir);
            if(!file.exists()){
                file.mkdirs();
            }
            file=new File(AppConfig.imageDir);
            if (!file.exists()){
                file.mkdirs();
            }
            file=new File(AppConfig.videoDir);
            if (!file.exists()){
                file.mkdirs();
            }
        }
        // Runs on every start, whatever the isFirstUse flag says.
        initDownloader();
        Logger.addLogAdapter(new AndroidLogAdapter());
    }

    public static void setLocation(AMapLocation location) {
        MyApplication.location = location;
    }

}
