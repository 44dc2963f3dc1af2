/*
 * Converts any Throwable from a Retrofit call into an ApiException that carries a numeric code and
 * a message, so callers only have to handle one error type. toApiException checks the type in a
 * fixed order and the first match decides the result: HttpException gives 1003, ServerException
 * keeps its own code and message, Gson, org.json or Android parse errors give 1001,
 * ConnectException gives 1002, connect or socket timeouts give 1004, and anything else gives 1000.
 */
package cn.telvato.sknews.http.retrofit.exception;

import android.net.ParseException;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

import retrofit2.HttpException;

/*
 * 处理异常
 * */
public class ApiExceptionMapper {

    public static ApiException toApiException(Throwable throwable) {
        if (throwable instanceof HttpException) {
            HttpException exception = (HttpException) throwable;
            ApiException ex = new ApiException(throwable, 1003);
            exception.code();
            ex.message = "\u7f51\u7edc\u9519\u8bef";
            return ex;
        } else if (throwable instanceof ServerException) {
            // Unlike the other branches, this one copies the code and message stored on the
            // ServerException instead of using fixed values.
            ServerException server = (ServerException) throwable;
            ApiException ex = new ApiException(server, server.code);
            ex.message = server.message;
            return ex;
        } else if (throwable instanceof JsonParseException
                || throwable instanceof JSONException
                || throwable instanceof ParseException) {
            ApiException ex = new ApiException(throwable, 1001);
            ex.message = "\u89e3\u6790\u9519\u8bef";
            return ex;
        } else if (throwable instanceof ConnectException) {
            ApiException ex = new ApiException(throwable, 1002);
            ex.message = "\u8fde\u63a5\u5931\u8d25";
            return ex;
        } else if (throwable instanceof ConnectTimeoutException || throwable instanceof SocketTimeoutException) {
            ApiException ex = new ApiException(throwable, 1004);
            ex.message = "\u8fde\u63a5\u8d85\u65f6";
            return ex;
        } else {
            // This is the fallback for unmatched types and for a null argument, because instanceof
            // is false for null.
            ApiException ex = new ApiException(throwable, 1000);
            ex.message = "\u7f51\u7edc\u5f02\u5e38,\u8bf7\u7a0d\u540e\u91cd\u8bd5";
            return ex;
        }
    }

}
