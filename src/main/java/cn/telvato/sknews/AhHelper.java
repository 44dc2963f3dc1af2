/*
 * Decides in two steps. Any matching build property answers true at once. Otherwise the answer
 * depends on the telephony network operator name.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 判断应用是否运行在模拟器上（上报给服务器的 issimulator）：看系统构建信息，
 * 以及移动网络运营商名是否为模拟器默认的 "Android"
 */
public class AhHelper {

    private AhHelper() {
    }

    public static boolean check(MyApplication application) {
        // Checks the prefixes and model, manufacturer and product strings that emulator system
        // images report.
        if (Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || "sdk".equals(Build.PRODUCT)) {
            return true;
        }
        TelephonyManager telephony = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
        // Compared ignoring case, so "Android" and "android" both count. Calling equalsIgnoreCase
        // on the constant returns false for a null name instead of throwing.
        return "android".equalsIgnoreCase(telephony.getNetworkOperatorName());
    }
}
