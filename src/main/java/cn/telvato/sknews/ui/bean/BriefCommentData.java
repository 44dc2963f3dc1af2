/*
 * Data holder for one comment or reply: author, text, time, reply target, attached images or
 * video, and delete and praise flags. Everything is a string except the image list.
 */
package cn.telvato.sknews.ui.bean;

import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;

import java.util.List;

public class BriefCommentData {
    /**
     * videoUrl : 视频url
     * uid : 用户ID
     * cid : 评论id
     * content : 评论内容
     * replyName : 回复了谁
     * addtime : 评论时间
     * username : 用户昵称
     * userimg : 用户头像
     * filePath : 图片列表
     * isDel : 1是有，0是没有
     * isPraise : 1是有，0是没有
     * replyType : 1回复帖子 2回复评论
     * filetype : 图片文件类型，接口要求都是jpg
     * praises : 点赞数
     */

    private String videoUrl;
    private String uid;
    private String cid;
    private String content;
    private String replyName;
    /**
     * The time is kept as the raw string; no parsing or formatting happens in this class.
     */
    private String addtime;
    private String username;
    private String userimg;
    /**
     * isDel and isPraise hold "1" or "0" and must be compared as strings; a value that was never
     * set stays null.
     */
    private String isDel;
    private String isPraise;
    private String replyType;
    private String filetype;
    /**
     * The praise count is a string and must be parsed to a number before it is changed.
     */
    private String praises;
    /**
     * Despite the name, this is a list of ImageInfo objects, not path strings, and it is null when
     * no images were set.
     */
    private List<ImageInfo> filePath;

    public String getAddtime() {
        return addtime;
    }

    public String getCid() {
        return cid;
    }

    public String getContent() {
        return content;
    }

    /**
     * Returns the stored list itself, so changes made through it also change this object.
     */
    public List<ImageInfo> getFilePath() {
        return filePath;
    }

    public String getFiletype() {
        return filetype;
    }

    public String getIsDel() {
        return isDel;
    }

    public String getIsPraise() {
        return isPraise;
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

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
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
}
