/*
 * Serializable holder for one grid item's path, thumbnail, ratio and remark. Only path has a
 * setter, and ratio is kept as a string.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout;

import java.io.Serializable;

/**
 * 宫格(图集)中的一张图片或视频：地址、缩略图、宽高比、描述
 */
public class ImageInfo implements Serializable {

    private String path;
    private String thumb;
    private String ratio;
    private String remark;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumb() {
        return thumb;
    }

    public String getRatio() {
        return ratio;
    }

    public String getRemark() {
        return remark;
    }
}
