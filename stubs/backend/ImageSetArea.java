/*
 * Part of the backend stand-in (the app's servers can't be had here): the image sets ("图集"). An
 * image set is a news item of NewsArea (modelstatus 17) whose pictures each have a caption kept
 * here; collecting and commenting go through the news item (ArticleArea, CommentArea). A set
 * (?m=mobile&c=news&a=getImageDetail: uid, nid; its pictures with their captions, isCollect 1 when
 * the asker collected it, else 2, and its comment count), the sets to look at next
 * (&a=getRecommendImg: the other sets, 4 a page, the pages going round) and the advertisement shown
 * after the last picture (?m=mobile&c=ads&a=imgAd).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageSetArea implements Area {
    public static final int RECOMMEND_PAGE_SIZE = 4;

    /** News id → the captions of its pictures, in order. */
    private final Map<String, List<String>> captions = new LinkedHashMap<>();
    private Backend backend;
    /** The advertisement: id, title, picture, address, width/height. */
    private String[] ad;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        captions.clear();
        long now = System.currentTimeMillis() / 1000L;
        add("江边夜景", now - 86400L * 2, new Color(0x2c3e50),
                "华灯初上的江边步道", "大桥的灯光倒映在江面", "夜游的船从桥下经过");
        add("老街的清晨", now - 86400L * 3, new Color(0xd35400),
                "早点铺子最先开门", "巷子里的晨练", "阳光照进老街");
        add("秋日银杏", now - 86400L * 4, new Color(0xf1c40f),
                "公园里的银杏大道", "落叶铺满小路");
        String adImage = backend.area(FileArea.class).image("https://img.example/ads/imageset.jpg", 600, 400, new Color(0x9b59b6));
        ad = new String[]{"1", "本地生活节 全城优惠", adImage, "https://a.newsportal.example/?m=home&c=event&a=index&id=1", "1.5"};
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/news/getimagedetail", this::detail);
        backend.route("mobile/news/getrecommendimg", this::recommend);
        backend.route("mobile/ads/imgad", this::advertisement);
    }

    /** A new image set in the 本地 channel, its pictures captioned in order. */
    public NewsArea.News add(String title, long addtime, Color color, String... pictureCaptions) {
        NewsArea news = backend.area(NewsArea.class);
        NewsArea.News item = news.add(title, "3", addtime);
        item.des = title;
        item.modelstatus = "17";
        List<String> list = new ArrayList<>();
        for (int i = 0; i < pictureCaptions.length; i++) {
            item.images.add(backend.area(FileArea.class).image("https://img.example/imageset/" + item.id + "_" + i + ".jpg",
                    400, 300, i % 2 == 0 ? color : color.brighter()));
            list.add(pictureCaptions[i]);
        }
        captions.put(item.id, list);
        return item;
    }

    public boolean isImageSet(String nid) {
        return captions.containsKey(nid);
    }

    /** The caption of the set's picture at the index; empty for other news. */
    public String caption(String nid, int index) {
        List<String> texts = captions.get(nid);
        return texts == null || index >= texts.size() ? "" : texts.get(index);
    }

    private Object detail(Request request) {
        String nid = request.param("nid", "");
        NewsArea.News item = backend.area(NewsArea.class).get(nid);
        if (item == null || !isImageSet(nid)) {
            return Json.fail("0", "图集不存在");
        }
        JsonArray list = new JsonArray();
        List<String> texts = captions.get(nid);
        for (int i = 0; i < item.images.size(); i++) {
            String path = item.images.get(i);
            list.add(Json.obj("path", path, "thumb", path, "ratio", "1.3333334", "remark", texts.get(i)));
        }
        boolean collected = backend.area(ArticleArea.class).collected(nid, request.uid());
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", Json.obj(
                "nid", nid,
                "list", list,
                "isCollect", collected ? 1 : 2,
                "comment", String.valueOf(backend.area(CommentArea.class).on(nid).size()),
                "shareTitle", item.title,
                "shareContent", item.des,
                "shareUrl", NewsArea.articleUrl(nid)));
        return answer;
    }

    private Object recommend(Request request) {
        String nid = request.param("nid", "");
        List<String> others = new ArrayList<>();
        for (String id : captions.keySet()) {
            if (!id.equals(nid)) {
                others.add(id);
            }
        }
        JsonArray data = new JsonArray();
        if (!others.isEmpty()) {
            int page = Math.max(1, request.intParam("page", 1));
            int start = (page - 1) * RECOMMEND_PAGE_SIZE % others.size();
            for (int i = 0; i < Math.min(RECOMMEND_PAGE_SIZE, others.size()); i++) {
                NewsArea.News item = backend.area(NewsArea.class).get(others.get((start + i) % others.size()));
                data.add(Json.obj("id", item.id, "title", item.title, "titleimg", item.images.get(0)));
            }
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private Object advertisement(Request request) {
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", Json.obj("id", ad[0], "title", ad[1], "img", ad[2], "url", ad[3], "ratio", Double.parseDouble(ad[4])));
        return answer;
    }
}
