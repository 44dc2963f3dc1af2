/*
 * Response holder for an admin reward check. Its data wraps a check flag and a reward detail made
 * of an id, a message and points, all stored as strings.
 */
package cn.telvato.sknews.ui.bean;

import android.text.TextUtils;

/**
 * 后台奖励
 */

public class AdminRewardResult extends HttpResult {
    private AdminReward data;

    public AdminReward getData() {
        return data;
    }

    public void setData(AdminReward data) {
        this.data = data;
    }

    public static class AdminReward{
        private String check;
        private RewardBean data;

        public String getCheck() {
            // Never returns null; a missing check reads as an empty string.
            return null == check?"":check;
        }

        public RewardBean getData() {
            return data;
        }

        public boolean hasReward(){
            // True only when check is the string "1". Null, empty, "0" or any other value mean no
            // reward.
            return !TextUtils.isEmpty(check) &&"1".equalsIgnoreCase(check);
        }

        public void setCheck(String check) {
            this.check = check;
        }

        public void setData(RewardBean data) {
            this.data = data;
        }
    }

    public static final String TYPE_MINE = "mine";
    public static final String TYPE_ADDRESS_BOOK = "addressBook";
    public static final String TYPE_AWAKE = "awake";
    public static final String TYPE_ACTIVIT_LIST= "activityList";

    /**
     * Points are kept as a string and must be parsed before any arithmetic.
     */
    public static class RewardBean{
        private String arpid;
        private String msg;
        private String point;

        public String getArpid() {
            return arpid;
        }

        public String getMsg() {
            return msg;
        }

        public String getPoint() {
            return point;
        }

        public void setArpid(String arpid) {
            this.arpid = arpid;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }
}
