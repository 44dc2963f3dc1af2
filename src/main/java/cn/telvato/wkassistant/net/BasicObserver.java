/*
 * Serves as a base RxJava Observer for network calls. onNext logs success and passes the value to
 * onSuccess. onError calls onFailed and then turns the exception into a Chinese message that is
 * only written to the log. onSubscribe and onComplete do nothing, so the subscription's Disposable
 * is not held here.
 */
package cn.telvato.wkassistant.net;

import android.net.ParseException;
import android.util.Log;

import cn.telvato.wkassistant.utils.LogUtils;

import com.google.gson.JsonIOException;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class BasicObserver<T> implements Observer<T> {


    private static final String TAG = "BasicObserver";

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onError(Throwable e) {

        // onFailed receives the raw throwable first; the message mapped in showError is never
        // passed to subclasses.
        onFailed(e);
        showError(e);

    }


    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(T bean) {

        LogUtils.log(TAG,"request success!");

        onSuccess(bean);

    }

    protected abstract void onSuccess(T value);

    protected abstract void onFailed(Throwable e);

    private void showError(Throwable e) {

        String errorMessage = "未知错误";

        Log.e(TAG,"errorMessage="+e.getMessage());

        // Checks run in order and the first matching type wins; anything unmatched keeps the
        // default unknown-error text.
        if (e instanceof UnknownHostException) {
            errorMessage = "网络不可用";
        } else if (e instanceof SocketTimeoutException) {
            errorMessage = "请求网络超时";
        } else if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            errorMessage = convertStatusCode(httpException);

        } else if (e instanceof JsonParseException
                || e instanceof ParseException
                || e instanceof JSONException
                || e instanceof JsonIOException) {


            errorMessage = "数据解析错误";
        }

        Log.e(TAG,"errorMessage="+errorMessage);
    }

    /**
     * Only 500, 404, 403 and 307 get fixed texts. Any other code, such as 401, falls back to the
     * response's status message.
     */
    private String convertStatusCode(HttpException e) {
        String msg;
        if (e.code() == 500) {
            msg = "服务器发生错误";
        } else if (e.code() == 404) {
            msg = "请求地址不存在";
        } else if (e.code() == 403) {
            msg = "请求被服务器拒绝";
        } else if (e.code() == 307) {
            msg = "请求被重定向到其他页面";
        } else {
            msg = e.message();
        }
        return msg;
    }


}
