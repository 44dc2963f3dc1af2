/*
 * Holds a follow/fans list response on top of HttpResult: an is_tuijian flag and a list of
 * FocusFansBean users. Each user has an avatar, nickname, introduction, two ids and an is_guanzhu
 * flag. FocusFansBean is static, so items can be built alone. The flags are Strings such as "1" in
 * the sample, so compare them with equals.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class FocusFansResult extends HttpResult {
    private String is_tuijian;

    public String getIs_tuijian() {
        return is_tuijian;
    }

    public List<FocusFansBean> getList() {
        return list;
    }

    public void setIs_tuijian(String is_tuijian) {
        this.is_tuijian = is_tuijian;
    }

    public void setList(List<FocusFansBean> list) {
        this.list = list;
    }

    /**
     * Declared after its accessors, which Java allows. It is null until setList is called.
     */
    private List<FocusFansBean> list;

    public static class FocusFansBean {
        /**
         * introduction :
         * is_guanzhu : 1
         * uid : 194067
         * uuid : 194067
         */

        private String img;
        private String introduction;
        private String is_guanzhu;
        private String nickname;
        private String uid;
        /**
         * uid and uuid are separate fields. The sample shows the same number in both, but nothing
         * here copies one into the other.
         */
        private String uuid;

        public String getImg() {
            return img;
        }

        public String getIntroduction() {
            return introduction;
        }

        /**
         * Returns the follow flag as text, "1" in the sample, or null if it was never set.
         */
        public String getIs_guanzhu() {
            return is_guanzhu;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUid() {
            return uid;
        }

        public String getUuid() {
            return uuid;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setIs_guanzhu(String is_guanzhu) {
            this.is_guanzhu = is_guanzhu;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
