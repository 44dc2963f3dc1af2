// Stand-in for the Umeng analytics SDK's AnalyticsConfig (see UMConfigure for why): the app's
// channel, as given to UMConfigure.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

public class AnalyticsConfig {

    public static String getChannel(Context context) {
        return UMConfigure.getChannel();
    }
}
