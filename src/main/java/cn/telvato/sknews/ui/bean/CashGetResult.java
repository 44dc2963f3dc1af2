/*
 * HttpResult supplies the common response fields, and data holds a CashGet with a status, an
 * android value, two reward texts and a preset message string.
 */
package cn.telvato.sknews.ui.bean;

public class CashGetResult extends HttpResult {
    private CashGet data;

    public CashGet getData() {
        return data;
    }

    public void setData(CashGet data) {
        this.data = data;
    }

    /**
     * CashGet is an inner (non-static) class, so every instance needs an enclosing CashGetResult;
     * code outside this class creates one with outer.new CashGet().
     */
    public class CashGet {
        String status;
        private String reward;
        private String rewardstr;
        String android;
        /**
         * withdrawStr starts out holding this fixed text and keeps it unless setWithdrawStr
         * replaces it. The escaped backslash means the text contains the two characters backslash
         * and n, not a line break.
         */
        String withdrawStr = "提现申请成功，请等待官方审核\\n      预计3~5个工作日内到账（节假日顺延哟~）";

        public String getAndroid() {
            return android;
        }

        /**
         * A null reward comes back as the empty string, so callers can display or compare it
         * without a null check. getRewardstr does the same for rewardstr.
         */
        public String getReward() {
            return reward ==null?"":reward;
        }

        public String getRewardstr() {
            return rewardstr ==null ?"":rewardstr;
        }

        public String getStatus() {
            return status;
        }

        public String getWithdrawStr() {
            return withdrawStr;
        }

        public void setAndroid(String android) {
            this.android = android;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        public void setRewardstr(String rewardstr) {
            this.rewardstr = rewardstr;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setWithdrawStr(String withdrawStr) {
            this.withdrawStr = withdrawStr;
        }
    }
}
