/*
 * Stands alone rather than extending HttpResult, carrying its own code and desc beside a DataBean
 * with msg and point strings. All accessors are plain, so every value, including data, can be
 * null.
 */
package cn.telvato.sknews.ui.bean;

public class InvrewardResult {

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

    public static class DataBean {

        private String msg;
        private String point;

        public String getMsg() {
            return msg;
        }

        /**
         * point is a String; numeric use needs parsing.
         */
        public String getPoint() {
            return point;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPoint(String point) {
            this.point = point;
        }
    }
}
