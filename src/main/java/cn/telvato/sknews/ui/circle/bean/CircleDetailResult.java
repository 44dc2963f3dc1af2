/*
 * Response wrapper whose data field carries a CircleDetailData on top of the fields inherited from
 * HttpResult.
 */
package cn.telvato.sknews.ui.circle.bean;

import cn.telvato.sknews.ui.bean.HttpResult;

public class CircleDetailResult extends HttpResult {
    private CircleDetailData data;

    public CircleDetailData getData() {
        return data;
    }

    public void setData(CircleDetailData data) {
        this.data = data;
    }
}
