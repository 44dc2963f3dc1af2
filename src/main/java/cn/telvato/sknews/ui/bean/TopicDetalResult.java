/*
 * Holds a topic's page in one response: code and desc, topicData for the header about the topic,
 * and data, its posts as MultipleDynamicItem entries.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 话题详情：话题信息及帖子列表
 */
public class TopicDetalResult {

    private String code;
    private String desc;
    private TopicTitleBean topicData;
    private List<MultipleDynamicItem> data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public TopicTitleBean getTopicData() {
        return topicData;
    }

    public List<MultipleDynamicItem> getData() {
        return data;
    }

    /**
     * Header fields are all strings, joins included, so counts must be parsed before arithmetic.
     */
    public static class TopicTitleBean {

        private String uid;
        private String name;
        private String intro;
        private String logo;
        private String userimg;
        private String joins;
        /**
         * The share title, content and url travel with the header, so sharing the topic can read
         * them from here.
         */
        private String shareTitle;
        private String shareContent;
        private String shareUrl;

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        public String getIntro() {
            return intro;
        }

        public String getLogo() {
            return logo;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getJoins() {
            return joins;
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
}
