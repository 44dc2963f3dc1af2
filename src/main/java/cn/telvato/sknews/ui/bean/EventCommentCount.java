/*
 * Wraps an event's comment count in a nested data object; the count is stored as a string.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 活动评论数量结果
 */
public class EventCommentCount extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String count;

        public String getCount() {
            return count;
        }
    }
}
