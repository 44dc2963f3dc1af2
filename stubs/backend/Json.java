/*
 * Part of the backend stand-in (the app's servers can't be had here): JSON helpers. The app reads
 * "code" ("1111" = success) and "desc" (the message it shows) from every answer.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class Json {
    public static final String OK = "1111";

    private static final Gson GSON = new Gson();

    public static JsonObject ok(String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", OK);
        o.addProperty("desc", desc);
        return o;
    }

    public static JsonObject fail(String code, String desc) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("desc", desc);
        return o;
    }

    public static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.add(String.valueOf(keysAndValues[i]), tree(keysAndValues[i + 1]));
        }
        return o;
    }

    public static JsonArray array() {
        return new JsonArray();
    }

    /**
     * Any value (String, Number, Boolean, Map, List, bean, JsonElement) as a JSON tree.
     */
    public static JsonElement tree(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        }
        return GSON.toJsonTree(value);
    }

    public static JsonElement parse(String json) {
        return JsonParser.parseString(json);
    }

    public static <T> T fromJson(String json, Class<T> type) {
        return GSON.fromJson(json, type);
    }
}
