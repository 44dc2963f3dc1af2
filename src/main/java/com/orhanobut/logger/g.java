package com.orhanobut.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class g implements i {

    private final ThreadLocal<String> a = new ThreadLocal<>();
    private final List<c> b;

    public g() {
        b = new ArrayList<>();
    }

    public void a(String message, Object... args) {
        a(null, message, args);
    }

    @Override
    public void b(Object object) {
        a(Log.DEBUG, null, j.b(object));
    }

    private String b(String message, Object... args) {
        return (args == null || args.length == 0) ? message : String.format(message, args);
    }

    public void a(Throwable t, String message, Object... args) {
        a(Log.ERROR, t, message, args);
    }

    @Override
    public void a(String json) {
        if (j.a(json)) {
            b("Empty/Null json content");
            return;
        }
        try {
            json = json.trim();
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                String message = jsonObject.toString(2);
                b(message);
                return;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                String message = jsonArray.toString(2);
                b(message);
                return;
            }
            a("Invalid Json", new Object[0]);
        } catch (JSONException e) {
            a("Invalid Json", new Object[0]);
        }
    }

    /**
     * This method is synchronized in order to avoid messy of logs' order.
     */
    public synchronized void a(int priority, String tag, String message, Throwable t) {
        if (t != null && message != null) {
            message += " : " + j.a(t);
        }
        if (t != null && message == null) {
            message = j.a(t);
        }
        if (j.a(message)) {
            message = "Empty/NULL log message";
        }

        for (c adapter : b) {
            if (adapter.a(priority, tag)) {
                adapter.a(priority, tag, message);
            }
        }
    }

    @Override
    public void a(c adapter) {
        b.add(j.a(adapter));
    }

    private synchronized void a(int logType, Throwable t, String message, Object... args) {
        j.a((Object) message);
        String tag = a();

        message = b(message, args);
        a(logType, tag, message, t);
    }

    private String a() {
        String tag = a.get();
        if (tag != null) {
            a.remove();
            return tag;
        }
        return null;
    }

}
