/*
 * Record of an unread message with int row, sender and receiver ids, string user and friend ids,
 * an int type, text, a read status, a friend name and an avatar URL. It has only the implicit
 * no-arg constructor and plain setters. Every field keeps its Java default, 0, false or null,
 * until it is set.
 */
package cn.telvato.wkassistant.bean;

public class MessageUnRead {

    private int id;
    private int fromUid;
    private int toUid;
    private String userUid;
    private String friendUid;
    /**
     * createtime is an int while sorttime is a long. A value passed to setCreatetime must fit the
     * int range, at most 2147483647.
     */
    private int createtime;
    /**
     * Plain boolean defaulting to false. This class attaches no further meaning to it.
     */
    private boolean status;
    private int type;
    private String message;
    private long sorttime;
    private String friendName;
    private String avatarUrl;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCreatetime() {
        return createtime;
    }

    public String getFriendName() {
        return friendName;
    }

    public String getFriendUid() {
        return friendUid;
    }

    public int getFromUid() {
        return fromUid;
    }

    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    public long getSorttime() {
        return sorttime;
    }

    public int getToUid() {
        return toUid;
    }

    public int getType() {
        return type;
    }

    public String getUserUid() {
        return userUid;
    }

    public boolean isStatus() {
        return status;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public void setFromUid(int fromUid) {
        this.fromUid = fromUid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setSorttime(long sorttime) {
        this.sorttime = sorttime;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setToUid(int toUid) {
        this.toUid = toUid;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserUid(String userUid) {
        this.userUid = userUid;
    }

    /**
     * Lists all twelve fields in declaration order and quotes the string ones, e.g. message='hi'.
     * Unset strings print as null.
     */
    @Override
    public String toString() {
        return "MessageUnRead{" +
                "id=" + id +
                ", fromUid=" + fromUid +
                ", toUid=" + toUid +
                ", userUid='" + userUid + '\'' +
                ", friendUid='" + friendUid + '\'' +
                ", createtime=" + createtime +
                ", status=" + status +
                ", type=" + type +
                ", message='" + message + '\'' +
                ", sorttime=" + sorttime +
                ", friendName='" + friendName + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                '}';
    }
}
