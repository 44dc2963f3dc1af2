/*
 * Result of following a UGC source: a status code, a description, and the isugc flag stored as a
 * string.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 订阅(关注)UGC 的结果
 */
public class AttentionResult {

    private int code;
    private String desc;
    private String isugc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getIsugc() {
        return isugc;
    }
}
