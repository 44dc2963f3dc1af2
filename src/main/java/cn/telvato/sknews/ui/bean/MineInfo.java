/*
 * Holds the "mine" page response on top of HttpResult, as one DataBean. The DataBean carries the
 * user's introduction, an invite string and count, an about-us url, a contact string, a list of
 * ads, and flags for inside-user status, activity, inviter count and withdrawal. IntroductionBean
 * and AdBean are plain string holders. String flags that have initializers return that text even
 * when nothing was set.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class MineInfo extends HttpResult {
    /**
     * This is a String constant, so compare it with equals rather than ==.
     */
    public static final String IS_FIRST_INVITE_APPRENTICE = "1";

    /**
     * Null until setData runs, so callers must check it before reading introduction, ad or the
     * flags.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }


    public static class DataBean {

        private IntroductionBean introduction;
        private String inviteStr;
        private String aboutUsUrl;
        private List<AdBean> ad;
        private String contactCqtimer;
        /**
         * A primitive int, so a missing count reads as 0 rather than null; isInsideUser behaves
         * the same way.
         */
        private int inviteNum;

        //是否内部账户 判断悲观 乐观
        private int isInsideUser;
        //是否开启红包雨活动 都默认给否
        private String isOpenActivity = "2";

        /**
         * Returns "2" until setIsOpenActivity runs, and returns null if null is passed there.
         */
        public String getIsOpenActivity() {
            return isOpenActivity;
        }

        public void setIsOpenActivity(String isOpenActivity) {
            this.isOpenActivity = isOpenActivity;
        }

        //判断是否显示邀请徒弟和徒弟数量 为空就是不显示
        private String inviterNum = "";

        /**
         * Starts as "", not null, so a caller can call isEmpty on the result unless a setter
         * stored null.
         */
        public String getInviterNum() {
            return inviterNum;
        }

        public void setInviterNum(String inviterNum) {
            this.inviterNum = inviterNum;
        }

        //会填写备注 审核中 不必跳转 跳转提现 1 可以 其他不可以
        private String ischeckoutmoney = "";
        /**
         * Like ischeckoutmoney, starts as "", so its getter never returns null before a set.
         */
        private String checkoutmoney = "";

        public String getCheckoutmoney() {
            return checkoutmoney;
        }

        public void setCheckoutmoney(String checkoutmoney) {
            this.checkoutmoney = checkoutmoney;
        }

        public String getIscheckoutmoney() {
            return ischeckoutmoney;
        }

        public void setIscheckoutmoney(String ischeckoutmoney) {
            this.ischeckoutmoney = ischeckoutmoney;
        }

        public int getIsInsideUser() {
            return isInsideUser;
        }

        public void setIsInsideUser(int isInsideUser) {
            this.isInsideUser = isInsideUser;
        }

        public int getInviteNum() {
            return inviteNum;
        }

        public void setInviteNum(int inviteNum) {
            this.inviteNum = inviteNum;
        }

        public String getContactCqtimer() {
            return contactCqtimer;
        }

        public void setContactCqtimer(String contactCqtimer) {
            this.contactCqtimer = contactCqtimer;
        }

        public IntroductionBean getIntroduction() {
            return introduction;
        }

        public void setIntroduction(IntroductionBean introduction) {
            this.introduction = introduction;
        }

        public String getInviteStr() {
            return inviteStr;
        }

        public void setInviteStr(String inviteStr) {
            this.inviteStr = inviteStr;
        }

        public String getAboutUsUrl() {
            return aboutUsUrl;
        }

        public void setAboutUsUrl(String aboutUsUrl) {
            this.aboutUsUrl = aboutUsUrl;
        }

        public List<AdBean> getAd() {
            return ad;
        }

        public void setAd(List<AdBean> ad) {
            this.ad = ad;
        }

        /**
         * Three string fields, img, nickname and isInviter, all null until set.
         */
        public static class IntroductionBean {

            private String img;
            private String nickname;
            private String isInviter;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getIsInviter() {
                return isInviter;
            }

            public void setIsInviter(String isInviter) {
                this.isInviter = isInviter;
            }
        }

        /**
         * One ad entry holding title, img, id, type and param as strings; type and param are kept
         * as raw text and are not parsed here.
         */
        public static class AdBean {

            private String title;
            private String img;
            private String id;
            private String type;
            private String param;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getType() {
                return type;
            }

            public String getParam() {
                return param;
            }

            public void setParam(String param) {
                this.param = param;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }
}
