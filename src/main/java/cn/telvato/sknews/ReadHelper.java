/*
 * Records one view of a news item. send posts the item id, the current user's uid, a device type
 * and a flag asking the server to add to the view count, then hands a successful response to the
 * inherited handleResponse. Failures are ignored, so the caller gets no callback in that case.
 * sendRead and setValue make the same call.
 */
package cn.telvato.sknews;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 记一次阅读：阅读数加一并记入阅读历史，返回的 json 交给 onResult
 */
public abstract class ReadHelper extends BaseChannel {

    public ReadHelper(Context context) {
        super(context);
    }

    public void send(boolean showLoad, String newsId) {
        Map<String, String> params = new HashMap<>();
        params.put("id", newsId);
        params.put("uid", UserManager.getUserInfo(context).getUid());
        params.put("devicetype", "2");
        params.put("isAddViewNum", "1");
        httpHelper.postRequest("https://api.news-app.example//?m=mobile&c=index&a=video_views", params, showLoad, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                handleResponse(response);
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    /**
     * 同 {@link #send(boolean, String)}
     */
    public void sendRead(boolean showLoad, String newsId) {
        send(showLoad, newsId);
    }

    /**
     * 同 {@link #send(boolean, String)}
     */
    public void setValue(boolean showLoad, String newsId) {
        send(showLoad, newsId);
    }
}
