/*
 * Deletes the user's comments through one POST endpoint. deleteAll and deleteByIds build different
 * parameter sets and share delete, which forwards the server's answer to onSuccess with a tag, or
 * a failure to the abstract onFailure. The uid is read from the stored user info at call time.
 */
package cn.telvato.sknews;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 删除“我的评论”：按 id 删除几条或一键全部删除。成功时回调 onSuccess(json, tag)
 * （默认转给 onResponse(tag, json)，两者是同一个回调），失败时回调 onFailure。
 */
public abstract class ResponseCallback extends BaseChannel {

    /**
     * delete_common 接口里评论的类型（1 阅读历史，2 收藏，3 评论）
     */
    private static final String TYPE_COMMENT = "3";

    public ResponseCallback(Context context) {
        super(context);
    }

    /**
     * 删除全部评论
     *
     * @param tag 评论所属的内容类别，如 "news"
     */
    public void deleteAll(boolean showLoad, String tag) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserInfo(context).getUid());
        params.put("type", TYPE_COMMENT);
        params.put("all", "1");
        params.put("category", tag);
        delete(showLoad, params, tag);
    }

    /**
     * 删除 id 在 ids 中的评论
     */
    public void deleteByIds(boolean showLoad, List<String> ids) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserInfo(context).getUid());
        params.put("type", TYPE_COMMENT);
        // The ids are sent as one JSON array string, e.g. ["12","15"], and the tag reported on
        // success is the empty string.
        params.put("id", gson.toJson(ids));
        delete(showLoad, params, "");
    }

    private void delete(boolean showLoad, Map<String, String> params, final String tag) {
        httpHelper.postRequest("https://api.newsapp.example//?m=mobile&c=users&a=delete_common", params, showLoad, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ResponseCallback.this.onSuccess(response, tag);
            }

            @Override
            public void onFailure(Call call, Exception e) {
                ResponseCallback.this.onFailure(call, e);
            }
        });
    }

    /**
     * Overriding onSuccess without calling super stops onResponse from being called; the two
     * methods take tag and response in opposite orders.
     */
    public void onSuccess(String response, String tag) {
        onResponse(tag, response);
    }

    public void onResponse(String tag, String response) {
    }

    public abstract void onFailure(Call call, Exception e);
}
