/*
 * Holds an invite response: a string code, a desc message, and a DataBean with qrcode, shareText,
 * shareUrl and shortUrl, all stored as plain strings.
 */
package cn.telvato.sknews.ui.bean;

public class ChatInviteBean {

    /**
     * code is a String here, unlike the int code in CashGetDetail and CheckOutMoney, so it has to
     * be compared with equals rather than ==.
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
     * DataBean is static, so it can be created without an enclosing ChatInviteBean, unlike the
     * inner classes in CashGetResult and CheckOutMoney.
     */
    public static class DataBean {

        private String qrcode;
        private String shareText;
        private String shareUrl;
        private String shortUrl;

        public String getQrcode() {
            return qrcode;
        }

        public String getShareText() {
            return shareText;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public String getShortUrl() {
            return shortUrl;
        }

        public void setQrcode(String qrcode) {
            this.qrcode = qrcode;
        }

        public void setShareText(String shareText) {
            this.shareText = shareText;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
        }
    }
}
