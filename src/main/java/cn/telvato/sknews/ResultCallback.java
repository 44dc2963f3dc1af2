/*
 * Posts "collect" requests for news items and house layouts through the inherited httpHelper, each
 * tagged with the stored user's uid. Every successful response body is handed to onResult. The
 * error callbacks are empty, so a failed request produces no callback at all.
 */
package cn.telvato.sknews;

import android.content.Context;

import cn.telvato.sknews.ui.bean.CollectUpdate;
import cn.telvato.sknews.ui.bean.NewId;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class ResultCallback extends BaseChannel {

    public ResultCallback(Context context) {
        super(context);
    }



    /**
     * 收藏新闻
     */
    public void addCollect(boolean isShowProgressBar, List<NewId> ids) {
        Map<String, String> paramMap = new HashMap<>();
        CollectUpdate collectUpdate = new CollectUpdate();
        collectUpdate.setDate(ids);
        // The id list is wrapped in a CollectUpdate and serialised with the inherited gson, so the
        // server receives the whole list as one JSON string under jsonstr.
        String json = gson.toJson(collectUpdate);
        paramMap.put("jsonstr", json);
        // getUserInfo yields an empty UserInfo when nothing is stored, so this sends whatever uid
        // that object holds.
        paramMap.put("uid", UserManager.getUserInfo(context).getUid());
        httpHelper.postRequest("https://api.example//?m=mobile&c=collect&a=add_collect", paramMap, isShowProgressBar, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ResultCallback.this.onResult(response);
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }


    public void collect(boolean isShowProgressBar, List<NewId> ids) {
        addCollect(isShowProgressBar, ids);
    }

    public void sendIds(boolean isShowProgressBar, List<NewId> ids) {
        addCollect(isShowProgressBar, ids);
    }


    /**
     * 用户收藏户型
     */
    public void collect(String houseId) {
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("uid", UserManager.getUserInfo(context).getUid());
        paramMap.put("hid", houseId);
        // Always posts without a progress bar, while addCollect lets the caller choose.
        httpHelper.postRequest("https://api.example//?m=mobile&c=house&a=houseCollect", paramMap, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                ResultCallback.this.onResult(response);
            }

            @Override
            public void onFailure(Call call, Exception e) {

            }
        });
    }


}
