package com.orhanobut.logger;

/**
 * A channel the printer {@link g} sends each log to: {@code a(priority, tag)} says whether the
 * channel takes it, {@code a(priority, tag, message)} writes it.
 */
public interface c {

    boolean a(int priority, String tag);

    void a(int priority, String tag, String message);
}
