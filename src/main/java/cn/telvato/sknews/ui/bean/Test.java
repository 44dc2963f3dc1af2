/*
 * Holds a parsed response with its own code, data and desc fields rather than inheriting them from
 * HttpResult. Its data groups one FasttrackInfoBean, an intro string, an integer queues count, a
 * double userMoeny and a list of MoneyArrBean entries. Each MoneyArrBean entry holds integer
 * money, poundage and word values. The types only store values, and any arithmetic between these
 * amounts is left to callers.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class Test {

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

        private FasttrackInfoBean fasttrackInfo;
        private String introStr;
        /**
         * An int, so an absent value reads 0.
         */
        private int queues;
        /**
         * The only floating-point amount; every other money value here is an int, so mixing them
         * in arithmetic widens to double.
         */
        private double userMoeny;
        /**
         * Entries in response order; null, not empty, when the key is absent.
         */
        private List<MoneyArrBean> moneyArr;

        public FasttrackInfoBean getFasttrackInfo() {
            return fasttrackInfo;
        }

        public String getIntroStr() {
            return introStr;
        }

        public int getQueues() {
            return queues;
        }

        public double getUserMoeny() {
            return userMoeny;
        }

        public List<MoneyArrBean> getMoneyArr() {
            return moneyArr;
        }

        public void setFasttrackInfo(FasttrackInfoBean fasttrackInfo) {
            this.fasttrackInfo = fasttrackInfo;
        }

        public void setIntroStr(String introStr) {
            this.introStr = introStr;
        }

        public void setQueues(int queues) {
            this.queues = queues;
        }

        public void setUserMoeny(double userMoeny) {
            this.userMoeny = userMoeny;
        }

        public void setMoneyArr(List<MoneyArrBean> moneyArr) {
            this.moneyArr = moneyArr;
        }

        public static class FasttrackInfoBean {

            /**
             * Integer money with a String position, unlike the all-int entries of moneyArr.
             */
            private int money;
            private String position;

            public int getMoney() {
                return money;
            }

            public String getPosition() {
                return position;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public void setPosition(String position) {
                this.position = position;
            }
        }

        public static class MoneyArrBean {

            private int money;
            /**
             * Stored next to money as a separate int, and nothing here adds or subtracts the two.
             */
            private int poundage;
            private int word;

            public int getMoney() {
                return money;
            }

            public int getPoundage() {
                return poundage;
            }

            public int getWord() {
                return word;
            }

            public void setMoney(int money) {
                this.money = money;
            }

            public void setPoundage(int poundage) {
                this.poundage = poundage;
            }

            public void setWord(int word) {
                this.word = word;
            }
        }
    }
}
