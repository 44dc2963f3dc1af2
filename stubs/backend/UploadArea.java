/*
 * Part of the backend stand-in (the app's servers can't be had here): video uploads. A signed-in
 * user gets an upload token (?m=mobile&c=postapi&a=releaseVideoGetToken) in the cloud storage's
 * form: "access key:sign:policy", where policy is the URL-safe Base64 of {"scope","deadline"} and
 * sign the URL-safe Base64 of its HMAC-SHA1 under the secret key, valid for an hour. The app's
 * storage SDK (UploadManager) posts the file as a multipart form (token, optional key, file) to its
 * upload host, the root of this server; the file is kept (FileArea) under DOMAIN + "/" + key, the
 * key being the given one or "video/" + the file's SHA-1 + its extension, and the answer is
 * {"key","hash"} as the SDK reads it. A bad or expired token gets 401 {"error"}.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UploadArea implements Area {
    /** Where uploaded files are served (the "qiniuDomain" the app is told). */
    public static final String DOMAIN = "https://cdn.example";
    public static final String BUCKET = "newsapp-video";
    static final String ACCESS_KEY = "newsapp-upload";
    private static final String SECRET_KEY = "newsapp-upload-secret";
    private static final long TOKEN_SECONDS = 3600;

    private Backend backend;
    private int uploads;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        uploads = 0;
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/postapi/releasevideogettoken", this::token);
        backend.route("", this::upload);
    }

    /** Files received since the last reset. */
    public int uploads() {
        return uploads;
    }

    public String token(long deadline) {
        String policy = Json.obj("scope", BUCKET, "deadline", deadline).toString();
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private Object token(Request request) {
        if (backend.users().get(request.uid()) == null) {
            return Json.fail("0", "请先登录");
        }
        com.google.gson.JsonObject answer = Json.ok("获取成功");
        answer.addProperty("token", token(System.currentTimeMillis() / 1000L + TOKEN_SECONDS));
        return answer;
    }

    private Object upload(Request request) {
        String token = request.form.get("token");
        if (!"POST".equals(request.method) || token == null) {
            return null;
        }
        if (!valid(token)) {
            return refuse("invalid upload token");
        }
        if (request.files("file").isEmpty() || request.files("file").get(0).data.length == 0) {
            return refuse("file is empty");
        }
        Request.Part file = request.files("file").get(0);
        String hash = sha1(file.data);
        String key = request.form.get("key");
        if (key == null || key.isEmpty()) {
            String name = file.fileName == null ? "" : file.fileName;
            int dot = name.lastIndexOf('.');
            key = "video/" + hash + (dot >= 0 ? name.substring(dot).toLowerCase(Locale.ROOT) : "");
        }
        String type = file.contentType == null || file.contentType.startsWith("application/octet-stream")
                ? (key.endsWith(".mp4") ? "video/mp4" : "application/octet-stream") : file.contentType;
        backend.area(FileArea.class).put(DOMAIN + "/" + key, type, file.data);
        uploads++;
        return Json.obj("key", key, "hash", hash);
    }

    private boolean valid(String token) {
        String[] parts = token.split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) {
            return false;
        }
        try {
            String policy = new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8);
            com.google.gson.JsonObject json = Json.parse(policy).getAsJsonObject();
            return BUCKET.equals(json.get("scope").getAsString())
                    && json.get("deadline").getAsLong() >= System.currentTimeMillis() / 1000L;
        } catch (RuntimeException e) {
            return false;
        }
    }

    private static Reply refuse(String error) {
        return new Reply(401, "application/json", Json.obj("error", error).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
