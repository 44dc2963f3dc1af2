/*
 * Pairs an index string with a list of image source strings; both are null until set.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class NewImageBean{
    private String index;
    private List<String> imgSrc;

    public List<String> getImgSrc() {
        return imgSrc;
    }

    public String getIndex() {
        return index;
    }

    public void setImgSrc(List<String> imgSrc) {
        this.imgSrc = imgSrc;
    }


    public void setIndex(String index) {
        this.index = index;
    }

}
