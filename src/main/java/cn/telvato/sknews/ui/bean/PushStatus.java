/*
 * Push switch result: code and desc strings, without HttpResult's isOk helper.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 推送开关设置结果
 */
public class PushStatus {

    private String code;
    private String desc;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
