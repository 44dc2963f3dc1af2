/*
 * Response holder for account binding state: one BindInfo for each of four account types, each
 * with a bound flag and a nickname.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 绑定信息
 */
public class BindInfoResult extends HttpResult{
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Comparing with HAS_BIND.equals(info.getHas()) makes a null has count as not bound instead of
     * throwing.
     */
    public static final String HAS_BIND = "1";

    /**
     * Any of the four entries is null if it is never set, so check it before reading has or
     * nickname.
     */
    public static class DataBean{
        private BindInfo qq;
        private BindInfo tel;
        private BindInfo wb;
        private BindInfo wx;

        public BindInfo getQq() {
            return qq;
        }

        public BindInfo getTel() {
            return tel;
        }

        public BindInfo getWb() {
            return wb;
        }

        public BindInfo getWx() {
            return wx;
        }

        public void setQq(BindInfo qq) {
            this.qq = qq;
        }

        public void setTel(BindInfo tel) {
            this.tel = tel;
        }

        public void setWb(BindInfo wb) {
            this.wb = wb;
        }

        public void setWx(BindInfo wx) {
            this.wx = wx;
        }

    }

    public static class BindInfo{
        //绑定状态 1是绑定 0是未绑定
        private String has;
        //昵称
        private String nickname;

        /**
         * Returns the raw string, which may be null; unlike getCheck in AdminRewardResult, it has
         * no empty-string default.
         */
        public String getHas() {
            return has;
        }

        public String getNickname() {
            return nickname;
        }

        public void setHas(String has) {
            this.has = has;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
