// Stand-in for the Qiniu RTC SDK's internal QosItem (com.qiniu.droid.rtc.qos), which is not served
// here: one QoS event, its time and its named values; given a result, it also carries the result's
// error code and message.
package com.qiniu.droid.rtc.qos;

import com.qiniu.droid.rtc.common.ResultStatus;

import java.util.HashMap;
import java.util.Map;

public class QosItem {
    public final EventType type;
    public final long timestamp;
    public final Map<String, Object> params = new HashMap<>();

    public QosItem(EventType type) {
        this.type = type;
        this.timestamp = System.currentTimeMillis();
    }

    public QosItem(EventType type, ResultStatus result) {
        this(type);
        if (result != null) {
            params.put("error_code", result.getCode());
            params.put("error_msg", result.isSuccess() ? "" : result.getErrorMessage());
        }
    }
}
