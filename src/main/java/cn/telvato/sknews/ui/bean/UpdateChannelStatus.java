/*
 * Channel subscription result with a string code and status, and no helper to read either.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 频道订阅状态
 */
public class UpdateChannelStatus {

    private String code;
    private String status;

    public String getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }
}
