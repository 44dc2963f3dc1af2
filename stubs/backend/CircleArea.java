/*
 * Part of the backend stand-in (the app's servers can't be had here): the circles (?m=mobile&c=circle).
 * Circles have a sort, a master and followers (the members are the master and the followers); posts
 * are kept here too, in a circle or not. The circle centre (&a=index), the circles of a sort, of a
 * user or followed by a user (&a=circleList), the sorts (&a=getCircleType), a circle's page with its
 * posts (&a=detail), its information and members (&a=circleInfo, &a=getCircleUsersList), checking a
 * name (&a=checkTitle: a taken name answers code -1 with that circle), creating or editing a circle
 * (&a=add, flag "add" or "edit"), following a circle (&a=attentionCircle, isAttention 2 follow, 1
 * unfollow), leaving or dissolving it (&a=exitAndDeleCircle, flag "exit" or "dele"), deleting a post
 * (&a=delPost), praising a post once a user (?m=mobile&c=postapi&a=Praisepost, praiseType "post"), and
 * the people a user follows (&a=fansList; ?m=mobile&c=fans&a=my_guanzhu) or who follow a user
 * (?m=mobile&c=fans&a=my_fans). Following people is kept by NoticeArea. Lists are 10 a page; posts
 * newest first. The seeded masters and members are people of NoticeArea (uids 40001-40003). Other
 * areas add a post with addPost().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

public class CircleArea implements Area {
    public static final int PAGE_SIZE = 10;
    /** Answer code of checkTitle for a taken name (the app's CheckCircleNameResult.hasExist). */
    public static final String NAME_TAKEN = "-1";

    /** A sort of circles. */
    public static class Sort {
        public String id;
        public String name;
        public String path;
    }

    /** One circle. */
    public static class Circle {
        public String id;
        public String sortId;
        /** The master. */
        public String uid;
        public String title;
        public String intro = "";
        /** The circle's avatar. */
        public String path = "";
        /** Shown in the centre's "精选" group. */
        public boolean selected;
        /** Seconds. */
        public long addtime;
        /** Uids of the followers, in the order they joined. */
        public final Set<String> followers = new LinkedHashSet<>();
    }

    /** One post; type 1 text, 2 video, 3 pictures (MultipleDynamicItem). */
    public static class Post {
        public String nid;
        /** Null for a post in no circle. */
        public String circleId;
        public String uid;
        public String type = "1";
        public String title = "";
        public String content = "";
        public String location = "";
        public final List<String> images = new ArrayList<>();
        public final List<String> videos = new ArrayList<>();
        /** Seconds. */
        public long addtime;
        public int views;
        public int shares;
        public final Set<String> praisedBy = new LinkedHashSet<>();
    }

    private final Map<String, Sort> sorts = new LinkedHashMap<>();
    private final Map<String, Circle> circles = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private int nextCircleId;
    private int nextPostId;
    private int nextFile;
    private Backend backend;

    @Override
    public void seed(Backend backend) {
        sorts.clear();
        circles.clear();
        posts.clear();
        nextCircleId = 101;
        nextPostId = 6001;
        nextFile = 1;
        FileArea files = backend.area(FileArea.class);
        String[][] sortNames = {{"1", "生活"}, {"2", "运动"}, {"3", "美食"}, {"4", "摄影"}, {"5", "宠物"}};
        for (String[] item : sortNames) {
            Sort sort = new Sort();
            sort.id = item[0];
            sort.name = item[1];
            sort.path = files.image("https://img.example/circle/sort_" + sort.id + ".png", 60, 60, new Color(0xf0ad4e));
            sorts.put(sort.id, sort);
        }
        NoticeArea notices = backend.area(NoticeArea.class);
        String[][] people = {{"40001", "老街坊"}, {"40002", "光影猎人"}, {"40003", "江边跑者"}};
        for (String[] item : people) {
            notices.person(item[0], item[1], files.image("https://img.example/avatar/" + item[0] + ".jpg", 120, 120, new Color(0x7fb77e)));
        }
        long now = System.currentTimeMillis() / 1000L;
        Circle oldStreet = add("1", "40001", "老街记忆", "记录老城区的街巷、店铺和老邻居的故事，欢迎分享你的老照片。", now - 86400L * 30);
        oldStreet.selected = true;
        Circle runners = add("2", "40003", "周末跑团", "每周六早上七点江边集合，一起跑步，新手老手都欢迎加入。", now - 86400L * 20);
        Circle cooking = add("3", "10001", "家常菜谱", "分享每天的家常菜做法，好吃又简单，欢迎大家交流心得。", now - 86400L * 10);
        add("4", "40002", "城市光影", "用镜头记录城市的日出日落和街头瞬间，欢迎摄影爱好者。", now - 86400L * 5);
        oldStreet.followers.add("10001");
        oldStreet.followers.add("40002");
        runners.followers.add("40002");
        runners.followers.add("10001");
        cooking.followers.add("40002");
        Post walk = addPost(oldStreet.id, "10001", "3", "周末去老街走了走", now - 7200);
        walk.images.add(files.image("https://img.example/post/6001.jpg", 300, 200, new Color(0x8d6e63)));
        addPost(oldStreet.id, "40002", "1", "巷口那家老面馆还在，味道一点没变", now - 5400);
        addPost(runners.id, "40003", "1", "今早江边十公里打卡，配速五分半", now - 3600);
        addPost(runners.id, "10001", "1", "报名了下个月的半程马拉松", now - 1800);
        addPost(cooking.id, "40002", "1", "照着圈主的做法做了红烧肉，全家都说好吃", now - 900);
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("mobile/circle/index", this::centre);
        backend.route("mobile/circle/circlelist", this::circleList);
        backend.route("mobile/circle/getcircletype", this::sortList);
        backend.route("mobile/circle/detail", this::detail);
        backend.route("mobile/circle/circleinfo", this::information);
        backend.route("mobile/circle/getcircleuserslist", this::members);
        backend.route("mobile/circle/checktitle", this::checkTitle);
        backend.route("mobile/circle/add", this::createOrEdit);
        backend.route("mobile/circle/attentioncircle", this::attention);
        backend.route("mobile/circle/exitanddelecircle", this::exitOrDelete);
        backend.route("mobile/circle/delpost", this::deletePost);
        backend.route("mobile/postapi/praisepost", this::praise);
        backend.route("mobile/circle/fanslist", this::followedPeople);
        backend.route("mobile/fans/my_guanzhu", request -> focusFans(request, true));
        backend.route("mobile/fans/my_fans", request -> focusFans(request, false));
    }

    public Circle add(String sortId, String masterUid, String title, String intro, long addtime) {
        Circle circle = new Circle();
        circle.id = String.valueOf(nextCircleId++);
        circle.sortId = sortId;
        circle.uid = masterUid;
        circle.title = title;
        circle.intro = intro;
        circle.addtime = addtime;
        circle.path = backend.area(FileArea.class).image("https://img.example/circle/" + circle.id + ".jpg", 120, 120, new Color(0x5b8def));
        circles.put(circle.id, circle);
        return circle;
    }

    /**
     * A new post by uid in the circle circleId (null: in no circle); type 1 text, 2 video, 3
     * pictures. The caller adds its images and videos.
     */
    public Post addPost(String circleId, String uid, String type, String content, long addtime) {
        Post post = new Post();
        post.nid = String.valueOf(nextPostId++);
        post.circleId = circleId;
        post.uid = uid;
        post.type = type;
        post.content = content;
        post.addtime = addtime;
        posts.put(post.nid, post);
        return post;
    }

    public Circle circle(String id) {
        return id == null ? null : circles.get(id);
    }

    public Circle circleByTitle(String title) {
        for (Circle circle : circles.values()) {
            if (circle.title.equals(title)) {
                return circle;
            }
        }
        return null;
    }

    public Post post(String nid) {
        return nid == null ? null : posts.get(nid);
    }

    /**
     * The posts of a circle (of every circle and none for null), newest first.
     */
    public List<Post> posts(String circleId) {
        List<Post> list = new ArrayList<>();
        for (Post post : posts.values()) {
            if (circleId == null || circleId.equals(post.circleId)) {
                list.add(post);
            }
        }
        list.sort((a, b) -> Long.compare(b.addtime, a.addtime));
        return list;
    }

    /**
     * A post as the app's MultipleDynamicItem reads it, seen by viewer ("" for a guest).
     */
    public JsonObject postJson(Post post, String viewer) {
        NoticeArea notices = backend.area(NoticeArea.class);
        NoticeArea.Person author = notices.profile(post.uid);
        JsonArray images = new JsonArray();
        for (String path : post.images) {
            images.add(Json.obj("path", path, "thumb", path, "ratio", "1.5"));
        }
        String isFocus = post.uid.equals(viewer) ? "2" : notices.follows(viewer, post.uid) ? "1" : "0";
        Circle circle = circle(post.circleId);
        String comments = String.valueOf(backend.area(CommentArea.class).on(post.nid).size());
        JsonObject json = Json.obj(
                "nid", post.nid,
                "type", post.type,
                "uid", post.uid,
                "uuid", "",
                "username", author == null ? "" : author.nickname,
                "userimg", author == null ? "" : author.img,
                "title", post.title,
                "content", post.content,
                "addtime", String.valueOf(post.addtime),
                "location", post.location,
                "distance", "",
                "views", String.valueOf(post.views),
                "comments", comments,
                "mainComments", comments,
                "shares", String.valueOf(post.shares),
                "praises", String.valueOf(post.praisedBy.size()),
                "isPraise", post.praisedBy.contains(viewer) ? "0" : "1",
                "isFocus", isFocus,
                "isDel", post.uid.equals(viewer) ? "1" : "0",
                "images", images,
                "videos", Json.tree(post.videos),
                "topicData", new JsonArray(),
                "briefComment", new JsonArray(),
                "shareTitle", post.content,
                "shareContent", post.content,
                "shareUrl", "https://a.newsportal.example/?m=home&c=post&a=detail&nid=" + post.nid);
        if (circle != null) {
            json.add("circle", circleJson(circle, viewer));
        }
        return json;
    }

    /**
     * A circle as the app's CircleInfo reads it, seen by viewer: isAttention 2 when the viewer
     * follows it, else 1; joins counts the members (master and followers).
     */
    public JsonObject circleJson(Circle circle, String viewer) {
        NoticeArea.Person master = backend.area(NoticeArea.class).profile(circle.uid);
        List<Post> list = posts(circle.id);
        Post newest = list.isEmpty() ? null : list.get(0);
        return Json.obj(
                "id", circle.id,
                "uid", circle.uid,
                "username", master == null ? "" : master.nickname,
                "img", master == null ? "" : master.img,
                "title", circle.title,
                "intro", circle.intro,
                "path", circle.path,
                "isAttention", circle.followers.contains(viewer) ? "2" : "1",
                "joins", String.valueOf(circle.followers.size() + 1),
                "posts", String.valueOf(list.size()),
                "new", newest == null ? "" : newest.content,
                "postType", newest == null ? "" : newest.type,
                "shareTitle", circle.title,
                "shareContent", circle.intro,
                "shareUrl", "https://a.newsportal.example/?m=home&c=circle&a=detail&id=" + circle.id);
    }

    private static <T> List<T> page(List<T> all, int page) {
        List<T> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        return list;
    }

    private static int pageOf(Request request) {
        return Math.max(1, request.intParam("p", 1));
    }

    private List<Circle> select(Predicate<Circle> which, Comparator<Circle> order) {
        List<Circle> list = new ArrayList<>();
        for (Circle circle : circles.values()) {
            if (which.test(circle)) {
                list.add(circle);
            }
        }
        list.sort(order);
        return list;
    }

    private static final Comparator<Circle> NEWEST = (a, b) -> Long.compare(b.addtime, a.addtime);
    private static final Comparator<Circle> MOST_MEMBERS = (a, b) -> b.followers.size() - a.followers.size();

    private JsonArray circlesJson(List<Circle> list, String viewer) {
        JsonArray array = new JsonArray();
        for (Circle circle : list) {
            array.add(circleJson(circle, viewer));
        }
        return array;
    }

    private User user(Request request) {
        return backend.users().get(request.uid());
    }

    /** The circle centre: on the first page every group, later pages only more of the newest. */
    private Object centre(Request request) {
        String uid = request.uid();
        int page = pageOf(request);
        JsonObject data = new JsonObject();
        data.add("circleList", circlesJson(page(select(c -> true, NEWEST), page), uid));
        if (page == 1) {
            data.add("circleAds", new JsonArray());
            data.add("circlePrivate", new JsonArray());
            data.add("circleListForSelection", circlesJson(select(c -> c.selected, NEWEST), uid));
            JsonArray hot = new JsonArray();
            for (Sort sort : sorts.values()) {
                List<Circle> list = select(c -> c.sortId.equals(sort.id), MOST_MEMBERS);
                if (!list.isEmpty()) {
                    hot.add(Json.obj("id", sort.id, "name", sort.name, "circleList", circlesJson(list.subList(0, Math.min(3, list.size())), uid)));
                }
            }
            data.add("circleListForHot", hot);
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    /**
     * flag "myall": the circles lookUid is master of or follows; "my": those it is master of;
     * "attentioned": those it follows; otherwise the circles of sort type. Newest first.
     */
    private Object circleList(Request request) {
        String flag = request.param("flag", "");
        String lookUid = request.param("lookUid", request.uid());
        String type = request.param("type", "");
        Predicate<Circle> which;
        switch (flag) {
            case "myall":
                which = c -> c.uid.equals(lookUid) || c.followers.contains(lookUid);
                break;
            case "my":
                which = c -> c.uid.equals(lookUid);
                break;
            case "attentioned":
                which = c -> c.followers.contains(lookUid);
                break;
            default:
                which = c -> c.sortId.equals(type);
                break;
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", circlesJson(page(select(which, NEWEST), pageOf(request)), request.uid()));
        return answer;
    }

    /**
     * The sorts; isGetMyUsedType "y" only the sorts that have circles. Page 0 gives all of them.
     */
    private Object sortList(Request request) {
        boolean used = "y".equals(request.param("isGetMyUsedType"));
        List<Sort> list = new ArrayList<>();
        for (Sort sort : sorts.values()) {
            if (!used || !select(c -> c.sortId.equals(sort.id), NEWEST).isEmpty()) {
                list.add(sort);
            }
        }
        int page = request.intParam("p", 0);
        if (page > 0) {
            list = page(list, page);
        }
        JsonArray data = new JsonArray();
        for (Sort sort : list) {
            data.add(Json.obj("id", sort.id, "name", sort.name, "path", sort.path));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private Object detail(Request request) {
        Circle circle = circle(request.param("circleid"));
        if (circle == null) {
            return Json.fail("2004", "圈子不存在");
        }
        String uid = request.uid();
        JsonArray postList = new JsonArray();
        for (Post post : page(posts(circle.id), pageOf(request))) {
            postList.add(postJson(post, uid));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", Json.obj("circleDetail", circleJson(circle, uid), "postList", postList));
        return answer;
    }

    /** The members: the master first, then the followers in the order they joined. */
    private List<String> memberUids(Circle circle) {
        List<String> uids = new ArrayList<>();
        uids.add(circle.uid);
        uids.addAll(circle.followers);
        return uids;
    }

    /**
     * People as the app's CircleMember reads them, seen by viewer: isAttention 2 when the viewer
     * follows them, 1 when not, 0 for the viewer; "new" is their newest post (in circle, if given).
     */
    private JsonArray peopleJson(List<String> uids, String viewer, Circle circle) {
        NoticeArea notices = backend.area(NoticeArea.class);
        JsonArray array = new JsonArray();
        for (String uid : uids) {
            NoticeArea.Person person = notices.profile(uid);
            Post newest = null;
            for (Post post : posts(circle == null ? null : circle.id)) {
                if (post.uid.equals(uid)) {
                    newest = post;
                    break;
                }
            }
            array.add(Json.obj(
                    "uid", uid,
                    "username", person == null ? "" : person.nickname,
                    "img", person == null ? "" : person.img,
                    "isAttention", uid.equals(viewer) ? "0" : notices.follows(viewer, uid) ? "2" : "1",
                    "new", newest == null ? "" : newest.content,
                    "postType", newest == null ? "" : newest.type));
        }
        return array;
    }

    private Object information(Request request) {
        Circle circle = circle(request.param("circleid"));
        if (circle == null) {
            return Json.fail("2004", "圈子不存在");
        }
        String uid = request.uid();
        List<String> members = memberUids(circle);
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", Json.obj(
                "circleDetail", circleJson(circle, uid),
                "circleUsersList", peopleJson(members.subList(0, Math.min(members.size(), 6)), uid, circle)));
        return answer;
    }

    private Object members(Request request) {
        Circle circle = circle(request.param("circleid"));
        if (circle == null) {
            return Json.fail("2004", "圈子不存在");
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", peopleJson(page(memberUids(circle), pageOf(request)), request.uid(), circle));
        return answer;
    }

    private Object checkTitle(Request request) {
        String title = request.param("title", "").trim();
        if (title.isEmpty()) {
            return Json.fail("2005", "请输入圈子名");
        }
        Circle taken = circleByTitle(title);
        if (taken != null) {
            JsonObject answer = Json.fail(NAME_TAKEN, "该圈子名已存在");
            answer.add("data", circleJson(taken, request.uid()));
            return answer;
        }
        return Json.ok("圈子名可以使用");
    }

    /**
     * flag "add": a new circle of sort type with its avatar (the file part), the sender its master;
     * flag "edit": the master changes circle circleid (name, intro, the avatar if a file is sent,
     * the sort if type names one).
     */
    private Object createOrEdit(Request request) {
        User user = user(request);
        if (user == null) {
            return Json.fail("2002", "请先登录");
        }
        String title = request.param("title", "").trim();
        String intro = request.param("intro", "").trim();
        String type = request.param("type", "");
        List<Request.Part> file = request.files("file");
        boolean edit = "edit".equals(request.param("flag"));
        Circle circle = edit ? circle(request.param("circleid")) : null;
        if (edit && circle == null) {
            return Json.fail("2004", "圈子不存在");
        }
        if (edit && !circle.uid.equals(user.uid)) {
            return Json.fail("2006", "只有圈主可以编辑圈子");
        }
        if (title.isEmpty()) {
            return Json.fail("2005", "请输入圈子名");
        }
        Circle taken = circleByTitle(title);
        if (taken != null && taken != circle) {
            return Json.fail(NAME_TAKEN, "该圈子名已存在");
        }
        if (!edit && !sorts.containsKey(type)) {
            return Json.fail("2007", "请选择圈子分类");
        }
        if (!edit && file.isEmpty()) {
            return Json.fail("2008", "请上传圈子头像");
        }
        if (!edit) {
            circle = add(type, user.uid, title, intro, System.currentTimeMillis() / 1000L);
        } else {
            circle.title = title;
            circle.intro = intro;
            if (sorts.containsKey(type)) {
                circle.sortId = type;
            }
        }
        if (!file.isEmpty()) {
            Request.Part avatar = file.get(0);
            circle.path = "https://img.example/circle/upload_" + (nextFile++) + ".jpg";
            backend.area(FileArea.class).put(circle.path, avatar.contentType == null ? "image/jpeg" : avatar.contentType, avatar.data);
        }
        JsonObject answer = Json.ok(edit ? "修改成功" : "创建成功");
        answer.add("data", circleJson(circle, user.uid));
        return answer;
    }

    private Object attention(Request request) {
        User user = user(request);
        if (user == null) {
            return Json.fail("2002", "请先登录");
        }
        Circle circle = circle(request.param("circleid"));
        if (circle == null) {
            return Json.fail("2004", "圈子不存在");
        }
        if (circle.uid.equals(user.uid)) {
            return Json.fail("2006", "圈主不能关注自己的圈子");
        }
        if ("2".equals(request.param("isAttention"))) {
            circle.followers.add(user.uid);
            return Json.ok("关注成功");
        }
        circle.followers.remove(user.uid);
        return Json.ok("已取消关注");
    }

    /** flag "exit": a follower leaves; "dele": the master dissolves the circle (its posts go too). */
    private Object exitOrDelete(Request request) {
        User user = user(request);
        if (user == null) {
            return Json.fail("2002", "请先登录");
        }
        Circle circle = circle(request.param("circleid"));
        if (circle == null) {
            return Json.fail("2004", "圈子不存在");
        }
        if ("dele".equals(request.param("flag"))) {
            if (!circle.uid.equals(user.uid)) {
                return Json.fail("2006", "只有圈主可以解散圈子");
            }
            circles.remove(circle.id);
            posts.values().removeIf(post -> circle.id.equals(post.circleId));
            return Json.ok("圈子已解散");
        }
        if (!circle.followers.remove(user.uid)) {
            return Json.fail("2006", "你还没有加入这个圈子");
        }
        return Json.ok("已退出圈子");
    }

    private Object deletePost(Request request) {
        User user = user(request);
        if (user == null) {
            return Json.fail("2002", "请先登录");
        }
        Post post = post(request.param("nid"));
        if (post == null) {
            return Json.fail("2004", "帖子不存在");
        }
        if (!post.uid.equals(user.uid)) {
            return Json.fail("2006", "只能删除自己的帖子");
        }
        posts.remove(post.nid);
        return Json.ok("删除成功");
    }

    /**
     * praiseType "post": a post here, once a user. Other types (a news item) pass to the area that
     * keeps them.
     */
    private Object praise(Request request) {
        if (!"post".equals(request.param("praiseType", "post"))) {
            return null;
        }
        User user = user(request);
        if (user == null) {
            return Json.fail("2002", "请先登录");
        }
        Post post = post(request.param("nid"));
        if (post == null) {
            return Json.fail("2004", "帖子不存在");
        }
        if (!post.praisedBy.add(user.uid)) {
            return Json.fail("2009", "您已经赞过了");
        }
        if (!post.uid.equals(user.uid)) {
            backend.area(NoticeArea.class).praised(post.uid, user.uid, post.nid, true, System.currentTimeMillis() / 1000L).postContent = post.content;
        }
        JsonObject answer = Json.ok("点赞成功");
        answer.addProperty("type", "0");
        return answer;
    }

    /** The people uid follows, as CircleMember (AttentionPeopleFragment). */
    private Object followedPeople(Request request) {
        User user = user(request);
        if (user == null) {
            return Json.fail("2002", "请先登录");
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", peopleJson(page(backend.area(NoticeArea.class).following(user.uid), pageOf(request)), user.uid, null));
        return answer;
    }

    /**
     * The people other_uid follows (my_guanzhu) or its fans (my_fans), as FocusFansResult:
     * is_guanzhu 2 when the viewer uid follows them, else 1.
     */
    private Object focusFans(Request request, boolean following) {
        String viewer = request.uid();
        String other = request.param("other_uid", viewer);
        if (other.isEmpty() || "null".equals(other)) {
            other = viewer;
        }
        NoticeArea notices = backend.area(NoticeArea.class);
        if (notices.profile(other) == null) {
            return Json.fail("2003", "用户不存在");
        }
        List<String> uids = following ? notices.following(other) : notices.followers(other);
        JsonArray list = new JsonArray();
        for (String uid : page(uids, pageOf(request))) {
            NoticeArea.Person person = notices.profile(uid);
            User account = backend.users().get(uid);
            list.add(Json.obj(
                    "uid", uid,
                    "uuid", uid,
                    "nickname", person == null ? "" : person.nickname,
                    "img", person == null ? "" : person.img,
                    "introduction", account == null || account.introduction == null ? "" : account.introduction,
                    "is_guanzhu", notices.follows(viewer, uid) ? "2" : "1"));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("is_tuijian", "0");
        answer.add("list", list);
        return answer;
    }
}
