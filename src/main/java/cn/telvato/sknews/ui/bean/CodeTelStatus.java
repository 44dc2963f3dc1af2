/*
 * Result of submitting a phone number: a numeric status, a description, and a user id string.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 微信用户录入手机号的结果
 */
public class CodeTelStatus {

    private int status;
    private String desc;
    private String uid;

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public String getUid() {
        return uid;
    }
}
