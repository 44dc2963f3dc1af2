/*
 * Wraps one entry of a mixed feed. type names the kind of entry, and the payload fields (ads,
 * channel, circle, news, post or refresh prompt) carry its data. The class does not enforce that
 * only one payload is set, nor that the payload matches type.
 */
package cn.telvato.sknews.ui.bean;

import cn.telvato.sknews.ui.circle.bean.CircleInfo;

import java.util.ArrayList;
import java.util.List;

public class PostFirstBean  {
    private AdsData adsData;            //轮转图配置数据
    private ChannelData channelData;   //频道结果数据
    private CircleInfo circleData;        //我参与的圈子,加入的圈子
    private PostFirst newsData;         //普通新闻
    private MultipleDynamicItem postData;           //动态个人区域帖子数据结果
    private RereshData rereshData;        //刷新提示语
    private String type;                //类型，是news，轮转图，还是icon
    /**
     * Starts as an empty ArrayList, so getLabelData can be iterated without a null check unless
     * setLabelData is given null.
     */
    private List<String> labelData = new ArrayList<>();
    /**
     * Starts as "", so getIsRecommended returns empty text rather than null until it is set.
     */
    private String IsRecommended = "";   //是否是可刷新的推荐新闻
    public AdsData getAdsData() {
        return adsData;
    }

    public ChannelData getChannelData() {
        return channelData;
    }

    public CircleInfo getCircleData() {
        return circleData;
    }

    public String getIsRecommended() {
        return IsRecommended;
    }

    public List<String> getLabelData() {
        return labelData;
    }

    public PostFirst getNewsData() {
        return newsData;
    }

    public MultipleDynamicItem getPostData() {
        return postData;
    }

    public RereshData getRereshData() {
        return rereshData;
    }

    public String getType() {
        return type;
    }

    public void setAdsData(AdsData adsData) {
        this.adsData = adsData;
    }

    public void setCircleData(CircleInfo circleData) {
        this.circleData = circleData;
    }

    public void setIsRecommended(String IsRecommended) {
        this.IsRecommended = IsRecommended;
    }

    public void setLabelData(List<String> labelData) {
        this.labelData = labelData;
    }

    public void setNewsData(PostFirst newsData) {
        this.newsData = newsData;
    }

    public void setPostData(MultipleDynamicItem postData) {
        this.postData = postData;
    }

    public void setRereshData(RereshData rereshData) {
        this.rereshData = rereshData;
    }

    public void setType(String type) {
        this.type = type;
    }


}
