// Stand-in for PLDroidMediaStreaming's StreamStatusCallback (com.qiniu.pili.droid.streaming), which
// is not served here: told the frame rates and bit rate of a running stream.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {

    void notifyStreamStatusChanged(StreamingProfile.StreamStatus status);
}
