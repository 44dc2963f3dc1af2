// Stand-in for the Qiniu RTC SDK's QNRTCEnv, which is not served here: it keeps whether the
// real-time engine's environment was initialised.
package com.qiniu.droid.rtc;

import android.content.Context;

public class QNRTCEnv {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext;
    }

    public static boolean isInitialized() {
        return context != null;
    }
}
