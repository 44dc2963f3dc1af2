// Stand-in for the Qiniu RTC SDK's QNCustomMessage (com.qiniu.droid.rtc), which is not served here:
// a message users of a room send each other (id, sender, text, send time). The app sends none, so
// the stand-in engine never delivers one.
package com.qiniu.droid.rtc;

public class QNCustomMessage {
    private String msgId;
    private String userId;
    private String content;
    private long timestamp;

    public QNCustomMessage() {
    }

    public QNCustomMessage(String msgId, String userId, String content, long timestamp) {
        this.msgId = msgId;
        this.userId = userId;
        this.content = content;
        this.timestamp = timestamp;
    }
}
