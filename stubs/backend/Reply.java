/*
 * Part of the backend stand-in (the app's servers can't be had here): an HTTP answer.
 */
package backend;

import java.nio.charset.StandardCharsets;

public class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Reply json(String json) {
        return new Reply(200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply html(String html) {
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    public static Reply bytes(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    public static Reply error(int status, String message) {
        return new Reply(status, "application/json; charset=utf-8",
                Json.fail(String.valueOf(status), message).toString().getBytes(StandardCharsets.UTF_8));
    }
}
