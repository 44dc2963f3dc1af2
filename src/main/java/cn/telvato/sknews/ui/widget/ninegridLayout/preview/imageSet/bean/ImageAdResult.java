/*
 * HttpResult response holding one ad for an image set: its id, title, image, link and ratio. All
 * fields are read only through getters.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean;

import cn.telvato.sknews.ui.bean.HttpResult;

import java.io.Serializable;

/**
 * 图集中插入的广告
 */
public class ImageAdResult extends HttpResult {

    private ImageAd data;

    public ImageAd getData() {
        return data;
    }

    public static class ImageAd implements Serializable {

        private String id;
        private String title;
        private String img;
        private String url;
        /**
         * Kept as a number here, unlike the string ratio in ImageInfo.
         */
        private double ratio;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }

        public double getRatio() {
            return ratio;
        }
    }
}
