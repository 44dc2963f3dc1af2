/*
 * Models a response carrying apprentice-related figures. The outer result wraps one
 * MyApprenticeData. That object nests an Invite summary with a list of InviteBean rows, a
 * MasterBean, and a list of Asset rows. Every value passes through plain getters and setters with
 * no validation or conversion. Amounts and counts are kept as strings, so callers that need
 * arithmetic must parse them. Some getters turn a null field into an empty string while others
 * return the raw field, so whether a caller can get null depends on which getter it uses.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * Adds a single data payload on top of whatever HttpResult carries; getData returns null until
 * setData is called.
 */
public class MyApprenticeResult extends HttpResult {
    private MyApprenticeData data;

    public MyApprenticeData getData() {
        return data;
    }

    public void setData(MyApprenticeData data) {
        this.data = data;
    }

    /**
     * Plain holder with no constructor logic, so every field starts as null until its setter runs.
     */
    public static class MyApprenticeData {

        private String inviteNum;
        /**
         * Money values are strings such as "12.50" rather than numbers, so no rounding or
         * formatting happens here; callers parse and format them.
         */
        private String todayMoney;
        private String yesterMoney;
        private String totalMoney;
        private String masterOrderUrl;
        private Invite invite;
        private String wakeNum;
        private MasterBean master;
        private String tributeRankUrl;
        private String tributeUrl;
        private List<Asset> asset;


        public String getInviteNum() {
            // A null inviteNum comes back as "", so a caller can display it directly.
            // getTodayMoney, getYesterMoney, getTotalMoney, getMasterOrderUrl, getInvite,
            // getMaster and getAsset have no such fallback and may return null.
            return inviteNum == null ? "" : inviteNum;
        }

        public String getTodayMoney() {
            return todayMoney;
        }

        public String getYesterMoney() {
            return yesterMoney;
        }

        public String getTotalMoney() {
            return totalMoney;
        }

        public String getMasterOrderUrl() {
            return masterOrderUrl;
        }

        public Invite getInvite() {
            return invite;
        }

        public String getWakeNum() {
            // Same null-to-empty fallback as getInviteNum: an unset wakeNum reads as "".
            return wakeNum==null ? "" : wakeNum;
        }

        public MasterBean getMaster() {
            return master;
        }

        public String getTributeRankUrl() {
            // Both tribute URLs fall back to "" when unset, so a caller testing for a missing URL
            // must check for an empty string, not for null.
            return tributeRankUrl == null ? "" : tributeRankUrl;
        }

        public String getTributeUrl() {
            return tributeUrl == null ? "" : tributeUrl;
        }

        /**
         * Returns the stored list reference itself, so changes a caller makes to it are seen by
         * every later caller; null when never set.
         */
        public List<Asset> getAsset() {
            return asset;
        }



        public void setInviteNum(String inviteNum) {
            this.inviteNum = inviteNum;
        }

        public void setTodayMoney(String todayMoney) {
            this.todayMoney = todayMoney;
        }

        public void setYesterMoney(String yesterMoney) {
            this.yesterMoney = yesterMoney;
        }

        public void setTotalMoney(String totalMoney) {
            this.totalMoney = totalMoney;
        }

        public void setMasterOrderUrl(String masterOrderUrl) {
            this.masterOrderUrl = masterOrderUrl;
        }

        public void setInvite(Invite invite) {
            this.invite = invite;
        }

        public void setWakeNum(String wakeNum) {
            this.wakeNum = wakeNum;
        }

        public void setMaster(MasterBean master) {
            this.master = master;
        }

        public void setTributeRankUrl(String tributeRankUrl) {
            this.tributeRankUrl = tributeRankUrl;
        }

        public void setTributeUrl(String tributeUrl) {
            this.tributeUrl = tributeUrl;
        }

        public void setAsset(List<Asset> asset) {
            this.asset = asset;
        }



        /**
         * Summary of invitations: two reward totals as strings plus the per-invitee rows. None of
         * its getters substitute defaults, so each may return null.
         */
        public static class Invite {

