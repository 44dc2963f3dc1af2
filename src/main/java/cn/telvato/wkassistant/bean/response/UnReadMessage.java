/*
 * Holds one message record with sender and receiver uids, text, type code, status flag and
 * creation time, as a plain mutable bean.
 */
package cn.telvato.wkassistant.bean.response;

public class UnReadMessage {

    /**
     * Creation time as a long, 0 if never set.
     */
    private long createtime;
    private String fromUid;
    private String id;
    private String message;
    /**
     * Defaults to false when never set, like any boolean field.
     */
    private boolean status;
    private String toUid;
    /**
     * An int code whose values are not interpreted in this class; ListMessages keeps its type as a
     * String instead.
     */
    private int type;

    public long getCreatetime() {
        return createtime;
    }

    public String getFromUid() {
        return fromUid;
    }

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public String getToUid() {
        return toUid;
    }

    public int getType() {
        return type;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setFromUid(String fromUid) {
        this.fromUid = fromUid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setToUid(String toUid) {
        this.toUid = toUid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
