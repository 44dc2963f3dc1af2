package com.orhanobut.logger;

/**
 * Writes each log as a box: a top line, the thread, the app method that logged, a divider, the
 * message lines and a bottom line, each line handed to a {@link d} (Logcat, {@link e}). A message
 * longer than Logcat takes in one line (about 4 KB) is sent in parts. The tag is "PRETTY_LOGGER",
 * followed by "-" and the log's own tag when it has one. Made by {@code h.a().a()}.
 */
public class h implements b {

    private static final int CHUNK_SIZE = 4000;
    private static final String DEFAULT_TAG = "PRETTY_LOGGER";
    private static final String LINE = "────────────────────────────────────────────────────────────────";
    private static final String DOTS = "┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄┄";

    private final d logStrategy;

    private h(d logStrategy) {
        this.logStrategy = logStrategy;
    }

    /**
     * Returns a builder; its {@code a()} makes the strategy.
     */
    public static Builder a() {
        return new Builder();
    }

    @Override
    public void a(int priority, String onceOnlyTag, String message) {
        String tag = j.a(onceOnlyTag) || DEFAULT_TAG.equals(onceOnlyTag)
                ? DEFAULT_TAG : DEFAULT_TAG + "-" + onceOnlyTag;

        logStrategy.a(priority, tag, "┌" + LINE);
        logStrategy.a(priority, tag, "│ Thread: " + Thread.currentThread().getName());
        StackTraceElement caller = findCaller(Thread.currentThread().getStackTrace());
        if (caller != null) {
            logStrategy.a(priority, tag, "├" + DOTS);
            String className = caller.getClassName();
            logStrategy.a(priority, tag, "│ " + className.substring(className.lastIndexOf('.') + 1)
                    + "." + caller.getMethodName()
                    + " (" + caller.getFileName() + ":" + caller.getLineNumber() + ")");
        }
        logStrategy.a(priority, tag, "├" + DOTS);
        byte[] bytes = message.getBytes();
        for (int start = 0; start < bytes.length; ) {
            int end = Math.min(start + CHUNK_SIZE, bytes.length);
            while (end < bytes.length && end > start + 1 && (bytes[end] & 0xC0) == 0x80) {
                end--;
            }
            String part = new String(bytes, start, end - start);
            for (String line : part.split("\n")) {
                logStrategy.a(priority, tag, "│ " + line);
            }
            start = end;
        }
        logStrategy.a(priority, tag, "└" + LINE);
    }

    /**
     * The first frame after the logger's own frames (package com.orhanobut.logger): the app code
     * that logged; null when there is none.
     */
    private static StackTraceElement findCaller(StackTraceElement[] trace) {
        boolean inLogger = false;
        for (StackTraceElement element : trace) {
            boolean loggerFrame = element.getClassName().startsWith("com.orhanobut.logger.");
            if (loggerFrame) {
                inLogger = true;
            } else if (inLogger) {
                return element;
            }
        }
        return null;
    }

    public static class Builder {

        private Builder() {
        }

        /**
         * Builds the strategy, writing to Logcat.
         */
        public h a() {
            return new h(new e());
        }
    }
}
