/*
 * Holds the expiry and unionid fields from a third-party login user-info reply; all three stay
 * strings with no defaults.
 */
package cn.telvato.sknews.ui.bean;

/**
 * Description ：微信获取用户信息返回的结果
 */

public class WeiXinBean {

    /** 过期时间  */
    private String expiresTime;
    /**
     * expiresIn has no note; it is stored and printed next to expiresTime, but nothing here
     * relates the two.
     */
    private String expiresIn;
    /** 微信登陆用户唯一标识*/
    private String unionid;

    //<editor-fold desc="get">

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getExpiresTime() {
        return expiresTime;
    }

    public String getUnionid() {
        return unionid;
    }

    //</editor-fold>

    //<editor-fold desc="set">

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    public void setExpiresTime(String expiresTime) {
        this.expiresTime = expiresTime;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    //</editor-fold>

    @Override
    public String toString() {
        // Lists all three fields, printing the text null for any field that was never set.
        return "WeiXinBean{" +
                "expiresTime='" + expiresTime + '\'' +
                ", expiresIn='" + expiresIn + '\'' +
                ", unionid='" + unionid + '\'' +
                '}';
    }
}
