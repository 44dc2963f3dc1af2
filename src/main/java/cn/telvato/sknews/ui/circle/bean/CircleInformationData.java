/*
 * Payload combining one circle's details with its member list, each member a CircleMember. Both
 * fields stay null until set, and the list is returned as stored.
 */
package cn.telvato.sknews.ui.circle.bean;

import java.util.List;

public class CircleInformationData {
    private CircleInfo circleDetail;
    private List<CircleMember> circleUsersList;

    public CircleInfo getCircleDetail() {
        return circleDetail;
    }

    public List<CircleMember> getCircleUsersList() {
        return circleUsersList;
    }

    public void setCircleDetail(CircleInfo circleDetail) {
        this.circleDetail = circleDetail;
    }

    public void setCircleUsersList(List<CircleMember> circleUsersList) {
        this.circleUsersList = circleUsersList;
    }
}
