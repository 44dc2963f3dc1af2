/*
 * Writes each log line to Logcat via Log.println, using the tag NO_TAG when none is given and
 * rejecting null messages.
 */
package com.orhanobut.logger;

import android.util.Log;

/**
 * This class logs to Logcat.
 */
public class e implements LogStrategy {

    @Override
    public void log(int priority, String tag, String message) {
        Utils.checkNotNull(message);
        Log.println(priority, tag == null ? "NO_TAG" : tag, message);
    }
}
