// Stand-in for the Qiniu RTC SDK's QNTrackInfoBuilder (com.qiniu.droid.rtc), which is not served
// here: builds the description of a local track (its source, whether it is the master track, its
// bit rate, its tag) to publish; the render window and the video formats given to it are kept for
// the engine. The engine's own builder (peer3.RTCTrackInfoBuilder) extends it.
package com.qiniu.droid.rtc;

public class QNTrackInfoBuilder {
    private QNSourceType sourceType = QNSourceType.VIDEO_CAMERA;
    private boolean master;
    private int bitrate;
    private String tag;
    private QNSurfaceView renderWindow;
    private QNVideoFormat videoEncodeFormat;
    private QNVideoFormat videoPreviewFormat;

    protected QNTrackInfoBuilder() {
    }

    public QNTrackInfoBuilder setSourceType(QNSourceType sourceType) {
        this.sourceType = sourceType;
        return this;
    }

    /** 作为音视频同步的基准 track */
    public QNTrackInfoBuilder setMaster(boolean master) {
        this.master = master;
        return this;
    }

    /** 码率，单位 bps */
    public QNTrackInfoBuilder setBitrate(int bitrate) {
        this.bitrate = bitrate;
        return this;
    }

    public QNTrackInfoBuilder setTag(String tag) {
        this.tag = tag;
        return this;
    }

    /** 本地 track 的预览窗口 */
    public QNTrackInfoBuilder setRenderWindow(QNSurfaceView renderWindow) {
        this.renderWindow = renderWindow;
        return this;
    }

    public QNTrackInfoBuilder setVideoEncodeFormat(QNVideoFormat videoEncodeFormat) {
        this.videoEncodeFormat = videoEncodeFormat;
        return this;
    }

    public QNTrackInfoBuilder setVideoPreviewFormat(QNVideoFormat videoPreviewFormat) {
        this.videoPreviewFormat = videoPreviewFormat;
        return this;
    }

    public QNTrackInfo create() {
        QNTrackInfo track = new QNTrackInfo(sourceType, master, bitrate);
        track.setTag(tag);
        return track;
    }
}
