/*
 * Response with a code, a desc and one DataBean holding a type and three message strings:
 * msgFirst, msgSecond and msgThird. It has no parent class, so code and desc live in its own
 * fields, and no getter supplies defaults.
 */
package cn.telvato.sknews.ui.bean;

public class NewsDetailOpenPacket {

    private String code;
    private String desc;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public DataBean getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * All four strings start null, and the class ties none of the three messages to any particular
     * type value.
     */
    public static class DataBean {

        private String type;
        private String msgFirst;
        private String msgSecond;
        private String msgThird;

        public String getType() {
            return type;
        }

        public String getMsgFirst() {
            return msgFirst;
        }

        public String getMsgSecond() {
            return msgSecond;
        }

        public String getMsgThird() {
            return msgThird;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setMsgFirst(String msgFirst) {
            this.msgFirst = msgFirst;
        }

        public void setMsgSecond(String msgSecond) {
            this.msgSecond = msgSecond;
        }

        public void setMsgThird(String msgThird) {
            this.msgThird = msgThird;
        }
    }
}
