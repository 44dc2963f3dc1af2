/*
 * Contact entry for the pinyin index base class, holding a name, an int avatar and a phone number.
 * getTarget hands the base class the contact name, so changing the name through setContactName
 * also changes what getTarget returns. All values are stored as given, with no checks for null or
 * empty strings.
 */
package cn.telvato.wkassistant.bean;

import cn.telvato.wkassistant.ui.widget.Indexbar.bean.BaseIndexPinyinBean;

public class ContactsName extends BaseIndexPinyinBean {
    private int avatar;
    private String contactName;
    private String phoneNum;

    public ContactsName(String contactName, int avatar, String phoneNum) {
        this.contactName = contactName;
        this.avatar = avatar;
        this.phoneNum = phoneNum;
    }

    public int getAvatar() {
        return avatar;
    }

    public String getContactName() {
        return contactName;
    }

    public String getPhoneNum() {
        return phoneNum;
    }


    @Override
    public String getTarget() {
        return contactName;
    }

    public void setAvatar(int avatar) {
        this.avatar = avatar;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

}
