/*
 * Part of the backend stand-in (the app's servers can't be had here): the subscription accounts
 * ("UGC" 号) and their sorts. Each account publishes the news of one channel (NewsArea). An
 * account's home (?m=mobile&c=index&a=zhuye: type is the account's id; the account, whether the
 * asker subscribes to it, and its news, newest first, 10 a page), the sorts
 * (?m=mobile&c=userugc&a=ugc_type), finding accounts by a word in their name or introduction
 * and/or by sort (&a=ugc_index: keyword, mediaIndustry = sort id; 10 a page) and subscribing
 * (?m=mobile&c=ugc&a=index: is_keyword 2 an account, 3 a key word; each call subscribes, or
 * unsubscribes what was subscribed; isugc answers the new state, 1 subscribed, 0 not).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class UgcArea implements Area {
    public static final int PAGE_SIZE = 10;

    /** One account. */
    public static class Account {
        public String id;
        public String sortId;
        public String name;
        public String intro;
        public String logo;
        /** The channel whose news the account publishes. */
        public String channelId;
    }

    private final Map<String, String> sorts = new LinkedHashMap<>();
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** uid → the ids of the accounts (is_keyword 2) or the key words (3) subscribed to. */
    private final Map<String, Set<String>> subscriptions = new HashMap<>();
    private Backend backend;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        sorts.clear();
        accounts.clear();
        subscriptions.clear();
        sorts.put("1", "政务");
        sorts.put("2", "媒体");
        sorts.put("3", "生活");
        add("801", "1", "市政发布", "发布本市政务信息和民生实事", "2");
        add("802", "2", "城市晚报", "身边的新闻，每天准时送达", "3");
        add("803", "2", "体育快讯", "本地赛事与全民健身", "5");
        add("804", "3", "科技生活", "新技术如何改变城市生活", "4");
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/index/zhuye", this::home);
        backend.route("mobile/userugc/ugc_type", this::sortList);
        backend.route("mobile/userugc/ugc_index", this::find);
        backend.route("mobile/ugc/index", this::subscribe);
    }

    public Account add(String id, String sortId, String name, String intro, String channelId) {
        Account account = new Account();
        account.id = id;
        account.sortId = sortId;
        account.name = name;
        account.intro = intro;
        account.channelId = channelId;
        account.logo = backend.area(FileArea.class).image("https://img.example/ugc/" + id + ".png", 120, 120, new Color(0x3498db));
        accounts.put(id, account);
        return account;
    }

    public Account get(String id) {
        return id == null ? null : accounts.get(id);
    }

    /** The account that publishes the channel's news, as the app's UgcInfo reads it, or null. */
    public JsonObject ugcInfo(String channelId, String uid) {
        for (Account account : accounts.values()) {
            if (account.channelId.equals(channelId)) {
                return Json.obj("ugcId", account.id, "name", account.name, "logo", account.logo,
                        "isUgc", subscribes(uid, account.id) ? "1" : "0");
            }
        }
        return null;
    }

    /** Whether uid subscribes to the account or key word id. */
    public boolean subscribes(String uid, String id) {
        Set<String> set = subscriptions.get(uid);
        return set != null && set.contains(id);
    }

    private static int page(Request request) {
        return Math.max(1, request.intParam("p", 1));
    }

    private Object home(Request request) {
        Account account = get(request.param("type"));
        if (account == null) {
            return Json.fail("0", "订阅号不存在");
        }
        String href = "https://a.newsportal.example/?m=home&c=ugc&a=index&id=" + account.id;
        List<NewsArea.News> news = backend.area(NewsArea.class).channelNews(account.channelId);
        news.sort((a, b) -> Long.compare(b.addtime, a.addtime));
        JsonArray postFirst = new JsonArray();
        int page = page(request);
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(news.size(), page * PAGE_SIZE); i++) {
            postFirst.add(backend.area(NewsArea.class).newsData(backend, news.get(i)));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("href", href);
        answer.add("company", Json.obj(
                "id", account.id,
                "name", account.name,
                "jianjie", account.intro,
                "logo", account.logo,
                "href", href,
                "isugc", subscribes(request.uid(), account.id) ? 1 : 0));
        answer.add("post_first", postFirst);
        return answer;
    }

    private Object sortList(Request request) {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, String> sort : sorts.entrySet()) {
            list.add(Json.obj("id", sort.getKey(), "name", sort.getValue()));
        }
        return Json.obj("code", 1111, "desc", "获取成功", "ugctype", list);
    }

    private Object find(Request request) {
        String keyword = request.param("keyword", "").trim();
        String sortId = request.param("mediaIndustry", "");
        List<Account> found = new ArrayList<>();
        for (Account account : accounts.values()) {
            if ((sortId.isEmpty() || account.sortId.equals(sortId))
                    && (keyword.isEmpty() || account.name.contains(keyword) || account.intro.contains(keyword))) {
                found.add(account);
            }
        }
        JsonArray company = new JsonArray();
        int page = page(request);
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(found.size(), page * PAGE_SIZE); i++) {
            Account account = found.get(i);
            company.add(Json.obj(
                    "id", account.id,
                    "name", account.name,
                    "logo", account.logo,
                    "jianjie", account.intro,
                    "newstype_type", 2,
                    "isugc", subscribes(request.uid(), account.id) ? 1 : 0));
        }
        return Json.obj("code", 1111, "desc", found.isEmpty() ? "没有找到相关订阅号" : "获取成功",
                "istuijian", 0, "company", company);
    }

    private Object subscribe(Request request) {
        User user = backend.users().get(request.uid());
        if (user == null) {
            return Json.obj("code", 0, "desc", "请先登录");
        }
        String id = request.param("id", "");
        if ("2".equals(request.param("is_keyword", "2")) ? get(id) == null : id.isEmpty()) {
            return Json.obj("code", 0, "desc", "订阅号不存在");
        }
        Set<String> set = subscriptions.computeIfAbsent(user.uid, uid -> new LinkedHashSet<>());
        boolean subscribed = set.add(id);
        if (!subscribed) {
            set.remove(id);
        }
        return Json.obj("code", 1111, "desc", subscribed ? "订阅成功" : "已取消订阅", "isugc", subscribed ? "1" : "0");
    }
}
