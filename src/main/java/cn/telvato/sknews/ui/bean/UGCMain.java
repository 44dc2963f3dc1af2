/*
 * Holds a parsed response with a String code, a desc and an href, one CompanyEntity and a list of
 * PostFirst entries. CompanyEntity stores an href, id, name, logo, jianjie text and an int isugc
 * flag, all kept as parsed.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class UGCMain {

    /**
     * A String here, unlike the int code in similar beans, so it must be compared as text.
     */
    private String code;
    /**
     * Null when absent, so callers check it before reading its fields.
     */
    private CompanyEntity company;
    private String desc;
    private String href;
    /**
     * Null rather than empty when the response omits post_first.
     */
    private List<PostFirst> post_first;

    public String getCode() {
        return code;
    }

    public CompanyEntity getCompany() {
        return company;
    }

    public String getDesc() {
        return desc;
    }

    public String getHref() {
        return href;
    }

    public List<PostFirst> getPost_first() {
        return post_first;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCompany(CompanyEntity company) {
        this.company = company;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setPost_first(List<PostFirst> post_first) {
        this.post_first = post_first;
    }

    public static class CompanyEntity {

        private String href;
        private String id;
        /**
         * An int here while UgcInfo keeps isUgc as a String, so moving a value between them needs
         * a conversion.
         */
        private int isugc;
        private String jianjie;
        private String logo;
        private String name;

        public String getHref() {
            return href;
        }

        public String getId() {
            return id;
        }

        public int getIsugc() {
            return isugc;
        }

        public String getJianjie() {
            return jianjie;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsugc(int isugc) {
            this.isugc = isugc;
        }

        public void setJianjie(String jianjie) {
            this.jianjie = jianjie;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

}
