/*
 * A checked exception that carries an error code alongside the original cause; the public message
 * field is left null by the constructor.
 */
package cn.telvato.sknews.http.retrofit.exception;

/*
 * 统一的接口异常：code 为错误码，message 为给用户看的提示
 * */
public class ApiException extends Exception {
    public int code;
    public String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }
}
