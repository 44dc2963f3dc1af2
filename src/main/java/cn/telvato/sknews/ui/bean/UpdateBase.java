/*
 * Holds version update info: an int code, desc, lowestversion, forceupdate, reason and url.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 版本更新信息
 */
public class UpdateBase {

    private int code;
    private String desc;
    private String lowestversion;
    /**
     * forceupdate and lowestversion stay strings; comparing versions or reading the flag is left
     * to the caller.
     */
    private String forceupdate;
    private String reason;
    private String url;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getLowestversion() {
        return lowestversion;
    }

    public String getForceupdate() {
        return forceupdate;
    }

    public String getReason() {
        return reason;
    }

    public String getUrl() {
        return url;
    }
}
