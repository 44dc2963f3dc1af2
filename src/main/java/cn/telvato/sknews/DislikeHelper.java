/*
 * Posts the current user's id and a news id to the dislike endpoint through the inherited
 * httpHelper, and passes a successful response body to the inherited handleResponse.
 */
package cn.telvato.sknews;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 对一条新闻点“不感兴趣”，返回的 json 交给 onResult
 */
public abstract class DislikeHelper extends BaseChannel {

    public DislikeHelper(Context context) {
        super(context);
    }

    public void send(boolean showLoad, String newsId) {
        Map<String, String> params = new HashMap<>();
        // getUserInfo(context) is dereferenced directly, so it must return a user whenever this
        // runs.
        params.put("uid", UserManager.getUserInfo(context).getUid());
        params.put("nid", newsId);
        httpHelper.postRequest("https://api.newsapp.example//?m=mobile&c=index&a=dislike", params, showLoad, new HttpHelper.HttpCallback() {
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
    public void sendDislike(boolean showLoad, String newsId) {
        send(showLoad, newsId);
    }
}
