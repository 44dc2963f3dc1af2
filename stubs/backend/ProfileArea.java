/*
 * Part of the backend stand-in (the app's servers can't be had here): the user's own profile and
 * "me" page. The profile (?m=mobile&c=users&a=index) and its change (c=users&a=edit_user: nickname,
 * sex, birthday, introduction, a new avatar as Base64; a changed nickname or avatar is shown as
 * "审核中" until reviewed, see review()), hobbies and looks (c=users&a=getHobbyFigure,
 * &a=addHobbyFigure: the first save of each earns FILL_POINTS), the home-page backgrounds
 * (c=users&a=background, &a=edit_background), the "me" page (c=users&a=personal: about-us link and
 * banner ads), the push switch (c=send&a=update_sendstatus), cancelling the account
 * (index.php/mobile/User/cancelAccount with the SMS code AccountArea sent to the account's phone) and
 * the agreement pages (c=user&a=regprotocol, index.php/index/Protocol/privacyPolicy).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfileArea implements Area {
    public static final String REVIEWING = "审核中";
    public static final int FILL_POINTS = 20;
    /** Hobbies (type 1) and looks (type 2) a user can choose from. */
    public static final String[] HOBBIES = {"阅读", "旅行", "美食", "运动", "音乐", "电影", "摄影", "游戏"};
    public static final String[] FIGURES = {"阳光", "文艺", "运动型", "知性", "可爱", "成熟"};

    /** What the profile keeps beside the account (User). */
    public static class Profile {
        /** Unix seconds as the app sends it, "" when not set. */
        public String birthday = "";
        public String groupname = "普通用户";
        public final Set<String> hobbies = new LinkedHashSet<>();
        public final Set<String> figures = new LinkedHashSet<>();
        public String background = "";
        /** 1 push allowed, 2 not. */
        public String pushStatus = "1";
        /** Hobby/look types whose first save was rewarded. */
        public final Set<Integer> rewarded = new LinkedHashSet<>();
    }

    /** One banner ad on the "me" page; the field names are those of MineInfo.DataBean.AdBean. */
    public static class Ad {
        public String id;
        public String title;
        public String img;
        /** 1 news, 2 circle, 3 post, 4/6 web page, 5 special report. */
        public String type;
        public String param;
    }

    private final Map<String, Profile> profiles = new LinkedHashMap<>();
    private final List<Ad> ads = new ArrayList<>();
    /** Backgrounds by group title. */
    private final Map<String, List<String>> backgrounds = new LinkedHashMap<>();
    private Backend backend;
    private int nextImage = 1;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        profiles.clear();
        ads.clear();
        backgrounds.clear();
        nextImage = 1;
        FileArea files = backend.area(FileArea.class);
        Ad ad = new Ad();
        ad.id = "1";
        ad.title = "市民服务指南";
        ad.img = files.image("https://img.example/mine/ad1.jpg", 600, 100, new Color(0x5bc0de));
        ad.type = "4";
        ad.param = "https://a.newsportal.example/?m=home&c=ads&a=page&id=11";
        ads.add(ad);
        List<String> scenery = new ArrayList<>();
        scenery.add(files.image("https://img.example/background/1.jpg", 360, 200, new Color(0x7fb3d5)));
        scenery.add(files.image("https://img.example/background/2.jpg", 360, 200, new Color(0x76d7c4)));
        backgrounds.put("风景", scenery);
        List<String> city = new ArrayList<>();
        city.add(files.image("https://img.example/background/3.jpg", 360, 200, new Color(0xf7dc6f)));
        backgrounds.put("城市", city);
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/users/index", this::userInfo);
        backend.route("mobile/users/edit_user", this::editUser);
        backend.route("mobile/users/personal", this::personal);
        backend.route("mobile/users/gethobbyfigure", this::hobbyFigure);
        backend.route("mobile/users/addhobbyfigure", this::saveHobbyFigure);
        backend.route("mobile/users/background", this::backgroundList);
        backend.route("mobile/users/edit_background", this::editBackground);
        backend.route("mobile/send/update_sendstatus", this::pushStatus);
        backend.route("mobile/user/cancelaccount", this::cancelAccount);
        backend.route("/user/regprotocol", request -> page("用户服务协议", "欢迎使用本客户端。注册即表示您同意遵守本协议的全部条款。"));
        backend.route("index/protocol/privacypolicy", request -> page("隐私政策", "我们仅在提供服务所必需的范围内收集和使用您的个人信息。"));
    }

    /** The profile of the account uid (made on first use). */
    public Profile profile(String uid) {
        return profiles.computeIfAbsent(uid, key -> new Profile());
    }

    /** The review of the user's new nickname and avatar is done: the notes go away. */
    public void review(User user) {
        user.nickstatus = "";
        user.imgstatus = "";
    }

    private Object userInfo(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "用户不存在");
        }
        Profile profile = profile(user.uid);
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("uid", user.uid);
        answer.addProperty("nickname", user.nickname == null ? "" : user.nickname);
        answer.addProperty("phone", user.phone == null ? "" : user.phone);
        answer.addProperty("img", user.img == null ? "" : user.img);
        answer.addProperty("sex", user.sex);
        answer.addProperty("birthday", profile.birthday);
        answer.addProperty("introduction", user.introduction == null ? "" : user.introduction);
        answer.addProperty("groupname", profile.groupname);
        answer.addProperty("hobby", String.join(",", profile.hobbies));
        answer.addProperty("figure", String.join(",", profile.figures));
        answer.addProperty("nickstatus", user.nickstatus);
        answer.addProperty("imgstatus", user.imgstatus);
        answer.addProperty("userinvitation", user.userinvitation);
        answer.addProperty("status", "1");
        // versions whose pay, live and house entries are hidden (none)
        answer.add("apiswitch", Json.obj("android", "", "ios", "", "remark", "", "value", ""));
        return answer;
    }

    private Object editUser(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "用户不存在");
        }
        String nickname = request.param("nickname", "");
        if (nickname.isEmpty()) {
            return Json.fail("0", "昵称不能为空");
        }
        String img = "";
        String base64 = request.param("img", "");
        if (!base64.isEmpty()) {
            byte[] data;
            try {
                data = Base64.getDecoder().decode(base64);
            } catch (IllegalArgumentException e) {
                return Json.fail("0", "头像有误");
            }
            img = "https://img.example/avatar/" + user.uid + "_" + nextImage++ + ".jpg";
            backend.area(FileArea.class).put(img, "image/jpeg", data);
            user.img = img;
            user.imgstatus = REVIEWING;
        }
        if (!nickname.equals(user.nickname)) {
            user.nickname = nickname;
            user.nickstatus = REVIEWING;
        }
        user.sex = request.param("sex", user.sex);
        user.introduction = request.param("introduction", "");
        profile(user.uid).birthday = request.param("birthday", "");
        JsonObject answer = Json.ok("修改成功");
        answer.addProperty("img", img);
        return answer;
    }

    private Object personal(Request request) {
        User user = backend.users().get(request.uid());
        JsonArray adList = new JsonArray();
        for (Ad ad : ads) {
            adList.add(Json.tree(ad));
        }
        JsonObject data = Json.obj(
                "aboutUsUrl", "https://a.newsportal.example/?m=home&c=about&a=index",
                "contactCqtimer", "客服电话 400-000-0000",
                "isInsideUser", 0,
                "inviteNum", 0,
                "inviteStr", user == null ? "" : "我的邀请码 " + user.userinvitation,
                "ad", adList);
        if (user != null) {
            data.add("introduction", Json.obj("img", user.img == null ? "" : user.img,
                    "nickname", user.nickname == null ? "" : user.nickname, "isInviter", "0"));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private Object hobbyFigure(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        int type = request.intParam("type", 1);
        Set<String> chosen = type == 2 ? profile(user.uid).figures : profile(user.uid).hobbies;
        JsonArray data = new JsonArray();
        for (String name : type == 2 ? FIGURES : HOBBIES) {
            data.add(Json.obj("name", name, "select", chosen.contains(name) ? 1 : 0));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    /** jsonstr: the chosen names as a JSON array; they replace the earlier choice. */
    private Object saveHobbyFigure(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        int type = request.intParam("type", 1);
        if (type != 1 && type != 2) {
            return Json.fail("0", "类型有误");
        }
        List<String> offered = List.of(type == 2 ? FIGURES : HOBBIES);
        List<String> names = new ArrayList<>();
        try {
            for (JsonElement name : Json.parse(request.param("jsonstr", "[]")).getAsJsonArray()) {
                if (!offered.contains(name.getAsString())) {
                    return Json.fail("0", "没有这个选项：" + name.getAsString());
                }
                names.add(name.getAsString());
            }
        } catch (JsonParseException | IllegalStateException e) {
            return Json.fail("0", "参数有误");
        }
        if (names.isEmpty()) {
            return Json.fail("0", "请至少选择一项");
        }
        Profile profile = profile(user.uid);
        Set<String> chosen = type == 2 ? profile.figures : profile.hobbies;
        chosen.clear();
        chosen.addAll(names);
        JsonObject reward = Json.obj("check", "0", "msg", "", "point", "0");
        if (profile.rewarded.add(type)) {
            user.points += FILL_POINTS;
            reward = Json.obj("check", "1", "msg", "完善资料奖励", "point", String.valueOf(FILL_POINTS));
        }
        JsonObject answer = Json.ok("保存成功");
        answer.add("data", reward);
        return answer;
    }

    private Object backgroundList(Request request) {
        JsonArray postlist = new JsonArray();
        for (Map.Entry<String, List<String>> group : backgrounds.entrySet()) {
            postlist.add(Json.obj("type", group.getKey(), "list", group.getValue()));
        }
        return Json.obj("code", 1111, "desc", "获取成功", "postlist", postlist);
    }

    private Object editBackground(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        String background = request.param("background", "");
        boolean offered = false;
        for (List<String> group : backgrounds.values()) {
            offered |= group.contains(background);
        }
        if (!offered) {
            return Json.fail("0", "没有这张背景图");
        }
        profile(user.uid).background = background;
        return Json.ok("设置成功");
    }

    /** A guest's push switch is the device's alone: nothing to keep. */
    private Object pushStatus(Request request) {
        String status = request.param("status", "");
        if (!status.equals("1") && !status.equals("2")) {
            return Json.fail("0", "参数有误");
        }
        if (request.uid().isEmpty()) {
            return Json.ok("设置成功");
        }
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "用户不存在");
        }
        profile(user.uid).pushStatus = status;
        return Json.ok("设置成功");
    }

    /** The code must be the last one AccountArea sent to the account's phone. */
    private Object cancelAccount(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.fail("0", "用户不存在");
        }
        if (user.phone == null || user.phone.isEmpty()) {
            return Json.fail("0", "请先绑定手机号");
        }
        String code = request.param("code", "");
        if (code.isEmpty() || !code.equals(backend.area(AccountArea.class).codeSentTo(user.phone))) {
            return Json.fail("0", "验证码错误");
        }
        backend.users().remove(user.uid);
        profiles.remove(user.uid);
        return Json.ok("账号已注销");
    }

    private static Object page(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h3>" + title + "</h3><p>" + text + "</p></body></html>";
    }
}
