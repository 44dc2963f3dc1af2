package com.orhanobut.logger;

/**
 * This class is the delegate of the Logger, used for printing to the corresponding channel
 * Every log will delegate to this class for printing.
 */
public class a_2 implements LogAdapter {
    private final FormatStrategy formatStrategy;

    public a_2() {
        this.formatStrategy = PrettyFormatStrategy.newBuilder().build();
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }

    @Override
    public boolean isLoggable(int priority, String tag) {
        return true;
    }
}
