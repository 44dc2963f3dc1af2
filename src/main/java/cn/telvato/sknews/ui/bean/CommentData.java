/*
 * Holds one comment record as plain mutable String and List properties, with getters and setters
 * and no logic beyond toString. Two groups of String constants name the reply kinds and the
 * content kinds; because they are Strings, a value must be compared with them using equals, not
 * ==. A comment can carry nested shorter comments in cList and images in filePath. Both lists are
 * stored and returned as the exact references passed in.
 */
package cn.telvato.sknews.ui.bean;

import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;

import java.util.List;

public class CommentData {
    /**回复类型：1：新回复， 2：回复的回复*/
    public static final String NEW_REPLY_TYPE = "1";
    /**
     * Same rule as NEW_REPLY_TYPE: a String, so match it with equals.
     */
    public static final String COMMENT_REPLY_TYPE = "2";
    /**评论内容：1：仅文字， 2：图片，3：视频*/
    public static final String COMMENT_ONLY_TEXT = "1";
    public static final String COMMENT_CONTAIN_PIC = "2";
    public static final String COMMENT_CONTAIN_VIDEO = "3";
    private String uid;
    private String cid;
    private String addtime;
    private String content;
    private String nid;
    private String dataid;
    private String username;
    private String userimg;
    private String replyType;
    private String replyName;
    private String isDel;
    /**
     * The count is kept as a String and set on its own. Nothing here keeps it equal to the size of
     * cList.
     */
    private String cNum;
    /**
     * Null until setcList is called. getcList hands back this same list, so adding to it changes
     * this object.
     */
    private List<BriefCommentData> cList;
    private String filetype;
    /**
     * Null until set. As with cList, the getter returns the stored list itself, not a copy.
     */
    private List<ImageInfo> filePath;
    private String videoUrl;
    public String getAddtime() {
        return addtime;
    }

    public String getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    public String getDataid() {
        return dataid;
    }

    public List<ImageInfo> getFilePath() {
        return filePath;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getIsDel() {
        return isDel;
    }

    /**
     * Reads isPraise, which is declared further down next to praises and point. Java allows a
     * field to be used before its textual declaration.
     */
    public String getIsPraise() {
        return isPraise;
    }

    public String getNid() {
        return nid;
    }

    public String getPoint() {
        return point;
    }

    public String getPraises() {
        return praises;
    }

    public String getReplyName() {
        return replyName;
    }

    public String getReplyType() {
        return replyType;
    }

    public String getUid() {
        return uid;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getUsername() {
        return username;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    /**
     * The lowercase c after get follows the field name cList. The same holds for getcNum and the
     * two matching setters.
     */
    public List<BriefCommentData> getcList() {
        return cList;
    }

    public String getcNum() {
        return cNum;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public void setFilePath(List<ImageInfo> filePath) {
        this.filePath = filePath;
    }

    public void setFiletype(String filetype) {
        this.filetype = filetype;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public void setReplyName(String replyName) {
        this.replyName = replyName;
    }

    public void setReplyType(String replyType) {
        this.replyType = replyType;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setcList(List<BriefCommentData> cList) {
        this.cList = cList;
    }

    public void setcNum(String cNum) {
        this.cNum = cNum;
    }

    /**点赞次数*/
    private String praises;
    /**0-未点赞，1-已点赞*/
    private String isPraise;
    /**分享多少钱*/
    private String point;

    /**
     * Dumps all nineteen fields on one line. String fields are wrapped in single quotes, and cList
     * and filePath are appended through the lists' own toString. A null String prints inside the
     * quotes, so an object with only uid "7" set starts CommentData{uid='7', cid='null', and later
     * shows cList=null.
     */
    @Override
    public String toString() {
        return "CommentData{" +
                "uid='" + uid + '\'' +
                ", cid='" + cid + '\'' +
                ", addtime='" + addtime + '\'' +
                ", content='" + content + '\'' +
                ", nid='" + nid + '\'' +
                ", dataid='" + dataid + '\'' +
                ", username='" + username + '\'' +
                ", userimg='" + userimg + '\'' +
                ", replyType='" + replyType + '\'' +
                ", replyName='" + replyName + '\'' +
                ", isDel='" + isDel + '\'' +
                ", cNum='" + cNum + '\'' +
                ", cList=" + cList +
                ", filetype='" + filetype + '\'' +
                ", filePath=" + filePath +
                ", videoUrl='" + videoUrl + '\'' +
                ", praises='" + praises + '\'' +
                ", isPraise='" + isPraise + '\'' +
                ", point='" + point + '\'' +
                '}';
    }
}
