/*
 * Part of the backend stand-in (the app's servers can't be had here): the regions a reader picks
 * his local channel from (?m=mobile&c=newstype&a=regionList: the cities with their districts, and
 * "local", the region nearest to the lat/lng the app sends, else the first city) and
 * &a=addChannelByCode (the region's channel, made on first use, added to the user's channels; its
 * news are the NewsArea news of that region code).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RegionArea implements Area {

    /** A city (parent null) or one of its districts. */
    public static class Region {
        public String adcode;
        public String name;
        public double lat;
        public double lng;
        public Region parent;
        public final List<Region> districts = new ArrayList<>();
    }

    private final Map<String, Region> regions = new LinkedHashMap<>();
    private Backend backend;

    @Override
    public void seed(Backend backend) {
        this.backend = backend;
        regions.clear();
        Region chongqing = add("500100", "重庆", 29.56, 106.55, null);
        add("500101", "万州区", 30.81, 108.41, chongqing);
        add("500103", "渝中区", 29.55, 106.57, chongqing);
        add("500105", "江北区", 29.61, 106.57, chongqing);
        Region chengdu = add("510100", "成都", 30.66, 104.07, null);
        add("510104", "锦江区", 30.66, 104.08, chengdu);
        add("510105", "青羊区", 30.67, 104.06, chengdu);
        add("610100", "西安", 34.34, 108.94, null);

        NewsArea news = backend.area(NewsArea.class);
        long now = System.currentTimeMillis() / 1000L;
        news.add("成都地铁新线今日开通", "510100", now - 8100L).des = "成都地铁新线今日开通";
        news.add("锦江绿道全线贯通", "510104", now - 9000L).des = "锦江绿道全线贯通";
        news.add("万州港新码头投用", "500101", now - 9900L).des = "万州港新码头投用";
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/newstype/regionlist", this::regionList);
        backend.route("mobile/newstype/addchannelbycode", this::addChannel);
    }

    public Region add(String adcode, String name, double lat, double lng, Region parent) {
        Region region = new Region();
        region.adcode = adcode;
        region.name = name;
        region.lat = lat;
        region.lng = lng;
        region.parent = parent;
        if (parent != null) {
            parent.districts.add(region);
        }
        regions.put(adcode, region);
        return region;
    }

    public Region get(String adcode) {
        return regions.get(adcode);
    }

    /**
     * The region nearest to lat/lng, the first city when they are not given.
     */
    public Region nearest(String lat, String lng) {
        Region first = regions.values().iterator().next();
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(lat);
            longitude = Double.parseDouble(lng);
        } catch (NullPointerException | NumberFormatException e) {
            return first;
        }
        Region nearest = first;
        double best = Double.MAX_VALUE;
        for (Region region : regions.values()) {
            double distance = Math.pow(region.lat - latitude, 2) + Math.pow(region.lng - longitude, 2);
            if (distance < best) {
                best = distance;
                nearest = region;
            }
        }
        return nearest;
    }

    private Object regionList(Request request) {
        JsonArray cities = new JsonArray();
        for (Region city : regions.values()) {
            if (city.parent != null) {
                continue;
            }
            JsonArray districts = new JsonArray();
            for (Region district : city.districts) {
                districts.add(Json.obj("adcode", district.adcode, "sort_name", district.name));
            }
            cities.add(Json.obj("adcode", city.adcode, "sort_name", city.name, "list", districts));
        }
        Region local = nearest(request.param("lat"), request.param("lng"));
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", Json.obj("citylist", cities,
                "local", Json.obj("areaCode", Integer.parseInt(local.adcode), "areaName", local.name)));
        return answer;
    }

    private Object addChannel(Request request) {
        Region region = regions.get(request.param("code", ""));
        if (region == null) {
            return Json.fail("0", "没有这个地区");
        }
        ChannelArea channels = backend.area(ChannelArea.class);
        if (channels.get(region.adcode) == null) {
            channels.add(region.adcode, region.name, false, System.currentTimeMillis() / 1000L);
        }
        if (backend.users().get(request.uid()) != null) {
            channels.subscribe(request.uid(), region.adcode);
        }
        JsonObject answer = Json.ok("添加成功");
        answer.add("data", Json.obj("areaCode", region.adcode, "areaName", region.name));
        return answer;
    }
}
