/*
 * Parses a room token into app, room and user IDs, then exchanges it over HTTP for an access token
 * and session ID, keeping all results in package-visible fields. parseRoomToken must succeed
 * before fetchAccessToken, because the request URL is built from the parsed fields. Both return an
 * OperationResult: 20103 for parse failures, 20111 for request failures and 0 for success.
 */
package com.qiniu.droid.rtc.peer3;

import android.content.Context;

import com.qiniu.droid.rtc.common.OperationResult;
import com.qiniu.droid.rtc.common.ServerConfig;
import com.qiniu.droid.rtc.util.HttpRequest;
import com.qiniu.droid.rtc.util.IdGenerator;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.Logging;

class TokenProcessor {
    Context appContext;
    String sessionId;
    String accessToken;
    String roomToken;
    String roomName;
    String appId;
    String userId;

    TokenProcessor(Context context) {
        // Keeps the application context rather than the one passed in, so the stored context lives
        // as long as the app.
        appContext = context.getApplicationContext();
    }

    OperationResult parseRoomToken(String roomToken) {
        Logging.d("TokenProcessor", "parseRoomToken()");

        if (roomToken == null) {
            return new OperationResult(
                    20103, "parseRoomToken error: roomToken is null!");
        }

        String[] splits = roomToken.split(":");

        // The token must have exactly three colon-separated parts; only the third is decoded and
        // read as JSON.
        if (splits.length != 3) {
            return new OperationResult(
                    20103, "parseRoomToken error: roomToken does not match the rules that have been agreed!");
        }

        String data = IdGenerator.base64Decode(splits[2]);

        if (data == null) {
            return new OperationResult(
                    20103, "parseRoomToken error: roomToken contain illegal characters!");
        }

        try {
            JSONObject jsonObject = new JSONObject(data);
            // optString returns an empty string for a missing key, so a JSON object without these
            // keys still counts as success.
            this.appId = jsonObject.optString("appId");
            this.roomName = jsonObject.optString("roomName");
            this.userId = jsonObject.optString("userId");
        } catch (JSONException e) {
            return new OperationResult(
                    20103, "parseRoomToken error: " + e.getMessage());
        }

        return new OperationResult(0, null);
    }

    OperationResult fetchAccessToken(String roomToken) {
        Logging.d("TokenProcessor", "fetchSignalAccessToken()");

        String url = ServerConfig.getBaseUrl(appContext) + "/v3/apps/" + appId + "/rooms/" + roomName
                + "/auth?user=" + userId + "&token=" + roomToken;

        HttpRequest request = new HttpRequest("GET", url, null);
        // A null body means the request failed, and its error message is passed on with code
        // 20111.
        String json = request.execute(false);

        if (json == null) {
            return new OperationResult(
                    20111, request.getErrorMessage());
        }

        try {
            JSONObject jsonObject = new JSONObject(json);
            this.accessToken = jsonObject.optString("accessToken");
            this.sessionId = jsonObject.optString("sessionId");
        } catch (JSONException e) {
            return new OperationResult(
                    20111, "getAccessToken error: " + e.getMessage());
        }

        return new OperationResult(0, null);
    }

    /**
     * Resets the parsed and fetched values, so a token must be parsed again before the next fetch.
     */
    protected void clearTokens() {
        this.appId = null;
        this.roomName = null;
        this.userId = null;
        this.accessToken = null;
        this.sessionId = null;
    }
}
