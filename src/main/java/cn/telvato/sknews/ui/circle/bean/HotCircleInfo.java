/*
 * One hot-list group: an id and a name labelling a nested list of CircleInfo, used as the element
 * type of CircleListData's hot list. Its fields stay null until set.
 */
package cn.telvato.sknews.ui.circle.bean;

import java.util.List;

public class HotCircleInfo {
    private List<CircleInfo> circleList;
    private String id;
    private String name;

    public List<CircleInfo> getCircleList() {
        return circleList;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setCircleList(List<CircleInfo> circleList) {
        this.circleList = circleList;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
