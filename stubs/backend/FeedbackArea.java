/*
 * Part of the backend stand-in (the app's servers can't be had here): feedback. A user sends text
 * (?m=mobile&c=postapi&a=feedback, type 1) or pictures (type 2, imgbase64: Base64 JPEGs joined by
 * ","; kept on the image host); the service answers a user's first feedback at once. The thread
 * (c=postapi&a=feedbackView, code "1") lists both sides oldest first; the service's answers carry
 * the pid of the feedback they answer.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

public class FeedbackArea implements Area {
    public static final String SERVICE_NAME = "客服小助手";
    public static final String FIRST_ANSWER = "感谢您的反馈，我们会尽快处理！";

    /** One message of a feedback thread; the field names are those of FeedBackEntity.FeedInfoEntity. */
    public static class Feedback {
        public String id;
        /** The feedback a service answer answers; null for the user's own. */
        public String pid;
        public String type;
        public String uid;
        public String name;
        public String img;
        public List<String> imgs = new ArrayList<>();
        public String descs;
        /** Unix seconds. */
        public String createtime;
    }

    private final List<Feedback> feedbacks = new ArrayList<>();
    private Backend backend;
    private int nextId = 1;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        feedbacks.clear();
        nextId = 1;
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/postapi/feedback", this::feedback);
        backend.route("mobile/postapi/feedbackview", this::thread);
    }

    /** The thread of the user uid, oldest first. */
    public List<Feedback> thread(String uid) {
        List<Feedback> list = new ArrayList<>();
        for (Feedback item : feedbacks) {
            if (item.uid.equals(uid)) {
                list.add(item);
            }
        }
        return list;
    }

    private Feedback add(String pid, String type, String uid, String name, String descs) {
        Feedback item = new Feedback();
        item.id = String.valueOf(nextId++);
        item.pid = pid;
        item.type = type;
        item.uid = uid;
        item.name = name;
        item.descs = descs;
        item.createtime = String.valueOf(System.currentTimeMillis() / 1000L);
        feedbacks.add(item);
        return item;
    }

    private Object feedback(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        String type = request.param("type", "1");
        String content = request.param("content", "").trim();
        boolean first = thread(user.uid).isEmpty();
        Feedback item;
        if ("2".equals(type)) {
            String images = request.param("imgbase64", "");
            if (images.isEmpty()) {
                return Json.fail("0", "请选择图片");
            }
            List<byte[]> pictures = new ArrayList<>();
            try {
                for (String base64 : images.split(",")) {
                    pictures.add(Base64.getDecoder().decode(base64));
                }
            } catch (IllegalArgumentException e) {
                return Json.fail("0", "图片有误");
            }
            item = add(null, type, user.uid, user.nickname, content);
            for (byte[] picture : pictures) {
                String url = "https://img.example/feedback/" + item.id + "_" + (item.imgs.size() + 1) + ".jpg";
                backend.area(FileArea.class).put(url, "image/jpeg", picture);
                item.imgs.add(url);
            }
        } else {
            if (content.isEmpty()) {
                return Json.fail("0", "反馈内容不能为空");
            }
            item = add(null, "1", user.uid, user.nickname, content);
        }
        if (first) {
            Feedback answer = add(item.id, "1", user.uid, SERVICE_NAME, FIRST_ANSWER);
            answer.img = "https://img.example/avatar/service.png";
        }
        return Json.ok("提交成功");
    }

    private Object thread(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        JsonArray data = new JsonArray();
        for (Feedback item : thread(user.uid)) {
            data.add(Json.tree(item));
        }
        JsonObject answer = Json.obj("code", "1", "desc", "获取成功");
        answer.add("data", data);
        return answer;
    }
}
