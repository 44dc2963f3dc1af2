/*
 * Wraps an AMap location client for one Activity and hands each successful fix to a
 * LocationCallback. On API 23 and above the constructor asks for coarse and fine location
 * permissions; below that it skips the request. Only after permission is granted does
 * initLocationClient record privacy consent, build the client and apply a high-accuracy option
 * with the given interval and single-shot flag. Locating does not start by itself: the caller must
 * call startLocation once the client exists, and stopLocation when done. Results arrive in
 * onLocationChanged, which logs them and forwards only successes.
 */
package cn.telvato.sknews.util;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.util.Log;

import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.listener.PermissionCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 高德地图工具类，处理权限，定位，提供回调接口
 *
 */
public class LocationHelper implements AMapLocationListener {
    /**
     * Stays null until permission is granted and initLocationClient runs. startLocation and
     * stopLocation check for null, so calls made before that, or after a denial, do nothing.
     */
    private AMapLocationClient locationClient;
    public AMapLocationClientOption locationOption = null;
    private Activity activity; // 持有 Activity 层面的上下文
    /**
     * Milliseconds between fixes; the only constructor overwrites this default.
     */
    private int intervalMs = 2000; // 默认每 2 秒定位一次
    public LocationCallback callback; // 回调接口，用于外部获取定位结果
    private boolean onceLocation;

    // 构造函数，初始化需要传入 Activity、是否单次定位、定位间隔和回调
    public LocationHelper(Activity activity, boolean onceLocation, int intervalMs, LocationCallback callback) {
        // The fields are set before permission is requested because, below API 23,
        // initLocationClient runs at once and reads intervalMs and onceLocation.
        this.activity = activity;
        this.callback = callback;
        this.onceLocation = onceLocation;
        this.intervalMs = intervalMs;

        // 初始化时立即请求权限并准备定位（不立即启动）
        requestPermissionAndLocate();
    }

    // 请求权限并初始化定位客户端（但不开始定位）
    private void requestPermissionAndLocate() {
        if (Build.VERSION.SDK_INT >= 23) {
            BaseFragmentActivity.requestRuntimePermission(
                    activity,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION, // 用粗略位置权限获取大概位置
                            Manifest.permission.ACCESS_FINE_LOCATION   // 申请精确的GPS定位权限
                    },
                    new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            // 权限授权成功，准备初始化定位客户端
                            initLocationClient();
                        }

                        // On denial the client is never built, so later startLocation calls do
                        // nothing and report nothing.
                        @Override
                        public void onDenied(List<String> deniedPermissions) {
                            // 权限授权失败，打印日志
                            LogUtil.logError("GaoDeLocationUtils", "定位权限被拒绝");
                        }
                    }
            );
        } else {
            // Android 6.0 以下无需动态申请权限，直接初始化定位客户端
            initLocationClient();
        }
    }

    // 初始化定位客户端（不启动定位）
    private void initLocationClient() {
        // 更新隐私政策显示和同意状态
        AMapLocationClient.updatePrivacyShow(activity, true, true);
        // Both privacy calls run before the client is constructed below; keep that order if this
        // code is moved.
        AMapLocationClient.updatePrivacyAgree(activity, true);

        // 初始化定位客户端
        try {
            locationClient = new AMapLocationClient(activity);
        } catch (Exception e) {
            // 忽略初始化异常
        }

        // 初始化定位参数
        locationOption = new AMapLocationClientOption();
        // Registering this object sends every result, success or error, to onLocationChanged.
        locationClient.setLocationListener(this); // 设置定位回调监听
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy); // 高精度模式
        locationOption.setInterval(intervalMs); // 设置定位间隔
        locationOption.setOnceLocation(onceLocation); // 是否单次定位
        locationOption.setNeedAddress(true); // 设置是否返回地址信息
        // With caching off, each report is a new fix rather than a stored earlier one.
        locationOption.setLocationCacheEnable(false); // 关闭定位缓存机制

        // This only applies the option; locating starts when startLocation is called.
        locationClient.setLocationOption(locationOption); // 应用定位参数
    }

    // 停止定位并释放资源
    public void stopLocation() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    // 实现定位监听回调，处理定位结果
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            // An error code of 0 means a valid fix. Any other code is only logged with its code
            // and message, and the callback is not called.
            if (aMapLocation.getErrorCode() == 0) {
                // 定位成功，获取定位信息
                StringBuilder loc = new StringBuilder();
                int locationType = aMapLocation.getLocationType(); // 定位类型
                double latitude = aMapLocation.getLatitude();      // 纬度
                double longitude = aMapLocation.getLongitude();    // 经度
                float accuracy = aMapLocation.getAccuracy();       // 精度
                // getTime is formatted in the device's default time zone as yyyy-MM-dd HH:mm:ss.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); // 时间格式化
                Date date = new Date(aMapLocation.getTime());
                String time = df.format(date);                     // 格式化时间
                String address = aMapLocation.getAddress();        // 详细地址信息（包括街道级别）

                // 获取国家、省份、城市、区县等信息
                String country = aMapLocation.getCountry();
                String province = aMapLocation.getProvince();
                String city = aMapLocation.getCity();
                String district = aMapLocation.getDistrict();
                String cityCode = aMapLocation.getCityCode();
                String adCode = aMapLocation.getAdCode();
                float accuracy2 = aMapLocation.getAccuracy();      // 精度
                String provider = aMapLocation.getProvider();      // 定位源
                int satellites = aMapLocation.getGpsAccuracyStatus(); // GPS精度状态

                // 打印定位信息
                LogUtil.logInfoChunked("GaoDeLocationUtils", "Country: " + country + "Province: " + province + "City: " + city + "District: " + district + "street" + aMapLocation.getStreet());

                // The log text joins address, accuracy and type with no separator between the
                // parts; address A, accuracy 25.0 and type 1 give "A 精 度 : 25.0定位方式: 1".
                loc.append(address)
                        .append(" 精 度 : ")
                        .append(accuracy)
                        .append("定位方式: ")
                        .append(locationType);

                LogUtil.logInfoChunked("GaoDeLocationUtils", "onLocationChanged: " + loc.toString());

                // 调用回调接口，传入定位结果
                if (callback != null) {
                    // The callback gets the whole AMapLocation, so it can read any field, not only
                    // the ones logged above.
                    callback.onLocationReceived(aMapLocation); // 传递定位信息
                }
            } else {
                // 定位失败，记录错误日志
                Log.e("GaoDeLocationUtils", "location Error, ErrCode:" + aMapLocation.getErrorCode() + ", errInfo:" + aMapLocation.getErrorInfo());
            }
        }
    }

    // 启动定位
    public void startLocation() {
        // Does nothing until the client has been built after the permission grant.
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    // 定义回调接口，用于外部活动或片段获取定位信息
    public interface LocationCallback {
        /**
         * Called once per successful fix; with onceLocation true, the option asks for a single
         * fix.
         */
        void onLocationReceived(AMapLocation aMapLocation);
    }
}
