// Stand-in for PLDroidMediaStreaming's StreamingStateChangedListener (com.qiniu.pili.droid.streaming),
// which is not served here: told each time a streaming manager's state changes.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {

    void onStateChanged(StreamingState state, Object extra);
}
