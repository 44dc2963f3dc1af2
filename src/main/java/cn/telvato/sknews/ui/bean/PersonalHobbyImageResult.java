/*
 * Extends HttpResult with a list of tags, each a name and an int select flag.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 个性爱好(形象)标签列表
 */
public class PersonalHobbyImageResult extends HttpResult {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String name;
        /**
         * select is an int, so a chosen tag is told apart by its value, not as a boolean.
         */
        private int select;

        public String getName() {
            return name;
        }

        public int getSelect() {
            return select;
        }
    }
}
