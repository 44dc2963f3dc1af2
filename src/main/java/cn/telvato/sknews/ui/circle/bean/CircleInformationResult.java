/*
 * Response wrapper carrying a CircleInformationData in its data field alongside the status fields
 * inherited from HttpResult.
 */
package cn.telvato.sknews.ui.circle.bean;

import cn.telvato.sknews.ui.bean.HttpResult;

public class CircleInformationResult extends HttpResult {
    private CircleInformationData data;

    public CircleInformationData getData() {
        return data;
    }

    public void setData(CircleInformationData data) {
        this.data = data;
    }
}
