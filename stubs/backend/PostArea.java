/*
 * Part of the backend stand-in (the app's servers can't be had here): publishing posts
 * ("dynamics"), the topics they talk about, a post's detail, and the news articles users write in
 * the app. The posts themselves are kept by CircleArea (with its deleting and praising). Publishing
 * (?m=mobile&c=circle&a=addPost, multipart: uid, type 1 text, 2 video, 3 pictures; title the text,
 * content the place, videoUrl the uploaded video's address, topic the circle's id, pictures as
 * file[] parts; a post needs a signed-in user and text, a picture or a video, and a circle that
 * exists when one is named; a "#name#" in the text puts the post into that topic), a topic's page
 * (?m=mobile&c=postapi&a=getTopicPostList: the topic and its posts newest first, pageNum a page,
 * older than minpostid when given; joins counts the people who posted in it), a post's detail
 * (&a=getPostDetail, each asking counts one view; contentUrl is the post's page,
 * ?m=home&c=post&a=detail, HTML with its topics as "topic#id" links), and articles
 * (&a=releaseTextNew: title, HTML content and title pictures; a signed-in user only; the article goes
 * into the writer's uploads, MyListsArea; &a=releaseTextForUploadImg keeps the pictures put into an
 * article's text and answers their addresses). Post lists and details count the comments that
 * CommentArea holds on the post.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class PostArea implements Area {
    public static final String TEXT = "1";
    public static final String VIDEO = "2";
    public static final String PICTURES = "3";

    /** One topic. */
    public static class Topic {
        public String id;
        public String uid;
        public String name;
        public String intro = "";
        public String logo = "";
    }

    private final Map<String, Topic> topics = new LinkedHashMap<>();
    /** Post id → the ids of its topics. */
    private final Map<String, Set<String>> postTopics = new LinkedHashMap<>();
    private Backend backend;
    private int nextTopicId;
    private int nextPicture;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        topics.clear();
        postTopics.clear();
        nextTopicId = 501;
        nextPicture = 1;
        FileArea files = backend.area(FileArea.class);
        long now = System.currentTimeMillis() / 1000L;
        Topic walk = addTopic("10001", "周末去哪儿", "说说你周末去过的好地方");
        walk.logo = files.image("https://img.example/topic/" + walk.id + ".jpg", 200, 200, new java.awt.Color(0x27ae60));
        Topic food = addTopic("10001", "街边美食", "巷子里的老味道");
        food.logo = files.image("https://img.example/topic/" + food.id + ".jpg", 200, 200, new java.awt.Color(0xe67e22));
        publish(null, "30003", TEXT, "#周末去哪儿#江边步道新开了一段，傍晚人不多", "南岸区", now - 7000);
        CircleArea.Post park = publish(null, "10001", PICTURES, "#周末去哪儿#公园的花都开了", "渝中区", now - 3000);
        park.images.add(files.image("https://img.example/post/" + park.nid + "_0.jpg", 300, 200, new java.awt.Color(0xf1c40f)));
        park.images.add(files.image("https://img.example/post/" + park.nid + "_1.jpg", 300, 200, new java.awt.Color(0x16a085)));
        publish(null, "30002", TEXT, "#街边美食#老街口的小面还是那个味道", "", now - 1000);
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/circle/addpost", this::addPost);
        backend.route("mobile/postapi/gettopicpostlist", this::topicPage);
        backend.route("mobile/postapi/getpostdetail", this::detail);
        backend.route("home/post/detail", this::page);
        backend.route("mobile/postapi/releasetextnew", this::releaseArticle);
        backend.route("mobile/postapi/releasetextforuploadimg", this::articlePictures);
    }

    public Topic addTopic(String uid, String name, String intro) {
        Topic topic = new Topic();
        topic.id = String.valueOf(nextTopicId++);
        topic.uid = uid;
        topic.name = name;
        topic.intro = intro;
        topics.put(topic.id, topic);
        return topic;
    }

    public Topic topic(String id) {
        return id == null ? null : topics.get(id);
    }

    /**
     * A new post (in CircleArea) by uid in circle circleId (null: in no circle); a "#name#" of a
     * topic in text puts it into that topic.
     */
    public CircleArea.Post publish(String circleId, String uid, String type, String text, String location, long addtime) {
        CircleArea.Post post = backend.area(CircleArea.class).addPost(circleId, uid, type, text, addtime);
        post.title = text;
        post.location = location;
        Set<String> ids = new LinkedHashSet<>();
        for (Topic topic : topics.values()) {
            if (text.contains("#" + topic.name + "#")) {
                ids.add(topic.id);
            }
        }
        postTopics.put(post.nid, ids);
        return post;
    }

    /** The posts of a topic that are still there, newest first. */
    public List<CircleArea.Post> inTopic(String topicId) {
        List<CircleArea.Post> list = new ArrayList<>();
        for (CircleArea.Post post : backend.area(CircleArea.class).posts(null)) {
            Set<String> ids = postTopics.get(post.nid);
            if (ids != null && ids.contains(topicId)) {
                list.add(post);
            }
        }
        return list;
    }

    public static String pageUrl(String nid) {
        return "https://a.newsportal.example/?m=home&c=post&a=detail&nid=" + nid;
    }

    /**
     * A post as the app's MultipleDynamicItem reads it (CircleArea's form), with its topics, its
     * comment count and its three newest comments.
     */
    public JsonObject item(CircleArea.Post post, String viewer) {
        JsonObject item = backend.area(CircleArea.class).postJson(post, viewer);
        JsonArray topicData = new JsonArray();
        Set<String> ids = postTopics.get(post.nid);
        if (ids != null) {
            for (String id : ids) {
                topicData.add(Json.obj("id", id, "name", topics.get(id).name));
            }
        }
        List<CommentArea.Comment> tops = new ArrayList<>();
        List<CommentArea.Comment> all = backend.area(CommentArea.class).on(post.nid);
        for (CommentArea.Comment comment : all) {
            if (comment.rootCid == null) {
                tops.add(0, comment);
            }
        }
        JsonArray brief = new JsonArray();
        for (CommentArea.Comment comment : tops.subList(0, Math.min(3, tops.size()))) {
            NoticeArea.Person author = backend.area(NoticeArea.class).profile(comment.uid);
            brief.add(Json.obj(
                    "uid", comment.uid,
                    "cid", comment.cid,
                    "content", comment.content,
                    "replyName", "",
                    "addtime", String.valueOf(comment.addtime),
                    "username", author == null ? "" : author.nickname,
                    "userimg", author == null ? "" : author.img,
                    "isDel", comment.uid.equals(viewer) ? "1" : "0",
                    "isPraise", comment.praisers.contains(viewer) ? "2" : "1",
                    "replyType", "1",
                    "filetype", comment.filetype(),
                    "praises", String.valueOf(comment.praisers.size()),
                    "filePath", new JsonArray(),
                    "videoUrl", comment.videoUrl));
        }
        item.add("topicData", topicData);
        item.addProperty("comments", String.valueOf(all.size()));
        item.addProperty("mainComments", String.valueOf(tops.size()));
        item.add("briefComment", brief);
        item.addProperty("shareUrl", pageUrl(post.nid));
        return item;
    }

    private Object addPost(Request request) throws IOException {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        String text = request.param("title", "").trim();
        String videoUrl = request.param("videoUrl", "");
        String type = request.param("type", TEXT);
        List<Request.Part> files = request.files("file[]");
        // a video post's picture is only the video's first frame
        if (text.isEmpty() && videoUrl.isEmpty() && (files.isEmpty() || VIDEO.equals(type))) {
            return Json.fail("0", "需添加文字或图片");
        }
        CircleArea circles = backend.area(CircleArea.class);
        String circleId = request.param("topic", "");
        CircleArea.Circle circle = circles.circle(circleId);
        if (!circleId.isEmpty() && circle == null) {
            return Json.fail("0", "圈子不存在");
        }
        boolean first = true;
        for (CircleArea.Post post : circles.posts(null)) {
            if (post.uid.equals(user.uid)) {
                first = false;
                break;
            }
        }
        CircleArea.Post post = publish(circle == null ? null : circle.id, user.uid, type, text,
                request.param("content", ""), System.currentTimeMillis() / 1000L);
        for (Request.Part file : files) {
            post.images.add(keep("https://img.example/post/" + post.nid + "_" + nextPicture++, file));
        }
        if (!videoUrl.isEmpty()) {
            post.videos.add(videoUrl);
        }
        JsonObject answer = Json.ok("发布成功");
        answer.addProperty("postId", post.nid);
        answer.addProperty("postTitle", text);
        answer.addProperty("circleId", circle == null ? "" : circle.id);
        answer.addProperty("circleName", circle == null ? "" : circle.title);
        answer.addProperty("isFirstPost", first ? "1" : "0");
        answer.addProperty("creattime", String.valueOf(post.addtime));
        answer.addProperty("shareUrl", pageUrl(post.nid));
        answer.addProperty("shareTitle", user.nickname + "的实况");
        answer.addProperty("shareContent", user.nickname);
        answer.addProperty("shareLogo", post.images.isEmpty() ? "" : post.images.get(0));
        return answer;
    }

    /** Keeps an uploaded picture under name + its extension and answers its address. */
    private String keep(String name, Request.Part file) {
        String fileName = file.fileName == null ? "" : file.fileName.toLowerCase(Locale.ROOT);
        String extension = fileName.endsWith(".gif") ? ".gif" : fileName.endsWith(".png") ? ".png" : ".jpg";
        backend.area(FileArea.class).put(name + extension, "image/" + extension.substring(1).replace("jpg", "jpeg"), file.data);
        return name + extension;
    }

    private Object topicPage(Request request) {
        Topic topic = topic(request.param("topicId"));
        if (topic == null) {
            return Json.fail("0", "话题不存在");
        }
        String viewer = request.uid();
        int pageSize = Math.max(1, request.intParam("pageNum", 10));
        long older = Long.MAX_VALUE;
        try {
            older = Long.parseLong(request.param("minpostid", String.valueOf(Long.MAX_VALUE)));
        } catch (NumberFormatException e) {
            // from the newest
        }
        Set<String> joined = new HashSet<>();
        JsonArray data = new JsonArray();
        for (CircleArea.Post post : inTopic(topic.id)) {
            joined.add(post.uid);
            if (Long.parseLong(post.nid) < older && data.size() < pageSize) {
                data.add(item(post, viewer));
            }
        }
        NoticeArea.Person founder = backend.area(NoticeArea.class).profile(topic.uid);
        JsonObject answer = Json.ok("获取成功");
        answer.add("topicData", Json.obj(
                "uid", topic.uid,
                "name", topic.name,
                "intro", topic.intro,
                "logo", topic.logo,
                "userimg", founder == null ? "" : founder.img,
                "joins", String.valueOf(joined.size()),
                "shareTitle", "#" + topic.name + "#",
                "shareContent", topic.intro,
                "shareUrl", "https://a.newsportal.example/?m=home&c=topic&a=index&id=" + topic.id));
        answer.add("data", data);
        return answer;
    }

    private Object detail(Request request) {
        CircleArea.Post post = backend.area(CircleArea.class).post(request.param("postId"));
        if (post == null) {
            return Json.fail("0", "帖子不存在");
        }
        post.views++;
        JsonObject item = item(post, request.uid());
        JsonObject data = new JsonObject();
        for (String name : new String[]{"nid", "uid", "username", "userimg", "title", "addtime", "views", "praises",
                "isPraise", "comments", "shareTitle", "shareContent", "shareUrl"}) {
            data.add(name, item.get(name));
        }
        data.addProperty("contentUrl", pageUrl(post.nid));
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    /** The post's text (its topics as "topic#id" links), pictures and video as a page. */
    private Object page(Request request) {
        CircleArea.Post post = backend.area(CircleArea.class).post(request.param("nid"));
        if (post == null) {
            return Reply.error(404, "帖子不存在");
        }
        String text = escape(post.content);
        Set<String> ids = postTopics.get(post.nid);
        if (ids != null) {
            for (String id : ids) {
                String name = escape("#" + topics.get(id).name + "#");
                text = text.replace(name, "<a href=\"topic#" + id + "\">" + name + "</a>");
            }
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"></head><body><div id=\"wrap\"><p>")
                .append(text).append("</p>");
        for (String image : post.images) {
            html.append("<img src=\"").append(image).append("\" style=\"width:100%\"/>");
        }
        for (String video : post.videos) {
            html.append("<video src=\"").append(video).append("\" controls style=\"width:100%\"></video>");
        }
        return html.append("</div></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private Object releaseArticle(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        String title = request.param("title", "").trim();
        if (title.isEmpty() || request.param("content", "").trim().isEmpty()) {
            return Json.fail("0", "标题和内容不能为空");
        }
        if (request.files("file[]").isEmpty()) {
            return Json.fail("0", "您需要上传1张或3张标题图片");
        }
        backend.area(MyListsArea.class).uploaded(user.uid, title, System.currentTimeMillis() / 1000L);
        return Json.ok("发布成功，等待审核");
    }

    private Object articlePictures(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        List<Request.Part> files = request.files("file[]");
        if (files.isEmpty()) {
            return Json.fail("0", "请选择图片");
        }
        JsonArray addresses = new JsonArray();
        for (Request.Part file : files) {
            addresses.add(keep("https://img.example/article/" + user.uid + "_" + nextPicture++, file));
        }
        JsonObject answer = Json.ok("上传成功");
        answer.add("data", Json.obj("imgUrlArr", addresses));
        return answer;
    }
}
