/*
 * Carries the fields of one push message as strings: the item's id, title, url, video url, image
 * list, comment count and several flags, plus a push id, push type and push title. It is
 * Serializable, so a whole message can travel through Java serialization between components. Four
 * fields start with fixed values and the rest stay null until their setters run.
 */
package cn.telvato.sknews.ui.bean;

import java.io.Serializable;

/**
 * 极光推送的内容
 */

public class JPushBean implements Serializable{

    private String imglist;
    private String modelstatus;
    private String iscomment;
    private String isspecial;
    private String title;
    private String pushid;
    private String url;
    private String id;
    private String pl_counts;
    private String pushtype;
    private String videourl;
    /**
     * Starts at "7" so a message that never receives a jump type still reports one; calling
     * setJumpType with null replaces it with null.
     */
    private String jumpType = "7";
    /**
     * pushtitle and logid start empty, so their getters return "" instead of null when neither was
     * set.
     */
    private String pushtitle = "";
    /**
     * Defaults to the text "0", so a caller reading points before any set sees "0" rather than
     * null.
     */
    private String points = "0";
    private String logid = "";

    public String getId() {
        return id;
    }

    public String getImglist() {
        return imglist;
    }

    public String getIscomment() {
        return iscomment;
    }

    public String getIsspecial() {
        return isspecial;
    }

    public String getJumpType() {
        return jumpType;
    }

    public String getLogid() {
        return logid;
    }

    public String getModelstatus() {
        return modelstatus;
    }

    public String getPl_counts() {
        return pl_counts;
    }

    public String getPoints() {
        return points;
    }

    public String getPushid() {
        return pushid;
    }

    public String getPushtitle() {
        return pushtitle;
    }

    public String getPushtype() {
        return pushtype;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImglist(String imglist) {
        this.imglist = imglist;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public void setIsspecial(String isspecial) {
        this.isspecial = isspecial;
    }

    public void setJumpType(String jumpType) {
        this.jumpType = jumpType;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }

    public void setModelstatus(String modelstatus) {
        this.modelstatus = modelstatus;
    }

    public void setPl_counts(String pl_counts) {
        this.pl_counts = pl_counts;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public void setPushid(String pushid) {
        this.pushid = pushid;
    }

    public void setPushtitle(String pushtitle) {
        this.pushtitle = pushtitle;
    }

    public void setPushtype(String pushtype) {
        this.pushtype = pushtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }
}
