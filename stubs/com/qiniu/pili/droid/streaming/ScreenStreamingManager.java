// Stand-in for PLDroidMediaStreaming's ScreenStreamingManager (com.qiniu.pili.droid.streaming),
// which is not served here. There is no streaming server, so it keeps the setting and profile it
// is prepared with, keeps the publish urls being streamed to in ScreenStreamingManager.streamingUrls
// (tests can read it), and reports its states to the registered listener as the SDK does:
// prepare -> PREPARING, READY; startStreaming -> CONNECTING, STREAMING (and one stream status);
// stopStreaming -> SHUTDOWN. It answers at once, on the calling thread.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

public class ScreenStreamingManager {
    /** 正在推流的地址 */
    public static final Set<String> streamingUrls = new LinkedHashSet<>();

    private StreamingSessionListener sessionListener;
    private StreamingStateChangedListener stateListener;
    private StreamStatusCallback statusCallback;
    private boolean nativeLoggingEnabled;

    private Context context;
    private ScreenSetting screenSetting;
    private StreamingProfile profile;
    private StreamingState state;

    public void setStreamingSessionListener(StreamingSessionListener sessionListener) {
        this.sessionListener = sessionListener;
    }

    public void setStreamingStateListener(StreamingStateChangedListener stateListener) {
        this.stateListener = stateListener;
    }

    public void setStreamStatusCallback(StreamStatusCallback statusCallback) {
        this.statusCallback = statusCallback;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
        this.nativeLoggingEnabled = enabled;
    }

    public boolean prepare(Context context, ScreenSetting screenSetting, MicrophoneStreamingSetting microphoneSetting, StreamingProfile profile) {
        this.context = context;
        this.screenSetting = screenSetting;
        this.profile = profile;
        changeState(StreamingState.PREPARING);
        changeState(StreamingState.READY);
        return true;
    }

    /** 准备好（或已停止）时开始推流；没准备、已在推流时返回 false */
    public boolean startStreaming() {
        if (state != StreamingState.READY && state != StreamingState.SHUTDOWN) {
            return false;
        }
        changeState(StreamingState.CONNECTING);
        if (profile.publishUrl != null) {
            streamingUrls.add(profile.publishUrl);
        }
        changeState(StreamingState.STREAMING);
        if (statusCallback != null) {
            StreamingProfile.StreamStatus status = new StreamingProfile.StreamStatus();
            if (profile.avProfile != null) {
                status.audioFps = profile.avProfile.audioProfile == null ? 0 : profile.avProfile.audioProfile.sampleRate / 1024;
                status.videoFps = profile.avProfile.videoProfile == null ? 0 : profile.avProfile.videoProfile.fps;
                status.totalAVBitrate = (profile.avProfile.videoProfile == null ? 0 : profile.avProfile.videoProfile.bitrate)
                        + (profile.avProfile.audioProfile == null ? 0 : profile.avProfile.audioProfile.bitrate);
            }
            statusCallback.notifyStreamStatusChanged(status);
        }
        return true;
    }

    /** 停止推流；没在推流时返回 false */
    public boolean stopStreaming() {
        if (state != StreamingState.STREAMING) {
            return false;
        }
        streamingUrls.remove(profile.publishUrl);
        changeState(StreamingState.SHUTDOWN);
        return true;
    }

    /** 释放：还在推流就停掉 */
    public void destroy() {
        if (state == StreamingState.STREAMING) {
            streamingUrls.remove(profile.publishUrl);
        }
        state = null;
        context = null;
    }

    private void changeState(StreamingState newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(newState, null);
        }
    }
}
