/*
 * Carries a configuration response on top of HttpResult: top-level invitation and new-message
 * fields, plus a nested ConfigBean. ConfigBean in turn nests a ShareadsBean with share text and
 * icon data. Both nested classes are inner (non-static), so creating one with new needs an
 * enclosing instance. The constants hold the values that switch features off or flag news, typed
 * to match the fields they relate to.
 */
package cn.telvato.sknews.ui.bean;

public class CommonConfigResult extends HttpResult {

    private ConfigBean config;
    /**
     * An int, matching the int type of ConfigBean.isOpenNECaptchaValidate, whose doc gives 2 as
     * "not needed".
     */
    public static final int CLOSE_WY_PIC_VALIDATE = 2;
    /**
     * A String, matching isVoice, whose doc lists "2" as not shown.
     */
    public static final String NO_LOGIN_SHOW_VOICE = "2";
    private String isInvitation;

    public String getIsInvitation() {
        return isInvitation;
    }

    public String getUserinvitation() {
        return userinvitation;
    }

    private String userinvitation;
    /**
     * 有新消息*/
    public static final String HAS_NEW_MESSAGE = "1";
    private String is_new;
    /**
     * is_new and totalNum are Strings. A count read from totalNum must be parsed before any
     * arithmetic.
     */
    private String totalNum;

    public String getIs_new() {
        return is_new;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setUserinvitation(String userinvitation) {
        this.userinvitation = userinvitation;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public void setConfig(ConfigBean config) {
        this.config = config;
    }

    public void setIsInvitation(String isInvitation) {
        this.isInvitation = isInvitation;
    }

    /**
     * Non-static inner class. Its defaults are pullDownImg "", helper "1" and
     * isOpenNECaptchaValidate 0; every other field starts as null.
     */
    public class ConfigBean {
        /**
         * 首页下拉图片地址*/
        private String pullDownImg = "";
        /**
         * 分享文案的接口*/
        private ShareadsBean shareads;
        /**手机正则表达式:
         * JS正则匹配，用户输入手机号码后埋点，中间的变量= phone.replace(new RegExp(telPreg, 'ig'), '')
         */
        private String telPreg;
        /**新增是否支持语音首页开关值：
         * 0不显示，1显示   代码默认值：带上语音
         * 2 不显示
         * */
        private String isVoice;
        /**
         * 设置是否需要校验网易易盾的图片验证码，1-需要，2-不需要*/
        private int isOpenNECaptchaValidate;
        /**是否知道如何赚钱1显示，0隐藏*/
        private String helper = "1";
        /**
         * Background image address for the top bar, stored as given. It has no default, unlike
         * pullDownImg.
         */
        private String topBarbgImg;

        public String getHelper() {
            return helper;
        }

        /**
         * Returns 0 until set, which is neither of the documented values 1 and 2.
         */
        public int getIsOpenNECaptchaValidate() {
            return isOpenNECaptchaValidate;
        }

        public String getIsVoice() {
            return isVoice;
        }

        /**
         * Reads myreadurl, declared further down between the setters.
         */
        public String getMyreadurl() {
            return myreadurl;
        }

        public String getPullDownImg() {
            return pullDownImg;
        }

        public ShareadsBean getShareads() {
            return shareads;
        }

        public String getTelPreg() {
            return telPreg;
        }

        public String getTopBarbgImg() {
            return topBarbgImg;
        }

        public void setHelper(String helper) {
            this.helper = helper;
        }

        public void setIsOpenNECaptchaValidate(int isOpenNECaptchaValidate) {
            this.isOpenNECaptchaValidate = isOpenNECaptchaValidate;
        }

        /**
         * 我的阅读链接地址*/
        private String myreadurl;

        public void setIsVoice(String isVoice) {
            this.isVoice = isVoice;
        }

        public void setMyreadurl(String myreadurl) {
            this.myreadurl = myreadurl;
        }

        public void setPullDownImg(String pullDownImg) {
            this.pullDownImg = pullDownImg;
        }

        public void setShareads(ShareadsBean shareads) {
            this.shareads = shareads;
        }

        public void setTelPreg(String telPreg) {
            this.telPreg = telPreg;
        }

        public void setTopBarbgImg(String topBarbgImg) {
            this.topBarbgImg = topBarbgImg;
        }

        /**
         * Inner class of an inner class, so building one needs a ConfigBean instance. ratio is
         * text and must be parsed before it can be used as a size.
         */
        public class ShareadsBean {
            /**
             * 分享图标地址*/
            private String img;
            /**
             * title里的广告语*/
            private String title;
            /**
             * url里选择部分的替换内容*/
            private String url;
            /**分享广告数据的id,用于统计分享番为统计*/
            private String id;
            /**分享图标尺寸*/
            private String ratio;

            public String getId() {
                return id;
            }

            public String getImg() {
                return img;
            }

            public String getRatio() {
                return ratio;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setRatio(String ratio) {
                this.ratio = ratio;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
