/*
 * Holds a red-packet status reply: a code, a description and a DataBean with three string flags.
 * It does not extend HttpResult, so it declares its own code and desc. Every value, including the
 * code, is a string that callers must compare as text.
 */
package cn.telvato.sknews.ui.bean;

public class NewsDetailShowRedPacket {
    /**
     * code : 200
     * data : {"isOpen":"1","isOpenPoint":"1","openPoint":"2"}
     * desc : 此时红包是：开放状态，可抢
     */

    private String code;
    private DataBean data;
    private String desc;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The flags stay strings. A value such as "1" is never turned into a boolean or a number here,
     * and each flag is null until set.
     */
    public static class DataBean {
        /**
         * isOpen : 1
         * isOpenPoint : 1
         * openPoint : 2
         */

        private String isOpen;
        private String isOpenPoint;
        private String openPoint;

        public String getIsOpen() {
            return isOpen;
        }

        public String getIsOpenPoint() {
            return isOpenPoint;
        }

        public String getOpenPoint() {
            return openPoint;
        }

        public void setIsOpen(String isOpen) {
            this.isOpen = isOpen;
        }

        public void setIsOpenPoint(String isOpenPoint) {
            this.isOpenPoint = isOpenPoint;
        }

        public void setOpenPoint(String openPoint) {
            this.openPoint = openPoint;
        }
    }
}
