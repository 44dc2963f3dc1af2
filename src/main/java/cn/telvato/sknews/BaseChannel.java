/*
 * Builds one HttpHelper and one Gson per instance and stores the same context in both context
 * fields. handleResponse and saveChannelJson both enter the chain at onResult. An override that
 * skips super cuts off every later link.
 */
package cn.telvato.sknews;

import android.content.Context;

import com.google.gson.Gson;

/**
 * 字符串结果请求的基类：持有 context、httpHelper 和 gson，子类发请求后把返回的 json 交给 handleResponse。
 * 结果回调在各子类里叫法不同（onResult、onResponse、onSuccess、onDataLoaded、onPraiseResult），
 * 它们是同一个回调：默认实现依次转给下一个名字，子类覆盖其中任一个即可收到结果。
 */
public abstract class BaseChannel {
    protected Context context;
    protected Context mContext;
    protected HttpHelper httpHelper;
    protected Gson gson;

    public BaseChannel(Context context) {
        this.context = context;
        this.mContext = context;
        this.httpHelper = new HttpHelper(context);
        this.gson = new Gson();
    }

    /**
     * 处理请求返回的 json
     */
    public void handleResponse(String json) {
        onResult(json);
    }

    /**
     * 频道接口返回后调用，json 为空表示请求失败
     */
    protected void saveChannelJson(String json) {
        handleResponse(json);
    }

    public void onResult(String json) {
        onResponse(json);
    }

    public void onResponse(String json) {
        onSuccess(json);
    }

    public void onSuccess(String json) {
        onDataLoaded(json);
    }

    public void onDataLoaded(String json) {
        onPraiseResult(json);
    }

    /**
     * End of the chain; does nothing by default.
     */
    public void onPraiseResult(String json) {
    }
}
