// Stand-in for the Qiniu RTC SDK's QNRemoteAudioCallback (com.qiniu.droid.rtc), which is not served
// here: the app's receiver of a remote audio track's decoded samples (PCM, with their format).
package com.qiniu.droid.rtc;

import java.nio.ByteBuffer;

public interface QNRemoteAudioCallback {

    void onRemoteAudioAvailable(String userId, QNTrackInfo trackInfo, ByteBuffer audioData, int size,
                                int bitsPerSample, int sampleRate, int numberOfChannels);
}
