/*
 * Holds a post's details on top of the HttpResult fields: author, title, time, counters, the
 * content address, and the share text and link. All are stored as strings and exposed through
 * getters only.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 动态(帖子)详情结果
 */
public class DynamicDetailResult extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String nid;
        private String uid;
        private String username;
        private String userimg;
        private String title;
        private String addtime;
        /**
         * views, praises and comments are counts stored as text, so callers must parse them before
         * doing any arithmetic.
         */
        private String views;
        private String praises;
        /**
         * isPraise is a string rather than a boolean, so its value is compared as text.
         */
        private String isPraise;
        private String comments;
        private String contentUrl;
        /**
         * The share fields are separate from title and contentUrl, so a share can use different
         * text and a different link from the page.
         */
        private String shareTitle;
        private String shareContent;
        private String shareUrl;

        public String getNid() {
            return nid;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getTitle() {
            return title;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getViews() {
            return views;
        }

        public String getPraises() {
            return praises;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public String getComments() {
            return comments;
        }

        public String getContentUrl() {
            return contentUrl;
        }

        public String getShareTitle() {
            return shareTitle;
        }

        public String getShareContent() {
            return shareContent;
        }

        public String getShareUrl() {
            return shareUrl;
        }
    }
}
