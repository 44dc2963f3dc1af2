/*
 * Plain holder for one contact's name and phone number; neither value is checked or normalized
 * here.
 */
package cn.telvato.wkassistant.bean.request;

/**
 * 批量上传的通讯录联系人
 */
public class Contacts {
    private String name;
    private String phone;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
