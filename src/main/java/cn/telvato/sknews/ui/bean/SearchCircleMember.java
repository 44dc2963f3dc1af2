/*
 * Holds a response code, desc, is_keyword and a list of CircleMember entries named postlist. It
 * has the same shape as SearchPost, which uses these field names with MultipleDynamicItem entries
 * instead.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 搜索圈子和用户结果
 */

public class SearchCircleMember {
    private String code;
    private String desc;
    private String is_keyword;
    /**
     * Null until set. getPostlist returns this same list reference, so changes made through it
     * affect this object.
     */
    private List<CircleMember> postlist;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getIs_keyword() {
        return is_keyword;
    }

    public List<CircleMember> getPostlist() {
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

    public void setPostlist(List<CircleMember> postlist) {
        this.postlist = postlist;
    }
}
