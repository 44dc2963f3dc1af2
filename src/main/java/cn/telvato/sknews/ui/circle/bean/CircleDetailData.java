/*
 * Payload pairing one circle's details with its list of post items. Both fields are stored and
 * returned as given, so either getter returns null until it is set.
 */
package cn.telvato.sknews.ui.circle.bean;

import cn.telvato.sknews.ui.bean.MultipleDynamicItem;

import java.util.List;

public class CircleDetailData {
    private CircleInfo circleDetail;

    private List<MultipleDynamicItem> postList;

    public CircleInfo getCircleDetail() {
        return circleDetail;
    }

    public List<MultipleDynamicItem> getPostList() {
        return postList;
    }

    public void setCircleDetail(CircleInfo circleDetail) {
        this.circleDetail = circleDetail;
    }

    public void setPostList(List<MultipleDynamicItem> postList) {
        this.postList = postList;
    }
}
