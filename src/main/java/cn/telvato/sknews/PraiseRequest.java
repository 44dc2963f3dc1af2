/*
 * Sends a praise request for one dynamic item. It posts the current user's uid, the item's nid and
 * the praise type, then passes the reply to the inherited handleResponse and updates the item's
 * praise flag.
 */
package cn.telvato.sknews;

import android.content.Context;

import cn.telvato.sknews.ui.bean.MultipleDynamicItem;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public abstract class PraiseRequest extends BaseChannel{

    public PraiseRequest(Context context) {
        super(context);
    }

    public void praise(boolean autoHintDialog, final MultipleDynamicItem mDynamicInfo){
        Map<String,String> map = new HashMap<>();
        map.put("uid", UserManager.getUserInfo(context).getUid());
        map.put("nid", mDynamicInfo.getNid());
        map.put("praiseType", "post");
        httpHelper.postRequest("https://a.newsapp.example//?m=mobile&c=postapi&a=Praisepost", map, autoHintDialog, new HttpHelper.HttpCallback(){
            @Override
            public void onSuccess(String response) {
                PraiseRequest.this.handleResponse(response);  //父类方法
                // This runs after handleResponse, so the item gets "0" only on a successful reply;
                // the error callback leaves it unchanged.
                mDynamicInfo.setIsPraise("0");
            }
            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }
}
