// Stand-in for PLDroidMediaStreaming's AudioSourceCallback (com.qiniu.pili.droid.streaming), which
// is not served here: gets the recorded audio before it is encoded.
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {

    void onAudioSourceAvailable(ByteBuffer buffer, int size, long timestamp, boolean eof);
}
