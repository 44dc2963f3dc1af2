/*
 * Holds a reply listing follow notices. NoticeFocusResult extends HttpResult and adds a list of
 * NoticeFocus entries. Each entry has seven string fields with plain getters and setters, and the
 * list stays null until setData is called.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class NoticeFocusResult extends HttpResult {
    private List<NoticeFocus> data;

    public List<NoticeFocus> getData() {
        return data;
    }

    public void setData(List<NoticeFocus> data) {
        this.data = data;
    }

    public static class NoticeFocus {
        private String addtime;
        /**
         * isFocus and isread are strings and are never converted to booleans here, so callers
         * compare the text themselves.
         */
        private String isFocus;
        private String isread;
        private String uid;
        private String userimg;
        private String username;
        private String uuid;

        public String getAddtime() {
            return addtime;
        }

        public String getIsFocus() {
            return isFocus;
        }

        public String getIsread() {
            return isread;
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

        public String getUuid() {
            return uuid;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setIsFocus(String isFocus) {
            this.isFocus = isFocus;
        }

        public void setIsread(String isread) {
            this.isread = isread;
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

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }
    }
}
