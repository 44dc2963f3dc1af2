/*
 * Part of the backend stand-in (the app's servers can't be had here): the start-screen ads
 * (ApiService.getAds = ?m=mobile&c=ads&a=index). Each ad runs in a time window and fits a range of
 * screen aspect ratios; the request gets the running ad that fits its screen and has been shown
 * least, and that ad's impressions go up by one.
 */
package backend;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

public class StartArea implements Area {

    /** One start-screen ad; the field names are those of the app's StartAds. */
    public static class Ad {
        public String id;
        public String title;
        /** 1 ad page, 2 news, 3 activity page (StartAds.CURRENT_PAGE_*). */
        public String pageType = "1";
        /** jpg, gif or video. */
        public String resourcesType = "jpg";
        public String path;
        public String url;
        public int duration = 3;
        public int isStartBanner;
        public String wxid = "";
        public double minRatio;
        public double maxRatio = Double.MAX_VALUE;
        public long startTime;
        public long endTime = Long.MAX_VALUE;
        public int shows;
    }

    private final List<Ad> ads = new ArrayList<>();
    private int nextId = 1;

    @Override
    public void seed(Backend backend) {
        ads.clear();
        nextId = 1;
        FileArea files = backend.area(FileArea.class);
        Ad ad = add("城市新闻客户端", files.image("https://img.example/ads/start.jpg", 540, 960, new Color(0xd9534f)),
                "https://a.newsportal.example/?m=home&c=ads&a=page&id=1");
        ad.minRatio = 1.0;
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/ads/index", this::startAd);
    }

    public Ad add(String title, String path, String url) {
        Ad ad = new Ad();
        ad.id = String.valueOf(nextId++);
        ad.title = title;
        ad.path = path;
        ad.url = url;
        ads.add(ad);
        return ad;
    }

    public List<Ad> ads() {
        return ads;
    }

    private Object startAd(Request request) {
        double ratio;
        try {
            ratio = Double.parseDouble(request.param("aspectRatio", "0"));
        } catch (NumberFormatException e) {
            ratio = 0;
        }
        long now = System.currentTimeMillis() / 1000L;
        Ad chosen = null;
        for (Ad ad : ads) {
            boolean running = ad.startTime <= now && now <= ad.endTime;
            boolean fits = ratio == 0 || (ad.minRatio <= ratio && ratio <= ad.maxRatio);
            if (running && fits && (chosen == null || ad.shows < chosen.shows)) {
                chosen = ad;
            }
        }
        JsonObject answer;
        if (chosen == null) {
            answer = Json.ok("暂无广告");
            answer.addProperty("id", "");
        } else {
            chosen.shows++;
            answer = Json.ok("获取成功");
            answer.addProperty("id", chosen.id);
            answer.addProperty("title", chosen.title);
            answer.addProperty("pageType", chosen.pageType);
            answer.addProperty("resourcesType", chosen.resourcesType);
            answer.addProperty("path", chosen.path);
            answer.addProperty("img", chosen.path);
            answer.addProperty("url", chosen.url);
            answer.addProperty("inside", "1");
            answer.addProperty("duration", chosen.duration);
            answer.addProperty("isStartBanner", chosen.isStartBanner);
            answer.addProperty("wxid", chosen.wxid);
        }
        answer.addProperty("phpTime", String.valueOf(now));
        answer.addProperty("clearCache", "1");
        answer.addProperty("clearDay", "7");
        return answer;
    }
}
