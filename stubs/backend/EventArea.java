/*
 * Part of the backend stand-in (the app's servers can't be had here): the events ("活动"). Their
 * sorts (?m=mobile&c=index&a=getActivityType) and the events of a sort (&a=getActivityList:
 * activityId the sort's id, empty for all; running events first, each sort newest first, 10 a page).
 * endStatus is 1 while an event runs, 2 once it ended; leftTime tells the days left; iconNameArr is
 * the sort's label; url the event's page.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves in-memory event sorts and events, seeded with three sorts and four events timed around
 * the current clock. The event list filters by sort, puts running events before ended ones with
 * the newest start first in each group, and cuts the result into pages of ten.
 */
public class EventArea implements Area {
    public static final int PAGE_SIZE = 10;
    private static final String[] COLORS = {"#f5a623", "#4a90e2", "#7ed321"};

    /** One event. */
    public static class Event {
        public String id;
        public String sortId;
        public String title;
        public String image;
        /** Seconds. */
        public long start;
        public long end;
    }

    private final Map<String, String> sorts = new LinkedHashMap<>();
    private final Map<String, Event> events = new LinkedHashMap<>();
    private Backend backend;
    private int nextId;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        sorts.clear();
        events.clear();
        nextId = 1;
        sorts.put("1", "线上活动");
        sorts.put("2", "线下活动");
        sorts.put("3", "有奖征集");
        long now = System.currentTimeMillis() / 1000L;
        long day = 86400L;
        add("1", "五一活动开始啦", now - 2 * day, now + 5 * day);
        add("2", "江边健步走报名", now - day, now + 10 * day);
        add("3", "我眼中的城市 摄影征集", now - 20 * day, now - 3 * day);
        add("2", "周末亲子市集", now - 3 * day, now + 2 * day);
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/index/getactivitytype", this::sortList);
        backend.route("mobile/index/getactivitylist", this::eventList);
    }

    public Event add(String sortId, String title, long start, long end) {
        Event event = new Event();
        event.id = String.valueOf(nextId++);
        event.sortId = sortId;
        event.title = title;
        event.start = start;
        event.end = end;
        event.image = backend.area(FileArea.class).image("https://img.example/event/" + event.id + ".jpg", 300, 180, new Color(0xe74c3c));
        events.put(event.id, event);
        return event;
    }

    public static String pageUrl(String id) {
        return "https://a.newsportal.example/?m=home&c=event&a=index&id=" + id;
    }

    private Object sortList(Request request) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> sort : sorts.entrySet()) {
            list.add(Json.obj("id", sort.getKey(), "name", sort.getValue()));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("dataList", list);
        return answer;
    }

    private Object eventList(Request request) {
        String sortId = request.param("activityId", "");
        long now = System.currentTimeMillis() / 1000L;
        List<Event> list = new ArrayList<>();
        for (Event event : events.values()) {
            if (sortId.isEmpty() || event.sortId.equals(sortId)) {
                list.add(event);
            }
        }
        list.sort((a, b) -> (a.end < now) != (b.end < now) ? (a.end < now ? 1 : -1) : Long.compare(b.start, a.start));
        int page = Math.max(1, request.intParam("p", 1));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            Event event = list.get(i);
            boolean ended = event.end < now;
            int sortIndex = new ArrayList<>(sorts.keySet()).indexOf(event.sortId);
            data.add(Json.obj(
                    "id", event.id,
                    "title", event.title,
                    "titleimg", event.image,
                    "url", pageUrl(event.id),
                    "endStatus", ended ? 2 : 1,
                    "leftTime", ended ? "已结束" : "剩余" + ((event.end - now + 86399) / 86400) + "天",
                    "iconNameArr", Json.obj("id", event.sortId, "name", sorts.get(event.sortId),
                            "color", COLORS[Math.max(0, sortIndex) % COLORS.length])));
        }
        JsonObject answer = Json.ok(data.size() == 0 ? "暂无活动" : "获取成功");
        answer.add("dataList", data);
        return answer;
    }
}
