// Stand-in for the Umeng analytics SDK's MobclickAgent (see UMConfigure for why): it keeps the
// pages and screens being viewed and the signed-in account, in memory; nothing is sent anywhere.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class MobclickAgent {
    private static final List<String> pages = new ArrayList<>();
    private static final List<Context> resumed = new ArrayList<>();
    private static String account;

    public static void onPageStart(String page) {
        pages.add(page);
    }

    public static void onPageEnd(String page) {
        pages.remove(page);
    }

    public static void onResume(Context context) {
        resumed.add(context);
    }

    public static void onPause(Context context) {
        resumed.remove(context);
    }

    public static void onProfileSignIn(String id) {
        account = id;
    }

    public static void onProfileSignOff() {
        account = null;
    }

    public static String getAccount() {
        return account;
    }
}
