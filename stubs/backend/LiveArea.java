/*
 * Part of the backend stand-in (the app's servers can't be had here): live rooms. A room is a news
 * item (its id is the news id) with an anchor, a stream and a state: "0" not started, "1" on air,
 * "2" over (a recording to watch). The list of all rooms (?m=mobile&c=Live&a=getLivelist, newest
 * first) and a user's own streams with their publish urls (c=Live&a=getListStream); the room's
 * detail for the player (c=index&a=getnewsdetail, for live rooms, with the number of its replays in
 * MyListsArea); comments (posted with
 * c=comment&a=submitCommentData, read by pages with ?m=home&c=live&a=liveComment, the newer ones
 * with c=live&a=getNewCommentDataList, the anchor's list with c=Comment&a=getNewsCommentList);
 * praise taps (c=praise&a=addpraiselive adds the taps, c=Live&a=getPraiseNum reads them); the
 * online count (c=Index&a=onlineviews: every device that asked in the last minute, by its uuid);
 * the RTC room token (c=live&a=getAppToken: "admin" for the anchor of a room that isn't over,
 * "user" for any user joining a room on air to co-host); the other rooms on air to co-host with
 * (c=live&a=getLiveActiveRoomList); and c=Live&a=editLiveScreenStatus, which the app sends when its
 * stream goes on air (0 camera, 1 screen), putting the room on air.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class LiveArea implements Area {
    public static final String NOT_STARTED = "0";
    public static final String ON_AIR = "1";
    public static final String OVER = "2";
    /** A device counts as watching for this long after it last asked for the online count. */
    public static final long ONLINE_MILLIS = 60_000L;
    /** The RTC room tokens' access key and secret (the RTC service checks the sign). */
    static final String ACCESS_KEY = "newsapp-live";
    private static final String SECRET_KEY = "newsapp-live-secret";

    /** One live room; the field names follow the app's beans. */
    public static class Room {
        public String id;
        /** The anchor's uid. */
        public String uid;
        public String title;
        public String desc = "";
        /** Cover picture, a path on the image host. */
        public String titleimg;
        /** "1" portrait, "0" landscape. */
        public String fullscreen = "1";
        public String liveStatus = NOT_STARTED;
        /** 0 camera, 1 screen; as the app last reported it. */
        public int screenStatus;
        /** A stream from elsewhere to play instead of the room's own, "" for none. */
        public String liveOutUrl = "";
        /** The recording of a room that is over, "0" for none. */
        public String videoUrl = "0";
        /** The link under the player (e.g. to a house page) and its label, "" for none. */
        public String navname = "";
        public String otherUrl = "";
        /** Seconds. */
        public long updatetime;
        public int praises;
        /** Devices that ever watched. */
        public int views;
        public final List<Comment> comments = new ArrayList<>();
        /** Device uuid → when it last asked for the online count (ms). */
        public final Map<String, Long> online = new LinkedHashMap<>();

        public String streamName() {
            return "live_news_" + id;
        }

        /** Where the anchor's app pushes the stream. */
        public String publishUrl() {
            return "rtmp://pili-publish.newsapp.example/newsapp/" + streamName();
        }
    }

    /** One comment in a room. */
    public static class Comment {
        public String cid;
        public String uid;
        public String nickname;
        public String content;
        /** Seconds. */
        public long addtime;
    }

    private final Map<String, Room> rooms = new LinkedHashMap<>();
    private Users users;
    private FileArea files;
    private MyListsArea lists;
    private int nextCid = 1;

    @Override
    public void seed(Backend backend) {
        users = backend.users();
        files = backend.area(FileArea.class);
        lists = backend.area(MyListsArea.class);
        rooms.clear();
        nextCid = 1;
        long now = System.currentTimeMillis() / 1000L;
        User city = anchor("13800000011", "城市观察员", new Color(0x2e8b57));
        User music = anchor("13800000012", "江边乐队", new Color(0x8a2be2));
        User reader = users.get("10001");

        Room morning = add("5001", city.uid, "早高峰路况直播", "1", ON_AIR, now - 1200);
        morning.desc = "主要路段实时路况";
        morning.praises = 128;
        morning.views = 36;
        comment(morning, music, "今天环路很顺", now - 600);
        comment(morning, reader, "东门路口还堵吗", now - 300);

        Room concert = add("5002", music.uid, "江边音乐节现场", "0", ON_AIR, now - 3000);
        concert.praises = 56;
        concert.views = 210;
        concert.navname = "音乐节门票";
        concert.otherUrl = "https://a.newsportal.example/?m=home&c=event&a=page&id=12";

        Room meeting = add("5003", city.uid, "新区规划发布会回顾", "1", OVER, now - 86400);
        meeting.videoUrl = "https://cdn.example/live/5003.mp4";
        meeting.praises = 12;
        meeting.views = 480;

        Room mine = add("5004", reader.uid, "读者的直播间", "1", NOT_STARTED, now - 7200);
        mine.desc = "街坊生活分享";
        comment(mine, music, "期待开播", now - 3600);
        add("5005", reader.uid, "读者的户外直播", "0", OVER, now - 172800).videoUrl = "https://cdn.example/live/5005.mp4";
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/live/getlivelist", this::allRooms);
        backend.route("mobile/live/getliststream", this::myStreams);
        backend.route("mobile/index/getnewsdetail", this::detail);
        backend.route("home/live/livecomment", this::comments);
        backend.route("mobile/live/getnewcommentdatalist", this::newComments);
        backend.route("mobile/comment/getnewscommentlist", this::anchorComments);
        backend.route("mobile/comment/submitcommentdata", this::submitComment);
        backend.route("mobile/praise/addpraiselive", this::praise);
        backend.route("mobile/live/getpraisenum", this::praiseCount);
        backend.route("mobile/index/onlineviews", this::onlineViews);
        backend.route("mobile/live/getapptoken", this::roomToken);
        backend.route("mobile/live/getliveactiveroomlist", this::activeRooms);
        backend.route("mobile/live/editlivescreenstatus", this::screenStatus);
    }

    /** A room as the news lists show it: "19" on air (opens the live room), else "7" (the live news page, with its replays). */
    public static String modelstatus(Room room) {
        return ON_AIR.equals(room.liveStatus) ? "19" : "7";
    }

    public Room get(String id) {
        return rooms.get(id);
    }

    public List<Room> all() {
        return new ArrayList<>(rooms.values());
    }

    public Room add(String id, String uid, String title, String fullscreen, String liveStatus, long updatetime) {
        Room room = new Room();
        room.id = id;
        room.uid = uid;
        room.title = title;
        room.fullscreen = fullscreen;
        room.liveStatus = liveStatus;
        room.updatetime = updatetime;
        room.titleimg = "live/" + id + ".jpg";
        Color color = new Color(0x30, 0x60 + rooms.size() * 30, 0xa0);
        files.image("https://img.example/" + room.titleimg, 320, 180, color);
        // the streams list shows it cropped to 5:2
        files.image("https://img.example/live/5_2_" + id + ".jpg", 320, 128, color);
        rooms.put(id, room);
        return room;
    }

    public Comment comment(Room room, User user, String content, long addtime) {
        Comment comment = new Comment();
        comment.cid = String.valueOf(nextCid++);
        comment.uid = user.uid;
        comment.nickname = user.nickname;
        comment.content = content;
        comment.addtime = addtime;
        room.comments.add(0, comment);
        return comment;
    }

    /**
     * An RTC room token for the room's stream: "access key:sign:access", where access is the URL-safe
     * Base64 of {"appId","roomName","userId","expireAt","permission"} and sign the URL-safe Base64 of
     * its HMAC-SHA1 under the secret key. Valid for a day.
     */
    public String roomToken(Room room, String uid, String permission) {
        JsonObject access = Json.obj(
                "appId", "newsapp",
                "roomName", room.streamName(),
                "userId", uid,
                "expireAt", System.currentTimeMillis() / 1000L + 86400,
                "permission", permission);
        Base64.Encoder base64 = Base64.getUrlEncoder();
        String encoded = base64.encodeToString(access.toString().getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String sign = base64.encodeToString(mac.doFinal(encoded.getBytes(StandardCharsets.UTF_8)));
            return ACCESS_KEY + ":" + sign + ":" + encoded;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private User anchor(String phone, String nickname, Color color) {
        User user = users.add(phone, AccountArea.hash("123456"), nickname);
        user.img = files.image("https://img.example/avatar/" + user.uid + ".jpg", 120, 120, color);
        return user;
    }

    /** The path of a picture on the image host, as the pages put it after their own host. */
    private static String path(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        return URI.create(url).getRawPath().replaceAll("^/", "");
    }

    private List<Room> newestFirst() {
        List<Room> list = all();
        list.sort((a, b) -> Long.compare(b.updatetime, a.updatetime));
        return list;
    }

    private Object allRooms(Request request) {
        int page = Math.max(1, request.intParam("page", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 12));
        List<Room> list = newestFirst();
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(list.size(), page * pageSize); i++) {
            Room room = list.get(i);
            items.add(Json.obj(
                    "id", room.id,
                    "title", room.title,
                    "titleimg", room.titleimg,
                    "fullscreen", room.fullscreen,
                    "live_status", room.liveStatus,
                    "views", String.valueOf(room.views),
                    "updatetime", String.valueOf(room.updatetime)));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("dataList", items);
        return answer;
    }

    private Object myStreams(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        JsonArray items = new JsonArray();
        for (Room room : newestFirst()) {
            if (room.uid.equals(user.uid)) {
                items.add(Json.obj(
                        "id", room.id,
                        "uid", room.uid,
                        "title", room.title,
                        "desc", room.desc,
                        "titleimg", "/" + room.titleimg,
                        "fullscreen", room.fullscreen,
                        "live_status", room.liveStatus,
                        "publish_url", room.publishUrl(),
                        "views", String.valueOf(room.views),
                        "updatetime", String.valueOf(room.updatetime)));
            }
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("list", items);
        return answer;
    }

    /** A live room's detail as the app's NewsDetailResult reads it; other news pass. */
    private Object detail(Request request) {
        Room room = rooms.get(request.param("nid"));
        if (room == null) {
            return null;
        }
        User anchor = users.get(room.uid);
        String page = "https://my.newsportal.example/index.php?&m=home&c=live&a=index&id=" + room.id + "&liveVersion=1";
        JsonObject data = Json.obj(
                "id", room.id,
                "title", room.title,
                "desc", room.desc,
                "content", "<p>" + (room.desc.isEmpty() ? room.title : room.desc) + "</p>",
                "addtime", time(room.updatetime),
                "updatetime", time(room.updatetime),
                "url", page,
                "shareurl", page,
                "sharepostxt", room.title,
                "shareLogoType", "1",
                "ugcid", "",
                "modelstatus", modelstatus(room),
                "iscomment", "1",
                "comments", String.valueOf(room.comments.size()),
                "praiseNum", String.valueOf(room.praises),
                "isPraise", "0",
                "isCollected", "2",
                "islandscape", "0".equals(room.fullscreen) ? 1 : 0,
                "backplaynum", lists.playbacks(room.id).size(),
                "points", "0",
                "live_out_url", room.liveOutUrl,
                "videourl", room.videoUrl,
                "zbimg", "https://img.example/" + room.titleimg,
                "titleimgs", Json.obj("id", room.id, "path", "https://img.example/" + room.titleimg, "ratio", "1.7777778"),
                "zbUserImg", anchor == null ? "" : path(anchor.img),
                "shoufang", Json.obj("navname", room.navname, "qitaurl", room.otherUrl),
                "poster", Json.obj("bannerId", room.id, "bannerPath", "https://img.example/" + room.titleimg, "qrCode", page));
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("phpTime", String.valueOf(System.currentTimeMillis() / 1000L));
        answer.add("data", data);
        return answer;
    }

    private static JsonObject playComment(Comment comment) {
        return Json.obj("cid", comment.cid, "nickname", comment.nickname, "context", comment.content,
                "addtime", time(comment.addtime));
    }

    /** A page of the room's comments, newest first. */
    private Object comments(Request request) {
        Room room = rooms.get(request.param("id"));
        if (room == null) {
            return Json.fail("0", "直播不存在");
        }
        int page = Math.max(1, request.intParam("page", 1));
        int pageSize = Math.max(1, request.intParam("pageSize", 7));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * pageSize; i < Math.min(room.comments.size(), page * pageSize); i++) {
            list.add(playComment(room.comments.get(i)));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("list", list);
        return answer;
    }

    /** The comments newer than cid, newest first. */
    private Object newComments(Request request) {
        Room room = rooms.get(request.param("nid"));
        if (room == null) {
            return Json.fail("0", "直播不存在");
        }
        int after = request.intParam("cid", 0);
        JsonArray list = new JsonArray();
        for (Comment comment : room.comments) {
            if (Integer.parseInt(comment.cid) > after) {
                list.add(playComment(comment));
            }
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("list", list);
        return answer;
    }

    /** The room's comments for the anchor, newest first, each as "nickname:text". */
    private Object anchorComments(Request request) {
        Room room = rooms.get(request.param("id"));
        if (room == null) {
            return Json.fail("0", "直播不存在");
        }
        JsonArray data = new JsonArray();
        for (Comment comment : room.comments) {
            data.add(Json.obj("cid", comment.cid, "content", comment.nickname + ":" + comment.content));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    /** A comment on a live room ("-1" when refused, as the pages read it); other news pass. */
    private Object submitComment(Request request) {
        Room room = rooms.get(request.param("nid"));
        if (room == null) {
            return null;
        }
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("-1", "请先登录");
        }
        String content = request.param("content", "").trim();
        if (content.isEmpty()) {
            return Json.fail("-1", "评论内容不能为空");
        }
        Comment comment = comment(room, user, content, System.currentTimeMillis() / 1000L);
        JsonObject answer = Json.ok("评论成功");
        answer.add("data", Json.obj(
                "cid", comment.cid,
                "uid", user.uid,
                "nid", room.id,
                "content", comment.content,
                "username", user.nickname,
                "userimg", user.img == null ? "" : user.img,
                "addtime", time(comment.addtime)));
        return answer;
    }

    /** Adds a run of praise taps (clickNum) to the room's count. */
    private Object praise(Request request) {
        Room room = rooms.get(request.param("nid"));
        int taps = request.intParam("clickNum", 0);
        if (room == null || taps <= 0) {
            return Json.fail("0", "点赞失败");
        }
        room.praises += taps;
        JsonObject answer = Json.ok("点赞成功");
        answer.addProperty("type", "1");
        return answer;
    }

    private Object praiseCount(Request request) {
        Room room = rooms.get(request.param("nid"));
        if (room == null) {
            return Json.fail("0", "直播不存在");
        }
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("praiseNum", String.valueOf(room.praises));
        return answer;
    }

    /** The device that asks is watching now; answers how many devices watched in the last minute. */
    private Object onlineViews(Request request) {
        Room room = rooms.get(request.param("newid"));
        if (room == null) {
            return Json.fail("0", "直播不存在");
        }
        long now = System.currentTimeMillis();
        String device = request.param("uuid", "");
        if (!device.isEmpty() && room.online.put(device, now) == null) {
            room.views++;
        }
        room.online.values().removeIf(seen -> now - seen > ONLINE_MILLIS);
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("viewperson", String.valueOf(room.online.size()));
        return answer;
    }

    private Object roomToken(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        Room room = rooms.get(request.param("nid"));
        if (room == null) {
            return Json.fail("0", "直播不存在");
        }
        String permission = request.param("permission", "user");
        if ("admin".equals(permission)) {
            if (!room.uid.equals(user.uid)) {
                return Json.fail("0", "不是你的直播");
            }
            if (OVER.equals(room.liveStatus)) {
                return Json.fail("0", "直播已结束");
            }
        } else if (!ON_AIR.equals(room.liveStatus)) {
            return Json.fail("0", "对方不在直播");
        }
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("token", roomToken(room, user.uid, permission));
        return answer;
    }

    /** The rooms on air but the asker's, with their anchors. */
    private Object activeRooms(Request request) {
        String own = request.param("nid", "");
        String uid = request.uid();
        JsonArray list = new JsonArray();
        for (Room room : newestFirst()) {
            User anchor = users.get(room.uid);
            if (ON_AIR.equals(room.liveStatus) && !room.id.equals(own) && !room.uid.equals(uid) && anchor != null) {
                list.add(Json.obj("nid", room.id, "nickname", anchor.nickname, "img", path(anchor.img)));
            }
        }
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("msg", "");
        answer.add("userList", list);
        return answer;
    }

    private Object screenStatus(Request request) {
        Room room = rooms.get(request.param("nid"));
        if (room == null) {
            return Json.fail("0", "直播不存在");
        }
        room.screenStatus = request.intParam("screenStatus", 0);
        room.liveStatus = ON_AIR;
        room.updatetime = System.currentTimeMillis() / 1000L;
        return Json.ok("修改成功");
    }

    private static String time(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(seconds * 1000L));
    }
}
