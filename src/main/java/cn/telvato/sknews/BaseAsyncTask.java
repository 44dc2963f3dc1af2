/*
 * Fetches the news channel list from the server, stores it in the local channel database, and
 * sends the user's stored channel order back. execute sends the uid, type "1" and a location. On
 * code "1111" with a non-empty post list, it saves a preference, clears the database, writes every
 * channel through saveChannels and keeps the raw response with saveChannelJson. requestUpdate
 * reads those stored channels back and posts them as JSON. load asks with type "2" and keeps only
 * the JSON. saveChannels may add a Chongqing channel at the slot of the first type "4" entry.
 */
package cn.telvato.sknews;

import android.content.Context;
import android.util.Log;

import cn.telvato.sknews.ui.bean.ChannelItem;
import cn.telvato.sknews.ui.bean.ChannelUpdate;
import cn.telvato.sknews.ui.bean.ChongQingDistrict;
import cn.telvato.sknews.ui.bean.NaveList;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;

import com.amap.api.location.AMapLocation;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public abstract class BaseAsyncTask extends BaseChannel {

    /**
     * Sets up the context, HTTP helper and Gson instance that all three request methods use.
     */
    public BaseAsyncTask(Context ctx) {
        super(ctx);
        context = ctx;
        httpHelper = new HttpHelper(ctx);
        gson = new Gson();
    }


    /**
     * 首次请求集合数据
     */
    public void execute(boolean isForceUpdate) {
        // When no location is known, empty strings are sent, so the lng and lat keys are always
        // present in the request.
        String lat = "";
        String lng = "";
        AMapLocation aMapLocation;
        // If mock location is enabled, the last stored location replaces the application's live
        // fix.
        if (CommonUtil.enableMockLocation()) {
            aMapLocation = CommonUtil.getLastLocation();
        } else {
            aMapLocation = MyApplication.getLocation();
        }
        if (aMapLocation != null) {
            lng = Double.toString(aMapLocation.getLongitude());
            lat = Double.toString(aMapLocation.getLatitude());
        }
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance(context).getUid());
        params.put("type", "1");
        params.put("lng", lng);
        params.put("lat", lat);
        httpHelper.request("https://api.newsapp.example//?m=mobile&c=newstype&a=index", params, isForceUpdate, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logError("HttpRequestChannel","---requestDataRecommend---"+response);
                NaveList result = null;
                try {
                    // Malformed JSON leaves result null, so nothing is stored and no preference is
                    // written.
                    result = gson.fromJson(response, NaveList.class);
                } catch (JsonSyntaxException jex) {
                    jex.printStackTrace();
                }
                if (result != null && result.getCode().equals("1111")) {
                    Log.e("HttpRequestChannel", "频道:---->" + response);
                    CommonUtil.savePreference(context, "qiniu_video_name", "qiniu_video_url", result.getQiniuDomain());
                    //保存
                    if (result.getPostlist() != null && result.getPostlist().size() > 0) {
                        // The database is cleared only after a non-empty list arrives, so an empty
                        // reply or a failed call keeps the previous channels.
                        ChannelDatabase.getInstance(MyApplication.getInstance()).deleteAll();
                        saveChannels(result.getPostlist());
                        saveChannelJson(response);
                    }
                }
            }

            @Override
            public void onFailure(Call call, Exception ex) {
                // A failed request passes null to saveChannelJson rather than keeping the last
                // response.
                saveChannelJson(null);
            }
        });
    }

    /**
     * 频道更新
     */
    public void requestUpdate(boolean isForceUpdate) {
        Map<String, String> params = new HashMap<>();
        ChannelUpdate update = new ChannelUpdate();
        List<ChannelItem> mOtherChannels = ChannelDatabase.getInstance(MyApplication.getInstance()).getChannels();
        // With fewer than five stored channels, nothing is uploaded.
        if (mOtherChannels.size() < 5) {
            return;
        }
        update.setUid(UserManager.getInstance(context).getUid());
        List<ChannelUpdate.DateEntity> list = new ArrayList<>();
        for (int i = 0; i < mOtherChannels.size(); i++) {
            ChannelItem channelItem = mOtherChannels.get(i);//频道
            // Channels of type "6" are left out of the upload list.
            if (channelItem.getType().equals("6")) {
                continue;
            }
            ChannelUpdate.DateEntity item = new ChannelUpdate.DateEntity();//条目
            item.setNid(channelItem.getId());
            item.setTitle(channelItem.getTitle());
            item.setNewstype_type(channelItem.getType());
            item.setUrl(channelItem.getUrl());
            Log.e("HttpRequestChannel", "channelItem.getTitle(): " + channelItem.getTitle());
            // Only an isnew value of 1 maps to true; any other integer maps to false.
            if (channelItem.getIsnew() == 1) {
                item.setIsnew(true);
            } else {
                item.setIsnew(false);
            }
            list.add(item);
        }
        update.setDate(list);
        params.put("jsonstr", gson.toJson(update));
        // The reply is only logged, and failures are ignored.
        httpHelper.request("https://api.newsapp.example//?m=mobile&c=newstype&a=add_nave", params, isForceUpdate, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response){
                Log.e("HttpRequestChannel", "requestUpdate: " + response);
            }

            @Override
            public void onFailure(Call call, Exception ex) {
            }
        });
    }

    /**
     * 重新加载
     */
    public void load(boolean isForceUpdate) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getInstance(context).getUid());
        // Type "2" sends no location and leaves the database untouched. A good reply only replaces
        // the saved JSON.
        params.put("type", "2");
        httpHelper.request("https://api.newsapp.example//?m=mobile&c=newstype&a=index", params, isForceUpdate, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.d("HttpRequestChannel", "requestAll: " + response);

                NaveList result = null;
                try {
                    result = gson.fromJson(response, NaveList.class);
                } catch (JsonSyntaxException jex) {
                    jex.printStackTrace();
                }
                if (result != null && result.getCode().equals("1111")) {
                    // An empty list returns early, so the previously saved JSON stays.
                    if (result.getPostlist() == null || result.getPostlist().size() <= 0) {
                        return;
                    }
                    saveChannelJson(response);
                }
            }

            @Override
            public void onFailure(Call call, Exception ex) {
            }
        });
    }

    /**
     * 保存从网络获取的频道接口
     */
    private void saveChannels(List<NaveList.PostListEntity> postListEntities) {
        // This flag lets only the first type "4" entry through. Later type "4" entries are skipped
        // entirely and not saved.
        boolean chongqing = false;
        for (int i = 0; i < postListEntities.size(); i++) {
            NaveList.PostListEntity entity = postListEntities.get(i);
            String type = entity.getNewstype_type();
            if ("4".equalsIgnoreCase(type) && chongqing) {
                continue;
            }

            String id = entity.getId();
            String title = entity.getTitle();
            String titleColor = entity.getTitleColor();
            String url = entity.getUrl();
            int isNew = entity.isnew() ? 1 : 0;

            // The Chongqing channel takes the same sort index as this entry, which is still saved
            // afterwards. For example, a first type "4" entry at i = 3 can give channel 17 and
            // this entry both index 3.
            if("4".equalsIgnoreCase(type)) {
                //重庆本地频道
                addChongqingChannel(id, i);
                chongqing = true;
            }

            // The list position i is the stored order. Integer.parseInt throws
            // NumberFormatException if an id is not numeric, which stops the loop after earlier
            // rows have been written.
            ChannelDatabase.getInstance(MyApplication.getInstance())
                    .saveChannel(Integer.parseInt(id), title, titleColor,
                            isNew, i, type, url);
        }
    }

    /**
     * 添加重庆频道
     */
    private void addChongqingChannel(String id, int index){

        // This reads the live location directly and does not check the mock setting, unlike
        // execute.
        AMapLocation location = MyApplication.getLocation();
        if (location != null) {
            String province = location.getProvince();
            // The fixed channel 17 is added when the province contains 重庆 and
            // ChongQingDistrict.containNineDistrict rejects the district.
            if (province.contains("重庆") && !ChongQingDistrict.containNineDistrict(location.getDistrict())) {
                ChannelDatabase.getInstance(MyApplication.getInstance())
                        .saveChannel(17, "重庆", MyApplication.getInstance().getString(R.string.channel_text_color),
                                0, index, "1", "");
            }
        } else {
            //无定位时按区号判断
            if (id.startsWith("500") && !ChongQingDistrict.containAddressCode(id)) {
                // Without a location, the entry id decides instead: it must start with "500" and
                // not match ChongQingDistrict.containAddressCode.
                ChannelDatabase.getInstance(MyApplication.getInstance())
                        .saveChannel(17, "重庆", MyApplication.getInstance().getString(R.string.channel_text_color),
                                0, index, "1", "");
            }
        }
    }
}
