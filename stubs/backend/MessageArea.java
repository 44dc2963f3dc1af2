/*
 * Part of the backend stand-in (the app's servers can't be had here): private messages ("留言")
 * between users. ?m=mobile&c=msgapi&a=leavemsg_list: the user's conversations, newest first, with
 * the unread count of each; &a=leavemsg_one_list: the messages with one user, newest first, 10 a
 * page (reading marks them read), whether the user blocks him and follows him; &a=add_msg: sends
 * a message (it fails while the sender blocks the receiver, and doesn't reach a receiver who blocks
 * the sender); &a=leavemsg_flag: blocks or unblocks a user. Names and avatars come from
 * NoticeArea.profile.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MessageArea implements Area {
    public static final int PAGE_SIZE = 10;

    /** One message. */
    public static class Letter {
        public String id;
        public String from;
        public String to;
        public String content = "";
        public String img = "";
        /** Seconds. */
        public long addtime;
        public boolean read;
        /** Not sent: the sender blocks the receiver. */
        public boolean failed;
        /** Not shown to the receiver: he blocks the sender. */
        public boolean held;
    }

    private final List<Letter> letters = new ArrayList<>();
    /** "a>b": a blocks b. */
    private final Set<String> blocks = new LinkedHashSet<>();
    private int nextId = 1;
    private Backend backend;

    @Override
    public void seed(Backend backend) {
        letters.clear();
        blocks.clear();
        nextId = 1;
        long now = System.currentTimeMillis() / 1000L;
        send("30001", "10001", "你好，欢迎给我们报料新闻线索", "", now - 2L * 86400);
        send("30001", "10001", "有线索可以直接在这里留言", "", now - 5400);
    }

    @Override
    public void register(Backend backend) {
        this.backend = backend;
        backend.route("mobile/msgapi/leavemsg_list", this::conversations);
        backend.route("mobile/msgapi/leavemsg_one_list", this::conversation);
        backend.route("mobile/msgapi/add_msg", this::addMessage);
        backend.route("mobile/msgapi/leavemsg_flag", this::toggleBlock);
    }

    /**
     * Sends a message from one user to another.
     */
    public Letter send(String from, String to, String content, String img, long addtime) {
        Letter letter = new Letter();
        letter.id = String.valueOf(nextId++);
        letter.from = from;
        letter.to = to;
        letter.content = content;
        letter.img = img;
        letter.addtime = addtime;
        letter.failed = blocks(from, to);
        letter.held = blocks(to, from);
        letters.add(letter);
        return letter;
    }

    public boolean blocks(String uid, String other) {
        return blocks.contains(uid + ">" + other);
    }

    /**
     * The messages between two users that uid sees, newest first.
     */
    public List<Letter> between(String uid, String other) {
        List<Letter> list = new ArrayList<>();
        for (Letter letter : letters) {
            if ((letter.from.equals(uid) && letter.to.equals(other)) || (letter.from.equals(other) && letter.to.equals(uid) && visibleTo(letter, uid))) {
                list.add(letter);
            }
        }
        list.sort((a, b) -> a.addtime != b.addtime ? Long.compare(b.addtime, a.addtime) : Integer.parseInt(b.id) - Integer.parseInt(a.id));
        return list;
    }

    /**
     * The unread messages that reached uid.
     */
    public int unread(String uid) {
        int count = 0;
        for (Letter letter : letters) {
            if (letter.to.equals(uid) && visibleTo(letter, uid) && !letter.read) {
                count++;
            }
        }
        return count;
    }

    /**
     * The newest message uid sees, or null.
     */
    public Letter newest(String uid) {
        Letter newest = null;
        for (Letter letter : letters) {
            if ((letter.from.equals(uid) || letter.to.equals(uid) && visibleTo(letter, uid))
                    && (newest == null || letter.addtime >= newest.addtime)) {
                newest = letter;
            }
        }
        return newest;
    }

    private static boolean visibleTo(Letter letter, String uid) {
        return letter.from.equals(uid) || !letter.failed && !letter.held;
    }

    private NoticeArea.Person profile(String uid) {
        return backend.area(NoticeArea.class).profile(uid);
    }

    private Object conversations(Request request) {
        String uid = request.uid();
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        Map<String, Letter> last = new LinkedHashMap<>();
        List<Letter> all = new ArrayList<>(letters);
        all.sort((a, b) -> a.addtime != b.addtime ? Long.compare(b.addtime, a.addtime) : Integer.parseInt(b.id) - Integer.parseInt(a.id));
        for (Letter letter : all) {
            String other = letter.from.equals(uid) ? letter.to : letter.to.equals(uid) ? letter.from : null;
            if (other != null && visibleTo(letter, uid) && !last.containsKey(other)) {
                last.put(other, letter);
            }
        }
        List<String> others = new ArrayList<>(last.keySet());
        int page = Math.max(1, request.intParam("p", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(others.size(), page * PAGE_SIZE); i++) {
            String other = others.get(i);
            Letter letter = last.get(other);
            NoticeArea.Person person = profile(other);
            int count = 0;
            for (Letter l : between(uid, other)) {
                if (l.to.equals(uid) && !l.read) {
                    count++;
                }
            }
            list.add(Json.obj("uid", other,
                    "nickname", person == null ? "" : person.nickname,
                    "imgurl", person == null ? "" : person.img,
                    "content", letter.content.isEmpty() ? "[图片]" : letter.content,
                    "addtime", String.valueOf(letter.addtime),
                    "count", String.valueOf(count)));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("list", list);
        return answer;
    }

    private JsonObject letterJson(Letter letter, String uid) {
        NoticeArea.Person sender = profile(letter.from);
        return Json.obj("type", letter.from.equals(uid) ? "2" : "1",
                "content", letter.content,
                "img", letter.img,
                "imgurl", sender == null ? "" : sender.img,
                "addtime", String.valueOf(letter.addtime),
                "status", letter.failed ? "2" : "1");
    }

    private Object conversation(Request request) {
        String uid = request.uid();
        String other = request.param("re_uid", "");
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        List<Letter> all = between(uid, other);
        int page = Math.max(1, request.intParam("p", 1));
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            Letter letter = all.get(i);
            list.add(letterJson(letter, uid));
            if (letter.to.equals(uid)) {
                letter.read = true;
            }
        }
        backend.area(NoticeArea.class).countUnread(uid);
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("flag", blocks(uid, other) ? "2" : "1");
        answer.addProperty("attention", backend.area(NoticeArea.class).follows(uid, other) ? "1" : "2");
        answer.add("list", list);
        return answer;
    }

    private Object addMessage(Request request) {
        String uid = request.uid();
        String other = request.param("re_uid", "");
        String content = request.param("content", "").trim();
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        if (other.equals(uid) || profile(other) == null) {
            return Json.fail("2003", "用户不存在");
        }
        List<String> images = new ArrayList<>();
        String img = request.param("img", "");
        if (!img.isEmpty()) {
            for (JsonElement path : Json.parse(img).getAsJsonArray()) {
                images.add(path.getAsString());
            }
        }
        if (content.isEmpty() && images.isEmpty()) {
            return Json.fail("2004", "内容不能为空");
        }
        long now = System.currentTimeMillis() / 1000L;
        JsonArray list = new JsonArray();
        if (!content.isEmpty()) {
            list.add(letterJson(send(uid, other, content, "", now), uid));
        }
        for (String path : images) {
            list.add(letterJson(send(uid, other, "", path, now), uid));
        }
        backend.area(NoticeArea.class).countUnread(other);
        JsonObject answer = Json.ok(blocks(uid, other) ? "您已屏蔽对方，消息未发出" : "发送成功");
        answer.add("list", list);
        return answer;
    }

    private Object toggleBlock(Request request) {
        String uid = request.uid();
        String other = request.param("re_uid", "");
        if (backend.users().get(uid) == null) {
            return Json.fail("2002", "请先登录");
        }
        String key = uid + ">" + other;
        boolean blocked = blocks.add(key);
        if (!blocked) {
            blocks.remove(key);
        }
        backend.area(NoticeArea.class).countUnread(uid);
        JsonObject answer = Json.ok(blocked ? "已屏蔽" : "已取消屏蔽");
        answer.addProperty("flag", blocked ? 2 : 1);
        return answer;
    }
}
