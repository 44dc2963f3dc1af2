/*
 * Holds the fields an upload call returns on top of the base HttpResult: the share link, text,
 * icon and title, the circle and post ids and names, a first-post flag and the creation time.
 * Every field starts as an empty string, so a getter returns "" rather than null unless a setter
 * or deserializer has stored null. All values stay strings, including the first-post flag and the
 * time.
 */
package cn.telvato.sknews.ui.bean;

public class UploadResult extends HttpResult {

    /** 分享的链接 */
    private String shareUrl = "";
    /** 分享的内容  */
    private String shareContent = "";
    /** 分享的iconUrl */
    private String shareLogo = "";
    /** 分享的标题  */
    private String shareTitle = "";
    /** 圈子id */
    private String circleId = "";
    /** 圈子名称 */
    private String circleName = "";
    /** 帖子id */
    private String postId = "";
    /** 帖子标题 */
    private String postTitle = "";
    /** 是否第一次发帖*/
    private String isFirstPost = "";
    /** 帖子的创建时间 */
    private String creattime = "";


    //<editor-fold desc="get">

    public String getCircleId() {
        return circleId;
    }

    public String getCircleName() {
        return circleName;
    }

    public String getCreattime() {
        // Returned as the raw stored string with no date parsing, so callers must parse the
        // creation time themselves.
        return creattime;
    }

    public String getIsFirstPost() {
        // isFirstPost is a string, not a boolean, so callers compare its text; an unset value
        // reads as "".
        return isFirstPost;
    }

    public String getPostId() {
        return postId;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareLogo() {
        return shareLogo;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    //</editor-fold>


    //<editor-fold desc="set">

    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }

    public void setCircleName(String circleName) {
        this.circleName = circleName;
    }

    public void setCreattime(String creattime) {
        this.creattime = creattime;
    }

    public void setIsFirstPost(String isFirstPost) {
        this.isFirstPost = isFirstPost;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareLogo(String shareLogo) {
        this.shareLogo = shareLogo;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {

        // No check is made here: passing null replaces the empty-string default, and getShareUrl
        // can then return null.
        this.shareUrl = shareUrl;
    }

    //</editor-fold>


}
