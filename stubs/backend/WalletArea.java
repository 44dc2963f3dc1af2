/*
 * Part of the backend stand-in (the app's servers can't be had here): the wallet, cash out and the
 * apprentices. It keeps each user's cash balance (in fen) and the records of points and cash coming
 * in and going out, the cash-out requests, the codes sent to phones, and each master's apprentices
 * to wake. It answers the wallet (usermoney/getUserMoney), the records by kind and direction
 * (usermoney/getUserRewardPointsList), the exchange of points for cash (point/exchangeScore: every
 * SCALE points give one yuan), whether cash out is open (usermoney/checkOutBefore), the cash-out page
 * (usermoney/getmoneyInfo) and the request (usermoney/checkOutByOpenid: refused over the balance,
 * without a WeChat openid, or on a first cash out without the code sent to the phone), the code
 * (Alivms/callForCode), and the apprentices (users/wake by state, users/wakeprentice, users/receiveWakeReward).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WalletArea implements Area {
    /** Points for one yuan. */
    public static final int SCALE = 1000;
    /** The amounts one can cash out, yuan. */
    private static final String[] AMOUNTS = {"1", "5", "20", "50"};

    /** One record of points or cash. */
    public static class Record {
        /** "point" or "money". */
        public final String kind;
        /** "1" in, "2" out. */
        public final String direction;
        public final String amount;
        public final String info;
        public final long time;

        Record(String kind, String direction, String amount, String info, long time) {
            this.kind = kind;
            this.direction = direction;
            this.amount = amount;
            this.info = info;
            this.time = time;
        }
    }

    /** One cash-out request. */
    public static class Withdrawal {
        public String uid;
        public int fen;
        public String openid;
        public String username;
    }

    /** One apprentice of a master. */
    public static class Apprentice {
        public String uid;
        public String name;
        public String tel;
        /** 1 woken (reward to receive), 2 being woken, 3 to wake. */
        public int state;
        public int rewardFen = 50;
    }

    private final Map<String, Integer> balances = new LinkedHashMap<>();
    private final Map<String, List<Record>> records = new LinkedHashMap<>();
    private final List<Withdrawal> withdrawals = new ArrayList<>();
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final Map<String, List<Apprentice>> apprentices = new LinkedHashMap<>();
    private Users users;

    @Override
    public void seed(Backend backend) {
        users = backend.users();
        balances.clear();
        records.clear();
        withdrawals.clear();
        codes.clear();
        apprentices.clear();
        User reader = users.get("10001");
        balances.put(reader.uid, 1250);
        long day = System.currentTimeMillis() / 1000L - 86400;
        record(reader.uid, "money", "1", "15.00", "邀请奖励", day);
        record(reader.uid, "money", "2", "2.50", "提现", day + 60);
        List<Apprentice> mine = new ArrayList<>();
        mine.add(apprentice("20001", "小明", "13900000001", 1));
        mine.add(apprentice("20002", "小红", "13900000002", 2));
        mine.add(apprentice("20003", "小刚", "13900000003", 3));
        apprentices.put(reader.uid, mine);
    }

    private static Apprentice apprentice(String uid, String name, String tel, int state) {
        Apprentice apprentice = new Apprentice();
        apprentice.uid = uid;
        apprentice.name = name;
        apprentice.tel = tel;
        apprentice.state = state;
        return apprentice;
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/usermoney/getusermoney", this::wallet);
        backend.route("mobile/usermoney/getuserrewardpointslist", this::records);
        backend.route("mobile/point/exchangescore", this::exchange);
        backend.route("mobile/usermoney/checkoutbefore", this::checkOutBefore);
        backend.route("mobile/usermoney/getmoneyinfo", this::cashInfo);
        backend.route("mobile/usermoney/checkoutbyopenid", this::cashOut);
        backend.route("api.php/mobile/alivms/callforcode", this::sendCode);
        backend.route("mobile/users/wake", this::apprenticeList);
        backend.route("mobile/users/wakeprentice", this::wake);
        backend.route("mobile/users/receivewakereward", this::receiveReward);
    }

    public int balance(String uid) {
        return balances.getOrDefault(uid, 0);
    }

    public void setBalance(String uid, int fen) {
        balances.put(uid, fen);
    }

    public List<Record> records(String uid) {
        return records.computeIfAbsent(uid, u -> new ArrayList<>());
    }

    public List<Withdrawal> withdrawals() {
        return withdrawals;
    }

    public String codeSentTo(String phone) {
        return codes.get(phone);
    }

    public List<Apprentice> apprentices(String uid) {
        return apprentices.computeIfAbsent(uid, u -> new ArrayList<>());
    }

    private void record(String uid, String kind, String direction, String amount, String info, long time) {
        records(uid).add(new Record(kind, direction, amount, info, time));
    }

    private static String yuan(int fen) {
        return String.format("%d.%02d", fen / 100, fen % 100);
    }

    private static long now() {
        return System.currentTimeMillis() / 1000L;
    }

    private Object wallet(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", Json.obj("points", String.valueOf(user.points), "ischeckoutmoney", yuan(balance(user.uid)),
                "Usermoneyspeack", "", "exchangeStr", SCALE + "况币可兑换1元，确认将况币兑换为零钱吗？", "scale", SCALE,
                "tel", user.phone == null ? "" : user.phone, "taskUrl", "https://a.newsapp.example/?m=home&c=task&a=index",
                "incomeUrl", "https://a.newsapp.example/?m=home&c=income&a=show", "rankUrl", "https://a.newsapp.example/?m=home&c=income&a=rank",
                "exchangeObj", Json.obj("points", String.valueOf(SCALE), "money", "1")));
        return answer;
    }

    private Object records(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        String kind = request.param("type", "point");
        String incomeType = request.param("incometype", "1");
        int page = request.intParam("page", 1);
        int size = request.intParam("pageNum", 10);
        List<Record> found = new ArrayList<>();
        List<Record> all = records(user.uid);
        for (int i = all.size() - 1; i >= 0; i--) {
            Record record = all.get(i);
            boolean direction = incomeType.equals("2") ? record.direction.equals("1")
                    : !incomeType.equals("3") || record.direction.equals("2");
            if (record.kind.equals(kind) && direction) {
                found.add(record);
            }
        }
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i >= 0 && i < found.size() && i < page * size; i++) {
            Record record = found.get(i);
            data.add(Json.obj("addtime", String.valueOf(record.time), "typeInfo", record.info, "isCheckInOut", record.direction,
                    "money", record.amount, "unit", record.kind.equals("money") ? "元" : "况币"));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private Object exchange(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        int yuan = user.points / SCALE;
        if (yuan <= 0) {
            return Json.fail("0", "需要满足" + SCALE + "况币以上才能兑换");
        }
        user.points -= yuan * SCALE;
        balances.put(user.uid, balance(user.uid) + yuan * 100);
        record(user.uid, "point", "2", String.valueOf(yuan * SCALE), "兑换零钱", now());
        record(user.uid, "money", "1", yuan(yuan * 100), "况币兑换", now());
        return Json.ok("兑换成功，获得" + yuan + "元零钱");
    }

    private Object checkOutBefore(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", Json.obj("status", Json.OK, "msg", "可以提现", "desc", "", "android", "", "ios", ""));
        return answer;
    }

    private int cashOuts(String uid) {
        int count = 0;
        for (Withdrawal withdrawal : withdrawals) {
            if (withdrawal.uid.equals(uid)) {
                count++;
            }
        }
        return count;
    }

    private Object cashInfo(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        JsonArray amounts = new JsonArray();
        for (int i = 0; i < AMOUNTS.length; i++) {
            amounts.add(Json.obj("money", AMOUNTS[i], "word", AMOUNTS[i] + "元", "itemtype", String.valueOf(i + 1), "poundage", "0"));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", Json.obj("introStr", "提现到微信零钱，1~3个工作日到账", "moneyArr", amounts,
                "queues", "当前排队" + withdrawals.size() + "人", "userMoeny", yuan(balance(user.uid)),
                "fasttrackInfo", Json.obj("money", "0", "onclick", "已选急速提现", "position", "急速提现"),
                "userInfo", Json.obj("checkOutTimes", String.valueOf(cashOuts(user.uid)), "tel", user.phone == null ? "" : user.phone),
                "descriptionUrl", "", "firsTCheckTooltips", ""));
        return answer;
    }

    private Object cashOut(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        int fen;
        try {
            fen = (int) Math.round(Double.parseDouble(request.param("money", "0")) * 100);
        } catch (NumberFormatException e) {
            fen = 0;
        }
        if (fen <= 0) {
            return Json.fail("0", "请选择提现金额");
        }
        if (fen > balance(user.uid)) {
            return Json.fail("0", "余额不足");
        }
        if (request.param("openid", "").isEmpty()) {
            return Json.fail("0", "请先授权微信");
        }
        if (cashOuts(user.uid) == 0) {
            String phone = request.param("phone", "");
            String code = codes.get(phone);
            if (code == null || !code.equals(request.param("vmscode", ""))) {
                return Json.fail("0", "验证码错误");
            }
            codes.remove(phone);
        }
        Withdrawal withdrawal = new Withdrawal();
        withdrawal.uid = user.uid;
        withdrawal.fen = fen;
        withdrawal.openid = request.param("openid");
        withdrawal.username = request.param("username", "");
        withdrawals.add(withdrawal);
        balances.put(user.uid, balance(user.uid) - fen);
        record(user.uid, "money", "2", yuan(fen), "提现", now());
        JsonObject answer = Json.ok("提现申请成功");
        answer.add("data", Json.obj("status", "1", "withdrawStr", "提现申请成功，请等待审核"));
        return answer;
    }

    private Object sendCode(Request request) {
        String phone = request.param("phone", "");
        if (users.get(request.uid()) == null) {
            return Json.fail("0", "请先登录");
        }
        if (!phone.matches("1\\d{10}")) {
            return Json.fail("0", "手机号格式不正确");
        }
        codes.put(phone, String.format("%04d", (int) (Math.random() * 10000)));
        return Json.ok("验证码已发送");
    }

    private JsonObject apprenticeItem(Apprentice apprentice, String master) {
        String share = "https://a.newsportal.example/?m=home&c=invite&a=wake&uid=" + master + "&wakeuid=" + apprentice.uid;
        return Json.obj("uid", apprentice.uid, "name", apprentice.name, "tel", apprentice.tel,
                "img", "https://img.example/avatar/" + apprentice.uid + ".jpg", "reward", yuan(apprentice.rewardFen),
                "msg", apprentice.name + "，好久不见，快回来看看吧", "shareUrl", share, "smsShareUrl", share + "&from=sms");
    }

    private Object apprenticeList(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        int type = request.intParam("type", 3);
        JsonArray list = new JsonArray();
        int woken = 0;
        int reward = 0;
        for (Apprentice apprentice : apprentices(user.uid)) {
            if (apprentice.state == type) {
                list.add(apprenticeItem(apprentice, user.uid));
            }
            if (apprentice.state == 1) {
                woken++;
                reward += apprentice.rewardFen;
            }
        }
        JsonObject data = new JsonObject();
        if (type == 1) {
            data.add("hadWake", Json.obj("hadWakeNum", String.valueOf(woken), "hadWakeReward", yuan(reward), "list", list));
        } else {
            data.add(type == 2 ? "havingWake" : "needWake", list);
        }
        data.addProperty("wakeRule", "唤醒成功后可领取奖励");
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private Object wake(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        for (Apprentice apprentice : apprentices(user.uid)) {
            if (apprentice.uid.equals(request.param("wakeuid")) && apprentice.state == 3) {
                apprentice.state = 2;
                return Json.ok("已提醒" + apprentice.name);
            }
        }
        return Json.fail("0", "该徒弟无需唤醒");
    }

    private Object receiveReward(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        boolean all = "2".equals(request.param("type"));
        int got = 0;
        int count = 0;
        List<Apprentice> mine = apprentices(user.uid);
        for (Apprentice apprentice : new ArrayList<>(mine)) {
            if (apprentice.state == 1 && (all || apprentice.uid.equals(request.param("puid")))) {
                got += apprentice.rewardFen;
                count++;
                mine.remove(apprentice);
            }
        }
        if (count == 0) {
            return Json.fail("0", "没有可领取的奖励");
        }
        balances.put(user.uid, balance(user.uid) + got);
        record(user.uid, "money", "1", yuan(got), "唤醒徒弟奖励", now());
        int leftNum = 0;
        int leftFen = 0;
        for (Apprentice apprentice : mine) {
            if (apprentice.state == 1) {
                leftNum++;
                leftFen += apprentice.rewardFen;
            }
        }
        JsonObject answer = Json.ok("领取成功，获得" + yuan(got) + "元");
        answer.add("data", Json.obj("countMoneyForLeft", yuan(leftFen), "rewardTotalMoney", yuan(leftFen),
                "rewardTotalNum", String.valueOf(leftNum)));
        return answer;
    }
}
