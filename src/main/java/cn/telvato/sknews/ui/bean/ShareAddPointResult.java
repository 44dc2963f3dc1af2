/*
 * Response for a share action whose data object carries a message, a share count and point values,
 * all kept as strings. The two int constants tag which kind of share is being reported.
 */
package cn.telvato.sknews.ui.bean;

public class ShareAddPointResult extends HttpResult {
    /**
     * 分享文章
     */
    public static final int SHARE_NEWS = 7;
    /**
     * 分享红包
     */
    public static final int SHARE_EARNING = 5;

    private ShareAddPoint data;

    public ShareAddPoint getData() {
        return data;
    }

    public void setData(ShareAddPoint data) {
        this.data = data;
    }

    public static class ShareAddPoint {

        private String msg;
        private String newsShareNum;
        private String point;
        private String pointStr;

        /**
         * Three of the four getters turn a missing value into an empty string, so callers can
         * display it directly.
         */
        public String getMsg() {
            return msg == null ? "" : msg;
        }

        public String getNewsShareNum() {
            return newsShareNum == null ? "" : newsShareNum;
        }

        /**
         * Returns null when the field is absent, unlike the other getters here.
         */
        public String getPoint() {
            return point;
        }

        public String getPointStr() {
            return pointStr == null ? "" : pointStr;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setNewsShareNum(String newsShareNum) {
            this.newsShareNum = newsShareNum;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setPointStr(String pointStr) {
            this.pointStr = pointStr;
        }
    }
}
