/*
 * Holds one member of a circle list as strings: img, uid, a value read from the key new, username,
 * postType and isAttention.
 */
package cn.telvato.sknews.ui.bean;

import com.google.gson.annotations.SerializedName;

public class CircleMember {

    private String img;
    private String uid;
    /**
     * The JSON key is new, which is a Java keyword, so Gson's SerializedName maps it onto the
     * field newX. Renaming newX keeps the mapping, but removing the annotation would make Gson
     * look for a key named newX instead.
     */
    @SerializedName("new")
    private String newX;
    private String username;
    private String postType;
    /**
     * isAttention is a string, so checks against it compare text rather than test a boolean.
     */
    private String isAttention;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNewX() {
        return newX;
    }

    public void setNewX(String newX) {
        this.newX = newX;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPostType() {
        return postType;
    }

    public void setPostType(String postType) {
        this.postType = postType;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }
}
