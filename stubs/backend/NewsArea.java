/*
 * Part of the backend stand-in (the app's servers can't be had here): the news of the channels
 * (?m=mobile&c=index&a=newslistnew: a channel's news, pinned first, then newest first, 10 a page;
 * the "推荐" channel 1 lists the news of every channel), the banner of the news list
 * (?m=mobile&c=index&a=getbannernew) and the hot search words (?m=mobile&c=search&a=index, most
 * searched first).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class NewsArea implements Area {
    public static final int PAGE_SIZE = 10;
    /** The channel whose list holds the news of all channels. */
    public static final String RECOMMEND_CHANNEL = "1";

    /** One news item; the field names are those of the app's PostFirst. */
    public static class News {
        public String id;
        public String channelId;
        public String title;
        public String des = "";
        public String content = "";
        /** Seconds. */
        public long addtime;
        /** 4 no picture, 1 one picture, 2 large picture, 3 three pictures, 5 video. */
        public String modelstatus = "4";
        public List<String> images = new ArrayList<>();
        public int views;
        public int comments;
        public int praises;
        public boolean pinned;
        public boolean banner;
    }

    private final Map<String, News> news = new LinkedHashMap<>();
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    private int nextId = 1001;

    @Override
    public void seed(Backend backend) {
        news.clear();
        searchCounts.clear();
        nextId = 1001;
        FileArea files = backend.area(FileArea.class);
        long now = System.currentTimeMillis() / 1000L;
        String[][] items = {
                {"2", "市政府发布今年民生实事清单", "1"},
                {"2", "轨道交通新线路下月开通试运营", "4"},
                {"2", "全市中小学秋季开学准备就绪", "4"},
                {"3", "老街改造完工 市民重拾旧时光", "1"},
                {"3", "周末气温回升 适宜出游", "4"},
                {"4", "本地企业发布新一代智能芯片", "1"},
                {"4", "5G 基站覆盖全部乡镇", "4"},
                {"5", "城市马拉松报名今日开启", "1"},
                {"5", "主队主场两球击败对手", "4"},
                {"6", "一季度地区生产总值同比增长", "4"},
                {"6", "新一批消费券周五发放", "1"},
                {"7", "本土电影节开幕 二十部影片参展", "1"},
        };
        Color[] colors = {new Color(0x5b8def), new Color(0xf0ad4e), new Color(0x5cb85c), new Color(0x9b59b6)};
        for (int i = 0; i < items.length; i++) {
            News item = add(items[i][1], items[i][0], now - (items.length - i) * 1800L);
            item.des = items[i][1];
            item.content = "<p>" + items[i][1] + "。</p>";
            item.views = 100 + 37 * i;
            item.modelstatus = items[i][2];
            if ("1".equals(item.modelstatus)) {
                item.images.add(files.image("https://img.example/news/" + item.id + ".jpg", 300, 200, colors[i % colors.length]));
            }
        }
        News first = news.get("1001");
        first.pinned = true;
        first.banner = true;
        news.get("1004").banner = true;
        String[] words = {"地铁", "天气", "马拉松", "消费券", "开学"};
        for (int i = 0; i < words.length; i++) {
            searchCounts.put(words[i], 50 - i * 7);
        }
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/index/newslistnew", request -> newsList(backend, request));
        backend.route("mobile/index/getbannernew", this::banners);
        backend.route("mobile/search/index", this::hotWords);
    }

    public News add(String title, String channelId, long addtime) {
        News item = new News();
        item.id = String.valueOf(nextId++);
        item.title = title;
        item.channelId = channelId;
        item.addtime = addtime;
        news.put(item.id, item);
        return item;
    }

    public News get(String id) {
        return news.get(id);
    }

    public List<News> all() {
        return new ArrayList<>(news.values());
    }

    /**
     * The news of a channel (of all channels for RECOMMEND_CHANNEL), pinned first, then newest first.
     */
    public List<News> channelNews(String channelId) {
        List<News> list = new ArrayList<>();
        for (News item : news.values()) {
            if (RECOMMEND_CHANNEL.equals(channelId) || item.channelId.equals(channelId)) {
                list.add(item);
            }
        }
        list.sort((a, b) -> a.pinned != b.pinned ? (a.pinned ? -1 : 1) : Long.compare(b.addtime, a.addtime));
        return list;
    }

    /**
     * Counts a search for word (the hot words are the most searched).
     */
    public void searched(String word) {
        searchCounts.merge(word, 1, Integer::sum);
    }

    public static String articleUrl(String id) {
        return "https://a.newsportal.example/?m=home&c=newsdetail&a=index&inside=1&id=" + id;
    }

    private Object newsList(Backend backend, Request request) {
        String channelId = request.param("type", RECOMMEND_CHANNEL);
        int page = Math.max(1, request.intParam("p", 1));
        List<News> list = channelNews(channelId);
        ChannelArea.Channel channel = backend.area(ChannelArea.class).get(channelId);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            items.add(Json.obj("type", "news", "IsRecommended", "", "newsData", newsData(backend, list.get(i))));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("pageSize", String.valueOf(PAGE_SIZE));
        answer.addProperty("phpTime", String.valueOf(System.currentTimeMillis() / 1000L));
        answer.addProperty("ifBigData", "1");
        answer.addProperty("isShowChannelShare", "0");
        answer.addProperty("shareTitle", channel == null ? "" : channel.title);
        answer.addProperty("shareContent", "");
        answer.addProperty("shareUrl", "");
        answer.add("post_first", items);
        return answer;
    }

    private JsonObject newsData(Backend backend, News item) {
        ChannelArea.Channel channel = backend.area(ChannelArea.class).get(item.channelId);
        JsonArray images = new JsonArray();
        JsonArray imageList = new JsonArray();
        for (String path : item.images) {
            images.add(Json.obj("path", path, "thumb", path, "ratio", "1.5"));
            imageList.add(path);
        }
        JsonObject data = Json.obj(
                "id", item.id,
                "title", item.title,
                "des", item.des,
                "addtime", time(item.addtime),
                "news_time", time(item.addtime),
                "modelstatus", item.modelstatus,
                "typeName", channel == null ? "" : channel.title,
                "views", String.valueOf(item.views),
                "pl_counts", String.valueOf(item.comments),
                "comments", String.valueOf(item.comments),
                "praises", String.valueOf(item.praises),
                "zhiding", item.pinned ? "1" : "0",
                "iscomment", "1",
                "randBonus", "2",
                "url", articleUrl(item.id),
                "shareurl", articleUrl(item.id),
                "img", item.images.isEmpty() ? "" : item.images.get(0),
                "imglist", imageList,
                "imglistobj", images,
                "labelArr", new JsonArray());
        return data;
    }

    private Object banners(Request request) {
        JsonArray list = new JsonArray();
        for (News item : news.values()) {
            if (item.banner) {
                list.add(Json.obj("title", item.title, "imgurl", item.images.isEmpty() ? "" : item.images.get(0),
                        "newsurl", articleUrl(item.id), "wxid", ""));
            }
        }
        return Json.obj("news", list);
    }

    private Object hotWords(Request request) {
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(searchCounts.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JsonArray data = new JsonArray();
        for (Map.Entry<String, Integer> entry : ranked) {
            data.add(Json.obj("word", entry.getKey()));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000L));
    }
}
