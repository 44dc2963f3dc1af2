/*
 * Payload grouping several circle lists returned in one response: ads, a plain list, a hot list, a
 * selection list and private circles. Every field is a list that is stored and returned as given,
 * so each may be null when the response omits it.
 */
package cn.telvato.sknews.ui.circle.bean;

import java.util.List;

public class CircleListData {
    private List<CircleInfo> circleAds;

    private List<CircleInfo> circleList;

    /**
     * Unlike the other lists, each hot entry is a HotCircleInfo, which nests its own circle list
     * under an id and a name.
     */
    private List<HotCircleInfo> circleListForHot;

    private List<CircleInfo> circleListForSelection;

    private List<CircleInfo> circlePrivate;

    public List<CircleInfo> getCircleAds() {
        return circleAds;
    }

    public List<CircleInfo> getCircleList() {
        return circleList;
    }

    public List<HotCircleInfo> getCircleListForHot() {
        return circleListForHot;
    }

    public List<CircleInfo> getCircleListForSelection() {
        return circleListForSelection;
    }

    public List<CircleInfo> getCirclePrivate() {
        return circlePrivate;
    }

    public void setCircleAds(List<CircleInfo> circleAds) {
        this.circleAds = circleAds;
    }

    public void setCircleList(List<CircleInfo> circleList) {
        this.circleList = circleList;
    }

    public void setCircleListForHot(List<HotCircleInfo> circleListForHot) {
        this.circleListForHot = circleListForHot;
    }

    public void setCircleListForSelection(List<CircleInfo> circleListForSelection) {
        this.circleListForSelection = circleListForSelection;
    }

    public void setCirclePrivate(List<CircleInfo> circlePrivate) {
        this.circlePrivate = circlePrivate;
    }
}
