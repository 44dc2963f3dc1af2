/*
 * Category titles for the event page: a code string plus a list of id and name pairs, both
 * strings, exposed through getters only.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 活动页分类标题
 */
public class EventListTitle {

    private String code;
    private List<DataListBean> dataList;

    public String getCode() {
        return code;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
