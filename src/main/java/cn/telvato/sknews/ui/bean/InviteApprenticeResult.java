/*
 * Carries invite and apprentice data on top of HttpResult: share title, content, detail and links,
 * an SMS share link, a code image, an invite code, rule texts, a profit link and a nested invite
 * info record. All getters return the stored value unchanged, so every field except smsShareUrl
 * can be null. smsShareUrl starts as an empty string when the object is built with its
 * constructor, and setting it to null replaces that default.
 */
package cn.telvato.sknews.ui.bean;

public class InviteApprenticeResult extends HttpResult {

    /**
     * Null until set; getData returns it unchanged.
     */
    private InviteApprentice data;

    public InviteApprentice getData() {
        return data;
    }

    public void setData(InviteApprentice data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be created without an outer InviteApprenticeResult.
     */
    public static class InviteApprentice {
        /**
         * The only field with an initial value: getSmsShareUrl returns "" rather than null unless
         * a caller stores null through setSmsShareUrl.
         */
        private String smsShareUrl = "";
        /**
         * The three detail texts and two rule texts are independent strings; no getter combines or
         * orders them.
         */
        private String prenticeRuleDetailFirst;
        private String prenticeRuleDetailSecond;
        private String prenticeRuleDetailThird;
        private String prenticeRuleFisrt;
        private String prenticeRuleSecond;
        private String shareContent;
        private String shareDetail;
        private String shareTitle;
        private String shareUrl;
        private String codeImg;
        private String inviteCode;
        /**
         * A nested record that stays null when not set; check it before reading img, pointStr or
         * tel.
         */
        private InviteInfoBean inviteInfo;
        private String myProfitUrl;
        private String ruleUrl;

        /**
         * Like every getter in this class except getSmsShareUrl, this returns the raw field, so a
         * missing code image comes back as null.
         */
        public String getCodeImg() {
            return codeImg;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        /**
         * Returns the nested record or null; there is no empty default, unlike smsShareUrl.
         */
        public InviteInfoBean getInviteInfo() {
            return inviteInfo;
        }

        public String getMyProfitUrl() {
            return myProfitUrl;
        }

        public String getPrenticeRuleDetailFirst() {
            return prenticeRuleDetailFirst;
        }

        public String getPrenticeRuleDetailSecond() {
            return prenticeRuleDetailSecond;
        }

        public String getPrenticeRuleDetailThird() {
            return prenticeRuleDetailThird;
        }

        public String getPrenticeRuleFisrt() {
            return prenticeRuleFisrt;
        }

        public String getPrenticeRuleSecond() {
            return prenticeRuleSecond;
        }

        public String getRuleUrl() {
            return ruleUrl;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareDetail() {
            return shareDetail;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setCodeImg(String codeImg) {
            this.codeImg = codeImg;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setInviteInfo(InviteInfoBean inviteInfo) {
            this.inviteInfo = inviteInfo;
        }

        public void setMyProfitUrl(String myProfitUrl) {
            this.myProfitUrl = myProfitUrl;
        }

        public void setPrenticeRuleDetailFirst(String prenticeRuleDetailFirst) {
            this.prenticeRuleDetailFirst = prenticeRuleDetailFirst;
        }

        public void setPrenticeRuleDetailSecond(String prenticeRuleDetailSecond) {
            this.prenticeRuleDetailSecond = prenticeRuleDetailSecond;
        }

        public void setPrenticeRuleDetailThird(String prenticeRuleDetailThird) {
            this.prenticeRuleDetailThird = prenticeRuleDetailThird;
        }

        public void setPrenticeRuleFisrt(String prenticeRuleFisrt) {
            this.prenticeRuleFisrt = prenticeRuleFisrt;
        }

        public void setPrenticeRuleSecond(String prenticeRuleSecond) {
            this.prenticeRuleSecond = prenticeRuleSecond;
        }

        public void setRuleUrl(String ruleUrl) {
            this.ruleUrl = ruleUrl;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public void setShareDetail(String shareDetail) {
            this.shareDetail = shareDetail;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getSmsShareUrl() {
            return smsShareUrl;
        }

        /**
         * Accepts null, which overrides the initial empty string.
         */
        public void setSmsShareUrl(String smsShareUrl) {
            this.smsShareUrl = smsShareUrl;
        }

        /**
         * Static nested, holding img, pointStr and tel as strings; its getters return them
         * unchanged, so each may be null.
         */
        public static class InviteInfoBean {

            private String img;
            private String pointStr;
            private String tel;

            public String getImg() {
                return img;
            }

            public String getPointStr() {
                return pointStr;
            }

            public String getTel() {
                return tel;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setPointStr(String pointStr) {
                this.pointStr = pointStr;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }
        }
    }
}
