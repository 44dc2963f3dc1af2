/*
 * Static helpers for the RTC layer. They cover screen geometry and package info, test flags kept
 * in a private preferences file, and device and system description strings. They also provide
 * random ids, number checks and a truncating division. Each method stands alone apart from
 * getDeviceName, which filters its text through filterManufacturer and filterPrintable.
 */
package com.qiniu.droid.rtc.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ConfigurationInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Base64;
import android.view.WindowManager;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.webrtc.StatsReport;

public final class IdGenerator {
    /**
     * A square screen (x equal to y) counts as not landscape.
     */
    public static boolean isLandscape(Context context) {
        Point size = getScreenSize(context);
        return size.x > size.y;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Keeps only printable ASCII from 32 to 126, so "a\tb" becomes "ab" and any non-ASCII letter
     * is dropped.
     */
    public static String filterPrintable(String s) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0, n = s.length(); i < n; i++) {
            char c = s.charAt(i);
            if (c > 31 && c < 127) {
                builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * Both package lookups return an empty string rather than null when the package cannot be
     * found.
     */
    public static String getPackageName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Both test flags live in the same private preferences file and default to false when never
     * written.
     */
    public static boolean isTestingEnv(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.qiniu.rtn.testing", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("QNRTCTestingEnvEnabled", false);
    }

    public static boolean isRealTimeStatsEnabled(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.qiniu.rtn.testing", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("QNRTCRealTimeStatsEnabled", false);
    }

    /**
     * appendSuffix("room", "x") gives "room-x", while a null or empty suffix returns text
     * unchanged.
     */
    public static String appendSuffix(String text, String suffix) {
        if (!TextUtils.isEmpty(suffix)) {
            return text + "-" + suffix;
        }
        return text;
    }

    public static boolean isHuaweiDevice() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static long randomNonNegativeLong() {
        Random random = new Random();
        return Math.abs(random.nextLong());
    }

    /**
     * If the report holds two values with the same name, the later one overwrites the earlier.
     */
    public static Map<String, String> toStatsMap(StatsReport report) {
        Map<String, String> map = new HashMap<>();
        for (StatsReport.Value value : report.values) {
            map.put(value.name, value.value);
        }
        return map;
    }

    /**
     * Accepts an optional sign, digits, and an optional fraction with at least one digit: "-12.5"
     * and "+3" match, but "1.", ".5" and "1e3" do not.
     */
    public static boolean isNumeric(String s) {
        return s != null && s.matches("^(\\-|\\+)?\\d+(\\.\\d+)?$");
    }

    /**
     * Returns null when the name is a generic platform or chipset label, or when it already
     * appears inside the model, so getDeviceName does not repeat it. For example, manufacturer
     * "Foo" with model "foo x1" gives "foo", which the model contains, so the result is null.
     */
    private static String filterManufacturer(String manufacturer, String model) {
        String filterManufacturer = manufacturer;
        manufacturer = manufacturer.toLowerCase(Locale.getDefault());
        if (manufacturer.startsWith("unknown") ||
                manufacturer.startsWith("alps") ||
                manufacturer.startsWith("android") ||
                manufacturer.startsWith("sprd") ||
                manufacturer.startsWith("spreadtrum") ||
                manufacturer.startsWith("rockchip") ||
                manufacturer.startsWith("wondermedia") ||
                manufacturer.startsWith("mtk") ||
                manufacturer.startsWith("mt65") ||
                manufacturer.startsWith("nvidia") ||
                manufacturer.startsWith("brcm") ||
                manufacturer.startsWith("marvell") ||
                model.toLowerCase(Locale.getDefault()).contains(manufacturer)) {
            return null;
        }
        return filterManufacturer;
    }

    public static int getGlEsVersion(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ConfigurationInfo info = activityManager.getDeviceConfigurationInfo();
        int reqGlEsVersion = info.reqGlEsVersion;
        // reqGlEsVersion keeps the major version in its upper 16 bits, so 0x00030002 yields 3.
        return (reqGlEsVersion != ConfigurationInfo.GL_ES_VERSION_UNDEFINED)
                ? getMajorVersion(reqGlEsVersion)
                : 1;  // Lack of property means OpenGL ES version 1
    }

    private static int getMajorVersion(int glEsVersion) {
        return ((glEsVersion & 0xffff0000) >> 16);
    }

    /**
     * Throws even when JVM assertions are disabled, unlike the assert keyword.
     */
    public static void checkTrue(boolean condition) {
        if (!condition) {
            throw new AssertionError("Expected condition to be true");
        }
    }

    /**
     * A null context gives false instead of throwing.
     */
    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkPermission(permission, Process.myPid(), Process.myUid()) ==
                PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns null when the input is not valid Base64; the decoded bytes become a String in the
     * platform default charset.
     */
    public static String base64Decode(String base64Str) {
        String ret = null;
        try {
            ret = new String(Base64.decode(base64Str.getBytes(), Base64.DEFAULT));
        } catch (IllegalArgumentException e) {
        }
        return ret;
    }

    public static String getSystemInfo() {
        StringBuilder builder = new StringBuilder();
        builder.append("os version:").append(Build.VERSION.RELEASE).append(", Android SDK_INT:").append(Build.VERSION.SDK_INT).append(", SoC Hardware:").append(Build.HARDWARE);
        return filterPrintable(builder.toString().trim());
    }

    /**
     * The millisecond time and a random number from 0 to 998 are joined without padding, so time
     * 123456 with draw 7 gives "1234567". Two calls in the same millisecond can match.
     */
    public static String generateUniqueId() {
        Random random = new Random();
        return System.currentTimeMillis() + "" + random.nextInt(999);
    }

    /**
     * Compares against midnight of the current day in the default time zone, as set by zeroing
     * hour, minute, second and millisecond.
     */
    public static boolean isAtOrAfterToday(long milliseconds) {
        Calendar today = Calendar.getInstance();
        today.setTime(new Date());
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Date startOfToday = today.getTime();
        return milliseconds >= startOfToday.getTime();
    }

    /**
     * Prefers the manufacturer, falls back to the brand, and puts the surviving name before the
     * model. Manufacturer "Foo" with model "X1 Pro" gives "Foo_X1_Pro", and if both names are
     * filtered out only "X1_Pro" remains.
     */
    public static String getDeviceName() {
        String model = Build.MODEL.trim();
        String deviceName = filterManufacturer(Build.MANUFACTURER.trim(), model);
        if (TextUtils.isEmpty(deviceName)) {
            deviceName = filterManufacturer(Build.BRAND.trim(), model);
        }
        StringBuilder builder = new StringBuilder();
        builder.append(null == deviceName ? "" : deviceName + " ").append(model);
        return filterPrintable(builder.toString()).replace(" ", "_");
    }

    /**
     * Double.toString keeps the short decimal form, so 0.1 is not expanded into its binary value.
     * ROUND_DOWN truncates toward zero: safeDivide(10, 3, 2) is 3.33 and safeDivide(-10, 3, 2) is
     * -3.33. Division by zero throws inside divide and yields 0.0.
     */
    public static double safeDivide(double v1, double v2, int scale) {
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        double result;
        try {
            result = b1.divide(b2, scale, BigDecimal.ROUND_DOWN).doubleValue();
        } catch (Exception e) {
            result = 0.0;
            e.printStackTrace();
        }
        return result;
    }
}
