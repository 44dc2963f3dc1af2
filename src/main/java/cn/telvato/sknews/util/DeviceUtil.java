/*
 * Passes the MAC address lookup straight to NetworkUtil.getRealMacAddress.
 */
package cn.telvato.sknews.util;

import android.content.Context;

/**
 * 设备信息（LoginUtil 上报 realmac 用）
 */
public class DeviceUtil {

    public static String getMacAddress(Context context) {
        return NetworkUtil.getRealMacAddress(context);
    }
}
