/*
 * Extends HttpResult with the home news list's page size, server time, share text, channel-share
 * flag, featured posts and the red-packet prompt fields. Two getters turn null into an empty
 * string, and getPageSize turns the stored text into an int with a fallback.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 主页新闻列表实体类
 */

public class MainListNews extends HttpResult {

    private String pageSize;
    private String phpTime;
    private String shareTitle;
    private String shareContent;
    private String shareUrl;
    // 是否需要分享
    private String isShowChannelShare;
    // 首页专题
    private List<PostFirstBean> post_first;
    // 首页出现红包提示
    private String ifBigData;
    // 红包数
    private String bigDataTime;

    public String getBigDataTime() {
        // Returns "" instead of null, so callers can compare or display the value without a null
        // check; getPhpTime does the same for phpTime.
        return bigDataTime == null ? "" : bigDataTime;
    }

    public void setBigDataTime(String bigDataTime) {
        this.bigDataTime = bigDataTime;
    }

    public String getIfBigData() {
        return ifBigData;
    }

    public void setIfBigData(String ifBigData) {
        this.ifBigData = ifBigData;
    }

    /**
     * Parses the text on every call. For example, "20" returns 20. A null, empty or non-numeric
     * value such as "abc" throws NumberFormatException, which is printed and leaves size at 1.
     */
    public int getPageSize() {
        int size = 1;
        try {
            size = Integer.parseInt(pageSize);
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return size;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getPhpTime() {
        return phpTime == null ? "" : phpTime;
    }

    public void setPhpTime(String phpTime) {
        this.phpTime = phpTime;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getIsShowChannelShare() {
        return isShowChannelShare;
    }

    public void setIsShowChannelShare(String isShowChannelShare) {
        this.isShowChannelShare = isShowChannelShare;
    }

    public List<PostFirstBean> getPost_first() {
        return post_first;
    }

    public void setPost_first(List<PostFirstBean> post_first) {
        this.post_first = post_first;
    }

}
