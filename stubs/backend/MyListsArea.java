/*
 * Part of the backend stand-in (the app's servers can't be had here): the user's own lists. My
 * comments (?m=mobile&c=comment&a=cm_list), my collections (c=collect&a=index), my reading history
 * (c=index&a=view_history), each newest first, 10 a page, every entry a news item of NewsArea with
 * the entry's own pk_id; deleting entries (c=users&a=delete_common: type 1 history, 2 collections,
 * 3 comments; id a JSON array of pk_ids, or all=1 for every entry of the type); my uploaded news
 * (c=News&a=index); and the playbacks of a live broadcast (c=collect&a=getreviewall&nid=...).
 * Other areas add entries with commented(), collected(), viewed(), uploaded() and addPlayback().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MyListsArea implements Area {
    public static final int PAGE_SIZE = 10;
    public static final String HISTORY = "1";
    public static final String COLLECTION = "2";
    public static final String COMMENT = "3";

    /** One entry of a user's list. */
    public static class Entry {
        public String pkId;
        public String uid;
        /** HISTORY, COLLECTION or COMMENT. */
        public String type;
        public String newsId;
        /** Unix seconds. */
        public long time;
        /** The comment (COMMENT only). */
        public String content = "";
        public String commentId = "";
    }

    /** One playback of a live broadcast. */
    public static class Playback {
        public String id;
        public String liveId;
        public String title;
        public String img;
        public String videourl;
        public String videotime;
        public long addtime;
        public int views;
    }

    /** One news item a user uploaded; the field names are those of MyUpload.PostlistEntity. */
    public static class Upload {
        public String id;
        public String uid;
        public String title;
        public String url;
        public String addtime;
        public String pl_counts = "0";
    }

    private final List<Entry> entries = new ArrayList<>();
    private final List<Playback> playbacks = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private Backend backend;
    private int nextId = 1;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        entries.clear();
        playbacks.clear();
        uploads.clear();
        nextId = 1;
        long now = System.currentTimeMillis() / 1000L;
        viewed("10001", "1001", now - 7200);
        viewed("10001", "1004", now - 3600);
        viewed("10001", "1008", now - 600);
        collected("10001", "1006", now - 5400);
        collected("10001", "1011", now - 1800);
        commented("10001", "1002", "1", "新线路开通后上班方便多了", now - 4000);
        // the recordings of LiveArea's room 5003, which is over
        String img = backend.area(FileArea.class).image("https://img.example/live/5003_back.jpg", 500, 200, new Color(0xe67e22));
        addPlayback("5003", "新区规划发布会 上半场回顾", img, "https://cdn.example/live/5003_1.mp4", "30:12", now - 86400);
        addPlayback("5003", "新区规划发布会 下半场回顾", img, "https://cdn.example/live/5003_2.mp4", "28:45", now - 82800);
        uploaded("10001", "社区志愿者清理河道", now - 20000);
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/comment/cm_list", request -> list(request, COMMENT, "postlist"));
        backend.route("mobile/collect/index", request -> list(request, COLLECTION, "data"));
        backend.route("mobile/index/view_history", request -> list(request, HISTORY, "postlist"));
        backend.route("mobile/users/delete_common", this::delete);
        backend.route("mobile/collect/getreviewall", this::playbackList);
        backend.route("mobile/news/index", this::uploadList);
    }

    public Entry viewed(String uid, String newsId, long time) {
        // one entry per news item: reading it again moves it to the top
        entries.removeIf(e -> e.type.equals(HISTORY) && e.uid.equals(uid) && e.newsId.equals(newsId));
        return add(uid, HISTORY, newsId, time);
    }

    public Entry collected(String uid, String newsId, long time) {
        for (Entry entry : entries) {
            if (entry.type.equals(COLLECTION) && entry.uid.equals(uid) && entry.newsId.equals(newsId)) {
                return entry;
            }
        }
        return add(uid, COLLECTION, newsId, time);
    }

    /** Takes a news item out of the user's collections. */
    public void uncollected(String uid, String newsId) {
        entries.removeIf(e -> e.type.equals(COLLECTION) && e.uid.equals(uid) && e.newsId.equals(newsId));
    }

    public Entry commented(String uid, String newsId, String commentId, String content, long time) {
        Entry entry = add(uid, COMMENT, newsId, time);
        entry.commentId = commentId;
        entry.content = content;
        return entry;
    }

    public Playback addPlayback(String liveId, String title, String img, String videourl, String videotime, long addtime) {
        Playback playback = new Playback();
        playback.id = String.valueOf(nextId++);
        playback.liveId = liveId;
        playback.title = title;
        playback.img = img;
        playback.videourl = videourl;
        playback.videotime = videotime;
        playback.addtime = addtime;
        playbacks.add(playback);
        return playback;
    }

    public Upload uploaded(String uid, String title, long addtime) {
        Upload upload = new Upload();
        upload.id = String.valueOf(nextId++);
        upload.uid = uid;
        upload.title = title;
        upload.url = "https://a.newsportal.example/?m=home&c=newsdetail&a=index&inside=1&id=" + upload.id;
        upload.addtime = String.valueOf(addtime);
        uploads.add(upload);
        return upload;
    }

    /** The user's entries of a type, newest first. */
    public List<Entry> entries(String uid, String type) {
        List<Entry> list = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.uid.equals(uid) && entry.type.equals(type)) {
                list.add(entry);
            }
        }
        list.sort((a, b) -> Long.compare(b.time, a.time));
        return list;
    }

    private Entry add(String uid, String type, String newsId, long time) {
        Entry entry = new Entry();
        entry.pkId = String.valueOf(nextId++);
        entry.uid = uid;
        entry.type = type;
        entry.newsId = newsId;
        entry.time = time;
        entries.add(entry);
        return entry;
    }

    private Object list(Request request, String type, String listName) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        int page = Math.max(1, request.intParam("p", 1));
        NewsArea newsArea = backend.area(NewsArea.class);
        List<Entry> list = entries(user.uid, type);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            Entry entry = list.get(i);
            NewsArea.News news = newsArea.get(entry.newsId);
            if (news == null) {
                continue;
            }
            ChannelArea.Channel channel = backend.area(ChannelArea.class).get(news.channelId);
            JsonObject item = newsArea.newsData(backend, news);
            item.addProperty("pk_id", entry.pkId);
            item.addProperty("addtime", String.valueOf(entry.time));
            item.addProperty("news_type_name", channel == null ? "" : channel.title);
            item.addProperty("pl_content", entry.content);
            item.addProperty("rootcid", entry.commentId);
            item.addProperty("apptype", "0");
            items.add(item);
        }
        JsonObject answer = Json.ok(items.size() == 0 ? "没有更多了" : "获取成功");
        answer.add(listName, items);
        return answer;
    }

    private Object delete(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        String type = request.param("type", "");
        if (!type.equals(HISTORY) && !type.equals(COLLECTION) && !type.equals(COMMENT)) {
            return Json.fail("0", "类型有误");
        }
        if ("1".equals(request.param("all"))) {
            entries.removeIf(e -> e.uid.equals(user.uid) && e.type.equals(type));
            return Json.ok("删除成功");
        }
        Set<String> ids = new HashSet<>();
        try {
            for (JsonElement id : Json.parse(request.param("id", "[]")).getAsJsonArray()) {
                ids.add(id.getAsString());
            }
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            return Json.fail("0", "参数有误");
        }
        if (ids.isEmpty()) {
            return Json.fail("0", "请选择删除内容");
        }
        entries.removeIf(e -> e.uid.equals(user.uid) && e.type.equals(type) && ids.contains(e.pkId));
        return Json.ok("删除成功");
    }

    /** The playbacks of a live broadcast, oldest first. */
    public List<Playback> playbacks(String liveId) {
        List<Playback> list = new ArrayList<>();
        for (Playback playback : playbacks) {
            if (playback.liveId.equals(liveId)) {
                list.add(playback);
            }
        }
        return list;
    }

    /** The playbacks of the live broadcast nid, oldest first, as PostFirst items (video style). */
    private Object playbackList(Request request) {
        String liveId = request.param("nid", "");
        int page = Math.max(1, request.intParam("p", 1));
        List<Playback> list = playbacks(liveId);
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            Playback playback = list.get(i);
            JsonArray images = new JsonArray();
            images.add(playback.img);
            items.add(Json.obj(
                    "id", playback.id,
                    "pk_id", playback.id,
                    "title", playback.title,
                    "addtime", String.valueOf(playback.addtime),
                    "modelstatus", "5",
                    "fullscreen", "0",
                    "videourl", playback.videourl,
                    "videotime", playback.videotime,
                    "views", String.valueOf(playback.views),
                    "pl_counts", "0",
                    "news_type_name", "直播回放",
                    "apptype", "0",
                    "imglist", images));
        }
        JsonObject answer = Json.ok(items.size() == 0 ? "没有更多了" : "获取成功");
        answer.add("data", items);
        return answer;
    }

    private Object uploadList(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        int page = Math.max(1, request.intParam("p", 1));
        List<Upload> list = new ArrayList<>();
        for (Upload upload : uploads) {
            if (upload.uid.equals(user.uid)) {
                list.add(0, upload);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            items.add(Json.tree(list.get(i)));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("postlist", items);
        return answer;
    }
}
