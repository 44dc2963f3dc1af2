package com.orhanobut.logger;

import android.util.Log;

/**
 * This class logs to Logcat.
 */
public class e implements d {

    @Override
    public void a(int priority, String tag, String message) {
        j.a((Object) message);
        Log.println(priority, tag == null ? "NO_TAG" : tag, message);
    }
}
