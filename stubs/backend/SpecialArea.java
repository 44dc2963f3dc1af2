/*
 * Part of the backend stand-in (the app's servers can't be had here): the special reports ("专题").
 * A special report has a picture, an introduction and sections, each a title and news items of
 * NewsArea (?m=mobile&c=special&a=index: id; the report with its sections in order and their news as
 * the app's SpecialReport reads them; a report among the items is marked isspecial 1). Its web page
 * (?m=home&c=Specialnews&a=index, for sharing) lists the same.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SpecialArea implements Area {

    /** One special report; each section is its title followed by the ids of its items. */
    public static class Special {
        public String id;
        public String title;
        public String introduction;
        public String image;
        public final List<List<String>> sections = new ArrayList<>();
    }

    private final Map<String, Special> specials = new LinkedHashMap<>();
    private Backend backend;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        specials.clear();
        Special city = add("901", "城市更新进行时", "老街改造、新线开通，一起看城市这一年的变化。");
        city.sections.add(section("交通出行", "1002"));
        city.sections.add(section("老城新颜", "1004", "1005"));
        Special sport = add("902", "全民健身", "马拉松、社区球赛，运动让城市更有活力。");
        sport.sections.add(section("赛事", "1008", "1009"));
        sport.sections.add(section("相关专题", "901"));
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/special/index", this::report);
        backend.route("home/specialnews/index", this::page);
    }

    public Special add(String id, String title, String introduction) {
        Special special = new Special();
        special.id = id;
        special.title = title;
        special.introduction = introduction;
        special.image = backend.area(FileArea.class).image("https://img.example/special/" + id + ".jpg", 640, 300, new Color(0xc0392b));
        specials.put(id, special);
        return special;
    }

    public Special get(String id) {
        return id == null ? null : specials.get(id);
    }

    private static List<String> section(String title, String... ids) {
        List<String> section = new ArrayList<>();
        section.add(title);
        for (String id : ids) {
            section.add(id);
        }
        return section;
    }

    public static String pageUrl(String id) {
        return "https://news.example//index.php?m=home&c=Specialnews&a=index&id=" + id;
    }

    /** An item of a section (a news item or another special report) as SpecialReport's NewsEntity. */
    private JsonObject item(String id) {
        Special special = get(id);
        if (special != null) {
            JsonArray images = new JsonArray();
            images.add(special.image);
            return Json.obj("id", special.id, "title", special.title, "isspecial", "1", "modelstatus", "1",
                    "iscomment", "0", "isvote", "", "typeName", "专题", "ugcid", "", "url", pageUrl(special.id),
                    "videourl", "", "titleimgs", special.image, "imglist", images);
        }
        NewsArea.News news = backend.area(NewsArea.class).get(id);
        if (news == null) {
            return null;
        }
        JsonObject data = backend.area(NewsArea.class).newsData(backend, news);
        JsonArray images = new JsonArray();
        for (String image : news.images) {
            images.add(image);
        }
        return Json.obj("id", news.id, "title", news.title, "isspecial", "0", "modelstatus", news.modelstatus,
                "iscomment", "1", "isvote", "", "typeName", data.get("typeName"), "ugcid", "", "url", NewsArea.articleUrl(news.id),
                "videourl", "", "titleimgs", news.images.isEmpty() ? "" : news.images.get(0), "imglist", images);
    }

    private Object report(Request request) {
        Special special = get(request.param("id"));
        if (special == null) {
            return Json.obj("code", 0, "desc", "专题不存在");
        }
        JsonArray list = new JsonArray();
        for (List<String> section : special.sections) {
            JsonArray news = new JsonArray();
            for (String id : section.subList(1, section.size())) {
                JsonObject item = item(id);
                if (item != null) {
                    news.add(item);
                }
            }
            list.add(Json.obj("typename", section.get(0), "news", news));
        }
        return Json.obj("code", 1111, "desc", "获取成功", "title", special.title, "img", special.image,
                "introduction", special.introduction, "list", list);
    }

    private Object page(Request request) {
        Special special = get(request.param("id"));
        if (special == null) {
            return Reply.error(404, "专题不存在");
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(special.title)
                .append("</title></head><body><img src=\"").append(special.image).append("\" style=\"width:100%\"/><p>")
                .append(special.introduction).append("</p>");
        for (List<String> section : special.sections) {
            html.append("<h3>").append(section.get(0)).append("</h3><ul>");
            for (String id : section.subList(1, section.size())) {
                JsonObject item = item(id);
                if (item != null) {
                    html.append("<li><a href=\"").append(item.get("url").getAsString()).append("\">")
                            .append(item.get("title").getAsString()).append("</a></li>");
                }
            }
            html.append("</ul>");
        }
        return html.append("</body></html>").toString();
    }
}
