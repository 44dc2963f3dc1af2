/*
 * Holds a result code, a room token and the praise count, all three stored as strings with getters
 * only.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 直播连麦房间 token 及点赞数
 */
public class GetQNRTCEngineToken {

    private String code;
    private String token;
    private String praiseNum;

    public String getCode() {
        return code;
    }

    public String getToken() {
        return token;
    }

    public String getPraiseNum() {
        return praiseNum;
    }
}
