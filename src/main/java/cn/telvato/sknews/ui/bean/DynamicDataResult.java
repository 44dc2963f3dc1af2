/*
 * Holds a list of MultipleDynamicItem entries and a phpTime string. getPhpTime returns "" instead
 * of null, while getData may return null.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class DynamicDataResult extends HttpResult {
    private String phpTime;
    private List<MultipleDynamicItem> data;

    public List<MultipleDynamicItem> getData() {
        return data;
    }

    public String getPhpTime() {
        return phpTime == null ? "" : phpTime;
    }

    public void setData(List<MultipleDynamicItem> data) {
        this.data = data;
    }

    public void setPhpTime(String phpTime) {
        this.phpTime = phpTime;
    }

}
