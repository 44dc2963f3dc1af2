/*
 * Holds a search response code, desc, is_keyword and a postlist of MultipleDynamicItem entries; it
 * has the same shape as SearchCircleMember but a different item type.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class SearchPost {
    private String code;
    private String desc;
    private String is_keyword;
    /**
     * Stays null until setPostlist runs; the getter returns the stored reference itself, not a
     * copy.
     */
    private List<MultipleDynamicItem> postlist;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getIs_keyword() {
        return is_keyword;
    }

    public List<MultipleDynamicItem> getPostlist() {
        return postlist;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setIs_keyword(String is_keyword) {
        this.is_keyword = is_keyword;
    }

    public void setPostlist(List<MultipleDynamicItem> postlist) {
        this.postlist = postlist;
    }
}
