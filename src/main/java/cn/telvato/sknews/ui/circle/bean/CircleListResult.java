/*
 * Response wrapper whose data field carries a CircleListData beside the inherited HttpResult
 * fields.
 */
package cn.telvato.sknews.ui.circle.bean;

import cn.telvato.sknews.ui.bean.HttpResult;

public class CircleListResult extends HttpResult {
    private CircleListData data;

    public CircleListData getData() {
        return data;
    }

    public void setData(CircleListData data) {
        this.data = data;
    }
}
