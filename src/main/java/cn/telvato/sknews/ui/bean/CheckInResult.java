/*
 * Holds a check-in response made of an int code, a desc, an int istuijian and the list of
 * CheckInCompany entries that came back.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class CheckInResult {

    private int code;
    private String desc;
    private int istuijian;
    /**
     * company stays null until setCompany is called. The setter stores the reference without
     * copying it, so callers should check for null before iterating.
     */
    private List<CheckInCompany> company;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getIstuijian() {
        return istuijian;
    }

    public void setIstuijian(int istuijian) {
        this.istuijian = istuijian;
    }

    public List<CheckInCompany> getCompany() {
        return company;
    }

    public void setCompany(List<CheckInCompany> company) {
        this.company = company;
    }
}
