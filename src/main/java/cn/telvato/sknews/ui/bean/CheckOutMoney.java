/*
 * Models a response whose code and desc form the envelope. DataBean carries points, a scale,
 * ischeckoutmoney, a tel, several urls and an ExchangeObjBean that pairs a money value with
 * points. DataBean and ExchangeObjBean are inner (non-static) classes, so each needs an enclosing
 * instance: first new CheckOutMoney().new DataBean(), then dataBean.new ExchangeObjBean(). points
 * and money are strings while scale is an int, so callers parse the strings before combining them
 * with scale.
 */
package cn.telvato.sknews.ui.bean;

public class CheckOutMoney {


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

    public class DataBean {

        /**
         * This field name begins with an upper-case letter, unlike its siblings. Its accessors are
         * getUsermoneyspeack and setUsermoneyspeack.
         */
        private String Usermoneyspeack;

        private String exchangeStr;

        private String incomeUrl;

        private String points;

        /**
         * scale is the only int in DataBean. No calculation with it happens in this class, so any
         * use of scale is up to callers.
         */
        private int scale;

        /**
         * ischeckoutmoney is a string rather than a boolean, so tests on it compare text.
         */
        private String ischeckoutmoney;

        private String tel;

        private String taskUrl;

        private String rankUrl;

        /**
         * exchangeObj stays null until set, so a chained call such as getExchangeObj().getMoney()
         * needs a null check first.
         */
        private ExchangeObjBean exchangeObj;

        public String getUsermoneyspeack() {
            return Usermoneyspeack;
        }

        public void setUsermoneyspeack(String Usermoneyspeack) {
            this.Usermoneyspeack = Usermoneyspeack;
        }

        public String getExchangeStr() {
            return exchangeStr;
        }

        public void setExchangeStr(String exchangeStr) {
            this.exchangeStr = exchangeStr;
        }

        public String getIncomeUrl() {
            return incomeUrl;
        }

        public void setIncomeUrl(String incomeUrl) {
            this.incomeUrl = incomeUrl;
        }

        public String getPoints() {
            return points;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public int getScale() {
            return scale;
        }

        public void setScale(int scale) {
            this.scale = scale;
        }

        public String getIscheckoutmoney() {
            return ischeckoutmoney;
        }

        public void setIscheckoutmoney(String ischeckoutmoney) {
            this.ischeckoutmoney = ischeckoutmoney;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getTaskUrl() {
            return taskUrl;
        }

        public void setTaskUrl(String taskUrl) {
            this.taskUrl = taskUrl;
        }

        public String getRankUrl() {
            return rankUrl;
        }

        public void setRankUrl(String rankUrl) {
            this.rankUrl = rankUrl;
        }

        public ExchangeObjBean getExchangeObj() {
            return exchangeObj;
        }

        public void setExchangeObj(ExchangeObjBean exchangeObj) {
            this.exchangeObj = exchangeObj;
        }

        /**
         * ExchangeObjBean is nested inside the inner DataBean, so each instance holds a reference
         * to a DataBean, which in turn holds one to its CheckOutMoney.
         */
        public class ExchangeObjBean {

            private String money;
            /**
             * This points is separate from DataBean.points. The two are stored independently and
             * nothing here keeps them in step.
             */
            private String points;

            public String getMoney() {
                return money;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public String getPoints() {
                return points;
            }

            public void setPoints(String points) {
                this.points = points;
            }
        }
    }
}
