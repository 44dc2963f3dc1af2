/*
 * Part of the backend stand-in (the app's servers can't be had here): a user's notices. Comments
 * and praises on the user's news articles (?m=mobile&c=msgapi&a=getCommentListForNews, with the
 * replies to the user's comments on news that CommentArea holds; &a=getPraiseListForNews) and
 * posts (&a=getCommentList, &a=getPraiseList), new followers
 * (&a=getFocusList; following is ?m=mobile&c=fans&a=update_fans), the system notices
 * (?m=mobile&c=Msgapi&a=msg_list) and the summary of the message centre (&a=system_msg: per kind
 * the unread count, the newest text and time). Lists are newest first, 10 a page; reading a list
 * marks its notices read. Other areas record notices with commented(), praised() and follow().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class NoticeArea implements Area {
    public static final int PAGE_SIZE = 10;
    /** Kinds of the message centre summary (MainMessage.ListBean.type). */
    public static final int SYSTEM = 1;
    public static final int PRAISE = 2;
    public static final int COMMENT = 3;
    public static final int FOCUS = 4;
    public static final int LETTER = 5;

    /** Someone who isn't an account of the app (a newsroom account, a seeded reader). */
    public static class Person {
        public String uid;
        public String nickname;
        public String img;
    }

    /** A comment or praise on a user's news article (nid = news id) or post (nid = post id). */
    public static class Notice {
        public String id;
        public boolean comment;
        public boolean post;
        /** Whose article, post or comment it is. */
        public String toUid;
        public String fromUid;
        public String nid;
        public String cid = "";
        public String rootcid = "";
        public String comments = "";
        /** 1 on the article or post itself, 2 a reply to the user's comment. */
        public String replyType = "1";
        /** For a post: its text, picture and type (2 = video). */
        public String postContent = "";
        public String postLogo = "";
        public String postType = "1";
        /** Seconds. */
        public long addtime;
        public boolean read;
        /** A reply in CommentArea (its cid), not a notice kept here. */
        public String replyCid;
    }

    /** Someone began to follow a user. */
    public static class FocusNotice {
        public String toUid;
        public String fromUid;
        public long addtime;
        public boolean read;
    }

    /** A notice to every user: 1 a new version, 2 an activity (outhref), 3 a plain text. */
    public static class SystemTip {
        public String id;
        public String type;
        public String title = "";
        public String content = "";
        public String imgurl = "";
        public String outhref = "";
        public long addtime;
    }

    private final Map<String, Person> people = new LinkedHashMap<>();
    private final List<Notice> notices = new ArrayList<>();
    private final List<FocusNotice> focusNotices = new ArrayList<>();
    private final List<SystemTip> tips = new ArrayList<>();
    /** "a>b": a follows b. */
    private final Set<String> follows = new LinkedHashSet<>();
    /** uid -> the time (seconds) the user last read the system notices. */
    private final Map<String, Long> tipsRead = new HashMap<>();
    /** The replies of CommentArea that their receiver has read, by cid. */
    private final Set<String> repliesRead = new HashSet<>();
    private int nextId = 1;
    private Backend backend;

    @Override
    public void seed(Backend backend) {
        people.clear();
        notices.clear();
        focusNotices.clear();
        tips.clear();
        follows.clear();
        tipsRead.clear();
        repliesRead.clear();
        nextId = 1;
        long now = System.currentTimeMillis() / 1000L;
        person("30001", "本地小编", "https://img.example/avatar/30001.jpg");
        person("30002", "热心市民", "https://img.example/avatar/30002.jpg");
        person("30003", "跑步达人", "https://img.example/avatar/30003.jpg");
        FileArea files = backend.area(FileArea.class);
        for (Person p : people.values()) {
            files.image(p.img, 120, 120, new Color(0x7fb77e));
        }
        commented("10001", "30002", "6001", true, "1", "拍得真好", now - 600).postContent = "周末去老街走了走";
        praised("10001", "30003", "1001", false, now - 1200);
        praised("10001", "30001", "6001", true, now - 300).postContent = "周末去老街走了走";
        follow("30003", "10001", now - 900);
        tip("3", "", "欢迎使用本地新闻客户端", "", now - 86400L * 3);
        tip("2", "五一活动开始啦", "参与活动赢取积分，快来看看吧", "https://a.newsportal.example/?m=home&c=event&a=index&id=1", now - 7200);
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("mobile/msgapi/getcommentlistfornews", request -> newsNotices(request, true));
        backend.route("mobile/msgapi/getpraiselistfornews", request -> newsNotices(request, false));
        backend.route("mobile/msgapi/getcommentlist", request -> postNotices(request, true));
        backend.route("mobile/msgapi/getpraiselist", request -> postNotices(request, false));
        backend.route("mobile/msgapi/getfocuslist", this::focusList);
        backend.route("mobile/msgapi/msg_list", this::tipList);
        backend.route("mobile/msgapi/system_msg", this::summary);
        backend.route("mobile/fans/update_fans", this::updateFans);
    }

    public Person person(String uid, String nickname, String img) {
        Person p = new Person();
        p.uid = uid;
        p.nickname = nickname;
        p.img = img;
        people.put(uid, p);
        return p;
    }

    /**
     * The name and avatar of an account, or of a person of this area; null if neither.
     */
    public Person profile(String uid) {
        User user = backend.users().get(uid);
        if (user != null) {
            Person p = new Person();
            p.uid = user.uid;
            p.nickname = user.nickname;
            p.img = user.img == null ? "" : user.img;
            return p;
        }
        return people.get(uid);
    }

    /**
     * fromUid commented on toUid's article or post nid (replyType 2: replied to toUid's comment).
     */
    public Notice commented(String toUid, String fromUid, String nid, boolean post, String replyType, String text, long addtime) {
        Notice notice = notice(toUid, fromUid, nid, post, addtime);
        notice.comment = true;
        notice.replyType = replyType;
        notice.comments = text;
        notice.cid = "c" + notice.id;
        notice.rootcid = notice.cid;
        return notice;
    }

    public Notice praised(String toUid, String fromUid, String nid, boolean post, long addtime) {
        return notice(toUid, fromUid, nid, post, addtime);
    }

    private Notice notice(String toUid, String fromUid, String nid, boolean post, long addtime) {
        Notice notice = new Notice();
        notice.id = String.valueOf(nextId++);
        notice.toUid = toUid;
        notice.fromUid = fromUid;
        notice.nid = nid;
        notice.post = post;
        notice.addtime = addtime;
        notices.add(notice);
        countUnread(toUid);
        return notice;
    }

    /**
     * from begins to follow to (a notice for to); false if already following.
     */
    public boolean follow(String from, String to, long addtime) {
        if (!follows.add(from + ">" + to)) {
            return false;
        }
        FocusNotice notice = new FocusNotice();
        notice.toUid = to;
        notice.fromUid = from;
        notice.addtime = addtime;
        focusNotices.add(notice);
        countUnread(to);
        return true;
    }

    public boolean unfollow(String from, String to) {
        return follows.remove(from + ">" + to);
    }

    public boolean follows(String from, String to) {
        return follows.contains(from + ">" + to);
    }

    /**
     * The uids from follows, newest follow first (CircleArea's lists of followed people).
     */
    public List<String> following(String from) {
        List<String> list = new ArrayList<>();
        for (String pair : follows) {
            if (pair.startsWith(from + ">")) {
                list.add(0, pair.substring(from.length() + 1));
            }
        }
        return list;
    }

    /**
     * The uids following to, newest first (CircleArea's lists of fans).
     */
    public List<String> followers(String to) {
        List<String> list = new ArrayList<>();
        for (String pair : follows) {
            if (pair.endsWith(">" + to)) {
                list.add(0, pair.substring(0, pair.length() - to.length() - 1));
            }
        }
        return list;
    }

    public SystemTip tip(String type, String title, String content, String outhref, long addtime) {
        SystemTip tip = new SystemTip();
        tip.id = String.valueOf(nextId++);
        tip.type = type;
        tip.title = title;
        tip.content = content;
        tip.outhref = outhref;
        tip.addtime = addtime;
        tips.add(tip);
        for (User user : backend.users().all()) {
            countUnread(user.uid);
        }
        return tip;
    }

    /**
     * The user's comment and praise notices: those kept here, and the replies to the user's
     * comments on news that CommentArea holds.
     */
    public List<Notice> notices(String toUid) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : notices) {
            if (notice.toUid.equals(toUid)) {
                list.add(notice);
            }
        }
        CommentArea comments = backend.area(CommentArea.class);
        for (NewsArea.News news : backend.area(NewsArea.class).all()) {
            for (CommentArea.Comment reply : comments.on(news.id)) {
                if (toUid.equals(reply.replyToUid) && !toUid.equals(reply.uid)) {
                    Notice notice = new Notice();
                    notice.id = "r" + reply.cid;
                    notice.comment = true;
                    notice.toUid = toUid;
                    notice.fromUid = reply.uid;
                    notice.nid = news.id;
                    notice.cid = reply.cid;
                    notice.rootcid = reply.rootCid;
                    notice.comments = reply.content;
                    notice.replyType = "2";
                    notice.addtime = reply.addtime;
                    notice.replyCid = reply.cid;
                    notice.read = repliesRead.contains(reply.cid);
                    list.add(notice);
                }
            }
        }
        return list;
    }

    private void markRead(Notice notice) {
        notice.read = true;
        if (notice.replyCid != null) {
            repliesRead.add(notice.replyCid);
        }
    }

    /**
     * The unread notices of a kind (COMMENT, PRAISE, FOCUS, SYSTEM, LETTER).
     */
    public int unread(String uid, int kind) {
        int count = 0;
        switch (kind) {
            case COMMENT:
            case PRAISE:
                for (Notice notice : notices(uid)) {
                    if (notice.comment == (kind == COMMENT) && !notice.read) {
                        count++;
                    }
                }
                break;
            case FOCUS:
                for (FocusNotice notice : focusNotices) {
                    if (notice.toUid.equals(uid) && !notice.read) {
                        count++;
                    }
                }
                break;
            case SYSTEM:
                long readUntil = tipsRead.getOrDefault(uid, 0L);
                for (SystemTip tip : tips) {
                    if (tip.addtime > readUntil) {
                        count++;
                    }
                }
                break;
            case LETTER:
                count = backend.area(MessageArea.class).unread(uid);
                break;
        }
        return count;
    }

    /**
     * Puts the user's unread count of the message centre (User.unread) up to date.
     */
    public void countUnread(String uid) {
        User user = backend.users().get(uid);
        if (user != null) {
            user.unread = unread(uid, COMMENT) + unread(uid, PRAISE) + unread(uid, FOCUS) + unread(uid, SYSTEM) + unread(uid, LETTER);
        }
    }

    private static <T> List<T> page(List<T> all, Request request) {
        int page = Math.max(1, request.intParam("p", 1));
        int size = Math.max(1, request.intParam("pageNum", PAGE_SIZE));
        List<T> list = new ArrayList<>();
        for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) {
            list.add(all.get(i));
        }
        return list;
    }

    private List<Notice> select(String uid, Predicate<Notice> which) {
        List<Notice> list = new ArrayList<>();
        for (Notice notice : notices(uid)) {
            if (which.test(notice)) {
                list.add(notice);
            }
        }
        list.sort((a, b) -> Long.compare(b.addtime, a.addtime));
        return list;
    }

    private Object newsNotices(Request request, boolean comments) {
        String uid = request.uid();
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        NewsArea news = backend.area(NewsArea.class);
        JsonArray data = new JsonArray();
        for (Notice notice : page(select(uid, n -> !n.post && n.comment == comments), request)) {
            NewsArea.News item = news.get(notice.nid);
            JsonObject json = noticeJson(notice);
            JsonArray images = new JsonArray();
            JsonArray imageObjects = new JsonArray();
            if (item != null) {
                for (String path : item.images) {
                    images.add(path);
                    imageObjects.add(Json.obj("path", path, "thumb", path, "ratio", "1.5"));
                }
            }
            json.addProperty("id", notice.id);
            json.addProperty("title", item == null ? "" : item.title);
            json.addProperty("modelstatus", item == null ? "4" : item.modelstatus);
            json.addProperty("url", NewsArea.articleUrl(notice.nid));
            json.addProperty("inside", "1");
            json.addProperty("iscomment", "1");
            json.addProperty("isspecial", "0");
            json.addProperty("ugcid", "");
            json.addProperty("videourl", "");
            json.add("imglist", images);
            json.add("imglistobj", imageObjects);
            data.add(json);
            markRead(notice);
        }
        countUnread(uid);
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private Object postNotices(Request request, boolean comments) {
        String uid = request.uid();
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        JsonArray data = new JsonArray();
        for (Notice notice : page(select(uid, n -> n.post && n.comment == comments), request)) {
            JsonObject json = noticeJson(notice);
            json.addProperty("content", notice.postContent);
            json.addProperty("logo", notice.postLogo);
            json.addProperty("type", notice.postType);
            json.addProperty("isread", notice.read ? "1" : "0");
            data.add(json);
            markRead(notice);
        }
        countUnread(uid);
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private JsonObject noticeJson(Notice notice) {
        Person from = profile(notice.fromUid);
        Person owner = profile(notice.toUid);
        return Json.obj(
                "addtime", String.valueOf(notice.addtime),
                "cid", notice.cid,
                "rootcid", notice.rootcid,
                "comments", notice.comments,
                "replyType", notice.comment ? notice.replyType : "",
                "nid", notice.nid,
                "postuid", notice.toUid,
                "postusername", owner == null ? "" : owner.nickname,
                "uid", notice.fromUid,
                "username", from == null ? "" : from.nickname,
                "userimg", from == null ? "" : from.img);
    }

    private Object focusList(Request request) {
        String uid = request.uid();
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        List<FocusNotice> mine = new ArrayList<>();
        for (FocusNotice notice : focusNotices) {
            if (notice.toUid.equals(uid)) {
                mine.add(notice);
            }
        }
        mine.sort((a, b) -> Long.compare(b.addtime, a.addtime));
        JsonArray data = new JsonArray();
        for (FocusNotice notice : page(mine, request)) {
            Person from = profile(notice.fromUid);
            data.add(Json.obj(
                    "addtime", String.valueOf(notice.addtime),
                    "isFocus", follows(uid, notice.fromUid) ? "1" : "0",
                    "isread", notice.read ? "1" : "0",
                    "uid", notice.fromUid,
                    "uuid", "",
                    "username", from == null ? "" : from.nickname,
                    "userimg", from == null ? "" : from.img));
            notice.read = true;
        }
        countUnread(uid);
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private Object tipList(Request request) {
        String uid = request.uid();
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        List<SystemTip> all = new ArrayList<>(tips);
        all.sort((a, b) -> Long.compare(b.addtime, a.addtime));
        JsonArray list = new JsonArray();
        for (SystemTip tip : page(all, request)) {
            list.add(Json.obj("type", tip.type, "title", tip.title, "content", tip.content,
                    "imgurl", tip.imgurl, "outhref", tip.outhref, "addtime", String.valueOf(tip.addtime)));
        }
        if (!all.isEmpty()) {
            tipsRead.put(uid, Math.max(tipsRead.getOrDefault(uid, 0L), all.get(0).addtime));
        }
        countUnread(uid);
        JsonObject answer = Json.ok("获取成功");
        answer.add("list", list);
        return answer;
    }

    private Object summary(Request request) {
        String uid = request.uid();
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        JsonArray list = new JsonArray();
        list.add(summaryItem(uid, COMMENT, "评论通知"));
        list.add(summaryItem(uid, PRAISE, "点赞通知"));
        list.add(summaryItem(uid, SYSTEM, "系统通知"));
        list.add(summaryItem(uid, FOCUS, "关注通知"));
        list.add(summaryItem(uid, LETTER, "私信"));
        JsonObject answer = Json.ok("获取成功");
        answer.add("list", list);
        return answer;
    }

    /**
     * One kind of the summary: the unread count, and the text and time of the newest.
     */
    private JsonObject summaryItem(String uid, int kind, String title) {
        String content = "";
        long addtime = 0;
        if (kind == COMMENT || kind == PRAISE) {
            List<Notice> list = select(uid, n -> n.comment == (kind == COMMENT));
            if (!list.isEmpty()) {
                Notice newest = list.get(0);
                Person from = profile(newest.fromUid);
                String name = from == null ? "" : from.nickname;
                content = kind == COMMENT ? name + "：" + newest.comments : name + " 赞了你";
                addtime = newest.addtime;
            }
        } else if (kind == FOCUS) {
            for (FocusNotice notice : focusNotices) {
                if (notice.toUid.equals(uid) && notice.addtime > addtime) {
                    Person from = profile(notice.fromUid);
                    content = (from == null ? "" : from.nickname) + " 关注了你";
                    addtime = notice.addtime;
                }
            }
        } else if (kind == SYSTEM) {
            for (SystemTip tip : tips) {
                if (tip.addtime > addtime) {
                    content = tip.title.isEmpty() ? tip.content : tip.title;
                    addtime = tip.addtime;
                }
            }
        } else {
            MessageArea.Letter last = backend.area(MessageArea.class).newest(uid);
            if (last != null) {
                content = last.content.isEmpty() ? "[图片]" : last.content;
                addtime = last.addtime;
            }
        }
        return Json.obj("type", kind, "title", title, "content", content,
                "count", String.valueOf(unread(uid, kind)), "addtime", addtime == 0 ? "" : String.valueOf(addtime));
    }

    private Object updateFans(Request request) {
        String uid = request.uid();
        String other = request.param("fans_uid", "");
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        if (other.isEmpty() || other.equals(uid) || profile(other) == null) {
            return Json.fail("2003", "用户不存在");
        }
        if ("2".equals(request.param("status"))) {
            follow(uid, other, System.currentTimeMillis() / 1000L);
            return Json.ok("关注成功");
        }
        unfollow(uid, other);
        return Json.ok("已取消关注");
    }
}
