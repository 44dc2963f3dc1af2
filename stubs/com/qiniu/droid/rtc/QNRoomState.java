// Stand-in for the Qiniu RTC SDK's QNRoomState (com.qiniu.droid.rtc), which is not served here:
// the states of an engine's connection to its room.
package com.qiniu.droid.rtc;

public enum QNRoomState {
    IDLE,
    CONNECTING,
    CONNECTED,
    RECONNECTING,
    RECONNECTED
}
