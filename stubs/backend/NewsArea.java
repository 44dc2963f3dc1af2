/*
 * Part of the backend stand-in (the app's servers can't be had here): the news of the channels
 * (?m=mobile&c=index&a=newslistnew: a channel's news, pinned first, then newest first, 10 a page,
 * each with whether the reader collected it and the UgcArea account that published it; 要闻 holds
 * the live news of LiveArea's room 5003, which is over;
 * the "推荐" channel 1 recommends: each call gives the device (its uuid) the pinned news on the first
 * page and up to 10 news of every channel it wasn't given before, newest first, with the cards it
 * wasn't shown yet put between them: ads, a house ad, the newest post of the topic "周末去哪儿"
 * (PostArea), the circle "老街记忆" (CircleArea), the special report 901 (SpecialArea), the channels
 * the user hasn't subscribed and the live rooms on air (LiveArea); the app keeps these pages in its cache and
 * merges them, "ifBigData" 2), the banner of the news list (?m=mobile&c=index&a=getbannernew) and
 * the hot search words (?m=mobile&c=search&a=index, most searched first).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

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
        public int praises;
        public boolean pinned;
        public boolean banner;
        /** A special report (opens the report page). */
        public boolean special;
        /** For a video (modelstatus 5): the stream, its length "mm:ss" and "1" to play it full screen. */
        public String videourl = "";
        public String videotime = "";
        public String fullscreen = "0";
    }

    /** A card put between the news of a channel's first page (of each refresh, for 推荐). */
    public static class Card {
        public String id;
        public String channelId;
        /** Where it goes among the news of the page (never last). */
        public int slot;
        /** The app's PostFirstBean type: "ads", "post", "circle" or "channel". */
        public String type;
        /** The card for a reader (uid) as the app's bean reads it (AdsData, MultipleDynamicItem, CircleInfo, ChannelData, PostFirst); null leaves it out. */
        public Function<String, JsonObject> data;
    }

    private final Map<String, News> news = new LinkedHashMap<>();
    private final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    private final List<Card> cards = new ArrayList<>();
    /** Reader (device uuid, else uid) → the news and cards 推荐 gave it. */
    private final Map<String, Set<String>> served = new LinkedHashMap<>();
    private int nextId = 1001;

    @Override
    public void seed(Backend backend) {
        news.clear();
        searchCounts.clear();
        cards.clear();
        served.clear();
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

        News threePictures = add("新区规划效果图公布", "2", now - 2700L);
        threePictures.des = threePictures.title;
        threePictures.content = "<p>新区规划效果图公布。</p>";
        threePictures.modelstatus = "3";
        for (int i = 0; i < 3; i++) {
            threePictures.images.add(files.image("https://img.example/news/" + threePictures.id + "_" + i + ".jpg", 300, 200, colors[i]));
        }
        News video = add("马拉松赛道全程实拍", "5", now - 4500L);
        video.des = video.title;
        video.modelstatus = "5";
        video.videourl = "https://cdn.example/video/" + video.id + ".mp4";
        video.videotime = "01:30";
        video.images.add(files.image("https://img.example/news/" + video.id + ".jpg", 320, 180, colors[2]));

        card("2001", RECOMMEND_CHANNEL, 2, "ads", fixed(Json.obj("id", "2001", "adstype", "1", "modelstatus", "1",
                "title", "家电以旧换新 补贴直接到手", "desc", "家电以旧换新", "url", "https://a.newsportal.example/?m=home&c=event&a=page&id=21",
                "imglist", Json.tree(new String[]{files.image("https://img.example/ads/2001.jpg", 300, 200, colors[1])}),
                "imglistobj", pictures("https://img.example/ads/2001.jpg"), "ratio", "1.5")));
        card("2002", RECOMMEND_CHANNEL, 6, "ads", fixed(Json.obj("id", "2002", "adstype", "1", "modelstatus", "1",
                "title", "江畔新城 样板间开放", "desc", "江畔新城", "url", "https://a.newsportal.example/?m=home&c=house&a=index&id=301",
                "imglist", Json.tree(new String[]{files.image("https://img.example/ads/2002.jpg", 300, 200, colors[0])}),
                "imglistobj", pictures("https://img.example/ads/2002.jpg"), "ratio", "1.5")));
        card("3001", RECOMMEND_CHANNEL, 4, "post", uid -> {
            PostArea posts = backend.area(PostArea.class);
            List<CircleArea.Post> inTopic = posts == null ? new ArrayList<>() : posts.inTopic("501");
            if (inTopic.isEmpty()) {
                return null;
            }
            // the list shows a post's pictures from postImages, their paths
            JsonObject post = posts.item(inTopic.get(0), uid);
            JsonArray paths = new JsonArray();
            for (com.google.gson.JsonElement image : post.getAsJsonArray("images")) {
                paths.add(image.getAsJsonObject().get("path"));
            }
            post.add("postImages", paths);
            return post;
        });
        card("4001", RECOMMEND_CHANNEL, 8, "circle", uid -> {
            CircleArea circles = backend.area(CircleArea.class);
            CircleArea.Circle circle = circles == null ? null : circles.circleByTitle("老街记忆");
            return circle == null ? null : circles.circleJson(circle, uid);
        });
        card("6001", RECOMMEND_CHANNEL, 10, "news", uid -> {
            SpecialArea specials = backend.area(SpecialArea.class);
            SpecialArea.Special special = specials == null ? null : specials.get("901");
            return special == null ? null : Json.obj("id", special.id, "title", "专题：" + special.title,
                    "des", special.introduction, "modelstatus", "1", "isspecial", "1", "inside", "1",
                    "addtime", String.valueOf(now - 6300L), "views", "0", "pl_counts", "0", "praises", "0",
                    "randBonus", "2", "img", special.image, "imglist", Json.tree(new String[]{special.image}),
                    "imglistobj", pictures(special.image), "labelArr", new JsonArray());
        });
        card("5001", RECOMMEND_CHANNEL, 5, "channel", uid -> otherChannels(backend, uid));
        // the live news of the new district's press conference (LiveArea's room 5003, over, with its replays)
        card("7001", "2", 1, "news", uid -> {
            LiveArea live = backend.area(LiveArea.class);
            return live == null || live.get("5003") == null ? null : liveData(live.get("5003"));
        });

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

    public Card card(String id, String channelId, int slot, String type, Function<String, JsonObject> data) {
        Card card = new Card();
        card.id = id;
        card.channelId = channelId;
        card.slot = slot;
        card.type = type;
        card.data = data;
        cards.add(card);
        return card;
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
        boolean recommend = RECOMMEND_CHANNEL.equals(channelId);
        List<JsonObject> items = new ArrayList<>();
        Set<String> given = null;
        if (recommend) {
            String reader = request.param("uuid", request.uid());
            given = served.computeIfAbsent(reader, key -> new HashSet<>());
            int fresh = 0;
            for (News item : channelNews(channelId)) {
                if (item.pinned ? page == 1 : fresh < PAGE_SIZE && given.add(item.id)) {
                    items.add(entry("news", "newsData", feedData(backend, item, request.uid())));
                    fresh += item.pinned ? 0 : 1;
                }
            }
        } else {
            List<News> list = channelNews(channelId);
            for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
                items.add(entry("news", "newsData", feedData(backend, list.get(i), request.uid())));
            }
        }
        if (recommend || page == 1) {
            putCards(backend, request.uid(), channelId, items, given);
        }
        ChannelArea.Channel channel = backend.area(ChannelArea.class).get(channelId);
        JsonArray postFirst = new JsonArray();
        for (JsonObject item : items) {
            postFirst.add(item);
        }
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("pageSize", String.valueOf(PAGE_SIZE));
        answer.addProperty("phpTime", String.valueOf(System.currentTimeMillis() / 1000L));
        answer.addProperty("ifBigData", recommend ? "2" : "1");
        answer.addProperty("isShowChannelShare", "0");
        answer.addProperty("shareTitle", channel == null ? "" : channel.title);
        answer.addProperty("shareContent", "");
        answer.addProperty("shareUrl", "");
        answer.add("post_first", postFirst);
        return answer;
    }

    /**
     * Puts the channel's cards (for 推荐 also the live rooms on air) at their slots among the news,
     * never after the last one; with given, only those not given before, which it then holds.
     */
    private void putCards(Backend backend, String uid, String channelId, List<JsonObject> items, Set<String> given) {
        List<Object[]> slotted = new ArrayList<>();
        for (Card card : cards) {
            if (card.channelId.equals(channelId)) {
                JsonObject data = card.data.apply(uid);
                if (data != null) {
                    slotted.add(new Object[]{card.slot, "card" + card.id, entry(card.type, card.type + "Data", data)});
                }
            }
        }
        LiveArea live = backend.area(LiveArea.class);
        if (RECOMMEND_CHANNEL.equals(channelId) && live != null) {
            for (LiveArea.Room room : live.all()) {
                if (LiveArea.ON_AIR.equals(room.liveStatus)) {
                    slotted.add(new Object[]{3, "live" + room.id, entry("news", "newsData", liveData(room))});
                }
            }
        }
        slotted.sort((a, b) -> (Integer) a[0] - (Integer) b[0]);
        for (Object[] card : slotted) {
            if (items.size() < 2 || given != null && !given.add((String) card[1])) {
                continue;
            }
            items.add(Math.min((Integer) card[0], items.size() - 1), (JsonObject) card[2]);
        }
    }

    /**
     * The channel card: the channels the user hasn't subscribed (null when there are none).
     */
    private static JsonObject otherChannels(Backend backend, String uid) {
        ChannelArea channels = backend.area(ChannelArea.class);
        List<ChannelArea.Channel> mine = channels.channelsOf(uid);
        JsonArray sonType = new JsonArray();
        for (ChannelArea.Channel channel : channels.all()) {
            if (!mine.contains(channel) && !"6".equals(channel.newstype_type)) {
                sonType.add(Json.obj("id", channel.id, "name", channel.title, "image", channel.image,
                        "type", channel.newstype_type));
            }
        }
        return sonType.size() == 0 ? null : Json.obj("sonType", sonType);
    }

    /**
     * A live room as a news item of the list, with its cover (LiveArea.modelstatus).
     */
    private static JsonObject liveData(LiveArea.Room room) {
        String cover = room.titleimg == null ? "" : room.titleimg;
        JsonArray imageList = new JsonArray();
        JsonArray images = new JsonArray();
        if (!cover.isEmpty()) {
            imageList.add(cover);
            images.add(Json.obj("path", cover, "thumb", cover, "ratio", "1"));
        }
        return Json.obj("id", room.id, "title", room.title, "des", room.desc, "modelstatus", LiveArea.modelstatus(room),
                "inside", "1", "fullscreen", room.fullscreen, "caststate", room.liveStatus, "addtime", String.valueOf(room.updatetime),
                "views", String.valueOf(room.views), "pl_counts", String.valueOf(room.comments.size()),
                "praises", String.valueOf(room.praises), "iscomment", "1", "randBonus", "2", "isspecial", "0",
                "img", cover, "imglist", imageList, "imglistobj", images, "labelArr", new JsonArray());
    }

    private static Function<String, JsonObject> fixed(JsonObject data) {
        return uid -> data;
    }

    private static JsonObject entry(String type, String key, JsonObject data) {
        return Json.obj("type", type, "IsRecommended", "", key, data);
    }

    private static JsonArray pictures(String path) {
        JsonArray images = new JsonArray();
        images.add(Json.obj("path", path, "thumb", path, "ratio", "1.5"));
        return images;
    }

    /**
     * One news item as the app's PostFirst reads it (also for the search results, SearchArea).
     */
    JsonObject newsData(Backend backend, News item) {
        ChannelArea.Channel channel = backend.area(ChannelArea.class).get(item.channelId);
        String comments = String.valueOf(backend.area(CommentArea.class).on(item.id).size());
        JsonArray images = new JsonArray();
        JsonArray imageList = new JsonArray();
        ImageSetArea imageSets = backend.area(ImageSetArea.class);
        for (int i = 0; i < item.images.size(); i++) {
            String path = item.images.get(i);
            images.add(Json.obj("path", path, "thumb", path, "ratio", "1.5", "remark", imageSets.caption(item.id, i)));
            imageList.add(path);
        }
        JsonObject data = Json.obj(
                "id", item.id,
                "title", item.title,
                "des", item.des,
                "addtime", String.valueOf(item.addtime),
                "news_time", time(item.addtime),
                "modelstatus", item.modelstatus,
                "typeName", channel == null ? "" : channel.title,
                "views", String.valueOf(item.views),
                "pl_counts", comments,
                "comments", comments,
                "praises", String.valueOf(item.praises),
                "zhiding", item.pinned ? "1" : "0",
                "inside", "1",
                "isspecial", item.special ? "1" : "0",
                "videourl", item.videourl,
                "videotime", item.videotime,
                "fullscreen", item.fullscreen,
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

    /**
     * A news item of a channel's list for the reader: whether he collected it (1, else 2) and the
     * account that published it.
     */
    private JsonObject feedData(Backend backend, News item, String uid) {
        JsonObject data = newsData(backend, item);
        data.addProperty("collect_is", backend.area(ArticleArea.class).collected(item.id, uid) ? "1" : "2");
        JsonObject account = backend.area(UgcArea.class).ugcInfo(item.channelId, uid);
        if (account != null) {
            data.add("ugcInfo", account);
        }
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
