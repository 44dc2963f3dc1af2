// Stand-in for the Qiniu RTC SDK's internal CompletionCallback (com.qiniu.droid.rtc.base), which is
// not served here: told when an asynchronous engine step has finished.
package com.qiniu.droid.rtc.base;

public interface CompletionCallback {

    void onComplete();
}
