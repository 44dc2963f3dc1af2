/*
 * Posts the current user's uid with type "1" to the channel-list endpoint and parses the reply
 * into NaveList. Only when the reply is ok and has a non-empty postlist does it replace all local
 * channels with the returned ones and then call onLoaded with the raw json. Parse errors, a failed
 * status, an empty list and request failures all return without touching the database or calling
 * onLoaded. Subclasses supply onLoaded; context, httpHelper and gson are inherited from
 * BaseChannel.
 */
package cn.telvato.sknews;

import android.content.Context;

import cn.telvato.sknews.ui.bean.NaveList;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 从服务器取回当前用户的频道列表，存进 {@link ChannelDatabase}（替换本机原有的频道），
 * 然后把返回的 json 交给 onLoaded。请求失败或返回的列表为空时不改动本机频道，也不回调。
 */
public abstract class ChannelLoader extends BaseChannel {

    public ChannelLoader(Context context) {
        super(context);
    }

    public void load(boolean showLoad) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserInfo(context).getUid());
        params.put("type", "1");
        httpHelper.postRequest("https://api.newsapp.example//?m=mobile&c=newstype&a=index", params, showLoad, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                NaveList result = null;
                try {
                    result = gson.fromJson(response, NaveList.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // This check keeps the local channels intact on a bad reply, because deleteAll
                // only runs after it passes.
                if (result == null || !result.isOk() || result.getPostlist() == null || result.getPostlist().isEmpty()) {
                    return;
                }
                saveChannels(result.getPostlist());
                onLoaded(response);
            }

            @Override
            public void onFailure(Call call, Exception e) {
            }
        });
    }

    private void saveChannels(List<NaveList.PostListEntity> entities) {
        ChannelDatabase database = ChannelDatabase.getInstance(context);
        // Old rows are removed first so the saved list matches the server's exactly. Each row is
        // then inserted on its own, not inside a transaction.
        database.deleteAll();
        for (int i = 0; i < entities.size(); i++) {
            NaveList.PostListEntity entity = entities.get(i);
            // The list index becomes sort, so the server's order is stored as 0, 1, 2 and so on.
            // Integer.parseInt throws on an id that is not a decimal integer, and that exception
            // is not caught in this method.
            database.saveChannel(Integer.parseInt(entity.getId()), entity.getTitle(), entity.getTitleColor(),
                    entity.isnew() ? 1 : 0, i, entity.getNewstype_type(), entity.getUrl());
        }
    }

    /**
     * 频道已保存，data 为服务器返回的 json
     */
    public abstract void onLoaded(String data);
}
