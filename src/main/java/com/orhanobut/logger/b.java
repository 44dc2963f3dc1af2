package com.orhanobut.logger;

/**
 * Formats a log message and hands it on for output (a_2 uses one built by {@link h}).
 */
public interface b {

    void a(int priority, String tag, String message);
}
