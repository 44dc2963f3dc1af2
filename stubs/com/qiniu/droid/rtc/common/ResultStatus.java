// Stand-in for the Qiniu RTC SDK's internal ResultStatus (com.qiniu.droid.rtc.common), which is
// not served here: the outcome of one engine step (code 0 is success) as the QoS reports read it.
package com.qiniu.droid.rtc.common;

public interface ResultStatus {

    int getCode();

    boolean isSuccess();

    String getErrorMessage();
}
