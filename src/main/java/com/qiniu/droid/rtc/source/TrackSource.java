/*
 * Abstract base for audio and video sources. Subclasses keep a log tag, an Android context and a
 * WebRTC factory, build tracks from their own source through createMediaStreamTrack, and release
 * that source in dispose.
 */
package com.qiniu.droid.rtc.source;

import android.content.Context;

import com.qiniu.droid.rtc.QNSourceType;

import org.webrtc.MediaStreamTrack;
import org.webrtc.PeerConnectionFactory;

/**
 * 媒体源核心保存类
 */
public abstract class TrackSource {

    /**
     * Tells dispose who asked for the release, so a subclass can ignore one origin.
     */
    public enum DisposeOrigin {
        ENGINE,
        PRODUCER,
    }

    String tag;
    Context context;
    PeerConnectionFactory factory;

    TrackSource(String tag, Context context, PeerConnectionFactory factory) {
        this.tag = tag;
        this.context = context;
        this.factory = factory;
    }

    public abstract QNSourceType getSourceType();

    /**
     * 创建各自的媒体流轨道
     *
     * @return 媒体流轨道
     */
    public abstract MediaStreamTrack createMediaStreamTrack(String id);

    public abstract void dispose(DisposeOrigin from);

}
