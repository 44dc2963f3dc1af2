/*
 * Response wrapper whose data field holds a list of CircleSort entries next to the inherited
 * HttpResult fields.
 */
package cn.telvato.sknews.ui.circle.bean;

import cn.telvato.sknews.ui.bean.HttpResult;

import java.util.List;

public class CircleSortResult extends HttpResult {
    private List<CircleSort> data;

    public List<CircleSort> getData() {
        return data;
    }

    public void setData(List<CircleSort> data) {
        this.data = data;
    }
}
