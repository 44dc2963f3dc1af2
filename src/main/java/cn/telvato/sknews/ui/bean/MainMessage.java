/*
 * Holds the message home summary: a string code and a list of rows, each with an int type, title,
 * content, a count and a time.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 消息首页的各类消息汇总
 */
public class MainMessage {

    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private int type;
        private String title;
        private String content;
        private String count;
        private String addtime;

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getCount() {
            return count;
        }

        /**
         * count is the only field with a setter, so a row's count can be changed locally without a
         * new response.
         */
        public void setCount(String count) {
            this.count = count;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
