/*
 * A mutable snapshot of one transfer's progress, filled in through setters and read by listeners.
 * Percent is derived from current bytes over total bytes. Speed is derived from the bytes and time
 * of the latest interval, not the whole transfer.
 */
package cn.telvato.sknews.http.progressmanager.body;

/**
 * 一次上传/下载的进度快照：id 区分同一地址的多次请求（越大越新），
 * 速度按最近一次回调间隔内传输的字节数计算
 */
public class ProgressInfo {
    private final long id;
    private long currentBytes;
    private long contentLength;
    private long intervalTime;
    private long eachBytes;
    private boolean finish;

    public ProgressInfo(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /** 已传输的字节数 */
    public long getCurrentBytes() {
        return currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    /** 总字节数，未知时为 -1 */
    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /** 距上次回调的时间（毫秒） */
    public long getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(long intervalTime) {
        this.intervalTime = intervalTime;
    }

    /** 距上次回调传输的字节数 */
    public void setEachBytes(long eachBytes) {
        this.eachBytes = eachBytes;
    }

    public boolean isFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    /** 百分比 0-100，总长度未知时为 0 */
    public int getPercent() {
        // An unknown length (-1), an empty body, or nothing transferred yet all yield 0, which
        // also avoids dividing by zero.
        if (contentLength <= 0 || currentBytes <= 0) {
            return 0;
        }
        // Multiplies before dividing so integer division keeps precision: 300 of 1200 bytes gives
        // 30000 / 1200 = 25.
        return (int) (currentBytes * 100 / contentLength);
    }

    public int getProgress() {
        return getPercent();
    }

    /** 速度（字节/秒） */
    public long getSpeed() {
        // Before any interval has been set, the speed is 0 instead of a division by zero.
        if (intervalTime <= 0) {
            return 0;
        }
        // Bytes per second over the last interval: 4096 bytes in 250 ms gives 4096000 / 250 =
        // 16384.
        return eachBytes * 1000 / intervalTime;
    }

    @Override
    public String toString() {
        return "ProgressInfo{id=" + id + ", currentBytes=" + currentBytes + ", contentLength=" + contentLength
                + ", eachBytes=" + eachBytes + ", intervalTime=" + intervalTime + ", finish=" + finish + "}";
    }
}
