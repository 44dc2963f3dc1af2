/*
 * Sends the current user's uid with the target id, title and keyword flag. On success, the raw
 * reply goes first to the subclass's onAttentionResult, together with the button, and then into
 * BaseChannel's callback chain. The chain's last link here, onPraiseResult, is extended through
 * onMessage to setValue, so a subclass may override any of these. requestAttention and
 * toggleAttention only forward to sendAttention.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 订阅或取消订阅一个号（UGC）/关键词：服务器切换订阅状态，返回的 json 交给
 * onAttentionResult(json, 按钮)，同时按 BaseChannel 的结果回调（onResult…）传下去，
 * 这里的结果回调还多两个名字 onMessage、setValue。
 */
public abstract class AttentionHelper extends BaseChannel {

    public AttentionHelper(Context context) {
        super(context);
    }

    /**
     * @param id    号或关键词的 id
     * @param title 名称
     * @param type  "2" 为号，"3" 为关键词
     * @param view  订阅按钮，原样交给 onAttentionResult
     */
    public void sendAttention(boolean showLoad, String id, String title, String type, final TextView view) {
        Map<String, String> params = new HashMap<>();
        // The uid is read on every call, so a login change between calls is picked up.
        params.put("uid", UserManager.getUserInfo(context).getUid());
        params.put("id", id);
        params.put("title", title);
        params.put("is_keyword", type);
        // showLoad is handed to HttpHelper unchanged.
        httpHelper.postRequest("https://a.newsportal.example//?m=mobile&c=ugc&a=index", params, showLoad, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The button callback runs before the generic chain, so the button is updated
                // before any onResult override sees the reply.
                onAttentionResult(response, view);
                handleResponse(response);
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    /**
     * 同 {@link #sendAttention(boolean, String, String, String, TextView)}
     */
    public void requestAttention(boolean showLoad, String id, String title, String type, TextView view) {
        sendAttention(showLoad, id, title, type, view);
    }

    /**
     * 同 {@link #sendAttention(boolean, String, String, String, TextView)}
     */
    public void toggleAttention(boolean showLoad, String id, String title, String type, TextView view) {
        sendAttention(showLoad, id, title, type, view);
    }

    public abstract void onAttentionResult(String json, TextView view);

    @Override
    public void onPraiseResult(String json) {
        // Reached only at the end of BaseChannel's chain, so an override of an earlier link that
        // skips super never gets here.
        onMessage(json);
    }

    public void onMessage(String json) {
        setValue(json);
    }

    /**
     * Empty end of the chain; override it to receive the reply.
     */
    public void setValue(String json) {
    }
}
