// Stand-in for PLDroidMediaStreaming's StreamingSessionListener (com.qiniu.pili.droid.streaming),
// which is not served here: asked by a streaming session whether the app handles a failure itself
// and which preview size and frame rate to use.
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

public interface StreamingSessionListener {

    boolean onRecordAudioFailedHandled(int code);

    boolean onRestartStreamingHandled(int code);

    Camera.Size onPreviewSizeSelected(List<Camera.Size> list);

    int onPreviewFpsSelected(List<int[]> list);
}
