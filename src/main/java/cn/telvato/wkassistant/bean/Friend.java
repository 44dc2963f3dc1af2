/*
 * Friend entry usable both as a multi-type adapter item and as a pinyin index bean. itemType is
 * returned to the adapter as the row type. The isTop flag turns off both pinyin conversion and the
 * suspension header for that entry.
 */
package cn.telvato.wkassistant.bean;

import cn.telvato.wkassistant.ui.widget.Indexbar.bean.BaseIndexPinyinBean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Friend extends BaseIndexPinyinBean implements MultiItemEntity {

    private String contactName;
    private int avatar;
    private int itemType;
    /**
     * Defaults to false, so a new Friend is pinyin-converted and shows a suspension header unless
     * setTop(true) is called.
     */
    private boolean isTop;

    public Friend(String contactName, int avatar, int itemType) {
        this.contactName = contactName;
        this.avatar = avatar;
        this.itemType = itemType;
    }

    public int getAvatar() {
        return avatar;
    }

    public String getContactName() {
        return contactName;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public String getTarget() {
        return contactName;
    }

    public boolean isTop() {
        return isTop;
    }

    /**
     * Both overrides read isTop each time they are called, so they always reflect the latest
     * setTop value.
     */
    @Override
    public boolean isNeedToPinyin() {
        return !isTop;
    }

    @Override
    public boolean isShowSuspension() {
        return !isTop;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }


    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * Returns this so it can chain after construction, e.g. new Friend(name, avatar,
     * type).setTop(true).
     */
    public Friend setTop(boolean top) {
        isTop = top;
        return this;
    }
}
