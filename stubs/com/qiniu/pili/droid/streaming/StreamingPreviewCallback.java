// Stand-in for PLDroidMediaStreaming's StreamingPreviewCallback (com.qiniu.pili.droid.streaming),
// which is not served here: gets each camera preview frame before it is encoded.
package com.qiniu.pili.droid.streaming;

public interface StreamingPreviewCallback {

    boolean onPreviewFrame(byte[] data, int width, int height, int rotation, int format, long timestamp);
}
