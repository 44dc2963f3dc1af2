/*
 * Wraps a house list response as a code, a message and a list of HouseLists entries, with plain
 * accessors and no defaults.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class HouseMainListRessult {

    private String code;
    /**
     * Null until set; the getter returns this same list reference.
     */
    private java.util.List<HouseLists> houselist;
    private String message;

    public String getCode() {
        return code;
    }

    public List<HouseLists> getHouselist() {
        return houselist;
    }

    public String getMessage() {
        return message;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHouselist(java.util.List<HouseLists> houselist) {
        this.houselist = houselist;
    }

    public void setMessage(String message) {
        this.message = message;
    }


}
