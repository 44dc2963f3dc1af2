/*
 * Holds a status code, a description and three separate lists of PostFirst items named data,
 * postlist and post_first. Each getter returns the stored list itself, not a copy, so changes made
 * through that list show up in this object. All fields stay null until set.
 */
package cn.telvato.sknews.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 首页列表新闻的实体类
 */

public class MainNews implements Serializable{

    private String code;
    private List<PostFirst> data;
    private List<PostFirst> postlist;

    public List<PostFirst> getPostlist() {
        return postlist;
    }

    public void setPostlist(List<PostFirst> postlist) {
        this.postlist = postlist;
    }

    private String desc;

    public List<PostFirst> getPost_first() {
        return post_first;
    }

    public void setPost_first(List<PostFirst> post_first) {
        this.post_first = post_first;
    }

    private List<PostFirst> post_first;

    public String getCode() {
        return code;
    }

    public List<PostFirst> getData() {
        return data;
    }

    public String getDesc() {
        return desc;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setData(List<PostFirst> data) {
        this.data = data;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

}
