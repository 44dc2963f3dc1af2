/*
 * Carries one entry of a message list: the friend's identity, contact details, latest message
 * text, timestamps and unread counts. It is a plain mutable bean with no logic, and it is not
 * Serializable, unlike the base response types.
 */
package cn.telvato.wkassistant.bean.base;

public class ListMessages {
    private long createTime;
    private String friendId;
    private String friendUid;
    private String headUrl;
    /**
     * Unread count kept as a String, separate from the numeric unReadCount below; setting one
     * never updates the other, so callers must pick which one they read.
     */
    private String messageUnReadCount;
    private String nickname;
    private String recentlyMessage;
    /**
     * A long like createTime, defaulting to 0 when never set; no ordering is applied in this
     * class.
     */
    private long sorttime;
    private String tel;
    private String type;
    /**
     * Numeric unread count; it defaults to 0 when never set, which cannot be told apart from a
     * real zero.
     */
    private long unReadCount;

    public long getCreateTime() {
        return createTime;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendUid() {
        return friendUid;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getMessageUnReadCount() {
        return messageUnReadCount;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRecentlyMessage() {
        return recentlyMessage;
    }

    public long getSorttime() {
        return sorttime;
    }

    public String getTel() {
        return tel;
    }

    public String getType() {
        return type;
    }

    public long getUnReadCount() {
        return unReadCount;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setMessageUnReadCount(String messageUnReadCount) {
        this.messageUnReadCount = messageUnReadCount;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setRecentlyMessage(String recentlyMessage) {
        this.recentlyMessage = recentlyMessage;
    }

    public void setSorttime(long sorttime) {
        this.sorttime = sorttime;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnReadCount(long unReadCount) {
        this.unReadCount = unReadCount;
    }
}
