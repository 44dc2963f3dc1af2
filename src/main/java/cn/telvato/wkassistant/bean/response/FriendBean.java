/*
 * Represents one friend entry with identity, contact and status fields, plus a local isAccept flag
 * that starts false. Everything is plain state; no method derives one field from another.
 */
package cn.telvato.wkassistant.bean.response;

public class FriendBean {

    private long createtime;
    private String friendStatus;
    /**
     * id is a String here, while ContactInfo and FriendListBean use int ids.
     */
    private String id;
    private String portrait;
    /**
     * A boolean, separate from the String friendStatus; the two are stored independently and never
     * reconciled here.
     */
    private boolean status;
    private String tel;
    private String uid;
    private String username;
    /**
     * Starts false and changes only through setAccept; the accessor pair isAccept/setAccept names
     * the bean property accept.
     */
    private boolean isAccept = false;

    public long getCreatetime() {
        return createtime;
    }

    public String getFriendStatus() {
        return friendStatus;
    }

    public String getId() {
        return id;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getTel() {
        return tel;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public boolean isAccept() {
        return isAccept;
    }

    public boolean isStatus() {
        return status;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setFriendStatus(String friendStatus) {
        this.friendStatus = friendStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
