/*
 * Holds one ImageAdResult and one ImageSetRecommendResult together as a mutable pair. Both are set
 * through the constructor and can be replaced independently through the setters, with no checks,
 * so either may be null.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet;

import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageAdResult;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean.ImageSetRecommendResult;

/**
 * 广告项
 */

public class ImageSetAdRecommendData {
    /**
     * This is the ad half of the pair. setImageAdResult replaces it without touching the
     * recommendation half.
     */
    private ImageAdResult imageAdResult;

    private ImageSetRecommendResult imageSetRecommendResult;

    public ImageSetAdRecommendData(ImageAdResult imageAdResult, ImageSetRecommendResult imageSetRecommendResult) {
        this.imageAdResult = imageAdResult;
        this.imageSetRecommendResult = imageSetRecommendResult;
    }

    public ImageAdResult getImageAdResult() {
        return imageAdResult;
    }

    public ImageSetRecommendResult getImageSetRecommendResult() {
        return imageSetRecommendResult;
    }

    public void setImageAdResult(ImageAdResult imageAdResult) {
        this.imageAdResult = imageAdResult;
    }

    public void setImageSetRecommendResult(ImageSetRecommendResult imageSetRecommendResult) {
        this.imageSetRecommendResult = imageSetRecommendResult;
    }
}
