/*
 * Static entry point that forwards adapter registration, debug logging and JSON logging to a
 * single shared g instance, created when the class loads.
 */
package com.orhanobut.logger;

public final class f {
    private static i printer = new g();

    private f() {
        // no op
    }

    @SuppressWarnings("unused")
    public static void addLogAdapter(LogAdapter adapter) {
        printer.addAdapter(Utils.checkNotNull(adapter));
    }

    @SuppressWarnings("unused")
    public static void d(Object object) {
        printer.d(object);
    }

    @SuppressWarnings("unused")
    public static void json(String json) {
        printer.json(json);
    }
}
