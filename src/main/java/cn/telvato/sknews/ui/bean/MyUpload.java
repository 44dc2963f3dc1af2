/*
 * Holds the user's upload list: a string code and postlist entries, each with an id, title, url,
 * addtime and pl_counts.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 我的爆料(上传)列表
 */
public class MyUpload {

    private String code;
    private List<PostlistEntity> postlist;

    public String getCode() {
        return code;
    }

    public List<PostlistEntity> getPostlist() {
        return postlist;
    }

    public static class PostlistEntity {

        private String id;
        private String title;
        private String url;
        private String addtime;
        /**
         * pl_counts arrives as a string, so it must be parsed before any arithmetic; it stays null
         * when the key is absent.
         */
        private String pl_counts;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getAddtime() {
            return addtime;
        }

        public String getPl_counts() {
            return pl_counts;
        }
    }
}
