/*
 * Describes one circle: owner, image, title, intro, counts, follow state, latest update and share
 * texts, all as strings. The JSON key new is mapped onto news through Gson's SerializedName,
 * because new is a Java keyword. It is Serializable, and isAttention is its only setter, so a list
 * can flip the follow state in place.
 */
package cn.telvato.sknews.ui.circle.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 圈子信息
 */
public class CircleInfo implements Serializable {

    private String id;
    private String uid;
    private String username;
    private String img;
    private String title;
    private String intro;
    private String path;
    /**
     * Holds "1" or "2": CircleFirstPageListFragment treats "1" as not followed and "2" as
     * followed.
     */
    private String isAttention;
    private String joins;
    private String posts;
    /** 圈子的最新动态 */
    @SerializedName("new")
    private String news;
    private String postType;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;

    public String getId() {
        return id;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getImg() {
        return img;
    }

    public String getTitle() {
        return title;
    }

    public String getIntro() {
        return intro;
    }

    public String getPath() {
        return path;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public String getJoins() {
        return joins;
    }

    public String getPosts() {
        return posts;
    }

    public String getNews() {
        return news;
    }

    public String getPostType() {
        return postType;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }
}
