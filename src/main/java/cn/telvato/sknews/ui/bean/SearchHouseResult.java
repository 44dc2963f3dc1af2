/*
 * Holds a response code and a list of HouseLists entries. The class is Serializable, so HouseLists
 * must be serializable too for an instance with a non-null list to serialize.
 */
package cn.telvato.sknews.ui.bean;

import java.io.Serializable;
import java.util.List;

public class SearchHouseResult implements Serializable {
    private String code;
    private List<HouseLists> houselist;

    public String getCode() {
        return code;
    }

    public List<HouseLists> getHouselist() {
        return houselist;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setHouselist(List<HouseLists> houselist) {
        this.houselist = houselist;
    }
}
