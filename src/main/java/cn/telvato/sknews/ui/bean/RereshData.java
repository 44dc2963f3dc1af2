/*
 * Wraps one refresh time, passed to the constructor and only read afterwards.
 */
package cn.telvato.sknews.ui.bean;

import java.util.Date;

/**
 * 新闻列表中的刷新提示：上次看到这里的时间
 */
public class RereshData {

    private Date refreshDate;

    public RereshData(Date refreshDate) {
        this.refreshDate = refreshDate;
    }

    public Date getRefreshDate() {
        return refreshDate;
    }
}
