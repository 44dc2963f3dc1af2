/*
 * Holds data for an opened invite red packet on top of HttpResult: a count, an opened amount, a
 * message, an Android count text and the packeter entry. getNumAndroid and getPacketMsg turn null
 * into "", while num, openMoney and packeter are returned raw.
 */
package cn.telvato.sknews.ui.bean;

public class InviteOpenRedPacketResult extends HttpResult {

    private InviteOpenRedPacket data;

    public InviteOpenRedPacket getData() {
        return data;
    }

    public void setData(InviteOpenRedPacket data) {
        this.data = data;
    }

    public static class InviteOpenRedPacket {

        private String num;
        private String openMoney;
        private String packetMsg;
        private String numAndroid;

        /**
         * Reuses InviteRankList, so its getIsKing, getMoney and getUnit already map null to "";
         * the packeter itself may be null.
         */
        private InviteApprenticeRankListResult.InviteRankList packeter;

        /**
         * No null guard, unlike getNumAndroid.
         */
        public String getNum() {
            return num;
        }

        public String getNumAndroid() {
            return null == numAndroid ? "" : numAndroid;
        }

        public String getOpenMoney() {
            return openMoney;
        }

        public String getPacketMsg() {
            return null == packetMsg ? "" : packetMsg;
        }

        public InviteApprenticeRankListResult.InviteRankList getPacketer() {
            return packeter;
        }

        public void setNum(String num) {
            this.num = num;
        }

        public void setNumAndroid(String numAndroid) {
            this.numAndroid = numAndroid;
        }

        public void setOpenMoney(String openMoney) {
            this.openMoney = openMoney;
        }

        public void setPacketMsg(String packetMsg) {
            this.packetMsg = packetMsg;
        }

        public void setPacketer(InviteApprenticeRankListResult.InviteRankList packeter) {
            this.packeter = packeter;
        }
    }
}
