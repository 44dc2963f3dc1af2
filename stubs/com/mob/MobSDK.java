// Stand-in for MobSDK (the ShareSDK core), which is not served here: it keeps the user's answer
// to the privacy policy and the context given to init.
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Boolean policyGranted;
    private static Context context;

    /** Keeps the application context the platforms use (e.g. to see whether QQ/WeChat is installed). */
    public static void init(Context appContext) {
        context = appContext;
    }

    /** The context given to init, or null before it. */
    public static Context getContext() {
        return context;
    }

    public static void submitPolicyGrantResult(boolean granted) {
        policyGranted = granted;
    }

    /** The answer given, or null before any. */
    public static Boolean getPolicyGrantResult() {
        return policyGranted;
    }
}
