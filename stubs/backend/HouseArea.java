/*
 * Part of the backend stand-in (the app's servers can't be had here): the house (new homes) pages.
 * It keeps the houses (title, district, price, rooms, brand, place on the map, hotline, live room),
 * the houses each user collected and the deposit orders, and answers: the house home list
 * (c=house&a=index) and its head (a=getindexdata), the brands (House_Product/getAllProduct), the
 * search with its filters (a=search_house), the map clusters (a=getHouseMapClusterData: districts
 * below zoom 14, from 14 on the single houses in the map's visible region), a house's detail
 * (a=getHouseDetailData), collecting (a=houseCollect, which toggles), and the deposit by WeChat
 * Pay: Wechat_Pay/unifiedOrder makes an unpaid order and its prepay data; an order only becomes paid
 * by pay(), which nothing but test code calls (no payment can be taken here); Wechat_Pay/myOrder
 * lists a user's paid orders. It also serves the map's tiles (appmaptile?x=&y=&z=, a plain
 * picture), which the map SDK's stand-in loads.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class HouseArea implements Area {
    public static final String UNPAID = "0";
    public static final String PAID = "1";
    private static final int PAGE = 10;

    /** One house (a building project). */
    public static class House {
        public String id;
        public String title;
        public String district;
        public String address;
        public String propertytype = "住宅";
        /** Price per square metre, yuan. */
        public int price;
        /** Rooms of its main layout. */
        public int rooms;
        public String brandId;
        public double lat;
        public double lng;
        public String tel;
        public String img;
        public String onlineid = "";
        public String liveTitle = "";
        /** "1" the live room is a portrait one, "0" landscape. */
        public String fullscreen = "0";
        /** "0" hides the deposit and hotline footer. */
        public String payswitch = "1";
        /** The deposit ("诚信金"), yuan. */
        public String deposit = "100.00";
        public List<String> tags = new ArrayList<>();
    }

    /** One deposit order. */
    public static class Order {
        public String id;
        public String myorder;
        public String wxorder = "";
        public String prepayId;
        public String houseid;
        public String title;
        public String userid;
        public String money;
        public String status = UNPAID;
        public long createtime;
        public long uptime;
    }

    private final Map<String, House> houses = new LinkedHashMap<>();
    private final Map<String, String> brands = new LinkedHashMap<>();
    private final Map<String, Set<String>> collects = new LinkedHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private int nextOrder;
    private Users users;

    @Override
    public void seed(Backend backend) {
        users = backend.users();
        houses.clear();
        brands.clear();
        collects.clear();
        orders.clear();
        nextOrder = 1;
        brands.put("1", "江城地产");
        brands.put("2", "山城置业");
        add("301", "江畔新城", "渝中区", "解放碑滨江路8号", 16800, 3, "1", 29.5576, 106.5770, "023-60000301", "5002", "江边音乐节现场", "精装修", "近地铁");
        add("302", "南山别院", "南岸区", "南山路66号", 12500, 4, "2", 29.5260, 106.6100, "023-60000302", "", "", "低密度");
        add("303", "北城花园", "渝北区", "金开大道99号", 9800, 2, "1", 29.6450, 106.5600, "023-60000303", "", "", "现房");
        // an earlier deposit of the seeded reader, paid
        Order paid = order("10001", houses.get("302"));
        paid.status = PAID;
        paid.wxorder = "4200000001" + paid.myorder;
        paid.uptime = paid.createtime;
    }

    private void add(String id, String title, String district, String address, int price, int rooms, String brandId,
                     double lat, double lng, String tel, String onlineid, String liveTitle, String... tags) {
        House house = new House();
        house.id = id;
        house.title = title;
        house.district = district;
        house.address = address;
        house.price = price;
        house.rooms = rooms;
        house.brandId = brandId;
        house.lat = lat;
        house.lng = lng;
        house.tel = tel;
        house.img = "uploads/house/" + id + ".jpg";
        house.onlineid = onlineid;
        house.liveTitle = liveTitle;
        house.tags.addAll(List.of(tags));
        houses.put(id, house);
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/house/index", this::homeList);
        backend.route("mobile/house/getindexdata", this::homeHead);
        backend.route("index/house_product/getallproduct", this::brands);
        backend.route("mobile/house/search_house", this::search);
        backend.route("mobile/house/gethousemapclusterdata", this::clusters);
        backend.route("mobile/house/gethousedetaildata", this::detail);
        backend.route("mobile/house/housecollect", this::collect);
        backend.route("mobile/wechat_pay/unifiedorder", this::unifiedOrder);
        backend.route("mobile/wechat_pay/myorder", this::myOrders);
        backend.route("appmaptile", this::mapTile);
    }

    public House house(String id) {
        return houses.get(id);
    }

    public boolean collected(String uid, String houseId) {
        return collects.getOrDefault(uid, Set.of()).contains(houseId);
    }

    public List<Order> orders() {
        return orders;
    }

    /** WeChat Pay's notice that an order was paid; only test code can give it. */
    public synchronized void pay(Order order) {
        order.status = PAID;
        order.wxorder = "4200000001" + order.myorder;
        order.uptime = System.currentTimeMillis() / 1000L;
    }

    private static JsonObject houseItem(House house) {
        JsonArray tags = new JsonArray();
        for (int i = 0; i < house.tags.size(); i++) {
            tags.add(Json.obj("id", String.valueOf(i + 1), "status", "1", "tag", house.tags.get(i)));
        }
        return Json.obj("id", house.id, "title", house.title, "haddress", house.address, "saddress", house.district,
                "propertytype", house.propertytype, "tel", house.tel, "titleimg", house.img, "onlineid", house.onlineid,
                "utpriceinfo", house.price + "元/㎡", "tags", tags);
    }

    private static JsonObject list(List<House> found, int page) {
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < found.size() && i < page * PAGE; i++) {
            list.add(houseItem(found.get(i)));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("houselist", list);
        return answer;
    }

    private Object homeList(Request request) {
        return list(new ArrayList<>(houses.values()), request.intParam("p", 1));
    }

    private Object homeHead(Request request) {
        JsonArray news = new JsonArray();
        news.add(Json.obj("id", "1001", "title", "本月新房成交量环比上涨"));
        news.add(Json.obj("id", "1002", "title", "公积金贷款额度上调"));
        JsonArray slide = new JsonArray();
        for (House house : houses.values()) {
            slide.add(Json.obj("pid", house.id, "title", house.title, "imgurl", house.img, "haddress", house.address,
                    "unitprice", house.price + "元/㎡", "tag1", house.tags.isEmpty() ? "" : house.tags.get(0),
                    "tag2", house.tags.size() > 1 ? house.tags.get(1) : ""));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("ads", Json.obj("img", "uploads/house/ad.jpg", "url", "https://a.house.example/index.php?m=home&c=house&a=index&id=301"));
        answer.add("newslist", news);
        answer.add("slide", slide);
        return answer;
    }

    private Object brands(Request request) {
        JsonArray array = new JsonArray();
        for (Map.Entry<String, String> brand : brands.entrySet()) {
            array.add(Json.obj("id", Integer.parseInt(brand.getKey()), "parentId", 0, "title", brand.getValue()));
        }
        return array;
    }

    /** Whether a house passes the filters the app sends (search and map use the same ones). */
    private boolean matches(House house, Request request) {
        String keyword = request.param("keyword", "");
        if (!keyword.isEmpty() && !house.title.contains(keyword) && !house.address.contains(keyword) && !house.district.contains(keyword)) {
            return false;
        }
        String area = request.param("area", "不限");
        if (!area.equals("不限") && !area.equals("null") && !area.equals(house.district)) {
            return false;
        }
        String price = request.param("price", "");
        if (price.contains(":")) {
            String[] range = price.split(":", -1);
            if (!range[0].isEmpty() && !range[0].equals("null") && house.price < Double.parseDouble(range[0])) {
                return false;
            }
            if (range.length > 1 && !range[1].isEmpty() && !range[1].equals("null") && house.price > Double.parseDouble(range[1])) {
                return false;
            }
        }
        String rooms = request.param("housetype", "");
        if (rooms.matches("\\d+") && Integer.parseInt(rooms) != house.rooms) {
            return false;
        }
        String brandId = request.param("brandId", "");
        return brandId.isEmpty() || brandId.equals("null") || brandId.equals(house.brandId);
    }

    private Object search(Request request) {
        List<House> found = new ArrayList<>();
        for (House house : houses.values()) {
            if (matches(house, request)) {
                found.add(house);
            }
        }
        return list(found, 1);
    }

    private Object clusters(Request request) {
        float zoom;
        try {
            zoom = Float.parseFloat(request.param("zoom", "10"));
        } catch (NumberFormatException e) {
            zoom = 10;
        }
        JsonArray cluster = new JsonArray();
        if (zoom >= 14f) {
            for (House house : houses.values()) {
                if (matches(house, request) && inView(house, request)) {
                    cluster.add(Json.obj("id", house.id, "title", house.title, "areaname", house.title, "count", "1",
                            "lat", house.lat, "lng", house.lng, "loupanimg", house.img, "utpricenum", house.price + "元/㎡"));
                }
            }
        } else {
            Map<String, List<House>> byDistrict = new LinkedHashMap<>();
            for (House house : houses.values()) {
                if (matches(house, request)) {
                    byDistrict.computeIfAbsent(house.district, d -> new ArrayList<>()).add(house);
                }
            }
            int id = 1;
            for (Map.Entry<String, List<House>> district : byDistrict.entrySet()) {
                double lat = 0;
                double lng = 0;
                for (House house : district.getValue()) {
                    lat += house.lat / district.getValue().size();
                    lng += house.lng / district.getValue().size();
                }
                cluster.add(Json.obj("id", "a" + id++, "title", district.getKey(), "areaname", district.getKey(),
                        "count", String.valueOf(district.getValue().size()), "lat", lat, "lng", lng, "loupanimg", "", "utpricenum", ""));
            }
        }
        JsonObject answer = Json.ok("筛选成功");
        answer.add("cluster", cluster);
        return answer;
    }

    /** Whether a house lies in the visible region the map sends (max_lat, min_lat, max_lng, min_lng). */
    private static boolean inView(House house, Request request) {
        try {
            return house.lat <= Double.parseDouble(request.param("max_lat", "90")) && house.lat >= Double.parseDouble(request.param("min_lat", "-90"))
                    && house.lng <= Double.parseDouble(request.param("max_lng", "180")) && house.lng >= Double.parseDouble(request.param("min_lng", "-180"));
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /** A map tile: a plain 256px picture of land. */
    private Object mapTile(Request request) throws IOException {
        BufferedImage tile = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
        Graphics2D land = tile.createGraphics();
        land.setColor(new Color(0xf2efe9));
        land.fillRect(0, 0, 256, 256);
        land.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(tile, "png", png);
        return Reply.bytes("image/png", png.toByteArray());
    }

    private Object detail(Request request) {
        House house = houses.get(request.param("hid", ""));
        if (house == null) {
            return Json.fail("0", "楼盘不存在");
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("houseData", Json.obj("id", house.id, "isCollect", collected(request.uid(), house.id) ? 1 : 0,
                "tel", house.tel, "fullscreen", house.fullscreen, "onlineid", house.onlineid, "liveTiele", house.liveTitle,
                "payswitch", house.payswitch));
        return answer;
    }

    private Object collect(Request request) {
        User user = users.get(request.uid());
        House house = houses.get(request.param("hid", ""));
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        if (house == null) {
            return Json.fail("0", "楼盘不存在");
        }
        Set<String> mine = collects.computeIfAbsent(user.uid, u -> new LinkedHashSet<>());
        boolean now = mine.add(house.id) || !mine.remove(house.id);
        JsonObject answer = Json.ok(now ? "收藏成功" : "取消收藏");
        answer.addProperty("date", now ? "1" : "0");
        return answer;
    }

    private Order order(String uid, House house) {
        Order order = new Order();
        order.id = String.valueOf(nextOrder++);
        order.createtime = System.currentTimeMillis() / 1000L;
        order.myorder = "H" + order.createtime + String.format("%04d", Integer.parseInt(order.id));
        // WeChat Pay issues a real prepay_id from its own unified order call, but this stub builds
        // it from the order number without calling WeChat, so the id only has meaning inside this
        // backend.
        order.prepayId = "wx" + order.myorder;
        order.houseid = house.id;
        order.title = house.title + " 诚信金";
        order.userid = uid;
        order.money = house.deposit;
        orders.add(order);
        return order;
    }

    private Object unifiedOrder(Request request) {
        User user = users.get(request.uid());
        House house = houses.get(request.param("hid", ""));
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        if (house == null || "0".equals(house.payswitch)) {
            return Json.fail("0", "该楼盘暂不支持支付");
        }
        for (Order order : orders) {
            if (order.userid.equals(user.uid) && order.houseid.equals(house.id) && PAID.equals(order.status)) {
                JsonObject answer = Json.fail("2222", "您已支付过该楼盘的诚信金");
                answer.addProperty("msg", "您已支付过该楼盘的诚信金");
                return answer;
            }
        }
        Order order = order(user.uid, house);
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        String timestamp = String.valueOf(order.createtime);
        JsonObject answer = Json.ok("下单成功");
        answer.addProperty("msg", "下单成功");
        answer.addProperty("prepay_id", order.prepayId);
        answer.addProperty("nonceStr", nonce);
        answer.addProperty("timestamp", timestamp);
        answer.addProperty("sign", new com.weikuai.wknews.md5.MD5Utils().getJniString(order.prepayId + nonce + timestamp));
        return answer;
    }

    private Object myOrders(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        List<Order> paid = new ArrayList<>();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order order = orders.get(i);
            if (order.userid.equals(user.uid) && PAID.equals(order.status)) {
                paid.add(order);
            }
        }
        int page = request.intParam("p", 1);
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * PAGE; i >= 0 && i < paid.size() && i < page * PAGE; i++) {
            Order order = paid.get(i);
            list.add(Json.obj("id", order.id, "myorder", order.myorder, "wxorder", order.wxorder, "houseid", order.houseid,
                    "title", order.title, "userid", order.userid, "money", order.money, "paymoney", order.money + "元",
                    "status", order.status, "createtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(order.createtime * 1000L)),
                    "uptime", String.valueOf(order.uptime)));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.addProperty("msg", "获取成功");
        answer.add("orderList", list);
        return answer;
    }
}
