// Stand-in for PLDroidMediaStreaming's MicrophoneStreamingSetting (com.qiniu.pili.droid.streaming),
// which is not served here: the microphone settings a screen stream may be prepared with. The app
// passes none (null), so the stand-in has no setting to offer.
package com.qiniu.pili.droid.streaming;

public class MicrophoneStreamingSetting {
}
