/*
 * Holds a house detail response: a code and msg pair plus one houseData record with an id, an int
 * isCollect, tel, payswitch and several other text fields. The outer class only stores and returns
 * the record; nothing is derived or checked. houseData is a non-static inner class, so code
 * outside must create it as outer.new houseData(), tied to a HouseDetailResult instance.
 */
package cn.telvato.sknews.ui.bean;

import java.io.Serializable;

public class HouseDetailResult implements Serializable {

    /**
     * code, houseData and msg have no access modifier, so classes in this package can read and
     * write them directly as well as through the accessors.
     */
    String code;
    houseData houseData;
    String msg;

    public String getCode() {
        return code;
    }

    /**
     * The fully qualified return type names the inner class houseData, which shares its name with
     * the field.
     */
    public cn.telvato.sknews.ui.bean.HouseDetailResult.houseData getHouseData() {
        return houseData;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHouseData(cn.telvato.sknews.ui.bean.HouseDetailResult.houseData houseData) {
        this.houseData = houseData;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public class houseData implements Serializable {

        private String fullscreen;
        String id;
        /**
         * An int, not a String, so it reads 0 until set.
         */
        int isCollect;
        private String liveTiele;
        private String onlineid;
        String payswitch;
        String tel;

        public String getFullscreen() {
            return fullscreen;
        }

        public String getId() {
            return id;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public String getLiveTiele() {
            return liveTiele;
        }

        public String getOnlineid() {
            return onlineid;
        }

        public String getPayswitch() {
            return payswitch;
        }

        public String getTel() {
            return tel;
        }

        public void setFullscreen(String fullscreen) {
            this.fullscreen = fullscreen;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsCollect(int isCollect) {
            this.isCollect = isCollect;
        }

        public void setLiveTiele(String liveTiele) {
            this.liveTiele = liveTiele;
        }

        public void setOnlineid(String onlineid) {
            this.onlineid = onlineid;
        }

        public void setPayswitch(String payswitch) {
            this.payswitch = payswitch;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }
    }
}
