/*
 * Static helpers for network state, input checks, app and version info, preferences, files,
 * dialogs, location and a shared HTTP client. Some of them keep state across calls in static
 * fields: one reused Toast, the current progress dialog, a lazily built OkHttpClient, and the time
 * of the last accepted click. showProgressDialog and dismissUploadDialog work as a pair on the
 * shared progressDialog field. getHttpClient builds the client once, and only clearHttpClient
 * makes it rebuild on the next call. Several methods read MyApplication.getInstance() instead of a
 * passed Context, so they need the application object to exist.
 */
package cn.telvato.sknews.util;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.widget.Toast;

import cn.telvato.sknews.AhHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UploadManager;

import com.amap.api.location.AMapLocation;
import com.umeng.analytics.AnalyticsConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;

@SuppressLint("SimpleDateFormat")
public class CommonUtil {
    /**
     * Holds the dialog created by showProgressDialog so that dismissUploadDialog or the next
     * showProgressDialog can close it; createProgressDialog does not set it.
     */
    public static ProgressDialog progressDialog;
    private static OkHttpClient httpClient;
    private static Toast toast;
    private static long lastClickTime;

    public static synchronized boolean isNetworkAvailable(final Context context) {
        // Looks the service up through the application context and answers false when the manager
        // is missing or there is no active network.
        final ConnectivityManager manager = (ConnectivityManager) context
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        final NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isAvailable());
    }

    public static boolean isValidPhone(String phone, boolean showToast) {
        // A pattern saved in preferences under telRegular takes priority; when none is saved the
        // check falls back to PhoneUtil.isValid. An empty number is rejected before either check
        // runs.
        String telRegular = PreferenceUtil.getInstance().getString("telRegular", "");
        if (TextUtils.isEmpty(phone)) {
            if (showToast)
                ToastUtils.showToast("手机号为空");
            return false;
        }

        if (!TextUtils.isEmpty(telRegular)) {
            Pattern telReg = Pattern.compile(telRegular);
            if (!telReg.matcher(phone).matches()) {
                if (showToast)
                    ToastUtils.showToast("手机号输入有误");
                return false;
            }
        } else {
            if (!PhoneUtil.isValid(phone)) {
                if (showToast)
                    ToastUtils.showToast("手机号输入有误");
                return false;
            }
        }
        return true;
    }

    public static void showToast(Context context, String msg) {
        // One Toast object is created and then reused, so a quick second call replaces the text
        // instead of queueing another toast. The Context from the first call is the one kept.
        if (toast == null) {
            toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
        }
        toast.show();
    }

    public static boolean isEmptyString(String str) {
        // The literal text "null" in any case counts as empty, so "NULL" returns true just as null
        // or "" do.
        if (str == null || str.length() == 0 || "null".equalsIgnoreCase(str)) {
            return true;
        }
        return false;
    }

    public static boolean isAlphanumeric(String string) {
        // Accepts only ASCII letters, digits and characters in the CJK ideograph range. The +
        // means an empty string does not match.
        String regex = "^[a-zA-Z0-9\u4e00-\u9fa5]+$";
        return Pattern.matches(regex, string);
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 gives
        // 4.5 + 0.5 = 5.0, which becomes 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getVersionCode(Context context) {
        // Falls back to 1 if the package lookup throws.
        int versionCode = 1;
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "0";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Appending "" turns a null versionName into the text "null" instead of returning
            // null. The fallback is "0" when the lookup throws.
            versionName = info.versionName + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            // Returns "" if the settings lookup throws.
            androidId = Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    public static boolean isValidUrl(String url) {
        String regex = "((http|ftp|https|rtsp|mms)://)"
                + "(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}"
                + "\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
        return Pattern.matches(regex, url);
    }

    public static boolean validatePassword(Context context, String password) {
        // Length must be 6 to 12 characters inclusive; each failure shows its own toast and
        // returns false.
        if (password.length() < 6) {
            showToast(context, "至少为6个字符");
            return false;
        } else if (password.length() > 12) {
            showToast(context, "最多为12个字符");
            return false;
        } else {
            if (Pattern.matches("[^[\u4e00-\u9fa5]]*", password)) {
                char[] chars = password.toCharArray();
                for (int i = 0; i < chars.length; i++) {
                    // Casting through a signed byte and back leaves only the values 0 to 127
                    // unchanged, so any non-ASCII character, such as a full-width punctuation
                    // mark, fails the equality test and is rejected.
                    char c = (char) (byte) chars[i];
                    if (c != chars[i]) {
                        showToast(context, "不能含有中文符号");
                        return false;
                    }
                }
                return true;
            } else {
                showToast(context, "不能含有中文字符");
                return false;
            }
        }
    }

    public static String getCarrierName(Context context) {
        String carrier = "";
        // Reads the SIM operator code and turns four known codes into a display name. Any other
        // code, including an empty one, gives "".
        String operatorForString = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
        if (operatorForString == null) {
            return carrier;
        }
        if ("46000".equals(operatorForString) || "46002".equals(operatorForString)) {
            carrier = "中国移动";
        } else if ("46001".equals(operatorForString)) {
            carrier = "中国联通";
        } else if ("46003".equals(operatorForString)) {
            carrier = "中国电信";
        }
        return carrier;
    }

    public static boolean isAhEnabled() {
        // Any exception thrown by the check is logged and turned into false.
        boolean ahEnable = false;
        try {
            // this will throw an exception if fails to test.
            ahEnable = AhHelper.check(MyApplication.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ahEnable;
    }

    public static void clearDirectory(String directoryPath) {
        // Removes everything inside the directory but keeps the directory itself. A path that does
        // not exist or is not a directory does nothing.
        File directory = new File(directoryPath);
        deleteChildren(directory);
    }

    private static void deleteChildren(File file) {
        if (file == null || !file.exists() || !file.isDirectory())
            return;
        File[] children = file.listFiles();
        for (File child : children) {
            // Children are emptied depth-first before each is deleted, because a directory can
            // only be deleted once it is empty.
            deleteChildren(child);
            child.delete();
        }
    }


    public static void savePreference(Context context, String name, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // commit writes the value to storage before returning.
        sharedPreferences.edit().putString(key, value).commit();
    }

    public static String readPreference(Context context, String name, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // A missing key reads as "".
        return sharedPreferences.getString(key, "");
    }

    @SuppressWarnings("deprecation")
    public static void copyToClipboard(String text, Context context) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The text is trimmed before it is copied, so leading and trailing whitespace never reach
        // the clipboard.
        clipboard.setText(text.trim());
    }

    public static String getChannel(Context context) {
        return AnalyticsConfig.getChannel(context);
    }

    public static ProgressDialog createProgressDialog(Context context) {
        // Builds a horizontal dialog with a range of 0 to 100 but does not show it and does not
        // store it in the shared field; the caller owns it.
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_horizontal_custom_drawable));
        progressDialog.setMax(100);
        progressDialog.setTitle("正在上传...");
        progressDialog.setCanceledOnTouchOutside(false);
        return progressDialog;
    }

    public static void dismissUploadDialog() {
        try {
            // Cancels, then dismisses. The shared field is cleared on both the normal and the
            // exception path, so a later showProgressDialog always starts fresh.
            if (progressDialog != null) {
                progressDialog.cancel();
                progressDialog.dismiss();
                progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }

    public static File saveBitmap(Bitmap bm) {
        // Images go into a "share" folder at the root of external storage. The file is named after
        // the current time in milliseconds and saved as JPEG at quality 100.
        File filesDir = new File(Environment.getExternalStorageDirectory(), "share");
        if (!filesDir.exists()) {
            filesDir.mkdir();
        }
        String fileName = System.currentTimeMillis() + ".jpg";
        File f = new File(filesDir, fileName);
        try (FileOutputStream out = new FileOutputStream(f)) {
            bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return f;
    }

    public static boolean isWifiConnected() {
        ConnectivityManager connManager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            return false;
        }
        // Looks only at the Wi-Fi network and asks whether it is connected, whichever network is
        // active.
        NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWifi == null) {
            return false;
        }
        if (mWifi.isConnected())
            return true;
        else
            return false;

    }

    public static int getNetworkType(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connect.getActiveNetworkInfo();
        // Return codes: 0 means no network, an unknown type or a mobile network with no extra
        // info; 1 is Wi-Fi; 3 is a mobile network whose extra info is "cmnet" in any case; 2 is
        // any other mobile network.
        if (info == null) {
            return 0;
        }
        int type = info.getType();
        if (type == ConnectivityManager.TYPE_MOBILE) {
            String extraInfo = info.getExtraInfo();
            if (isEmptyString(extraInfo)) {
                return 0;
            } else if ("cmnet".equals(extraInfo.toLowerCase())) {
                return 3;
            } else {
                return 2;
            }
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            return 1;
        } else {
            return 0;
        }

    }

    public static String getNetworkGeneration(Context context) {
        String networkType = "未知网络";
        // Maps NetworkUtil's name onto the strings used here. "Wi-Fi" becomes "WIFI"; "无" and any
        // unrecognised name keep the unknown-network default.
        String netType = NetworkUtil.getNetworkTypeName(context);
        if (!"无".equals(netType)) {
            if ("2G".equals(netType)) {
                networkType = "2G";
            } else if ("3G".equals(netType)) {
                networkType = "3G";
            } else if ("4G".equals(netType)) {
                networkType = "4G";
            } else if ("Wi-Fi".equals(netType)) {
                networkType = "WIFI";
            }
        }
        return networkType;
    }

    public static String getDeviceId(Context context) {
        // The context is ignored; the id comes from UuidManager.
        return UuidManager.getInstance().getUuid();
    }

    public static boolean isIntentResolvable(Intent intent) {
        PackageManager pm = MyApplication.getInstance().getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept the default category, which is
        // what startActivity with this Intent would pick from.
        if (pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            return true;
        }
        return false;
    }


    public static boolean isClickAllowed() {
        // Allows a click only if at least 1000 ms have passed since the previous call. The time is
        // updated even when a click is refused, so taps every 600 ms stay blocked after the first
        // one. The first call ever is allowed because lastClickTime starts at 0.
        long time = System.currentTimeMillis();
        boolean isOK = (time - lastClickTime >= 1000);
        lastClickTime = time;
        return isOK;
    }

    public static long currentTime() {
        // Unix time in whole seconds, not milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    public static void openMarket(Context context) {
        try {
            Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // 存在手机里没安装应用市场的情况，跳转会包异常，做一个接收判断
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.showToast("您的手机没有安装Android应用市场");
            e.printStackTrace();
        }
    }


    public static OkHttpClient getHttpClient() {
        // Built once, with 15 s read and connect timeouts, after UploadManager adds its own
        // settings to the builder. Later calls return the same instance until clearHttpClient
        // resets it.
        if (httpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .readTimeout(15, TimeUnit.SECONDS)
                    .connectTimeout(15, TimeUnit.SECONDS);
            httpClient = UploadManager.getInstance().configure(builder).build();
        }
        return httpClient;
    }

    public static void clearHttpClient() {
        httpClient = null;
    }

    public static boolean containsKeyword(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String host = Uri.parse(url.trim()).getHost();
        // Uri.parse gives no host for a bare name such as "news.example.com", so a string without
        // any slash is used as the host itself.
        if (TextUtils.isEmpty(host) && !url.contains("/")) host = url.trim(); // a host name alone
        if (TextUtils.isEmpty(host)) return false;
        host = host.toLowerCase(Locale.ROOT);
        List<String> keyList = Arrays.asList(HostWhitelist.domains);
        for (String keyword : keyList) {
            if (TextUtils.isEmpty(keyword)) continue;
            String domain = keyword.trim().toLowerCase(Locale.ROOT);
            // A leading dot in a whitelist entry is dropped, so ".example.com" and "example.com"
            // behave the same.
            if (domain.startsWith(".")) domain = domain.substring(1);
            if (domain.isEmpty()) continue;
            // Matches the domain itself or any subdomain. "a.example.com" matches "example.com",
            // but "badexample.com" does not, because the suffix must be preceded by a dot.
            if (host.equals(domain) || host.endsWith("." + domain)) return true;
        }
        return false;
    }

    public static ProgressDialog showProgressDialog(Context context, String msg, boolean
            isCancel) {
        // Any dialog already held in the shared field is closed first, so only one is tracked at a
        // time. An empty message falls back to the default loading text.
        if (progressDialog != null) {
            dismissUploadDialog();
        }
        progressDialog = new ProgressDialog(context);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(isCancel);
        progressDialog.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable
                .circle_progressbar_style));
        if (!TextUtils.isEmpty(msg)) {
            progressDialog.setMessage(msg);
        } else {
            progressDialog.setMessage("加载中... ");
        }
        try {
            // Errors from show, such as a window that is already gone, are logged, and the dialog
            // is still returned.
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return progressDialog;
    }

    public static boolean enableMockLocation() {
        boolean mockEnabled = false;
        LocationManager locationManager = (LocationManager) MyApplication.getInstance().getSystemService
                (Context.LOCATION_SERVICE);
        // Above API 23, detection works by trying to register a GPS test provider; that only
        // succeeds when this app is permitted to supply mock locations, and a SecurityException
        // means it is not. The test provider is removed again right after. Older versions read the
        // ALLOW_MOCK_LOCATION setting instead.
        if (Build.VERSION.SDK_INT > 23) {
            try {
                LocationProvider provider = locationManager.getProvider(LocationManager.GPS_PROVIDER);
                if (provider != null) {
                    locationManager.addTestProvider(provider.getName()
                            , provider.requiresNetwork()
                            , provider.requiresSatellite()
                            , provider.requiresCell()
                            , provider.hasMonetaryCost()
                            , provider.supportsAltitude()
                            , provider.supportsSpeed()
                            , provider.supportsBearing()
                            , provider.getPowerRequirement()
                            , provider.getAccuracy());
                } else {
                    // With no real GPS provider to copy, the test provider gets a fixed set of
                    // capabilities: high power and fine accuracy.
                    locationManager.addTestProvider(LocationManager.GPS_PROVIDER, true, true, false
                            , false, true,
                            true, true, Criteria.POWER_HIGH, Criteria.ACCURACY_FINE);
                }
                locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
                locationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER, LocationProvider
                        .AVAILABLE, null, System
                        .currentTimeMillis());
                locationManager.removeTestProvider(LocationManager.GPS_PROVIDER);
                mockEnabled = true;
            } catch (SecurityException e) {
                mockEnabled = false;
            }
        } else {
            if (Settings.Secure.getInt(MyApplication.getInstance().getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0) {
                mockEnabled = true;
            } else {
                mockEnabled = false;
            }
        }
        return mockEnabled;
    }

    public static AMapLocation getLastLocation() {
        LocationManager locationManager = (LocationManager) MyApplication.getInstance()
                .getSystemService
                        (Context.LOCATION_SERVICE);
        // Only enabled providers are considered, and GPS is preferred over network. If neither is
        // enabled, a toast is shown and null is returned.
        List<String> providers = locationManager.getProviders(true);
        String locationProvider = null;
        //        判断是GPS还是网络定位
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            locationProvider = LocationManager.GPS_PROVIDER;
        } else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            locationProvider = LocationManager.NETWORK_PROVIDER;
        } else {
            ToastUtils.showToast("请检查网络或GPS是否打开");
            return null;
        }
        // Returns null unless fine or coarse location permission is granted; 0 is the granted
        // value.
        if (ContextCompat.checkSelfPermission(MyApplication.getInstance(), android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                0 && ContextCompat.checkSelfPermission(MyApplication.getInstance(), android.Manifest.permission.ACCESS_COARSE_LOCATION) != 0) {
            return null;
        }
        Location location = locationManager.getLastKnownLocation(locationProvider);
        if (location != null) {
            String stringBuilder = "纬度为：" +
                    +location.getLatitude() +
                    ",经度为：" +
                    +location.getLongitude();
            LogUtil.logInfoChunked("zzs","string "+stringBuilder);
            // The last known platform Location is wrapped as an AMapLocation. Null is returned
            // when the provider has no last fix.
            AMapLocation aMapLocation = new AMapLocation(location);
            return aMapLocation;
        }
        return null;
    }

}
