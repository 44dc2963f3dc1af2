package cn.telvato.sknews.ui.bean;

/**
 * Wraps an invite-contacts response around one DataBean holding button, footer, header, SMS and
 * link texts. DataBean is static, so it can be built on its own. Only getButtonMsgA2,
 * getFooterMsgA1 and getMoney turn null into an empty string; every other getter can return null.
 */
public class ContactInviteResult extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * buttonMsg : 按钮提示，每邀请一个好友加xx元
         * sendMsg : 发送短信的文案
         * ruleUrl : 活动规则链接
         * shareUrl : 分享下载链接
         * money : 每个好友荣的金额，可以填空字符串
         */

        private String notice;

        /**
         * Two fields share this declaration. buttonMsgA2's getter guards against null, but
         * buttonMsg's does not.
         */
        private String buttonMsg,buttonMsgA2;
        /**
         * Same split as the button fields: footerMsgA1 reads as "" when null, while footerMsg may
         * be null.
         */
        private String footerMsg,footerMsgA1;
        private String headerImg;
        private String sendMsg;
        private String ruleUrl;
        private String shareUrl;
        /**
         * The doc allows money to be an empty string. Its getter also maps null to "", so a
         * missing value and an empty one look the same.
         */
        private String money;

        public String getButtonMsg() {
            return buttonMsg;
        }

        public String getButtonMsgA2() {
            // Returning "" for null lets a caller show or concatenate the text without a null
            // check.
            return buttonMsgA2 == null ? "" : buttonMsgA2;
        }

        public String getFooterMsg() {
            return footerMsg;
        }

        public String getFooterMsgA1() {
            return footerMsgA1 == null ? "" : footerMsgA1;
        }

        public String getHeaderImg() {
            return headerImg;
        }

        public String getMoney() {
            return money == null ? "" : money;
        }

        public String getNotice() {
            return notice;
        }

        public String getRuleUrl() {
            return ruleUrl;
        }

        public String getSendMsg() {
            return sendMsg;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setButtonMsg(String buttonMsg) {
            this.buttonMsg = buttonMsg;
        }

        public void setButtonMsgA2(String buttonMsgA2) {
            this.buttonMsgA2 = buttonMsgA2;
        }

        public void setFooterMsg(String footerMsg) {
            this.footerMsg = footerMsg;
        }

        public void setFooterMsgA1(String footerMsgA1) {
            this.footerMsgA1 = footerMsgA1;
        }

        public void setHeaderImg(String headerImg) {
            this.headerImg = headerImg;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public void setRuleUrl(String ruleUrl) {
            this.ruleUrl = ruleUrl;
        }

        public void setSendMsg(String sendMsg) {
            this.sendMsg = sendMsg;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }
}
