/*
 * Response bundle holding a code, a desc, an is_keyword string, lists of BaiduEntity,
 * CheckInCompany and PostFirst entries, and one GuanjianciEntity. BaiduEntity rows and the
 * GuanjianciEntity are plain string holders. Only GuanjianciEntity sets a default, subscribe "2".
 * No getter substitutes a value for null.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class News {


    private List<BaiduEntity> baidu;
    private String code;
    private List<CheckInCompany> company;
    private String desc;
    private GuanjianciEntity guanjianci;
    /**
     * Kept as a string rather than a boolean, and this class makes no comparison on it.
     */
    private String is_keyword;
    /**
     * The field is postlist, but its accessors are getPost_first and setPost_first, so both names
     * refer to this same list.
     */
    private List<PostFirst> postlist;

    public List<BaiduEntity> getBaidu() {
        return baidu;
    }

    public String getCode() {
        return code;
    }

    public List<CheckInCompany> getCompany() {
        return company;
    }

    public String getDesc() {
        return desc;
    }

    public GuanjianciEntity getGuanjianci() {
        return guanjianci;
    }

    public String getIs_keyword() {
        return is_keyword;
    }

    /**
     * Returns the stored list reference, not a copy, so edits are shared with this News instance.
     */
    public List<PostFirst> getPost_first() {
        return postlist;
    }

    public void setBaidu(List<BaiduEntity> baidu) {
        this.baidu = baidu;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompany(List<CheckInCompany> company) {
        this.company = company;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGuanjianci(GuanjianciEntity guanjianci) {
        this.guanjianci = guanjianci;
    }

    public void setIs_keyword(String is_keyword) {
        this.is_keyword = is_keyword;
    }

    public void setPost_first(List<PostFirst> postlist) {
        this.postlist = postlist;
    }

    /**
     * Six string fields with no defaults, all null until set.
     */
    public static class BaiduEntity {

        private String source;
        private String imagesrc;
        private String href;
        private String ptitle;
        private String title;
        private String time;

        public String getSource() {
            return source;
        }

        public String getImagesrc() {
            return imagesrc;
        }

        public String getHref() {
            return href;
        }

        public String getPtitle() {
            return ptitle;
        }

        public String getTitle() {
            return title;
        }

        public String getTime() {
            return time;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setImagesrc(String imagesrc) {
            this.imagesrc = imagesrc;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setPtitle(String ptitle) {
            this.ptitle = ptitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTime(String time) {
            this.time = time;
        }
    }

    public static class GuanjianciEntity {

        private String title;
        private String imgurl;
        private String fenxiang_url;
        /**
         * Holds "2" until setSubscribe is called; passing null there makes getSubscribe return
         * null.
         */
        private String subscribe="2";

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getFenxiang_url() {
            return fenxiang_url;
        }

        public String getSubscribe() {
            return subscribe;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setFenxiang_url(String fenxiang_url) {
            this.fenxiang_url = fenxiang_url;
        }

        public void setSubscribe(String subscribe) {
            this.subscribe = subscribe;
        }
    }
}
