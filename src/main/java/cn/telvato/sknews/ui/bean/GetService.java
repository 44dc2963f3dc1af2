/*
 * Holds the service page's columns as a string code plus a list of entries, each a title and a
 * url; there are no setters, so the values are only read.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 服务页的栏目
 */
public class GetService {

    private String code;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
