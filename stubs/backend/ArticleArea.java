/*
 * Part of the backend stand-in (the app's servers can't be had here): one news article as the
 * detail screen reads it. The detail (?m=mobile&c=index&a=getnewsdetail: a NewsArea item with the
 * asking user's praise and collect state; a signed-in reader's visit goes into the reading history;
 * other ids pass, e.g. to the live rooms), the article page itself (?m=home&c=newsdetail&a=index,
 * HTML), a reader's praise (index.php?m=mobile&c=praise&a=addpraiseforweb: praises, or takes the
 * praise back; "type" 0 = praised now, 1 = not), collecting (c=collect&a=add_collect: each item of
 * the jsonstr's "date" list is collected, or uncollected if it was; "date" answers the new state,
 * 1 collected, 2 not) and the count of views (c=index&a=video_views, isAddViewNum=1 adds one).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class ArticleArea implements Area {
    public static final String COLLECTED = "1";
    public static final String NOT_COLLECTED = "2";

    /** News id → the uids that praise it. */
    private final Map<String, Set<String>> praisers = new LinkedHashMap<>();
    private Backend backend;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        praisers.clear();
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/index/getnewsdetail", this::detail);
        backend.route("home/newsdetail/index", this::page);
        backend.route("mobile/praise/addpraiseforweb", this::praise);
        backend.route("mobile/collect/add_collect", this::collect);
        backend.route("mobile/index/video_views", this::views);
    }

    public boolean praised(String newsId, String uid) {
        return praisers.getOrDefault(newsId, new HashSet<>()).contains(uid);
    }

    public boolean collected(String newsId, String uid) {
        for (MyListsArea.Entry entry : backend.area(MyListsArea.class).entries(uid, MyListsArea.COLLECTION)) {
            if (entry.newsId.equals(newsId)) {
                return true;
            }
        }
        return false;
    }

    private Object detail(Request request) {
        NewsArea.News news = backend.area(NewsArea.class).get(request.param("nid"));
        if (news == null) {
            return null;
        }
        User user = backend.users().get(request.uid());
        if (user != null) {
            backend.area(MyListsArea.class).viewed(user.uid, news.id, System.currentTimeMillis() / 1000L);
        }
        ChannelArea.Channel channel = backend.area(ChannelArea.class).get(news.channelId);
        String channelName = channel == null ? "" : channel.title;
        String picture = news.images.isEmpty() ? "" : news.images.get(0);
        String url = NewsArea.articleUrl(news.id);
        JsonObject data = Json.obj(
                "id", news.id,
                "title", news.title,
                "desc", news.des,
                "content", news.content,
                "addtime", time(news.addtime),
                "updatetime", time(news.addtime),
                "url", url,
                "shareurl", url,
                "sharepostxt", news.title,
                "shareLogoType", "1",
                "ugcid", "",
                "modelstatus", news.modelstatus,
                "iscomment", "1",
                "comments", String.valueOf(backend.area(CommentArea.class).on(news.id).size()),
                "praiseNum", String.valueOf(news.praises),
                "isPraise", user != null && praised(news.id, user.uid) ? "1" : "0",
                "isCollected", user != null && collected(news.id, user.uid) ? COLLECTED : NOT_COLLECTED,
                "channelID", news.channelId,
                "channelName", channelName,
                "typeName", channelName,
                "typeNameId", news.channelId,
                "titleimgs", Json.obj("id", news.id, "path", picture, "ratio", "1.5"),
                "videourl", "",
                "newsShareNum", "0",
                "shareTipImg", "",
                "points", "0",
                "poster", Json.obj("bannerId", news.id, "bannerPath", picture, "qrCode", url));
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("phpTime", String.valueOf(System.currentTimeMillis() / 1000L));
        answer.add("data", data);
        return answer;
    }

    /** The article page the detail screen shows in its web view. */
    private Object page(Request request) {
        NewsArea.News news = backend.area(NewsArea.class).get(request.param("id"));
        if (news == null) {
            return null;
        }
        String url = NewsArea.articleUrl(news.id);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + news.title + "</title>"
                + "<meta id=\"description\" name=\"description\" content=\"" + news.des + "\"></head><body>"
                + "<input type=\"hidden\" id=\"shareUrl\" value=\"" + url + "\">"
                + "<h1>" + news.title + "</h1><p class=\"time\">" + time(news.addtime) + " 阅读 " + news.views + "</p>"
                + news.content + "</body></html>";
    }

    private Object praise(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        NewsArea.News news = backend.area(NewsArea.class).get(request.param("nid"));
        if (news == null) {
            return Json.fail("0", "新闻不存在");
        }
        Set<String> uids = praisers.computeIfAbsent(news.id, id -> new HashSet<>());
        JsonObject answer;
        if (uids.add(user.uid)) {
            news.praises++;
            answer = Json.ok("点赞成功");
            answer.addProperty("type", "0");
        } else {
            uids.remove(user.uid);
            news.praises--;
            answer = Json.ok("取消点赞");
            answer.addProperty("type", "1");
        }
        return answer;
    }

    private Object collect(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        JsonArray ids;
        try {
            ids = Json.parse(request.param("jsonstr", "{}")).getAsJsonObject().getAsJsonArray("date");
        } catch (JsonParseException | IllegalStateException | ClassCastException e) {
            return Json.fail("0", "参数有误");
        }
        if (ids == null || ids.size() == 0) {
            return Json.fail("0", "请选择收藏内容");
        }
        MyListsArea lists = backend.area(MyListsArea.class);
        String state = NOT_COLLECTED;
        for (JsonElement id : ids) {
            String newsId = id.getAsJsonObject().has("nid") ? id.getAsJsonObject().get("nid").getAsString() : "";
            if (backend.area(NewsArea.class).get(newsId) == null) {
                return Json.fail("0", "新闻不存在");
            }
            if (collected(newsId, user.uid)) {
                lists.uncollected(user.uid, newsId);
                state = NOT_COLLECTED;
            } else {
                lists.collected(user.uid, newsId, System.currentTimeMillis() / 1000L);
                state = COLLECTED;
            }
        }
        JsonObject answer = Json.ok(COLLECTED.equals(state) ? "收藏成功" : "取消收藏");
        answer.addProperty("date", state);
        return answer;
    }

    private Object views(Request request) {
        NewsArea.News news = backend.area(NewsArea.class).get(request.param("id"));
        if (news == null) {
            return null;
        }
        if ("1".equals(request.param("isAddViewNum"))) {
            news.views++;
        }
        JsonObject answer = Json.ok("成功");
        answer.addProperty("views", String.valueOf(news.views));
        return answer;
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000L));
    }
}
