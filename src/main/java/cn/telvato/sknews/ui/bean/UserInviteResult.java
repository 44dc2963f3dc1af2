/*
 * Wraps a user's invite count and reward money in a data object, on top of HttpResult; the counts
 * and amounts stay strings.
 */
package cn.telvato.sknews.ui.bean;

/**
 * Description : 邀请人数和金额UserInviteResult
 */

public class UserInviteResult extends HttpResult {


    private UserInvitation data;

    //<editor-fold desc="get">

    public UserInvitation getData() {
        return data;
    }

    //</editor-fold>

    //<editor-fold desc="set">

    public void setData(UserInvitation data) {
        this.data = data;
    }

    //</editor-fold>




    /**
     * Description : 邀请人数和金额
     */

    public static class UserInvitation {
        /** 邀请人数 */
        private String num;
        /** 邀请的钱 */
        private String money;
        /** 是否有领取邀请奖励后可提现金额*/
        private String isFirst;
        /** 领取邀请奖励后可提现金额*/
        private String firstBlood;

        //<editor-fold desc="get">

        public String getFirstBlood() {
            return firstBlood;
        }

        public String getIsFirst() {
            // Null becomes "", so callers can test this flag with equals without a null check;
            // getFirstBlood and getNum have no such guard and may return null.
            return isFirst == null ? "" : isFirst;
        }

        public String getMoney() {
            // Like getIsFirst, this maps null to ""; callers must still handle the empty string
            // before parsing it as a number.
            return money == null ? "" : money;
        }

        public String getNum() {
            return num;
        }

        //</editor-fold>

        //<editor-fold desc="set">

        public void setFirstBlood(String firstBlood) {
            this.firstBlood = firstBlood;
        }

        public void setIsFirst(String isFirst) {
            this.isFirst = isFirst;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setNum(String num) {
            this.num = num;
        }

        //</editor-fold>
    }
}
