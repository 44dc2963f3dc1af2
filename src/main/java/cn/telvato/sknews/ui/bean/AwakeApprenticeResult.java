/*
 * Response holder for apprentice wake-up data. It groups a summary of those already woken (a
 * count, a reward and a list), two lists of people still to wake, and a rule text. One AwakeBean
 * type describes a person in every list, and counts and rewards are strings. Any field stays null
 * when it is never set.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 已招收来的徒弟（没有点击微信）
 */

public class AwakeApprenticeResult extends HttpResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * A single summary object, not a list; its own list holds the people it counts.
         */
        private AwokeBean hadWake;//已唤醒总数
        private List<AwakeBean> havingWake;//未注册，点击了唤醒，未微信唤醒
        private List<AwakeBean> needWake;//通讯录徒弟数据结果
        private String wakeRule;//唤醒规则，一个ID匹配了多个徒弟，强行首帐

        public AwokeBean getHadWake() {
            return hadWake;
        }

        public List<AwakeBean> getHavingWake() {
            return havingWake;
        }

        public List<AwakeBean> getNeedWake() {
            return needWake;
        }

        public String getWakeRule() {
            return wakeRule;
        }

        public void setHadWake(AwokeBean hadWake) {
            this.hadWake = hadWake;
        }

        public void setHavingWake(List<AwakeBean> havingWake) {
            this.havingWake = havingWake;
        }

        public void setNeedWake(List<AwakeBean> needWake) {
            this.needWake = needWake;
        }

        public void setWakeRule(String wakeRule) {
            this.wakeRule = wakeRule;
        }

        /**
         * One person in any of the three lists. It has separate share links for normal sharing and
         * for SMS, and every field may be null if it is not filled in.
         */
        public static class AwakeBean {
            private String img;//用户头像
            private String msg;//字符串消息

            private String shareUrl;
            private String smsShareUrl;

            private String name;//用户名
            private String tel;//手机号，如果手机号和用户id同时存在则用uid
            private String uid;//用户id
            private String reward;//奖励 (两种状态才有，需要唤醒，已唤醒)

            public String getImg() {
                return img;
            }

            public String getMsg() {
                return msg;
            }

            public String getName() {
                return name;
            }

            public String getReward() {
                return reward;
            }

            public String getShareUrl() {
                return shareUrl;
            }

            public String getSmsShareUrl() {
                return smsShareUrl;
            }

            public String getTel() {
                return tel;
            }

            public String getUid() {
                return uid;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setReward(String reward) {
                this.reward = reward;
            }

            public void setShareUrl(String shareUrl) {
                this.shareUrl = shareUrl;
            }

            public void setSmsShareUrl(String smsShareUrl) {
                this.smsShareUrl = smsShareUrl;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }
        }

        public static class AwokeBean {
            /**
             * The count is a string and must be parsed before it is compared or added up.
             */
            private String hadWakeNum ;
            private String hadWakeReward ;
            /**
             * Uses the same AwakeBean as havingWake and needWake, so code that reads a person can
             * take items from any of the three lists.
             */
            private List<AwakeBean> list ;

            public String getHadWakeNum() {
                return hadWakeNum;
            }

            public String getHadWakeReward() {
                return hadWakeReward;
            }

            public List<AwakeBean> getList() {
                return list;
            }

            public void setHadWakeNum(String hadWakeNum) {
                this.hadWakeNum = hadWakeNum;
            }

            public void setHadWakeReward(String hadWakeReward) {
                this.hadWakeReward = hadWakeReward;
            }

            public void setList(List<AwakeBean> list) {
                this.list = list;
            }
        }
    }
}
