package com.orhanobut.logger;

public final class f {
    private static i a = new g();

    private f() {
        // no op
    }

    @SuppressWarnings("unused")
    public static void a(c adapter) {
        a.a(j.a(adapter));
    }

    @SuppressWarnings("unused")
    public static void a(Object object) {
        a.b(object);
    }

    @SuppressWarnings("unused")
    public static void a(String json) {
        a.a(json);
    }
}
