// Stand-in for the Qiniu RTC SDK's QNTrackInfo (com.qiniu.droid.rtc), which is not served here: one
// audio or video track of a user in a room, with the id the room gives it once published, its tag,
// whether it is the master track and whether it is muted. The engine's own track classes
// (peer3.RtcStats and its subclasses) extend it.
package com.qiniu.droid.rtc;

public class QNTrackInfo {
    protected String mTrackId;
    protected String mUserId;
    protected QNTrackKind mTrackKind;
    final QNSourceType sourceType;
    boolean master;
    final int bitrate;
    private String tag;
    private boolean muted;

    QNTrackInfo(QNSourceType sourceType, boolean master, int bitrate) {
        this.sourceType = sourceType;
        this.mTrackKind = sourceType == QNSourceType.AUDIO ? QNTrackKind.AUDIO : QNTrackKind.VIDEO;
        this.master = master;
        this.bitrate = bitrate;
    }

    /** 引擎内部的 track（RtcStats 等）用：类型、id 随后设置 */
    protected QNTrackInfo() {
        this.sourceType = null;
        this.bitrate = 0;
    }

    /** 发布前为 null */
    public String getTrackId() {
        return mTrackId;
    }

    public String getUserId() {
        return mUserId;
    }

    public QNTrackKind getTrackKind() {
        return mTrackKind;
    }

    public boolean isVideo() {
        return mTrackKind == QNTrackKind.VIDEO;
    }

    public boolean isAudio() {
        return mTrackKind == QNTrackKind.AUDIO;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public boolean isMaster() {
        return master;
    }

    public void setMaster(boolean master) {
        this.master = master;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    @Override
    public String toString() {
        return "QNTrackInfo{trackId=" + mTrackId + ", userId=" + mUserId + ", kind=" + mTrackKind + ", source=" + sourceType + "}";
    }
}
