/*
 * Part of the backend stand-in (the app's servers can't be had here): the news channels
 * (?m=mobile&c=newstype&a=index: type 1 = the user's channels in the user's order, type 2 = all
 * channels, the user's first; &a=add_nave: the user saves his channels and their order; &a=getChannelStatus: "1" when
 * the user has the channel; &a=updateChannel: the user subscribes a channel he hasn't, at the end,
 * or drops one he has). A guest, or a user who never saved, gets the default channels; "本地" is
 * the local channel (type 4).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChannelArea implements Area {

    /** One channel; newstype_type 1 = news, 4 = local, 6 = not shown in the channel menu. */
    public static class Channel {
        public String id;
        public String title;
        public String titleColor = "#333333";
        public String url = "";
        public String newstype_type = "1";
        public String image = "";
        /** Seconds; a channel added in the last 7 days is shown as new. */
        public long addtime;
        public boolean byDefault;
    }

    private final Map<String, Channel> channels = new LinkedHashMap<>();
    private final Map<String, List<String>> saved = new LinkedHashMap<>();

    @Override
    public void seed(Backend backend) {
        channels.clear();
        saved.clear();
        long old = System.currentTimeMillis() / 1000L - 90L * 24 * 3600;
        add("1", "推荐", true, old);
        add("2", "要闻", true, old);
        add("3", "本地", true, old).newstype_type = "4";
        add("4", "科技", true, old);
        add("5", "体育", true, old);
        add("6", "财经", true, old);
        add("7", "娱乐", false, System.currentTimeMillis() / 1000L - 24 * 3600);
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/newstype/index", this::channelList);
        backend.route("mobile/newstype/add_nave", this::saveChannels);
        backend.route("mobile/newstype/getchannelstatus", this::channelStatus);
        backend.route("mobile/newstype/updatechannel", this::updateChannel);
    }

    public Channel add(String id, String title, boolean byDefault, long addtime) {
        Channel channel = new Channel();
        channel.id = id;
        channel.title = title;
        channel.byDefault = byDefault;
        channel.addtime = addtime;
        channels.put(id, channel);
        return channel;
    }

    public Channel get(String id) {
        return channels.get(id);
    }

    public List<Channel> all() {
        return new ArrayList<>(channels.values());
    }

    /**
     * The user's channels in the user's order, or the default channels.
     */
    public List<Channel> channelsOf(String uid) {
        List<Channel> list = new ArrayList<>();
        List<String> ids = saved.get(uid);
        if (ids != null) {
            for (String id : ids) {
                if (channels.containsKey(id)) {
                    list.add(channels.get(id));
                }
            }
        } else {
            for (Channel channel : channels.values()) {
                if (channel.byDefault) {
                    list.add(channel);
                }
            }
        }
        return list;
    }

    /**
     * Whether the user has the channel among his channels.
     */
    public boolean subscribed(String uid, String id) {
        return channelsOf(uid).contains(channels.get(id));
    }

    /**
     * Adds the channel at the end of the user's channels (from the default ones if he never saved).
     */
    public void subscribe(String uid, String id) {
        List<String> ids = savedIds(uid);
        if (!ids.contains(id)) {
            ids.add(id);
        }
    }

    public void unsubscribe(String uid, String id) {
        savedIds(uid).remove(id);
    }

    private List<String> savedIds(String uid) {
        List<String> ids = saved.get(uid);
        if (ids == null) {
            ids = new ArrayList<>();
            for (Channel channel : channelsOf(uid)) {
                ids.add(channel.id);
            }
            saved.put(uid, ids);
        }
        return ids;
    }

    private Object channelStatus(Request request) {
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("status", subscribed(request.uid(), request.param("type", "")) ? "1" : "0");
        return answer;
    }

    private Object updateChannel(Request request) {
        String uid = request.uid();
        String id = request.param("type", "");
        if (uid.isEmpty()) {
            return Json.fail("0", "请先登录");
        }
        if (!channels.containsKey(id)) {
            return Json.fail("0", "频道不存在");
        }
        boolean subscribe = !subscribed(uid, id);
        if (subscribe) {
            subscribe(uid, id);
        } else {
            unsubscribe(uid, id);
        }
        JsonObject answer = Json.ok(subscribe ? "订阅成功" : "已取消订阅");
        answer.addProperty("status", subscribe ? "1" : "0");
        return answer;
    }

    private Object channelList(Request request) {
        List<Channel> list = channelsOf(request.uid());
        if ("2".equals(request.param("type"))) {
            for (Channel channel : channels.values()) {
                if (!list.contains(channel)) {
                    list.add(channel);
                }
            }
        }
        long weekAgo = System.currentTimeMillis() / 1000L - 7L * 24 * 3600;
        JsonArray postlist = new JsonArray();
        for (Channel channel : list) {
            postlist.add(Json.obj("id", channel.id, "title", channel.title, "titleColor", channel.titleColor,
                    "url", channel.url, "newstype_type", channel.newstype_type, "image", channel.image,
                    "isnew", channel.addtime > weekAgo));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("status", "1");
        answer.addProperty("qiniuDomain", "https://cdn.example");
        answer.add("postlist", postlist);
        return answer;
    }

    /**
     * jsonstr = {"uid":..., "date":[{"nid":..., "title":..., "newstype_type":..., "url":..., "isnew":...}]}
     */
    private Object saveChannels(Request request) {
        String json = request.param("jsonstr");
        if (json == null) {
            return Json.fail("0", "参数错误");
        }
        JsonObject update = Json.parse(json).getAsJsonObject();
        String uid = update.has("uid") && !update.get("uid").isJsonNull() ? update.get("uid").getAsString() : request.uid();
        if (uid.isEmpty()) {
            return Json.fail("0", "请先登录");
        }
        List<String> ids = new ArrayList<>();
        if (update.has("date") && update.get("date").isJsonArray()) {
            for (JsonElement item : update.getAsJsonArray("date")) {
                String id = item.getAsJsonObject().get("nid").getAsString();
                if (channels.containsKey(id) && !ids.contains(id)) {
                    ids.add(id);
                }
            }
        }
        if (ids.isEmpty()) {
            return Json.fail("0", "频道不能为空");
        }
        saved.put(uid, ids);
        return Json.ok("保存成功");
    }
}
