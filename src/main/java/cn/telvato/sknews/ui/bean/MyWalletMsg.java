/*
 * Adds to BaseMode one DataBean of five strings (status, desc, msg, android, ios), with toString
 * methods that render the nested values as text.
 */
package cn.telvato.sknews.ui.bean;

public class MyWalletMsg extends BaseMode{

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String status;
        private String desc;
        private String msg;
        private String android;
        private String ios;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public String getAndroid() {
            return android;
        }

        public void setAndroid(String android) {
            this.android = android;
        }

        public String getIos() {
            return ios;
        }

        public void setIos(String ios) {
            this.ios = ios;
        }

        @Override
        public String toString() {
            // Each field is printed inside single quotes, so a null field shows as 'null' and an
            // empty one as ''.
            return "DataBean{" +
                    "status='" + status + '\'' +
                    ", desc='" + desc + '\'' +
                    ", msg='" + msg + '\'' +
                    ", android='" + android + '\'' +
                    ", ios='" + ios + '\'' +
                    '}';
        }
    }

    @Override
    public String toString() {
        // String concatenation calls DataBean.toString; a null data prints as data=null instead of
        // throwing.
        return "MyWalletMsg{" +
                "data=" + data +
                '}';
    }
}
