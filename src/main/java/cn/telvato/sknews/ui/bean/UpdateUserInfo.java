/*
 * Profile update result: code, desc, and img, an image url returned alongside.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 修改用户资料的结果
 */
public class UpdateUserInfo {

    private String code;
    private String desc;
    private String img;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }
}
