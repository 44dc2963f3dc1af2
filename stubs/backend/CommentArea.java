/*
 * Part of the backend stand-in (the app's servers can't be had here): comments on news, events and
 * posts, keyed by the commented item's id (the app sends it as "nid" on the ?m=mobile&c=comment
 * endpoints and as "dataid" on their "Hd" twins; both read and write the same comments). Lists
 * (a=getCommentList / getCommentHdList: top comments newest first, 10 a page, each with its replies
 * in cList), a thread (a=getCommentDetail / getCommentHdDetail: the comment as mainData, its replies
 * newest first as data, 10 a page), posting (a=submitCommentData / submitCommentHdData, multipart:
 * type 1 a comment, 2 a reply to comment cid; text, pictures as file[] parts, or a video: videoUrl is
 * the uploaded key, served under UploadArea.DOMAIN, with one frame as file[]; a comment needs a
 * signed-in user and text, a picture or a video), deleting one's own comment with its replies
 * (a=deleteComment / deleteCommentHd), praising a comment once (c=postapi&a=Praisecomment) and the
 * count of an item's comments (a=countCommentHd). In answers isPraise is 1 not praised, 2 praised;
 * isDel 1 when the asker wrote it; filetype 1 text, 2 pictures, 3 video; addtime in seconds.
 * Comments on live rooms pass to LiveArea.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class CommentArea implements Area {
    public static final int PAGE_SIZE = 10;

    /** One comment or reply. */
    public static class Comment {
        public String cid;
        /** The id of the news item, event or post commented on. */
        public String targetId;
        public String uid;
        public String content = "";
        /** Seconds. */
        public long addtime;
        /** The top comment of the thread; null for a top comment. */
        public String rootCid;
        /** The author of the comment replied to; null for a top comment. */
        public String replyToUid;
        public final List<String[]> pictures = new ArrayList<>();
        public String videoUrl = "";
        public final Set<String> praisers = new HashSet<>();

        public String filetype() {
            if (!videoUrl.isEmpty()) {
                return "3";
            }
            return pictures.isEmpty() ? "1" : "2";
        }
    }

    private final Map<String, Comment> comments = new LinkedHashMap<>();
    private Backend backend;
    private int nextCid;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        comments.clear();
        nextCid = 1;
        long now = System.currentTimeMillis() / 1000L;
        User reader = backend.users().get("10001");
        User neighbour = backend.users().add("13800000021", AccountArea.hash("123456"), "街坊老张");
        neighbour.img = backend.area(FileArea.class).image("https://img.example/avatar/" + neighbour.uid + ".jpg",
                120, 120, new Color(0xc0392b));
        // the comment that the reader's "my comments" list holds (MyListsArea)
        add("1002", reader, "新线路开通后上班方便多了", null, now - 4000);
        String[] lines = {
                "实事清单里的加装电梯什么时候开始？", "希望多建几个社区食堂", "老旧小区改造点赞",
                "公交线路也该优化一下", "停车难的问题能解决吗", "支持！", "学校周边的交通安全也要管",
                "清单很实在", "期待早日落实", "公园能不能晚上多开一会", "菜市场改造好了吗",
        };
        for (int i = 0; i < lines.length; i++) {
            add("1001", i % 2 == 0 ? neighbour : reader, lines[i], null, now - 3600 + i * 60);
        }
        Comment last = comments.get(String.valueOf(nextCid - 1));
        add("1001", reader, "听说下个月开始", last, now - 30);
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/comment/getcommentlist", request -> list(request, request.param("nid")));
        backend.route("mobile/comment/getcommenthdlist", request -> list(request, request.param("dataid")));
        backend.route("mobile/comment/getcommentdetail", request -> thread(request, request.param("nid")));
        backend.route("mobile/comment/getcommenthddetail", request -> thread(request, request.param("dataid")));
        backend.route("mobile/comment/submitcommentdata", request -> submit(request, request.param("nid")));
        backend.route("mobile/comment/submitcommenthddata", request -> submit(request, request.param("dataid")));
        backend.route("mobile/comment/deletecomment", this::delete);
        backend.route("mobile/comment/deletecommenthd", this::delete);
        backend.route("mobile/postapi/praisecomment", this::praise);
        backend.route("mobile/comment/countcommenthd", this::count);
    }

    public Comment get(String cid) {
        return cid == null ? null : comments.get(cid);
    }

    /** The comments and replies on an item, oldest first. */
    public List<Comment> on(String targetId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (comment.targetId.equals(targetId)) {
                list.add(comment);
            }
        }
        return list;
    }

    public Comment add(String targetId, User user, String content, Comment repliedTo, long addtime) {
        Comment comment = new Comment();
        comment.cid = String.valueOf(nextCid++);
        comment.targetId = targetId;
        comment.uid = user.uid;
        comment.content = content;
        comment.addtime = addtime;
        if (repliedTo != null) {
            comment.rootCid = repliedTo.rootCid == null ? repliedTo.cid : repliedTo.rootCid;
            comment.replyToUid = repliedTo.uid;
        }
        comments.put(comment.cid, comment);
        return comment;
    }

    private List<Comment> topComments(String targetId) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : on(targetId)) {
            if (comment.rootCid == null) {
                list.add(0, comment);
            }
        }
        return list;
    }

    private List<Comment> replies(Comment root) {
        List<Comment> list = new ArrayList<>();
        for (Comment comment : comments.values()) {
            if (root.cid.equals(comment.rootCid)) {
                list.add(0, comment);
            }
        }
        return list;
    }

    private JsonObject data(Comment comment, String asker) {
        User author = backend.users().get(comment.uid);
        User repliedTo = backend.users().get(comment.replyToUid);
        JsonArray files = new JsonArray();
        for (String[] picture : comment.pictures) {
            files.add(Json.obj("path", picture[0], "thumb", picture[0], "ratio", picture[1]));
        }
        return Json.obj(
                "uid", comment.uid,
                "cid", comment.cid,
                "nid", comment.targetId,
                "dataid", comment.targetId,
                "addtime", String.valueOf(comment.addtime),
                "content", comment.content,
                "username", author == null ? "" : author.nickname,
                "userimg", author == null || author.img == null ? "" : author.img,
                "replyType", comment.rootCid == null ? "1" : "2",
                "replyName", repliedTo == null ? "" : repliedTo.nickname,
                "isDel", comment.uid.equals(asker) ? "1" : "0",
                "isPraise", comment.praisers.contains(asker) ? "2" : "1",
                "praises", String.valueOf(comment.praisers.size()),
                "filetype", comment.filetype(),
                "filePath", files,
                "videoUrl", comment.videoUrl,
                "point", "");
    }

    private static <T> List<T> page(List<T> list, Request request) {
        int page = Math.max(1, request.intParam("p", 1));
        return list.subList(Math.min(list.size(), (page - 1) * PAGE_SIZE), Math.min(list.size(), page * PAGE_SIZE));
    }

    private Object list(Request request, String targetId) {
        if (targetId == null || targetId.isEmpty()) {
            return Json.fail("0", "参数有误");
        }
        String asker = request.uid();
        JsonArray data = new JsonArray();
        for (Comment comment : page(topComments(targetId), request)) {
            JsonObject item = data(comment, asker);
            JsonArray replies = new JsonArray();
            for (Comment reply : replies(comment)) {
                replies.add(data(reply, asker));
            }
            item.addProperty("cNum", String.valueOf(replies.size()));
            item.add("cList", replies);
            data.add(item);
        }
        JsonObject answer = Json.ok(data.size() == 0 ? "暂无评论" : "获取成功");
        answer.add("data", data);
        return answer;
    }

    private Object thread(Request request, String targetId) {
        Comment comment = get(request.param("cid"));
        if (comment == null || !comment.targetId.equals(targetId)) {
            return Json.fail("0", "评论不存在");
        }
        String asker = request.uid();
        JsonArray data = new JsonArray();
        for (Comment reply : page(replies(comment), request)) {
            data.add(data(reply, asker));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("mainData", data(comment, asker));
        answer.add("data", data);
        return answer;
    }

    private Object submit(Request request, String targetId) throws IOException {
        if (targetId == null || backend.area(LiveArea.class).get(targetId) != null) {
            return null;
        }
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        String content = request.param("content", "").trim();
        String videoKey = request.param("videoUrl", "");
        List<Request.Part> files = request.files("file[]");
        if (content.isEmpty() && files.isEmpty() && videoKey.isEmpty()) {
            return Json.fail("0", "评论内容不能为空");
        }
        Comment repliedTo = null;
        if ("2".equals(request.param("type"))) {
            repliedTo = get(request.param("cid"));
            if (repliedTo == null || !repliedTo.targetId.equals(targetId)) {
                return Json.fail("0", "回复的评论不存在");
            }
        }
        Comment comment = add(targetId, user, content, repliedTo, System.currentTimeMillis() / 1000L);
        for (int i = 0; i < files.size(); i++) {
            Request.Part file = files.get(i);
            String name = file.fileName == null ? "" : file.fileName.toLowerCase(Locale.ROOT);
            String extension = name.endsWith(".gif") ? ".gif" : name.endsWith(".png") ? ".png" : ".jpg";
            String url = "https://img.example/comment/" + comment.cid + "_" + i + extension;
            BufferedImage picture = ImageIO.read(new ByteArrayInputStream(file.data));
            String ratio = picture == null ? "1" : String.valueOf((float) picture.getWidth() / picture.getHeight());
            backend.area(FileArea.class).put(url, "image/" + extension.substring(1).replace("jpg", "jpeg"), file.data);
            comment.pictures.add(new String[]{url, ratio});
        }
        if (!videoKey.isEmpty()) {
            comment.videoUrl = videoKey.contains("://") ? videoKey : UploadArea.DOMAIN + "/" + videoKey;
        }
        if (backend.area(NewsArea.class).get(targetId) != null) {
            backend.area(MyListsArea.class).commented(user.uid, targetId, comment.cid, content, comment.addtime);
        }
        JsonObject answer = Json.ok(repliedTo == null ? "评论成功" : "回复成功");
        answer.add("data", data(comment, user.uid));
        return answer;
    }

    private Object delete(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        Comment comment = get(request.param("cid"));
        if (comment == null) {
            return Json.fail("0", "评论不存在");
        }
        if (!comment.uid.equals(user.uid)) {
            return Json.fail("0", "只能删除自己的评论");
        }
        List<Comment> removed = new ArrayList<>();
        removed.add(comment);
        if (comment.rootCid == null) {
            removed.addAll(replies(comment));
        }
        for (Comment gone : removed) {
            comments.remove(gone.cid);
        }
        return Json.ok("删除成功");
    }

    private Object praise(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        Comment comment = get(request.param("cid"));
        if (comment == null) {
            return Json.fail("0", "评论不存在");
        }
        if (!comment.praisers.add(user.uid)) {
            return Json.fail("0", "已经赞过了");
        }
        return Json.ok("点赞成功");
    }

    private Object count(Request request) {
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", Json.obj("count", String.valueOf(on(request.param("dataid", "")).size())));
        return answer;
    }
}
