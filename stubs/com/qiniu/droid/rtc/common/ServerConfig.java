// Stand-in for the Qiniu RTC SDK's internal ServerConfig (com.qiniu.droid.rtc.common), which is not
// served here: the address of the room server the room token is exchanged at. There is no such
// server here, so it names a host that does not resolve, and the exchange fails with its error.
package com.qiniu.droid.rtc.common;

import android.content.Context;

public class ServerConfig {
    private static final String BASE_URL = "https://rtc-server.example";

    public static String getBaseUrl(Context context) {
        return BASE_URL;
    }
}
