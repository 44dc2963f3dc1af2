// Stand-in for the Qiniu RTC SDK's internal IdUtils (com.qiniu.droid.rtc.util), which is not served
// here: ids for QoS sessions (increasing numbers) and for the installation (a random UUID, stored
// by the caller).
package com.qiniu.droid.rtc.util;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class IdUtils {
    private static final AtomicLong lastId = new AtomicLong(System.currentTimeMillis());

    public static long nextId() {
        return lastId.incrementAndGet();
    }

    public static String generateSdkId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
