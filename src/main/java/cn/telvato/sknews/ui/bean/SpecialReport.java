/*
 * Holds a parsed topic page with its own result code and desc, plus a title, image and
 * introduction for the header. Its list splits the content into sections, each named by typename
 * and holding a list of news items. A reader therefore walks section by section and then item by
 * item. No getter supplies a default, so absent fields come back null, or 0 for code.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 专题
 */
public class SpecialReport {

    /**
     * An int here, so a missing code reads as 0.
     */
    private int code;
    private String desc;
    private String img;
    private String introduction;
    private String title;
    /**
     * Sections in response order; null when the key is missing.
     */
    private List<ListEntity> list;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getTitle() {
        return title;
    }

    public List<ListEntity> getList() {
        return list;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setList(List<ListEntity> list) {
        this.list = list;
    }

    public static class ListEntity {

        private String typename;
        /**
         * Items of this section, kept in the order received.
         */
        private List<NewsEntity> news;

        public String getTypename() {
            return typename;
        }

        public List<NewsEntity> getNews() {
            return news;
        }

        public void setTypename(String typename) {
            this.typename = typename;
        }

        public void setNews(List<NewsEntity> news) {
            this.news = news;
        }

        /**
         * One news entry inside a section; a flat value holder with no nested types.
         */
        public static class NewsEntity {

            /**
             * Every item field is a String, including the id and the is-prefixed flags, so checks
             * compare text values rather than numbers or booleans.
             */
            private String id;
            private String iscomment;
            private String isspecial;
            private String isvote;
            private String modelstatus;
            private String title;
            /**
             * A single string, separate from imglist, which holds a list of image strings; which
             * one a view uses is decided by the caller.
             */
            private String titleimgs;
            /**
             * Spelled typeName here, unlike typename on the section, so when parsed by field name
             * the two read different JSON keys.
             */
            private String typeName;
            private String ugcid;
            private String url;
            private String videourl;
            /**
             * Null rather than empty when the response omits it.
             */
            private List<String> imglist;

            public String getId() {
                return id;
            }

            public String getIscomment() {
                return iscomment;
            }

            public String getIsspecial() {
                return isspecial;
            }

            public String getIsvote() {
                return isvote;
            }

            public String getModelstatus() {
                return modelstatus;
            }

            public String getTitle() {
                return title;
            }

            public String getTitleimgs() {
                return titleimgs;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getUgcid() {
                return ugcid;
            }

            public String getUrl() {
                return url;
            }

            public String getVideourl() {
                return videourl;
            }

            public List<String> getImglist() {
                return imglist;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setIscomment(String iscomment) {
                this.iscomment = iscomment;
            }

            public void setIsspecial(String isspecial) {
                this.isspecial = isspecial;
            }

            public void setIsvote(String isvote) {
                this.isvote = isvote;
            }

            public void setModelstatus(String modelstatus) {
                this.modelstatus = modelstatus;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setTitleimgs(String titleimgs) {
                this.titleimgs = titleimgs;
            }

            public void setTypeName(String typeName) {
                this.typeName = typeName;
            }

            public void setUgcid(String ugcid) {
                this.ugcid = ugcid;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setVideourl(String videourl) {
                this.videourl = videourl;
            }

            public void setImglist(List<String> imglist) {
                this.imglist = imglist;
            }
        }
    }
}
