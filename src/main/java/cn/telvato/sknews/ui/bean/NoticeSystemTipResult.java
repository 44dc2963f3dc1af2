/*
 * Holds system notices: code, desc and a list of entries, each with a type, title, content, image
 * url, outhref and addtime, all strings.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 系统通知列表
 */
public class NoticeSystemTipResult {

    private String code;
    private String desc;
    /**
     * list stays null when the response omits it, so callers check it before binding rows.
     */
    private List<NoticeSystemTipBean> list;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<NoticeSystemTipBean> getList() {
        return list;
    }

    public static class NoticeSystemTipBean {

        /**
         * type is a string, so matching it needs equals rather than ==.
         */
        private String type;
        private String title;
        private String content;
        private String imgurl;
        private String outhref;
        private String addtime;

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getOuthref() {
            return outhref;
        }

        public String getAddtime() {
            return addtime;
        }
    }
}
