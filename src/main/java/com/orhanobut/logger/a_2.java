package com.orhanobut.logger;

/**
 * This class is the delegate of the Logger, used for printing to the corresponding channel
 * Every log will delegate to this class for printing.
 */
public class a_2 implements c {
    private final b a;

    public a_2() {
        this.a = h.a().a();
    }

    @Override
    public void a(int priority, String tag, String message) {
        a.a(priority, tag, message);
    }

    @Override
    public boolean a(int priority, String tag) {
        return true;
    }
}
