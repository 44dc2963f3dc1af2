/*
 * Models the full live-list response: a status code and a list of entries. Each entry holds an id,
 * title, cover image, view count, live status, fullscreen flag and update time, all as strings.
 * DataList is a static nested class, so entries can be created without an outer instance.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 全部直播页面
 */

public class LiveAllListInfo {

    private String code;
    private List<DataList> dataList;

    public String getCode() {
        return code;
    }

    public List<DataList> getDataList() {
        return dataList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDataList(List<DataList> dataList) {
        this.dataList = dataList;
    }

    /**
     * Several accessor names differ from their fields. live_status is reached through
     * getLiveStrtus and setLiveStrtus, titleimg through getTitleImg and setTitleImg, and
     * updatetime through getUpdatetime and setUpdateTime, so trace a value by its field name.
     */
    public static class DataList {

        private String fullscreen;
        private String id;
        private String live_status;
        private String title;
        private String titleimg;
        private String views;
        private String updatetime;

        public String getFullscreen() {
            return fullscreen;
        }

        public String getId() {
            return id;
        }

        public String getLiveStrtus() {
            return live_status;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleImg() {
            return titleimg;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getViews() {
            return views;
        }

        public void setFullscreen(String fullscreen) {
            this.fullscreen = fullscreen;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLiveStrtus(String live_status) {
            this.live_status = live_status;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleImg(String titleimg) {
            this.titleimg = titleimg;
        }

        public void setUpdateTime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setViews(String views) {
            this.views = views;
        }
    }
}
