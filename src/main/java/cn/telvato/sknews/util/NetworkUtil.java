/*
 * Reports the active connection as a short display label and looks up the device's Wi-Fi MAC
 * address. getNetworkTypeName maps ConnectivityManager's active network and its mobile subtype to
 * a label. getRealMacAddress asks WifiManager first and falls back to getMacAddress, which scans
 * network interfaces for wlan0 and formats its hardware bytes.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * 网络工具类：当前网络类型的名称与本机 MAC 地址
 */
public class NetworkUtil {
    /** Android 6.0 起 WifiInfo 对应用返回的固定假地址 */
    private static final String FAKE_MAC = "02:00:00:00:00:00";

    /**
     * 当前网络类型的名称："Wi-Fi"、"2G"、"3G"、"4G"，无网络时为"无"，其它为"未知"
     */
    public static String getNetworkTypeName(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A missing service, no active network and a network that is still connecting all give the
        // no-network label.
        if (info == null || !info.isConnected()) {
            return "无";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wi-Fi";
        }
        // Any transport other than Wi-Fi and mobile is reported as unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "未知";
        }
        // Subtypes are grouped by generation; any subtype not listed here, including any newer
        // than LTE, falls to the default and is reported as unknown.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "未知";
        }
    }

    /**
     * 读取 wlan0 网卡的硬件地址（形如 aa:bb:cc:dd:ee:ff），读不到时返回空串
     */
    public static String getMacAddress() {
        // Any exception while listing or reading interfaces is caught below and yields the empty
        // string.
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface networkInterface : interfaces) {
                // Only the interface named wlan0 is considered, compared ignoring case; the first
                // match ends the search whether or not it has an address.
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName())) {
                    continue;
                }
                byte[] address = networkInterface.getHardwareAddress();
                if (address == null || address.length == 0) {
                    return "";
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : address) {
                    if (builder.length() > 0) {
                        builder.append(':');
                    }
                    // Masking gives the unsigned value, so each byte prints as exactly two
                    // lowercase hex digits: byte -86 becomes aa.
                    builder.append(String.format("%02x", b & 0xff));
                }
                return builder.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备的真实 MAC：先取 WifiManager 给出的地址，拿到的是空或系统假地址时改读网卡
     */
    public static String getRealMacAddress(Context context) {
        String mac = null;
        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                mac = wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back when WifiManager gives nothing or the fixed placeholder; since the fallback
        // returns a string or the empty string, this method never returns null.
        if (mac == null || mac.length() == 0 || FAKE_MAC.equals(mac)) {
            mac = getMacAddress();
        }
        return mac;
    }
}
