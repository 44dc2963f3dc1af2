/*
 * Unchecked exception holding a numeric code and message, which ApiExceptionMapper copies into an
 * ApiException.
 */
package cn.telvato.sknews.http.retrofit.exception;

/*
 * 处理服务返回异常
 * */
public class ServerException extends RuntimeException {
    public int code;
    public String message;
}
