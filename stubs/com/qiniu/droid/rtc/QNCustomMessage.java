// Stand-in for the Qiniu RTC SDK's QNCustomMessage (com.qiniu.droid.rtc), which is not served here:
// a message users of a room send each other. The app sends none, so the stand-in engine never
// delivers one.
package com.qiniu.droid.rtc;

public class QNCustomMessage {
}
