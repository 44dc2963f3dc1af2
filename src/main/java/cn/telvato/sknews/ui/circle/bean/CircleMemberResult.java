/*
 * Response wrapper whose data is a list of CircleMember entries; AttentionPeopleFragment loads
 * these page by page.
 */
package cn.telvato.sknews.ui.circle.bean;

import cn.telvato.sknews.ui.bean.HttpResult;

import java.util.List;

public class CircleMemberResult extends HttpResult {
    private List<CircleMember> data;

    public List<CircleMember> getData() {
        return data;
    }

    public void setData(List<CircleMember> data) {
        this.data = data;
    }
}
