/*
 * Holds one contact's name, phone, portrait and timestamps, with ids as int fields, as a plain
 * mutable bean without validation.
 */
package cn.telvato.wkassistant.bean.response;

public class ContactInfo {

    private String contact;
    /**
     * Defaults to 0 when never set; a long here, while WkUser keeps its createtime as a String.
     */
    private long createtime;
    private int id;
    private String portrait;
    private String tel;
    /**
     * An int, whereas FriendBean and FriendListBean keep uid as a String.
     */
    private int uid;

    public String getContact() {
        return contact;
    }

    public long getCreatetime() {
        return createtime;
    }

    public int getId() {
        return id;
    }

    public String getPortrait() {
        return portrait;
    }

    public String getTel() {
        return tel;
    }

    public int getUid() {
        return uid;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
