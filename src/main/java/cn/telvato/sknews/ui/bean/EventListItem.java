/*
 * Models an event-list response: a code and a desc string, plus a list of DataListBean entries.
 * Each entry may carry an IconNameArrBean describing a coloured label. Both nested classes are
 * static, so each can be built on its own. code is stored as given and nothing here checks it.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class EventListItem {

    /**
     * code : 0000
     * desc : 成功
     * dataList : [{"endStatus":0,"iconNameArr":{"color":"#00bcc5","id":"19","name":"视频"},"id":"20","leftTime":"3655小时8分钟17秒","title":"活动2222222333...","titleimg":"/uploads/201809/7b0a8c313e5f7159.jpg","url":"/html/detail/activitiesDetail?id=20"}]
     */

    private String code;
    private String desc;
    private List<DataListBean> dataList;

    /**
     * Returns code as text. The sample value "0000" stays four characters, where an int field
     * would hold 0.
     */
    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * One event entry. Its fields follow the sample in the doc above; only endStatus is numeric.
     */
    public static class DataListBean {
        /**
         * endStatus : 0
         * iconNameArr : {"color":"#00bcc5","id":"19","name":"视频"}
         * id : 20
         * leftTime : 3655小时8分钟17秒
         * title : 活动2222222333...
         * titleimg : /uploads/201809/7b0a8c313e5f7159.jpg
         * url : /html/detail/activitiesDetail?id=20
         */

        private int endStatus;
        private IconNameArrBean iconNameArr;
        private String id;
        private String leftTime;
        private String title;
        private String titleimg;
        private String url;

        /**
         * endStatus is an int, so it is 0 until set, the same value the sample shows. An unset
         * status and a zero status cannot be told apart.
         */
        public int getEndStatus() {
            return endStatus;
        }

        public IconNameArrBean getIconNameArr() {
            return iconNameArr;
        }

        public String getId() {
            return id;
        }

        /**
         * leftTime is preformatted display text (hours, minutes and seconds in the sample), not a
         * number to compute with.
         */
        public String getLeftTime() {
            return leftTime;
        }

        public String getTitle() {
            return title;
        }

        /**
         * In the sample, titleimg and url are paths that start with "/", not full addresses.
         */
        public String getTitleimg() {
            return titleimg;
        }

        public String getUrl() {
            return url;
        }

        public void setEndStatus(int endStatus) {
            this.endStatus = endStatus;
        }

        public void setIconNameArr(IconNameArrBean iconNameArr) {
            this.iconNameArr = iconNameArr;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setLeftTime(String leftTime) {
            this.leftTime = leftTime;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleimg(String titleimg) {
            this.titleimg = titleimg;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        /**
         * Label data for an event. color holds a hex string such as "#00bcc5" and must be parsed
         * before it is used as a colour value.
         */
        public static class IconNameArrBean {
            /**
             * color : #00bcc5
             * id : 19
             * name : 视频
             */

            private String color;
            private String id;
            private String name;

            public String getColor() {
                return color;
            }

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public void setColor(String color) {
                this.color = color;
            }

            public void setId(String id) {
                this.id = id;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}
