/*
 * Turns a login password into the string sent in its place, with a null password treated as empty.
 */
package cn.telvato.sknews;

/**
 * 登录密码在发送前加密：取 MD5（32 位小写十六进制）
 */
public class EncryptUtil {

    private EncryptUtil() {
    }

    public static String encrypt(String password) {
        return HttpHelper.md5(password == null ? "" : password);
    }
}
