/*
 * Models an income and spending summary response: a code, a desc and a list of rows. Each row
 * holds addtime text, a typeInfo label, an isCheckInOut flag, a money amount and a unit.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 收入收货页面
 */

public class MonenyInOut {

    /**
     * code : ok
     * desc : 数据获取成功
     * data : [{"addtime":"剩余 1\r\n消耗 8","typeInfo":"积分","isCheckInOut":"1","money":"48"},{"addtime":"买进 3\r\n卖出 2","typeInfo":"股票","isCheckInOut":"1","money":"608.08"}]
     */

    private String code;
    private String desc;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * In the sample, addtime holds two parts joined by \r\n, so the text itself carries a line
     * break. money keeps decimals as text, such as "608.08", and is not converted to a number
     * here.
     */
    public static class DataBean {
        /**
         * addtime : 剩余 1 消耗 8
         * typeInfo : 积分
         * isCheckInOut : 1
         * money : 48
         */

        private String addtime;
        private String typeInfo;
        private String isCheckInOut;
        private String money;
        /**
         * unit is the only field with a default, so getUnit returns "" rather than null when no
         * unit was set.
         */
        private String unit = "";

        public String getAddtime() {
            return addtime;
        }

        public String getTypeInfo() {
            return typeInfo;
        }

        public String getIsCheckInOut() {
            return isCheckInOut;
        }

        public String getMoney() {
            return money;
        }

        public String getUnit() {
            return unit;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setTypeInfo(String typeInfo) {
            this.typeInfo = typeInfo;
        }

        public void setIsCheckInOut(String isCheckInOut) {
            this.isCheckInOut = isCheckInOut;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
