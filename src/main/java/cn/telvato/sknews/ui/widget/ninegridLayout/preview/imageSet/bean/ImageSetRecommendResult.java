/*
 * HttpResult response carrying a list of recommended image sets. Each entry has an id, a title and
 * a title image address, read only through getters.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean;

import cn.telvato.sknews.ui.bean.HttpResult;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐图集列表
 */
public class ImageSetRecommendResult extends HttpResult {

    private List<ImageSetRecommend> data;

    public List<ImageSetRecommend> getData() {
        return data;
    }

    public static class ImageSetRecommend implements Serializable {

        private String id;
        private String title;
        private String titleimg;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleimg() {
            return titleimg;
        }
    }
}
