/*
 * Holds a list of invite rank entries on top of HttpResult, with string codes for packet types and
 * for the luck king mark. Each entry keeps img, name, money, unit, isKing and packetType as
 * strings. money, unit and isKing read as "" when null, and the rest are returned raw.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class InviteApprenticeRankListResult extends HttpResult {
    /**
     * The codes "1", "2" and "3" are Strings, so comparisons need equals rather than ==.
     */
    public static final String INVITE_RANK_LUCK = "1";
    public static final String INVITE_RANK_HAS_READ = "2";
    public static final String INVITE_RANK_RED_PACKET_IN_RADIO = "3";

    /**
     * Matches the isKing value "1"; because getIsKing maps null to "", an entry without isKing
     * never equals it.
     */
    public static final String IS_LUCK_KING = "1";
    private List<InviteRankList> data;

    public List<InviteRankList> getData() {
        return data;
    }

    public void setData(List<InviteRankList> data) {
        this.data = data;
    }

    public static class InviteRankList {

        private String img;
        private String isKing; //1 是手气王
        private String money;
        private String name;
        private String packetType;
        private String unit;

        public String getImg() {
            return img;
        }

        public String getIsKing() {
            return null == isKing ? "" : isKing;
        }

        public String getMoney() {
            return null == money ? "" : money;
        }

        public String getName() {
            return name;
        }

        public String getPacketType() {
            return packetType;
        }

        public String getUnit() {
            return null == unit ? "" : unit;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public void setIsKing(String isKing) {
            this.isKing = isKing;
        }

        public void setMoney(String money) {
            this.money = money;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPacketType(String packetType) {
            this.packetType = packetType;
        }

        public void setUnit(String unit) {
            this.unit = unit;
        }
    }
}
