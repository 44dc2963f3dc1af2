/*
 * Part of the backend stand-in (the app's servers can't be had here): what follows a share.
 * Points for a share (?m=mobile&c=point&a=shareAddPoint: type 5 sharing the earning page, 7 a news
 * item; the first SHARES_A_DAY shares of a day earn POINTS each, later ones nothing), and reports of
 * content (c=postapi&a=getReportContent: the reasons; &a=submitReportContent: a user reports a
 * content id of a type with a reason), kept in reports().
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShareArea implements Area {
    public static final int POINTS = 10;
    public static final int SHARES_A_DAY = 5;

    /** One report a user made. */
    public static class Report {
        public final String uid;
        public final String type;
        public final String contentId;
        public final String reasonId;

        Report(String uid, String type, String contentId, String reasonId) {
            this.uid = uid;
            this.type = type;
            this.contentId = contentId;
            this.reasonId = reasonId;
        }
    }

    private final Map<String, String> reasons = new LinkedHashMap<>();
    private final List<Report> reports = new ArrayList<>();
    /** Rewarded shares of today, by uid. */
    private final Map<String, Integer> sharesToday = new LinkedHashMap<>();
    private LocalDate today;
    private Users users;

    @Override
    public void seed(Backend backend) {
        users = backend.users();
        reasons.clear();
        reports.clear();
        sharesToday.clear();
        reasons.put("1", "色情低俗");
        reasons.put("2", "政治敏感");
        reasons.put("3", "违法犯罪");
        reasons.put("4", "虚假谣言");
        reasons.put("5", "广告营销");
        reasons.put("6", "其他");
    }

    @Override
    public void register(Backend backend) {
        backend.route("mobile/point/shareaddpoint", this::sharePoints);
        backend.route("mobile/postapi/getreportcontent", this::reportReasons);
        backend.route("mobile/postapi/submitreportcontent", this::submitReport);
    }

    public List<Report> reports() {
        return reports;
    }

    private Object sharePoints(Request request) {
        User user = users.get(request.uid());
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        if (!LocalDate.now().equals(today)) {
            today = LocalDate.now();
            sharesToday.clear();
        }
        int shares = sharesToday.getOrDefault(user.uid, 0);
        int points = shares < SHARES_A_DAY ? POINTS : 0;
        if (points > 0) {
            shares++;
            sharesToday.put(user.uid, shares);
            user.points += points;
        }
        JsonObject answer = Json.ok("分享成功");
        answer.add("data", Json.obj(
                "msg", points > 0 ? "分享成功" : "今日分享奖励已领完",
                "newsShareNum", String.valueOf(shares),
                "point", String.valueOf(points),
                "pointStr", points > 0 ? "+" + points + "积分" : ""));
        return answer;
    }

    private Object reportReasons(Request request) {
        JsonArray data = new JsonArray();
        for (Map.Entry<String, String> reason : reasons.entrySet()) {
            data.add(Json.obj("id", reason.getKey(), "content", reason.getValue()));
        }
        JsonObject answer = Json.ok("获取成功");
        answer.add("data", data);
        return answer;
    }

    private Object submitReport(Request request) {
        User user = users.get(request.uid());
        String contentId = request.param("contentId", "");
        String reasonId = request.param("reasonId");
        if (user == null) {
            return Json.fail("0", "请先登录");
        }
        if (contentId.isEmpty()) {
            return Json.fail("0", "举报内容不存在");
        }
        if (reasonId != null && !reasons.containsKey(reasonId)) {
            return Json.fail("0", "请选择举报原因");
        }
        reports.add(new Report(user.uid, request.param("type", ""), contentId, reasonId));
        return Json.ok("举报成功，我们会尽快处理");
    }
}
