/*
 * One circle member or followed user, held as plain string fields with getters and setters.
 * AttentionPeopleFragment reads uid and isAttention and rewrites isAttention when the follow
 * button is tapped.
 */
package cn.telvato.sknews.ui.circle.bean;

import com.google.gson.annotations.SerializedName;

public class CircleMember {
    private String img;
    /**
     * Follow flag kept as a string; the fragment's tap handler moves "1" to "2" directly and "2"
     * to "1" after a confirm dialog.
     */
    private String isAttention;
    /**
     * Gson maps the JSON key "new" here, because new is a Java keyword and cannot name a field.
     */
    @SerializedName("new")
    private String newX;
    private String postType;
    private String uid;
    private String username;

    public String getImg() {
        return img;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public String getNewX() {
        return newX;
    }

    public String getPostType() {
        return postType;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public void setNewX(String newX) {
        this.newX = newX;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
