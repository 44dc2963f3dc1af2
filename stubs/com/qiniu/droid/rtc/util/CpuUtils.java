// Stand-in for the Qiniu RTC SDK's internal CpuUtils (com.qiniu.droid.rtc.util), which is not
// served here: how busy this process has kept the CPUs since it started, in percent.
package com.qiniu.droid.rtc.util;

import android.os.Process;
import android.os.SystemClock;

public class CpuUtils {

    public static int getCpuLoading() {
        long elapsed = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
        if (elapsed <= 0) {
            return 0;
        }
        int cores = Math.max(1, Runtime.getRuntime().availableProcessors());
        return (int) (Process.getElapsedCpuTime() * 100 / (elapsed * cores));
    }
}
