/*
 * Carries the WeChat Pay unified-order reply: code and msg, plus prepay_id, nonceStr, timestamp
 * and sign, the values a client payment request is assembled from; every field is a string.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 房产微信支付统一下单结果
 */
public class HouseUnifiedOrderResult {

    private String code;
    private String msg;
    private String prepay_id;
    private String nonceStr;
    private String timestamp;
    private String sign;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
