// Stand-in for the JPush (JCore) SDK's JCollectionAuth, which is not served here: it keeps
// whether the app allowed the push SDK to collect data.
package cn.jiguang.api.utils;

import android.content.Context;

public class JCollectionAuth {
    private static boolean auth;

    public static void setAuth(Context context, boolean enable) {
        auth = enable;
    }

    public static boolean getAuth(Context context) {
        return auth;
    }
}