            private String rewardTotalNum;
            private String rewardTotalMoney;
            private List<InviteBean> list;

            public String getRewardTotalNum() {
                return rewardTotalNum;
            }

            public String getRewardTotalMoney() {
                return rewardTotalMoney;
            }

            /**
             * Null until setList is called; callers iterating it should check first.
             */
            public List<InviteBean> getList() {
                return list;
            }

            public void setRewardTotalNum(String rewardTotalNum) {
                this.rewardTotalNum = rewardTotalNum;
            }

            public void setRewardTotalMoney(String rewardTotalMoney) {
                this.rewardTotalMoney = rewardTotalMoney;
            }

            public void setList(List<InviteBean> list) {
                this.list = list;
            }

        }

        /**
         * Every getter here maps null to "", so an existing MasterBean never yields null strings,
         * though getMaster itself may still return null.
         */
        public static class MasterBean {

            private String uid;
            private String img;
            private String nickname;
            private String tributePoints;

            public String getUid() {
                return uid == null ? "" : uid;
            }

            public String getImg() {
                return img == null ? "" : img;
            }

            public String getNickname() {
                return nickname == null ? "" : nickname;
            }

            public String getTributePoints() {
                return tributePoints == null ? "" : tributePoints;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public void setTributePoints(String tributePoints) {
                this.tributePoints = tributePoints;
            }
        }

        /**
         * One row of the asset list; no getter applies a null fallback.
         */
        public static class Asset {

            private String uid;
            private String name;
            private String tel;
            private String img;
            private String addressName;
            private String money;
            /**
             * Stored as an int, so an unset value reads as 0 rather than null; this class gives no
             * meaning to any particular value.
             */
            private int isPrentice;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }

            public String getImg() {
                return img;
            }

            public String getAddressName() {
                return addressName;
            }

            public String getMoney() {
                return money;
            }

            public int getIsPrentice() {
                return isPrentice;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setIsPrentice(int isPrentice) {
                this.isPrentice = isPrentice;
            }
        }

        /**
         * One invitee row. It shares the fields uid through money and isPrentice with Asset, and
         * adds tribute, status, unit and pprenMoney fields.
         */
        public static class InviteBean {

            private String uid;
            private String name;
            private String tel;
            private String img;
            private String addressName;
            private String money;
            private String todayTribute;
            /**
             * Primitive, so it reads 0 when never set.
             */
            private int status;
            private String totalTribute;
            private String unit;
            private String pprenMoney;
            private int isPrentice;

            public String getUid() {
                return uid;
            }

            public String getName() {
                return name;
            }

            public String getTel() {
                return tel;
            }

            public String getImg() {
                return img;
            }

            public String getAddressName() {
                return addressName;
            }

            public String getMoney() {
                return money;
            }

            public String getTodayTribute() {
                // From here down the string getters map null to "", while the six earlier ones
                // (uid through money) return null when unset.
                return todayTribute == null ? "" : todayTribute;
            }

            public int getStatus() {
                return status;
            }

            public String getTotalTribute() {
                return totalTribute == null ? "" : totalTribute;
            }

            public String getUnit() {
                return unit == null ? "" : unit;
            }

            public String getPprenMoney() {
                return pprenMoney == null ? "" : pprenMoney;
            }

            public int getIsPrentice() {
                return isPrentice;
            }

            public void setUid(String uid) {
                this.uid = uid;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setTel(String tel) {
                this.tel = tel;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setAddressName(String addressName) {
                this.addressName = addressName;
            }

            public void setMoney(String money) {
                this.money = money;
            }

            public void setTodayTribute(String todayTribute) {
                this.todayTribute = todayTribute;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public void setTotalTribute(String totalTribute) {
                this.totalTribute = totalTribute;
            }

            public void setUnit(String unit) {
                this.unit = unit;
            }

            public void setPprenMoney(String pprenMoney) {
                this.pprenMoney = pprenMoney;
            }

            public void setIsPrentice(int isPrentice) {
                this.isPrentice = isPrentice;
            }
        }
    }
}
