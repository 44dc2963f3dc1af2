/*
 * Holds the message-notice response as six strings: code, desc, isInvitation, totalNum, is_new and
 * userinvitation. No field has a default, so any value the response lacks stays null and any
 * getter can return null. totalNum is stored as text and has to be parsed by whoever needs it as a
 * number.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 消息通知的实体类
 */

public class MessageNotice {

    /**
     * code : ok
     * desc :
     * isInvitation : 1
     * totalNum : 1
     * is_new : 1
     */

    private String code;
    private String desc;
    private String isInvitation;
    private String totalNum;
    private String is_new;
    // 用户是否能成为收徒者
    private String userinvitation;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getIsInvitation() {
        return isInvitation;
    }

    public String getIs_new() {
        return is_new;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public String getUserinvitation() {
        return userinvitation;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIsInvitation(String isInvitation) {
        this.isInvitation = isInvitation;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public void setUserinvitation(String userinvitation) {
        this.userinvitation = userinvitation;
    }
}
