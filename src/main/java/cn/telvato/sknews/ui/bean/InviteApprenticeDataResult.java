/*
 * Carries the data for an invite screen on top of HttpResult: a single InviteApprenticeData record
 * with share texts and links, reward values, an invite code, a code image, a first-invite
 * sub-record and a list of nav strings. Most string getters turn a null field into an empty
 * string, so callers can use the value without a null check. enablePacket, tipText, packetIntr,
 * packetImg, firstInviteImg, inviteCode, firstInvite and listNav are returned raw and can be null.
 * Setters store whatever they get, including null, and the normalising happens only on read.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class InviteApprenticeDataResult extends HttpResult {

    /**
     * 邀请收徒 第一次邀请显示
     */
    public static final String IS_SHOW_FIRST_INVITE = "1";

    /**
     * Null until set; getData returns it unchanged.
     */
    private InviteApprenticeData data;

    public InviteApprenticeData getData() {
        return data;
    }

    public void setData(InviteApprenticeData data) {
        this.data = data;
    }

    /**
     * Static nested, so instances don't need an enclosing InviteApprenticeDataResult and can be
     * created on their own.
     */
    public static class InviteApprenticeData {
        private String enablePacket;
        private String enablePacketAndroid;
        private String tipText;
        private String tipTextAndroid;
        private String packetIntr; //描述
        private String packetImg; //图片
        private FirstInviteBean firstInvite; //第一次邀请时的数据
        private String firstInviteImg;


        private String inviteReward;    //邀请徒弟的奖励
        private String inviteRewardUnit;
        private String inviteRewardStr;
        private String shareUrl;
        private String shortUrl;
        private String shareTitle;
        private String shareContent;
        private String inviteCode;        //邀请码
        private String detailUrl;
        private String codeImg;           // 二维码图片
        private String skillUrl;
        private String ruleUrl;

        private List<String> listNav;

        /**
         * Example of the read-time default: after setCodeImg(null) this returns "", while the
         * field itself still holds null.
         */
        public String getCodeImg() {
            return null == codeImg ? "" : codeImg;
        }

        public String getDetailUrl() {
            return null == detailUrl ? "" : detailUrl;
        }

        /**
         * Unlike getEnablePacketAndroid, this one has no null guard, so a missing value comes back
         * as null.
         */
        public String getEnablePacket() {
            return enablePacket;
        }

        public String getEnablePacketAndroid() {
            return null == enablePacketAndroid ? "" : enablePacketAndroid;
        }

        /**
         * May return null; callers must check it before calling getShow or the other sub-record
         * getters.
         */
        public FirstInviteBean getFirstInvite() {
            return firstInvite;
        }

        public String getFirstInviteImg() {
            return firstInviteImg;
        }

        /**
         * No null guard, unlike most of the code, link and share getters here.
         */
        public String getInviteCode() {
            return inviteCode;
        }

        public String getInviteReward() {
            return null == inviteReward ? "" : inviteReward;
        }

        public String getInviteRewardStr() {
            return null == inviteRewardStr ? "" : inviteRewardStr;
        }

        public String getInviteRewardUnit() {
            return null == inviteRewardUnit ? "" : inviteRewardUnit;
        }

        /**
         * Returns the stored list reference or null; there is no copy and no empty-list default.
         */
        public List<String> getListNav() {
            return listNav;
        }

        public String getPacketImg() {
            return packetImg;
        }

        public String getPacketIntr() {
            return packetIntr;
        }

        public String getRuleUrl() {
            return null == ruleUrl ? "" : ruleUrl;
        }

        public String getShareContent() {
            return null == shareContent ? "" : shareContent;
        }

        public String getShareTitle() {
            return null == shareTitle ? "" : shareTitle;
        }

        public String getShareUrl() {
            return null == shareUrl ? "" : shareUrl;
        }

        public String getShortUrl() {
            return null == shortUrl ? "" : shortUrl;
        }

        public String getSkillUrl() {
            return null == skillUrl ? "" : skillUrl;
        }

        /**
         * The raw counterpart of getTipTextAndroid: null stays null here.
         */
        public String getTipText() {
            return tipText;
        }

        public String getTipTextAndroid() {
            return null == tipTextAndroid ? "" : tipTextAndroid;
        }

        public void setCodeImg(String codeImg) {
            this.codeImg = codeImg;
        }

        public void setDetailUrl(String detailUrl) {
            this.detailUrl = detailUrl;
        }

        public void setEnablePacket(String enablePacket) {
            this.enablePacket = enablePacket;
        }

        /**
         * Accepts null; getEnablePacketAndroid still reports it as "" afterwards.
         */
        public void setEnablePacketAndroid(String enablePacketAndroid) {
            this.enablePacketAndroid = enablePacketAndroid;
        }

        public void setFirstInvite(FirstInviteBean firstInvite) {
            this.firstInvite = firstInvite;
        }

        public void setFirstInviteImg(String firstInviteImg) {
            this.firstInviteImg = firstInviteImg;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setInviteReward(String inviteReward) {
            this.inviteReward = inviteReward;
        }

        public void setInviteRewardStr(String inviteRewardStr) {
            this.inviteRewardStr = inviteRewardStr;
        }

        public void setInviteRewardUnit(String inviteRewardUnit) {
            this.inviteRewardUnit = inviteRewardUnit;
        }

        /**
         * Stores the caller's list itself, so later changes to it are visible through getListNav.
         */
        public void setListNav(List<String> listNav) {
            this.listNav = listNav;
        }

        public void setPacketImg(String packetImg) {
            this.packetImg = packetImg;
        }

        public void setPacketIntr(String packetIntr) {
            this.packetIntr = packetIntr;
        }

        public void setRuleUrl(String ruleUrl) {
            this.ruleUrl = ruleUrl;
        }

        public void setShareContent(String shareContent) {
            this.shareContent = shareContent;
        }

        public void setShareTitle(String shareTitle) {
            this.shareTitle = shareTitle;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public void setShortUrl(String shortUrl) {
            this.shortUrl = shortUrl;
        }

        public void setSkillUrl(String skillUrl) {
            this.skillUrl = skillUrl;
        }

        public void setTipText(String tipText) {
            this.tipText = tipText;
        }

        public void setTipTextAndroid(String tipTextAndroid) {
            this.tipTextAndroid = tipTextAndroid;
        }

        /**
         * Static nested record for the first invite; all three getters map null to "", so a
         * missing field never reaches the caller as null.
         */
        public static class FirstInviteBean {

            private String linkUrl;
            private String money;
            private String show;

            public String getLinkUrl() {
                return null == linkUrl ? "" : linkUrl;
            }

            public String getMoney() {
                return null == money ? "" : money;
            }

            public String getShow() {
                return null == show ? "" : show;
            }

            public void setLinkUrl(String linkUrl) {
                this.linkUrl = linkUrl;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setShow(String show) {
                this.show = show;
            }
        }
    }
}
