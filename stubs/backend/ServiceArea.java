/*
 * Part of the backend stand-in (the app's servers can't be had here): the tabs of the service page
 * (?m=mobile&c=index&a=getService): each tab is a title and the address of its H5 page, in order.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ServiceArea implements Area {

    /** One tab; the field names are those of the app's GetService.DataBean. */
    public static class Tab {
        public String title;
        public String url;
    }

    private final List<Tab> tabs = new ArrayList<>();

    @Override
    public void seed(Backend backend) {
        tabs.clear();
        add("便民服务", "https://a.newsportal.example/?m=home&c=service&a=index&id=1");
        add("政务公开", "https://a.newsportal.example/?m=home&c=service&a=index&id=2");
        add("生活缴费", "https://a.newsportal.example/?m=home&c=service&a=index&id=3");
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/index/getservice", request -> serviceTabs());
    }

    public Tab add(String title, String url) {
        Tab tab = new Tab();
        tab.title = title;
        tab.url = url;
        tabs.add(tab);
        return tab;
    }

    public List<Tab> tabs() {
        return tabs;
    }

    private Object serviceTabs() {
        JsonArray data = new JsonArray();
        for (Tab tab : tabs) {
            data.add(Json.obj("title", tab.title, "url", tab.url));
        }
        JsonObject answer = Json.ok(tabs.isEmpty() ? "暂无服务" : "获取成功");
        answer.add("data", data);
        return answer;
    }
}
