/*
 * Holds a reply that carries a list of DataBean entries. It declares its own code and desc strings
 * rather than extending HttpResult. Each DataBean implements MultiItemEntity from the com.chad
 * adapter library, so a multi-type adapter asks getItemType for a view type, and that type comes
 * from parsing modelstatus. Besides its string fields, an entry carries two image lists: plain
 * strings in imglist and ImageInfo objects in imglistobj. The two lists are set and read
 * separately.
 */
package cn.telvato.sknews.ui.bean;

import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class NoticePraiseNews {

    /**
     * code : 2008
     * desc : 获取评论成功
     */

    private String code;
    private String desc;
    /**
     * Null until setData is called; getData returns it without a copy or a default empty list.
     */
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Every field except the two lists is a string, including numeric-looking ones such as cid,
     * nid and modelstatus.
     */
    public static class DataBean implements MultiItemEntity {
        private String addtime;
        private String cid;
        private String comments;
        private String content;
        private String id;
        private String inside;
        private String iscomment;
        private String isspecial;
        private String logo;
        private String modelstatus;
        private String nid;
        private String postuid;
        private String postusername;
        private String replyType;
        private String rootcid;
        private String title;
        private String uid;
        private String url;
        private String userimg;
        private String username;

        private String ugcid;
        private String videourl;
        /**
         * imglist and imglistobj are independent. Setting one does not fill or clear the other,
         * and both are null until set.
         */
        private List<String> imglist;
        private List<ImageInfo> imglistobj;

        public String getAddtime() {
            return addtime;
        }

        public String getCid() {
            return cid;
        }

        public String getComments() {
            return comments;
        }

        public String getContent() {
            return content;
        }

        public String getId() {
            return id;
        }

        public String getInside() {
            return inside;
        }

        public String getIscomment() {
            return iscomment;
        }

        public String getIsspecial() {
            return isspecial;
        }

        @Override
        public int getItemType() {
            // Parses modelstatus on every call, so changing it with setModelstatus changes the
            // view type this same entry reports.
            int type;
            try {
                // parseInt neither trims nor accepts decimals. "2" gives 2, but " 2", "2.0", a
                // null value or a number beyond int range all throw NumberFormatException. Whole
                // numbers such as "-1" or "9" are returned as they are, with no range check.
                type = Integer.parseInt(getModelstatus());
            } catch (Exception e) {
                // Any parse failure falls back to type 4 after printing the stack trace instead of
                // rethrowing. So an entry whose modelstatus was never set reports type 4.
                type = 4;
                e.printStackTrace();
            }
            return type;
        }

        public String getLogo() {
            return logo;
        }

        public String getModelstatus() {
            return modelstatus;
        }

        public String getNid() {
            return nid;
        }

        public String getPostuid() {
            return postuid;
        }

        public String getPostusername() {
            return postusername;
        }

        public String getReplyType() {
            return replyType;
        }

        public String getRootcid() {
            return rootcid;
        }

        public String getTitle() {
            return title;
        }

        public String getUid() {
            return uid;
        }

        public String getUrl() {
            return url;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getUsername() {
            return username;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setCid(String cid) {
            this.cid = cid;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setInside(String inside) {
            this.inside = inside;
        }

        public void setIscomment(String iscomment) {
            this.iscomment = iscomment;
        }

        public void setIsspecial(String isspecial) {
            this.isspecial = isspecial;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public void setModelstatus(String modelstatus) {
            this.modelstatus = modelstatus;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public void setPostuid(String postuid) {
            this.postuid = postuid;
        }

        public void setPostusername(String postusername) {
            this.postusername = postusername;
        }

        public void setReplyType(String replyType) {
            this.replyType = replyType;
        }

        public void setRootcid(String rootcid) {
            this.rootcid = rootcid;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUserimg(String userimg) {
            this.userimg = userimg;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getUgcid() {
            return ugcid;
        }

        public void setUgcid(String ugcid) {
            this.ugcid = ugcid;
        }

        public String getVideourl() {
            return videourl;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public List<String> getImglist() {
            return imglist;
        }

        public void setImglist(List<String> imglist) {
            this.imglist = imglist;
        }

        public List<ImageInfo> getImglistobj() {
            return imglistobj;
        }

        public void setImglistobj(List<ImageInfo> imglistobj) {
            this.imglistobj = imglistobj;
        }
    }
}
