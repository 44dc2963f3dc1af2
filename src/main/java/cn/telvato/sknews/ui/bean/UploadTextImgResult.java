/*
 * Extends HttpResult with data holding imgUrlArr, the list of urls for the uploaded images.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 图文编辑中上传图片的结果
 */
public class UploadTextImgResult extends HttpResult {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<String> imgUrlArr;

        public List<String> getImgUrlArr() {
            return imgUrlArr;
        }
    }
}
