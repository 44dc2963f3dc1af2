/*
 * Result of adding a local channel by area code: an int code, desc, and data with the area's code
 * and name.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 按地区码添加本地频道的结果
 */
public class SelectAddressAddResult {

    private int code;
    private String desc;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * areaCode here is a string, separate from the outer int code.
         */
        private String areaCode;
        private String areaName;

        public String getAreaCode() {
            return areaCode;
        }

        public String getAreaName() {
            return areaName;
        }
    }
}
