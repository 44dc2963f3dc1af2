// Stand-in for the Qiniu RTC SDK's internal JsonUtils (com.qiniu.droid.rtc.util), which is not
// served here: puts a value into a JSON object, logging instead of throwing when it can't.
package com.qiniu.droid.rtc.util;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

public class JsonUtils {

    public static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            Logging.e("JsonUtils", "put " + name + " error: " + e.getMessage());
        }
    }
}
