/*
 * Models one friend-list row built on BaseIndexPinyinBean. username serves as the getTarget value,
 * itemType is returned by getItemType, and isTop flags a row kept out of the indexed part: while
 * it is true, isNeedToPinyin and isShowSuspension both return false.
 */
package cn.telvato.wkassistant.bean.response;

import cn.telvato.wkassistant.ui.widget.Indexbar.bean.BaseIndexPinyinBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FriendListBean extends BaseIndexPinyinBean implements MultiItemEntity {

    private int createtime;
    private Object friendStatus;
    private int id;
    private String portrait;
    private boolean status;
    private String tel;
    private String uid;
    private String username;
    /**
     * Read and written through getNewFriend/setNewFriend, whose names differ from the field;
     * defaults to 0.
     */
    private int newFriendCount = 0;
    // item的类型
    private int itemType = 2;
    // 是否有吸顶
    private boolean isTop = false;

    /**
     * @param username  内容
     * @param itemType  item的类型
     */
    public FriendListBean(String username, int itemType) {
        // The constructor replaces the initial itemType of 2 with its argument, so every instance
        // built here carries the caller's type; resetting isTop keeps new rows non-top until
        // setTop(true) is called.
        this.username = username;
        this.itemType = itemType;
        this.isTop = false;
    }


    public int getCreatetime() {
        return createtime;
    }

    public Object getFriendStatus() {
        return friendStatus;
    }

    public int getId() {
        return id;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public int getNewFriend() {
        return newFriendCount;
    }

    public String getPortrait() {
        return portrait;
    }

    @Override
    public String getTarget() {
        // Returns username, so a null username gives a null target.
        return username;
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


    @Override
    public boolean isNeedToPinyin() {
        // Example: after setTop(true), this returns false, and isShowSuspension returns false too.
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    public boolean isStatus() {
        return status;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setCreatetime(int createtime) {
        this.createtime = createtime;
    }

    public void setFriendStatus(Object friendStatus) {
        this.friendStatus = friendStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setNewFriend(int newFriend) {
        this.newFriendCount = newFriend;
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

    /**
     * Returns this so the flag can be chained after construction, e.g. new FriendListBean(name,
     * type).setTop(true).
     */
    public FriendListBean setTop(boolean top) {
        isTop = top;
        return this;
    }


    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
