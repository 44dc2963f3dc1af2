/*
 * Response holder for a channel entry. It holds a list of child types, each with an id, name,
 * image and type stored as strings and exposed through getters only.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 新闻列表中的频道条目数据
 */
public class ChannelData {

    private List<SonTypeBean> sonType;

    public List<SonTypeBean> getSonType() {
        return sonType;
    }

    public static class SonTypeBean {

        private String id;
        private String name;
        private String image;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getType() {
            return type;
        }
    }
}
