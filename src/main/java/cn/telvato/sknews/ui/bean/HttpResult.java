/*
 * Base for responses that share code, desc and date; subclasses add their own data field.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 接口返回的公共部分：code 为 "1111" 时表示成功，desc 为提示语，date 为部分接口附带的结果值
 */
public class HttpResult {
    private String code;
    private String desc;
    private String date;

    /**
     * The literal goes first, so a null code gives false instead of throwing; any other code, such
     * as "0000", also counts as failure.
     */
    public boolean isOk() {
        return "1111".equals(code);
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
