// Stand-in for PLDroidMediaStreaming's StreamingState (com.qiniu.pili.droid.streaming), which is
// not served here: the states a streaming manager reports.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN
}
