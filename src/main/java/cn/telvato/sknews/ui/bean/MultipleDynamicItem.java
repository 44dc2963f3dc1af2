/*
 * Represents one entry of a dynamic feed list for a BaseRecyclerViewAdapterHelper multi-type
 * adapter. An entry is a post with author, text, location, counts, images, videos, topics, brief
 * comments, share text and a circle. The local type string selects the row layout through
 * getItemType, which turns it into one of four codes. All other members only store and return
 * values, and counts such as praises, views and comments are kept as strings.
 */
package cn.telvato.sknews.ui.bean;

import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 汇谈列表条目实体类
 */

public class MultipleDynamicItem implements MultiItemEntity {

    /**
     * nid starts as "", so getNid is non-null before a set; every other field starts as null.
     */
    private String nid = "";
    /**
     * Text form of the layout code. getItemType parses it, so keep it a decimal number from 1 to
     * 4, or the row falls back to code 1.
     */
    private String type; // 本地类型
    private String isDel;
    private String distance;
    private String isPraise;
    private String praises;
    private String isFocus;
    private String uid;
    private String shares;
    private String views;
    private String title;
    private String addtime;
    private String location;
    private String comments;
    private String uuid;
    /**
     * images holds ImageInfo objects while postImages holds plain strings. Both lists are stored
     * as given, so a list that is changed outside after being passed in also changes here.
     */
    private List<ImageInfo> images;
    private List<String> videos;
    private List<TopicBean> topicData;
    private List<String> postImages;
    private List<BriefCommentData> briefComment;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    private String content;
    private String userimg;
    private String username;
    /**
     * CircleInfo comes from the circle package and stays null until setCircle is called.
     */
    private CircleInfo circle;
    private String mainComments;

    public String getAddtime() {
        return addtime;
    }

    public List<BriefCommentData> getBriefComment() {
        return briefComment;
    }

    public CircleInfo getCircle() {
        return circle;
    }

    public String getComments() {
        return comments;
    }

    public String getContent() {
        return content;
    }

    public String getDistance() {
        return distance;
    }

    public List<ImageInfo> getImages() {
        return images;
    }

    public String getIsDel() {
        return isDel;
    }

    public String getIsFocus() {
        return isFocus;
    }

    public String getIsPraise() {
        return isPraise;
    }

    /**
     * Runs each time the adapter asks for the type and parses the string again. For example, "3"
     * gives 3, while "0" or "9" parse but fall outside 1 to 4 and become 1. A null or "abc" throws
     * NumberFormatException, which is printed before falling back to 1. The result is therefore
     * always 1, 2, 3 or 4.
     */
    @Override
    public int getItemType() {
        int type;
        try {
            type = Integer.parseInt(this.type);
        } catch (Exception e) {
            // The trace is printed on every call with bad input, not once per item.
            e.printStackTrace();
            type = 1;
        }
        // Any integer parses successfully, so this range check is what keeps codes such as 5 from
        // reaching the adapter.
        if (type != 1 && type != 2 && type != 3 && type != 4)
            type = 1;
        return type;
    }

    public String getLocation() {
        return location;
    }

    public String getMainComments() {
        return mainComments;
    }

    public String getNid() {
        return nid;
    }

    public List<String> getPostImages() {
        return postImages;
    }

    public String getPraises() {
        return praises;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getShares() {
        return shares;
    }

    public String getTitle() {
        return title;
    }

    public List<TopicBean> getTopicData() {
        return topicData;
    }

    /**
     * Returns the raw stored text, not the parsed code, so null or "9" come back unchanged here
     * while getItemType reports 1.
     */
    public String getType() {
        return type;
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

    public String getUuid() {
        return uuid;
    }

    public List<String> getVideos() {
        return videos;
    }

    public String getViews() {
        return views;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setBriefComment(List<BriefCommentData> briefComment) {
        this.briefComment = briefComment;
    }

    public void setCircle(CircleInfo circle) {
        this.circle = circle;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public void setImages(List<ImageInfo> images) {
        this.images = images;
    }

    public void setIsDel(String isDel) {
        this.isDel = isDel;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMainComments(String mainComments) {
        this.mainComments = mainComments;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public void setPostImages(List<String> postImages) {
        this.postImages = postImages;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShares(String shares) {
        this.shares = shares;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTopicData(List<TopicBean> topicData) {
        this.topicData = topicData;
    }

    public void setType(String type) {
        this.type = type;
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

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVideos(List<String> videos) {
        this.videos = videos;
    }

    public void setViews(String views) {
        this.views = views;
    }
}
