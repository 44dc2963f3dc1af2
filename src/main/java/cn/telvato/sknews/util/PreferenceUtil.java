/*
 * Keeps one SharedPreferences file open through a lazily created singleton built from the
 * application instance, and exposes typed getters and setters that read it directly and write with
 * apply.
 */
package cn.telvato.sknews.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.telvato.sknews.MyApplication;

/**
 * SharedPreferences工具类
 */
public class PreferenceUtil {
    private static final String NAME = "sknews_config";
    public static PreferenceUtil instance;
    private final SharedPreferences preferences;

    private PreferenceUtil(Context context) {
        // Private mode keeps the file readable only by this app.
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceUtil getInstance() {
        if (instance == null) {
            // The application object is used as the context, so it must be available before the
            // first getInstance call.
            instance = new PreferenceUtil(MyApplication.getInstance());
        }
        return instance;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // sees the new value before the file is saved.
        preferences.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
