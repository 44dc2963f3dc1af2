/*
 * Login methods, each bound to the string type sent to the server; the codes run 1 to 4, then 6.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 登录方式，type 为提交给服务器的登录类型
 */
public enum Login {
    /** 账号密码登录 */
    PASSWORD_LOGIN("1"),
    /** 微信登录(手机号为空时需要绑定手机) */
    WEI_XIN_LOGIN("2"),
    /** QQ登录 */
    QQ_LOGIN("3"),
    /** 短信验证码登录 */
    VERIFICATION_LOGIN("4"),
    /** 微信登录后录入手机号 */
    TEL_CHECK("6");

    /**
     * Final and set only in the constructor, so each constant's code never changes.
     */
    private final String type;

    Login(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
