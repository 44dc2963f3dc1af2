// Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), which is not served here: the
// signed-in account's data of one platform (user id under "userID", nickname under "nickname",
// avatar under "icon", and anything else the platform gives, such as "unionid").
package cn.sharesdk.framework;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlatformDb {
    private final Map<String, String> data = new LinkedHashMap<>();

    public void put(String key, String value) {
        data.put(key, value);
    }

    public String get(String key) {
        return data.get(key);
    }

    public String getUserId() {
        return data.get("userID");
    }

    public String getUserName() {
        return data.get("nickname");
    }

    public String getUserIcon() {
        return data.get("icon");
    }

    /** 全部资料，JSON 对象的文本 */
    public String exportData() {
        return new JSONObject(data).toString();
    }

    void copyFrom(PlatformDb other) {
        data.clear();
        data.putAll(other.data);
    }

    void clear() {
        data.clear();
    }

    HashMap<String, Object> toMap() {
        return new HashMap<String, Object>(data);
    }
}
