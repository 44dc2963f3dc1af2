/*
 * Part of the backend stand-in (the app's servers can't be had here): the contacts assistant's
 * server (https://server.example:8080/app/v1/user/...). Its accounts are the app's (Users, by uid;
 * the user name is the nickname, the phone the tel); it finds users by phone or user name. Answers
 * are BasicBean envelopes: "code" ("10001" = success), "message", "data".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class AssistantArea implements Area {
    public static final String OK = "10001";
    public static final String FAIL = "10002";

    private Backend backend;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        User classmate = backend.users().add("13800000055", null, "老同学");
        classmate.img = "https://img.example/avatar/classmate.jpg";
        backend.users().add("13800000056", null, "小邻居");
    }

    @Override
    public void register(Backend backend) {
        backend.route("app/v1/user/queryUserByPhoneOrUserName", this::queryUser);
    }

    private static JsonObject answer(String code, String message) {
        return Json.obj("code", code, "message", message);
    }

    /** For the user userId: the users whose phone is message, or whose user name holds it. */
    private Object queryUser(Request request) {
        if (backend.users().get(request.param("userId")) == null) {
            return answer(FAIL, "用户不存在");
        }
        String message = request.param("message", "").trim();
        if (message.isEmpty()) {
            return answer(FAIL, "请输入手机号或用户名");
        }
        JsonArray data = new JsonArray();
        for (User user : backend.users().all()) {
            if (message.equals(user.phone) || (user.nickname != null && user.nickname.contains(message))) {
                data.add(Json.obj("uid", Integer.parseInt(user.uid), "uuid", user.uid, "username", user.nickname,
                        "nickname", user.nickname, "tel", user.phone, "img", user.img, "sex", user.sex));
            }
        }
        JsonObject answer = answer(OK, "查询成功");
        answer.add("data", data);
        return answer;
    }
}
