/*
 * Part of the backend stand-in (the app's servers can't be had here): the news search
 * (?m=mobile&c=index&a=news_searchnew: the news NewsArea holds whose title or summary holds the
 * keyword, newest first, with the web pages that hold it under "baidu"; every search counts for the
 * hot words NewsArea serves) and the web search page the app opens for "more" results
 * (https://www.baidu.com/s?wd=..., answered from the same few web pages).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class SearchArea implements Area {

    /** One web page of the web search; the field names are those of the app's News.BaiduEntity. */
    public static class WebPage {
        public String title;
        public String href;
        public String source;
        public String time;
        public String imagesrc = "";
    }

    private final List<WebPage> pages = new ArrayList<>();

    @Override
    public void seed(Backend backend) {
        pages.clear();
        addPage("地铁新线路试运营时间公布", "https://news.example/web/metro.html", "城市新闻网", "2024-05-06");
        addPage("本周天气预报：气温回升", "https://news.example/web/weather.html", "天气网", "2024-05-07");
        addPage("城市马拉松赛事指南", "https://news.example/web/marathon.html", "体育在线", "2024-05-08");
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/index/news_searchnew", request -> search(backend, request));
        backend.route("s", this::webSearch);
    }

    public WebPage addPage(String title, String href, String source, String time) {
        WebPage page = new WebPage();
        page.title = title;
        page.href = href;
        page.source = source;
        page.time = time;
        pages.add(page);
        return page;
    }

    /**
     * The news whose title or summary holds the keyword, newest first.
     */
    public List<NewsArea.News> matches(Backend backend, String keyword) {
        List<NewsArea.News> list = new ArrayList<>();
        for (NewsArea.News item : backend.area(NewsArea.class).all()) {
            if (item.title.contains(keyword) || item.des.contains(keyword)) {
                list.add(item);
            }
        }
        list.sort((a, b) -> Long.compare(b.addtime, a.addtime));
        return list;
    }

    private List<WebPage> webMatches(String keyword) {
        List<WebPage> list = new ArrayList<>();
        for (WebPage page : pages) {
            if (page.title.contains(keyword)) {
                list.add(page);
            }
        }
        return list;
    }

    private Object search(Backend backend, Request request) {
        String keyword = request.param("keyword", "").trim();
        if (keyword.isEmpty()) {
            return Json.fail("2001", "搜索内容不能为空");
        }
        NewsArea news = backend.area(NewsArea.class);
        news.searched(keyword);
        JsonArray posts = new JsonArray();
        for (NewsArea.News item : matches(backend, keyword)) {
            posts.add(news.newsData(backend, item));
        }
        JsonArray web = new JsonArray();
        for (WebPage page : webMatches(keyword)) {
            web.add(Json.obj("title", page.title, "ptitle", page.title, "href", page.href,
                    "source", page.source, "time", page.time, "imagesrc", page.imagesrc));
        }
        JsonObject answer = Json.ok("搜索成功");
        answer.addProperty("is_keyword", "1");
        answer.add("postlist", posts);
        answer.add("company", new JsonArray());
        answer.add("baidu", web);
        return answer;
    }

    private Object webSearch(Request request) {
        String word = request.param("wd", "").trim();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>")
                .append(escape(word)).append("</title></head><body><ul>");
        for (WebPage page : word.isEmpty() ? new ArrayList<WebPage>() : webMatches(word)) {
            html.append("<li><a href=\"").append(escape(page.href)).append("\">").append(escape(page.title))
                    .append("</a> ").append(escape(page.source)).append(' ').append(escape(page.time)).append("</li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
