// Stand-in for the Qiniu RTC SDK's QNAudioDevice (com.qiniu.droid.rtc.model), which is not served
// here: where the room's sound is played.
package com.qiniu.droid.rtc.model;

public enum QNAudioDevice {
    SPEAKER_PHONE,
    EARPIECE
}
