/*
 * Holds a notice-list reply. NoticeCommentPraiseResult extends HttpResult and adds a list of
 * NoticeDataBean entries. Each entry is a flat set of string fields plus an int kind and a boolean
 * edit flag. The class defines two int constants, 1 and 2, named for comments and praises. Nothing
 * here sorts, filters or checks the list, and getData returns null until setData is called.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class NoticeCommentPraiseResult extends HttpResult {
    /**
     * Fixed codes: NOTICE_COMMENT is 1 and NOTICE_PRAISE is 2. An entry's commentOrPraise starts
     * at 0, which matches neither code until it is set.
     */
    public final static int NOTICE_COMMENT = 1;
    public final static int NOTICE_PRAISE = 2;

    /**
     * Returned by reference, so changes made through the list from getData show up in this result.
     */
    private List<NoticeDataBean> data;

    public List<NoticeDataBean> getData() {
        return data;
    }

    public void setData(List<NoticeDataBean> data) {
        this.data = data;
    }

    public static class NoticeDataBean {
        private String addtime;
        private String cid;
        /**
         * Primitive int, so an unset value reads as 0 rather than null.
         */
        private int commentOrPraise;
        private String comments;
        /**
         * Defaults to false. getCollectEditStatus and isCollectEditStatus both return this same
         * field, so either getter can be used.
         */
        private boolean collectEditStatus;
        private String content;
        /**
         * isread is kept as a string; nothing here maps it to a boolean.
         */
        private String isread;
        private String logo;
        private String nid;
        private String postuid;
        private String postusername;
        private String replyType;
        private String rootcid;
        private String type;
        private String uid;
        private String userimg;
        private String username;

        public String getAddtime() {
            return addtime;
        }

        public String getCid() {
            return cid;
        }

        public boolean getCollectEditStatus() {
            return collectEditStatus;
        }

        public int getCommentOrPraise() {
            return commentOrPraise;
        }

        public String getComments() {
            return comments;
        }

        public String getContent() {
            return content;
        }

        public String getIsread() {
            return isread;
        }

        public String getLogo() {
            return logo;
        }

        public String getNid() {
            return nid;
        }

        public String getPostuid() {
            return postuid;
        }

        public String getPostusername() {
            return postusername;
        }

        public String getReplyType() {
            return replyType;
        }

        public String getRootcid() {
            return rootcid;
        }

        public String getType() {
            return type;
        }

        public String getUid() {
            return uid;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getUsername() {
            return username;
        }

        public boolean isCollectEditStatus() {
            return collectEditStatus;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setCollectEditStatus(boolean collectEditStatus) {
            this.collectEditStatus = collectEditStatus;
        }

        public void setCommentOrPraise(int commentOrPraise) {
            this.commentOrPraise = commentOrPraise;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setIsread(String isread) {
            this.isread = isread;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public void setPostuid(String postuid) {
            this.postuid = postuid;
        }

        public void setPostusername(String postusername) {
            this.postusername = postusername;
        }

        public void setReplyType(String replyType) {
            this.replyType = replyType;
        }

        public void setRootcid(String rootcid) {
            this.rootcid = rootcid;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
