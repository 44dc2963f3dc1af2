/*
 * Part of the backend stand-in (the app's servers can't be had here): accounts. SMS codes
 * (?m=mobile&c=lookpassword&a=duanxin) are "sent" by keeping them here (sent(), codeSentTo()); login
 * by password or third-party account (c=login&a=index), login or sign-up by SMS code
 * (c=register&a=loginRegister), sign-up with a password (c=register&a=index), WeChat user's phone
 * (index.php/mobile/Login/userInfoInputTel), password reset (c=lookpassword&a=phoneandpassword),
 * binding a phone (c=users&a=registerForOut) or a third-party account (c=Users&a=bindOpenidToUsers,
 * c=users&a=getAllBindUsers), logout (c=users&a=loginOut). Passwords are kept and compared as the app
 * sends them (already hashed on the device).
 *
 * SMS code purposes (the app's "type"): 1 bind a phone, 2 find a password, 3 sign up, 5 log in.
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AccountArea implements Area {
    public static final String BIND_PHONE = "1";
    public static final String FIND_PASSWORD = "2";
    public static final String REGISTER = "3";
    public static final String LOGIN = "5";

    /** Login types as the app sends them (its Login enum). */
    public static final String PASSWORD_LOGIN = "1";
    public static final String WECHAT = "2";
    public static final String QQ = "3";

    /** One SMS the backend "sent". */
    public static class Sms {
        public final String phone;
        public final String type;
        public final String code;

        Sms(String phone, String type, String code) {
            this.phone = phone;
            this.type = type;
            this.code = code;
        }
    }

    private final List<Sms> sent = new ArrayList<>();
    /** The code waiting to be used, by phone + "/" + purpose. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Random random = new Random();
    private Users users;

    @Override
    public void seed(Backend backend) {
        users = backend.users();
        sent.clear();
        codes.clear();
        users.get("10001").password = hash("123456");
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/lookpassword/duanxin", this::sendCode);
        backend.route("mobile/login/index", this::login);
        backend.route("mobile/register/loginregister", this::loginByCode);
        backend.route("mobile/register/index", this::registerAccount);
        backend.route("mobile/login/userinfoinputtel", this::weChatPhone);
        backend.route("mobile/lookpassword/phoneandpassword", this::resetPassword);
        backend.route("mobile/users/registerforout", this::bindPhone);
        backend.route("mobile/users/bindopenidtousers", this::bindOpenid);
        backend.route("mobile/users/getallbindusers", this::boundAccounts);
        backend.route("mobile/users/loginout", this::logout);
    }

    /** Every SMS sent since the last reset, oldest first. */
    public List<Sms> sent() {
        return sent;
    }

    /** The code last sent to the phone, or null. */
    public String codeSentTo(String phone) {
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (sent.get(i).phone.equals(phone)) {
                return sent.get(i).code;
            }
        }
        return null;
    }

    /** A password as the app sends it: the lower-case hex MD5 of what the user typed. */
    public static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    /** Uses up the code if it is the one sent to the phone for this purpose. */
    private boolean useCode(String phone, String type, String code) {
        String key = phone + "/" + type;
        if (code == null || code.isEmpty() || !code.equals(codes.get(key))) {
            return false;
        }
        codes.remove(key);
        return true;
    }

    /** The account as the app's UserInfo reads it, with a new session token. */
    private JsonObject userInfo(User user, String desc, boolean firstLogin) {
        JsonObject answer = Json.ok(desc);
        answer.addProperty("uid", user.uid);
        answer.addProperty("phone", user.phone == null ? "" : user.phone);
        answer.addProperty("nickname", user.nickname == null ? "" : user.nickname);
        answer.addProperty("img", user.img == null ? "" : user.img);
        answer.addProperty("sex", user.sex);
        answer.addProperty("introduction", user.introduction == null ? "" : user.introduction);
        answer.addProperty("userinvitation", user.userinvitation);
        answer.addProperty("nickstatus", user.nickstatus);
        answer.addProperty("imgstatus", user.imgstatus);
        answer.addProperty("flag", user.password == null ? "0" : "1");
        answer.addProperty("openid", user.openids.containsKey(WECHAT) ? user.openids.get(WECHAT) : "");
        answer.addProperty("status", "1");
        answer.addProperty("first_login", firstLogin ? 1 : 2);
        answer.addProperty("adcode", user.adcode);
        answer.addProperty("token", users.login(user));
        return answer;
    }

    private Object sendCode(Request request) {
        String phone = request.param("phone", "");
        String type = request.param("type", "");
        if (!isPhone(phone)) {
            return Json.fail("0", "手机号格式错误");
        }
        if (REGISTER.equals(type) && users.byPhone(phone) != null) {
            return Json.fail("0", "该手机号已注册");
        }
        if (FIND_PASSWORD.equals(type) && users.byPhone(phone) == null) {
            return Json.fail("0", "该手机号未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone + "/" + type, code);
        sent.add(new Sms(phone, type, code));
        return Json.ok("验证码已发送");
    }

    /**
     * Type 1: phone and password. Types 2 (WeChat) and 3 (QQ): the third-party account (open_uid);
     * its first login makes a new account without a phone.
     */
    private Object login(Request request) {
        String type = request.param("type", "");
        if (PASSWORD_LOGIN.equals(type)) {
            String phone = request.param("phone", "");
            if (phone.isEmpty()) {
                return Json.fail("0", "请输入手机号");
            }
            User user = users.byPhone(phone);
            if (user == null) {
                return Json.fail("0", "该手机号未注册");
            }
            if (user.password == null || !user.password.equals(request.param("password"))) {
                return Json.fail("0", "密码错误");
            }
            return userInfo(user, "登录成功", false);
        }
        if (WECHAT.equals(type) || QQ.equals(type)) {
            String openid = request.param("open_uid", "");
            if (openid.isEmpty() || openid.equals("null")) {
                return Json.fail("0", "授权失败");
            }
            User user = users.byOpenid(type, openid);
            boolean first = user == null;
            if (first) {
                user = users.add("", null, request.param("nickname", ""));
                user.img = request.param("img", "");
                user.openids.put(type, openid);
            }
            user.openNicknames.put(type, request.param("nickname", ""));
            return userInfo(user, "登录成功", first);
        }
        return Json.fail("0", "不支持的登录方式");
    }

    /** Logs in with an SMS code; a phone without an account gets a new one. */
    private Object loginByCode(Request request) {
        String phone = request.param("phone", "");
        if (!isPhone(phone)) {
            return Json.fail("0", "手机号格式错误");
        }
        if (!useCode(phone, LOGIN, request.param("code"))) {
            return Json.fail("0", "验证码错误");
        }
        User user = users.byPhone(phone);
        boolean first = user == null;
        if (first) {
            user = users.add(phone, null, "手机用户" + phone.substring(7));
        }
        return userInfo(user, "登录成功", first);
    }

    private Object registerAccount(Request request) {
        String phone = request.param("phone", "");
        String password = request.param("password", "");
        if (!isPhone(phone)) {
            return Json.fail("0", "手机号格式错误");
        }
        if (users.byPhone(phone) != null) {
            return Json.fail("0", "该手机号已注册");
        }
        if (password.isEmpty()) {
            return Json.fail("0", "请输入密码");
        }
        if (!useCode(phone, REGISTER, request.param("code"))) {
            return Json.fail("0", "验证码错误");
        }
        String nickname = request.param("nickname", "手机用户" + phone.substring(7));
        User user = users.add(phone, password, nickname);
        return userInfo(user, "注册成功", true);
    }

    /**
     * A WeChat account without a phone gives one (CodeTelStatus: status 1 and the uid to use). A
     * phone that already has an account gets the WeChat account bound to it, and its uid.
     */
    private Object weChatPhone(Request request) {
        String phone = request.param("phone", "");
        User weChatUser = users.get(request.uid());
        if (weChatUser == null) {
            return Json.obj("status", 0, "desc", "用户不存在");
        }
        if (!useCode(phone, BIND_PHONE, request.param("code"))) {
            return Json.obj("status", 0, "desc", "验证码错误");
        }
        User owner = users.byPhone(phone);
        if (owner != null && owner != weChatUser) {
            owner.openids.putAll(weChatUser.openids);
            owner.openNicknames.putAll(weChatUser.openNicknames);
            weChatUser.openids.clear();
            weChatUser.openNicknames.clear();
        } else {
            owner = weChatUser;
            owner.phone = phone;
        }
        return Json.obj("status", 1, "desc", "绑定成功", "uid", owner.uid);
    }

    private Object resetPassword(Request request) {
        String phone = request.param("phone", "");
        String password = request.param("password", "");
        User user = users.byPhone(phone);
        if (user == null) {
            return Json.fail("0", "该手机号未注册");
        }
        if (!useCode(phone, FIND_PASSWORD, request.param("code"))) {
            return Json.fail("0", "验证码错误");
        }
        if (password.isEmpty()) {
            return Json.fail("0", "请输入密码");
        }
        user.password = password;
        users.logout(user.uid);
        return Json.ok("密码重置成功");
    }

    /** The logged-in user gives the account a phone and a password. */
    private Object bindPhone(Request request) {
        User user = users.get(request.uid());
        String phone = request.param("phone", "");
        String password = request.param("password", "");
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        if (!isPhone(phone)) {
            return Json.fail("0", "手机号格式错误");
        }
        User owner = users.byPhone(phone);
        if (owner != null && owner != user) {
            return Json.fail("0", "该手机号已绑定其他账号");
        }
        if (password.isEmpty()) {
            return Json.fail("0", "请输入密码");
        }
        if (!useCode(phone, BIND_PHONE, request.param("code"))) {
            return Json.fail("0", "验证码错误");
        }
        user.phone = phone;
        user.password = password;
        JsonObject answer = userInfo(user, "绑定成功", false);
        answer.addProperty("addMoneyForRegister", "");
        return answer;
    }

    private Object bindOpenid(Request request) {
        User user = users.get(request.uid());
        String type = request.param("type", "");
        String openid = request.param("openid", "");
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        if (!WECHAT.equals(type) && !QQ.equals(type) || openid.isEmpty()) {
            return Json.fail("0", "授权失败");
        }
        User owner = users.byOpenid(type, openid);
        if (owner != null && owner != user) {
            return Json.fail("0", "该账号已绑定其他用户");
        }
        user.openids.put(type, openid);
        user.openNicknames.put(type, request.param("nickname", ""));
        return Json.ok("绑定成功");
    }

    private Object boundAccounts(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        boolean hasPhone = user.phone != null && !user.phone.isEmpty();
        JsonObject data = Json.obj(
                "tel", Json.obj("has", hasPhone ? "1" : "0", "nickname", hasPhone ? user.phone : ""),
                "wx", bound(user, WECHAT),
                "qq", bound(user, QQ),
                "wb", Json.obj("has", "0", "nickname", ""));
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject bound(User user, String type) {
        boolean has = user.openids.containsKey(type);
        String nickname = user.openNicknames.get(type);
        return Json.obj("has", has ? "1" : "0", "nickname", has && nickname != null ? nickname : "");
    }

    /** Ends the sessions of the uid; an account already cancelled (ProfileArea) has none left. */
    private Object logout(Request request) {
        if (request.uid().isEmpty()) {
            return Json.fail("0", "请先登录");
        }
        users.logout(request.uid());
        return Json.ok("退出成功");
    }
}
