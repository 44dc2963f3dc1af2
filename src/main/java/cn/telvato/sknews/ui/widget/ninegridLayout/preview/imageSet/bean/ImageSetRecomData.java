/*
 * Serializable pair of one image set and its recommended sets. Both are set once in the
 * constructor and stored as given, so either can be null.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 推荐图集页的数据：当前图集及推荐的图集
 */
public class ImageSetRecomData implements Serializable {

    private ImageSetResult.ImageSetBean imageSetBean;
    private List<ImageSetRecommendResult.ImageSetRecommend> imageSetRecommendList;

    public ImageSetRecomData(ImageSetResult.ImageSetBean imageSetBean,
                             List<ImageSetRecommendResult.ImageSetRecommend> imageSetRecommendList) {
        this.imageSetBean = imageSetBean;
        this.imageSetRecommendList = imageSetRecommendList;
    }

    public ImageSetResult.ImageSetBean getImageSetBean() {
        return imageSetBean;
    }

    public List<ImageSetRecommendResult.ImageSetRecommend> getImageSetRecommendList() {
        return imageSetRecommendList;
    }
}
