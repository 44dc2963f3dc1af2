/*
 * Parsed notice of points added on a page: a code, a desc and a data part with a message and a
 * points value, all strings.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 百度页面加分的通知消息
 */

public class BaiduNewPoints {

    /**
     * code : 200
     * data : {"msg":"在【touch】栏目加了0.01积分","points":"1"}
     * desc :
     */

    private String code;
    /**
     * Unlike the result classes that extend HttpResult, this class declares its own code and desc
     * fields.
     */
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
        /**
         * msg : 在【touch】栏目加了0.01积分
         * points : 1
         */

        private String msg;
        /**
         * Points are a string, as in the sample, and must be parsed before any arithmetic.
         */
        private String points;

        public String getMsg() {
            return msg;
        }

        public String getPoints() {
            return points;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public void setPoints(String points) {
            this.points = points;
        }
    }
}
