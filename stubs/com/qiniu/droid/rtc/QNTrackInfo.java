// Stand-in for the Qiniu RTC SDK's QNTrackInfo (com.qiniu.droid.rtc), which is not served here: one
// audio or video track of a user in a room, with the id the room gives it once published.
package com.qiniu.droid.rtc;

public class QNTrackInfo {
    String trackId;
    String userId;
    final QNSourceType sourceType;
    final QNTrackKind trackKind;
    final boolean master;
    final int bitrate;

    QNTrackInfo(QNSourceType sourceType, boolean master, int bitrate) {
        this.sourceType = sourceType;
        this.trackKind = sourceType == QNSourceType.AUDIO ? QNTrackKind.AUDIO : QNTrackKind.VIDEO;
        this.master = master;
        this.bitrate = bitrate;
    }

    /** 发布前为 null */
    public String getTrackId() {
        return trackId;
    }

    public QNTrackKind getTrackKind() {
        return trackKind;
    }

    public boolean isVideo() {
        return trackKind == QNTrackKind.VIDEO;
    }

    @Override
    public String toString() {
        return "QNTrackInfo{trackId=" + trackId + ", userId=" + userId + ", kind=" + trackKind + ", source=" + sourceType + "}";
    }
}
