/*
 * sendSmsCode reads the current uid, builds the form parameters and posts them through the
 * inherited httpHelper. A successful reply goes to BaseChannel's handleResponse. requestSmsCode
 * and requestCode pass their arguments to it unchanged.
 */
package cn.telvato.sknews;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 获取短信验证码：type 为验证码用途（注册、绑定手机、找回密码等），结果 json 交给 onResult
 */
public abstract class HttpRequest extends BaseChannel {

    public HttpRequest(Context context) {
        super(context);
    }

    public void sendSmsCode(boolean showLoad, String phone, String type, String captchaValidate) {
        Map<String, String> params = new HashMap<>();
        // The uid is read from UserManager's stored user info at call time rather than taken as an
        // argument.
        params.put("uid", UserManager.getUserInfo(context).getUid());
        params.put("phone", phone);
        params.put("type", type);
        params.put("NECaptchaValidate", captchaValidate);
        httpHelper.request("https://a.newsportal.example//?m=mobile&c=lookpassword&a=duanxin", params, showLoad, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The qualified HttpRequest.this sends the reply to the outer channel's handler
                // from inside the anonymous callback.
                HttpRequest.this.handleResponse(response);
            }

            // A failed request leads to no handleResponse call, and nothing in this class reports
            // the failure.
            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    public void requestSmsCode(boolean showLoad, String phone, String type, String captchaValidate) {
        sendSmsCode(showLoad, phone, type, captchaValidate);
    }

    public void requestCode(boolean showLoad, String phone, String type, String captchaValidate) {
        sendSmsCode(showLoad, phone, type, captchaValidate);
    }
}
