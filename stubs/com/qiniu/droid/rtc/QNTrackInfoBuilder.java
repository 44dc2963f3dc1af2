// Stand-in for the Qiniu RTC SDK's QNTrackInfoBuilder (com.qiniu.droid.rtc), which is not served
// here: builds the description of a local track (its source, whether it is the master track, its
// bit rate) to publish.
package com.qiniu.droid.rtc;

public class QNTrackInfoBuilder {
    private QNSourceType sourceType = QNSourceType.VIDEO_CAMERA;
    private boolean master;
    private int bitrate;

    QNTrackInfoBuilder() {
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

    public QNTrackInfo create() {
        return new QNTrackInfo(sourceType, master, bitrate);
    }
}
