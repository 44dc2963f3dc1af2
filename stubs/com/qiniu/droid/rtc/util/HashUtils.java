// Stand-in for the Qiniu RTC SDK's internal HashUtils (com.qiniu.droid.rtc.util), which is not
// served here: folds one more value into a running hash code (null counts as 0).
package com.qiniu.droid.rtc.util;

public class HashUtils {

    public static int hash(int seed, Object value) {
        return 31 * seed + (value == null ? 0 : value.hashCode());
    }
}
