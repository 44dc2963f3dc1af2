/*
 * HttpResult carrying one token string, with a getter but no setter.
 */
package cn.telvato.sknews.ui.bean;

public class UpToken extends HttpResult {
    private String token;

    public String getToken() {
        return token;
    }

}
