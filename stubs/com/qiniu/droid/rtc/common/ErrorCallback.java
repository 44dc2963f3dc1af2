// Stand-in for the Qiniu RTC SDK's internal ErrorCallback (com.qiniu.droid.rtc.common), which is
// not served here: told of an engine error.
package com.qiniu.droid.rtc.common;

public interface ErrorCallback {

    void onError(OperationResult error);
}
