/*
 * Holds a response made of an int code, a desc string and a DataBean payload, with UserInfo and
 * FasttrackInfoBean nested inside that payload. Every field is private and reached only through
 * plain getters and setters, and nothing is checked on the way in. The only value that is
 * converted is UserInfo's checkOutTimes: it is stored as the raw string and turned into an int
 * through NumberParser each time it is read.
 */
package cn.telvato.sknews.ui.bean;

import cn.telvato.sknews.util.NumberParser;

import java.util.List;

public class CashGetDetail {

    private int code;
    private DataBean data;
    private String desc;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public static class DataBean {

        private String descriptionUrl;
        private FasttrackInfoBean fasttrackInfo;
        private String firsTCheckTooltips;
        private String introStr;
        /**
         * The setter stores the list reference itself and the getter returns that same reference,
         * so a caller that changes the returned list changes what this bean holds.
         */
        private List<CashGetAdapterBean> moneyArr;
        private String queues;
        private UserInfo userInfo;
        /**
         * userMoeny is kept as a string, so a caller has to parse it before doing any arithmetic
         * with it.
         */
        private String userMoeny;

        public String getDescriptionUrl() {
            return descriptionUrl;
        }

        public FasttrackInfoBean getFasttrackInfo() {
            return fasttrackInfo;
        }

        public String getFirsTCheckTooltips() {
            return firsTCheckTooltips;
        }

        public String getIntroStr() {
            return introStr;
        }

        public List<CashGetAdapterBean> getMoneyArr() {
            return moneyArr;
        }

        public String getQueues() {
            return queues;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public String getUserMoeny() {
            return userMoeny;
        }

        public void setDescriptionUrl(String descriptionUrl) {
            this.descriptionUrl = descriptionUrl;
        }

        public void setFasttrackInfo(FasttrackInfoBean fasttrackInfo) {
            this.fasttrackInfo = fasttrackInfo;
        }

        public void setFirsTCheckTooltips(String firsTCheckTooltips) {
            this.firsTCheckTooltips = firsTCheckTooltips;
        }

        public void setIntroStr(String introStr) {
            this.introStr = introStr;
        }

        public void setMoneyArr(List<CashGetAdapterBean> moneyArr) {
            this.moneyArr = moneyArr;
        }

        public void setQueues(String queues) {
            this.queues = queues;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public void setUserMoeny(String userMoeny) {
            this.userMoeny = userMoeny;
        }

    }

    public static class UserInfo {

        /**
         * checkOutTimes is stored as a string while its getter returns an int, so the conversion
         * happens on each read rather than when the value is set.
         */
        private String checkOutTimes;
        private String tel;

        /**
         * Delegates to NumberParser.parseInt, so what a null, empty or non-numeric string gives
         * back depends on that helper and not on this class.
         */
        public int getCheckOutTimes() {
            return NumberParser.parseInt(checkOutTimes);
        }

        public String getTel() {
            return tel;
        }

        /**
         * Stores the string unchanged, so a malformed value only shows up when getCheckOutTimes
         * parses it.
         */
        public void setCheckOutTimes(String checkOutTimes) {
            this.checkOutTimes = checkOutTimes;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }

    public static class FasttrackInfoBean {

        private String money;
        private String onclick;
        private String position;

        public String getMoney() {
            return money;
        }

        public String getOnclick() {
            return onclick;
        }

        public String getPosition() {
            return position;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setOnclick(String onclick) {
            this.onclick = onclick;
        }

        public void setPosition(String position) {
            this.position = position;
        }
    }
}
