/*
 * Part of the backend stand-in (the app's servers can't be had here): the common config the app
 * reads at start (ApiService.getCommonMessages = ?m=mobile&c=Msgapi&a=commonMsg: the user's unread
 * count and invitation code, and the app settings), the version check (?m=mobile&c=version&a=index)
 * with the package of the published version served for download. (The push switch is ProfileArea's.)
 */
package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

public class ConfigArea implements Area {
    /** The settings under "config"; the field names are those of CommonConfigResult.ConfigBean. */
    public String telPreg;
    public String isVoice;
    public int isOpenNECaptchaValidate;
    public String pullDownImg;
    public String topBarbgImg;
    public String shareAdTitle;
    public String shareAdUrl;
    public String shareAdImg;
    /** The newest version, the lowest version still accepted and whether updating is forced (2). */
    public String latestVersion;
    public String lowestVersion;
    public String forceUpdate;
    public String updateReason;
    private Backend backend;

    @Override
    public void seed(Backend backend) {
        telPreg = "^1[3-9]\\d{9}$";
        isVoice = "1";
        isOpenNECaptchaValidate = 2;
        pullDownImg = "";
        topBarbgImg = "";
        shareAdTitle = "下载客户端，看本地新闻";
        shareAdUrl = "https://a.newsportal.example/?m=home&c=share&a=index";
        shareAdImg = "";
        this.backend = backend;
        publish("1.0", "1.0", "1", "", "1.0".getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Publishes a version: the version check answers with it, and its package is served at apkUrl().
     */
    public void publish(String version, String lowest, String force, String reason, byte[] apk) {
        latestVersion = version;
        lowestVersion = lowest;
        forceUpdate = force;
        updateReason = reason;
        backend.area(FileArea.class).put(apkUrl(), "application/vnd.android.package-archive", apk);
    }

    public String apkUrl() {
        return "https://a.newsportal.example/download/app-" + latestVersion + ".apk";
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/msgapi/commonmsg", request -> commonConfig(backend, request));
        backend.route("mobile/version/index", this::version);
    }

    private Object commonConfig(Backend backend, Request request) {
        User user = backend.users().get(request.uid());
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("is_new", user != null && user.unread > 0 ? "1" : "0");
        answer.addProperty("totalNum", user == null ? "0" : String.valueOf(user.unread));
        answer.addProperty("userinvitation", user == null ? "" : user.userinvitation);
        answer.addProperty("isInvitation", user == null ? "0" : "1");
        JsonObject config = new JsonObject();
        config.addProperty("telPreg", telPreg);
        config.addProperty("isVoice", isVoice);
        config.addProperty("isOpenNECaptchaValidate", isOpenNECaptchaValidate);
        config.addProperty("helper", "1");
        config.addProperty("pullDownImg", pullDownImg);
        config.addProperty("topBarbgImg", topBarbgImg);
        config.add("shareads", Json.obj("id", "1", "title", shareAdTitle, "url", shareAdUrl, "img", shareAdImg, "ratio", "1"));
        answer.add("config", config);
        return answer;
    }

    private Object version(Request request) {
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("version", latestVersion);
        answer.addProperty("lowestversion", lowestVersion);
        answer.addProperty("forceupdate", forceUpdate);
        answer.addProperty("reason", updateReason);
        answer.addProperty("url", apkUrl());
        return answer;
    }
}
