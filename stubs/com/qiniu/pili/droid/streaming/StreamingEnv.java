// Stand-in for the Qiniu PLDroidMediaStreaming SDK's StreamingEnv, which is not served here:
// it keeps whether the streaming environment was initialised.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class StreamingEnv {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
