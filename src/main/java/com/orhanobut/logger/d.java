package com.orhanobut.logger;

/**
 * Writes one formatted log line to its destination (Logcat for {@link e}).
 */
public interface d {

    void a(int priority, String tag, String message);
}
