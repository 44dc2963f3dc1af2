/*
 * Turns objects, JSON text and errors into message strings and sends each one to every registered
 * adapter that accepts its priority and tag. The public entry points build the text. The private
 * log then applies format arguments and picks up a one-shot per-thread tag. Finally the
 * synchronized four-argument log appends any stack trace, fills in empty messages and walks the
 * adapters in the order they were added.
 */
package com.orhanobut.logger;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class g implements i {

    /**
     * Per-thread tag that applies to the next log call on that thread only, because getTag removes
     * it after reading it.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private final List<LogAdapter> logAdapters;

    public g() {
        logAdapters = new ArrayList<>();
    }

    public void e(String message, Object... args) {
        e(null, message, args);
    }

    @Override
    public void d(Object object) {
        log(Log.DEBUG, null, Utils.toString(object));
    }

    /**
     * String.format runs only when arguments are given, so text containing % signs, such as
     * pretty-printed JSON or object dumps, passes through unchanged.
     */
    private String createMessage(String message, Object... args) {
        return (args == null || args.length == 0) ? message : String.format(message, args);
    }

    public void e(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    @Override
    public void json(String json) {
        if (Utils.isEmpty(json)) {
            d("Empty/Null json content");
            return;
        }
        try {
            // Trimming lets input with leading whitespace, such as a space before an opening
            // brace, still be recognised as an object or array.
            json = json.trim();
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                // toString(2) re-serialises the parsed value with two spaces of indentation per
                // nesting level before logging it at DEBUG.
                String message = jsonObject.toString(2);
                d(message);
                return;
            }
            if (json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                String message = jsonArray.toString(2);
                d(message);
                return;
            }
            // Text that starts with neither a brace nor a bracket, like any parse failure below,
            // is logged at ERROR level as Invalid Json instead of being thrown.
            e("Invalid Json", new Object[0]);
        } catch (JSONException e) {
            e("Invalid Json", new Object[0]);
        }
    }

    /**
     * This method is synchronized in order to avoid messy of logs' order.
     */
    public synchronized void log(int priority, String tag, String message, Throwable t) {
        // With both a message and a throwable, the stack trace is appended after " : ". With only
        // a throwable, the trace becomes the whole message.
        if (t != null && message != null) {
            message += " : " + Utils.getStackTraceString(t);
        }
        if (t != null && message == null) {
            message = Utils.getStackTraceString(t);
        }
        // Null or empty text is replaced here, so adapters always receive a non-empty message.
        if (Utils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }

        // Each adapter filters for itself through isLoggable. One adapter refusing a message does
        // not stop later adapters from getting it.
        for (LogAdapter adapter : logAdapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    @Override
    public void addAdapter(LogAdapter adapter) {
        logAdapters.add(Utils.checkNotNull(adapter));
    }

    private synchronized void log(int logType, Throwable t, String message, Object... args) {
        // A null format string is rejected before any formatting or tag lookup.
        Utils.checkNotNull(message);
        String tag = getTag();

        message = createMessage(message, args);
        // Hands off to the four-argument log. Both methods lock on this instance, and the lock is
        // reentrant, so the nested call does not block.
        log(logType, tag, message, t);
    }

    private String getTag() {
        String tag = localTag.get();
        if (tag != null) {
            localTag.remove();
            return tag;
        }
        return null;
    }

}
