/*
 * Holds a code string and a list of live entries, each a DataList row of strings such as title,
 * image, views and status, exposed through getters and setters with no defaults or null checks.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * Both fields are null until set; getList returns the stored list reference, not a copy.
 */
public class MyLiveInfo{

    private String code;
    private List<DataList> list;

    public String getCode(){
        return code;
    }

    public List<DataList> getList(){
        return list;
    }

    public void setCode(String code_){
        code=code_;
    }

    public void setList(List<DataList> list_){
        list=list_;
    }

    public static class DataList {
        private String fullscreen;
        private String updatetime;
        private String title;
        /**
         * The field keeps its underscored name while its accessors are getPublishUrl and
         * setPublishUrl, so lookups by field name and by accessor name see different names.
         */
        private String publish_url;
        private String views;
        private String desc;
        private String id;
        private String uid;
        /**
         * Accessors for this field are spelled getLiveStrtus and setLiveStrtus; renaming them
         * would break every caller using that spelling.
         */
        private String live_status;
        private String titleimg;

        public String getFullscreen() {
            return fullscreen;
        }

        /**
         * The getter is getUpdatetime while the setter is setUpdateTime, so the pair does not
         * share one property name.
         */
        public String getUpdatetime() {
            return updatetime;
        }

        public String getTitle() {
            return title;
        }

        public String getPublishUrl() {
            return publish_url;
        }

        public String getViews() {
            return views;
        }

        public String getDesc() {
            return desc;
        }

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getLiveStrtus() {
            return live_status;
        }

        public String getTitleImg() {
            return titleimg;
        }

        public void setFullscreen(String fullscreen) {
            this.fullscreen = fullscreen;
        }

        public void setUpdateTime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setPublishUrl(String publish_url) {
            this.publish_url = publish_url;
        }

        public void setViews(String views) {
            this.views = views;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public void setLiveStrtus(String live_status) {
            this.live_status = live_status;
        }

        public void setTitleImg(String titleimg) {
            this.titleimg = titleimg;
        }

    }

}
