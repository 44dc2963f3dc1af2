/*
 * HttpResult response for one image set. Its ImageSetBean holds the set's id, its images as
 * ImageInfo items, a collect flag, a comment string, and the share title, text and link. The bean
 * can also be built directly through its constructor, and only nid can be changed afterward.
 */
package cn.telvato.sknews.ui.widget.ninegridLayout.preview.imageSet.bean;

import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * 图集详情
 */
public class ImageSetResult extends HttpResult {

    private ImageSetBean data;

    public ImageSetBean getData() {
        return data;
    }

    public static class ImageSetBean implements Serializable {

        private String nid;
        private List<ImageInfo> list;
        private int isCollect;
        private String comment;
        private String shareTitle;
        private String shareContent;
        private String shareUrl;

        public ImageSetBean(String nid, List<ImageInfo> list, int isCollect, String comment,
                            String shareTitle, String shareContent, String shareUrl) {
            this.nid = nid;
            // The list reference is stored as given, so changes the caller makes to it show
            // through getList.
            this.list = list;
            this.isCollect = isCollect;
            this.comment = comment;
            this.shareTitle = shareTitle;
            this.shareContent = shareContent;
            this.shareUrl = shareUrl;
        }

        public String getNid() {
            return nid;
        }

        /**
         * The only mutable field, so the id can be replaced after construction.
         */
        public void setNid(String nid) {
            this.nid = nid;
        }

        public List<ImageInfo> getList() {
            return list;
        }

        public int getIsCollect() {
            return isCollect;
        }

        public String getComment() {
            return comment;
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
