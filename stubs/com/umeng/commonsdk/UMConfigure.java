// Stand-in for the Umeng common SDK's UMConfigure. The served jar (com.umeng.umsdk:common:9.4.4)
// can't run on a JVM: its class files lack the stack map frames that the verifier needs. This
// keeps the app key, channel and whether the SDK was started; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String channel;
    private static boolean initialized;

    /**
     * A null channel is read, as the SDK does, from the manifest's UMENG_CHANNEL meta-data, else "Unknown".
     */
    public static void preInit(Context context, String key, String channelName) {
        appKey = key;
        channel = channelName != null ? channelName : manifestChannel(context);
    }

    private static String manifestChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
                return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 取不到时用默认渠道
        }
        return "Unknown";
    }

    public static void init(Context context, String key, String channelName, int deviceType, String pushSecret) {
        preInit(context, key, channelName);
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getChannel() {
        return channel;
    }
}
