/*
 * Carries a uid together with a list of DateEntity channel records. Each record has an nid, title,
 * url, newstype_type, sort and a boolean isnew, all set and read through plain accessors.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class ChannelUpdate {

    private String uid;
    /**
     * The setter stores the list reference as given and the getter returns the same reference,
     * with no copy in between.
     */
    private List<DateEntity> date;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public List<DateEntity> getDate() {
        return date;
    }

    public void setDate(List<DateEntity> date) {
        this.date = date;
    }

    public static class DateEntity {

        private String nid;
        private String title;
        private String url;
        private String newstype_type;
        /**
         * sort is an int here, as it is in ChannelItem, so the value can be passed across without
         * conversion.
         */
        private int sort;
        /**
         * isnew is a boolean here but an int in ChannelItem, so copying it between the two needs a
         * mapping, for example true to 1.
         */
        private boolean isnew;

        public String getNid() {
            return nid;
        }

        public void setNid(String nid) {
            this.nid = nid;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getNewstype_type() {
            return newstype_type;
        }

        public void setNewstype_type(String newstype_type) {
            this.newstype_type = newstype_type;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        /**
         * The accessor name isIsnew comes from putting the is- prefix for boolean getters in front
         * of the field name isnew.
         */
        public boolean isIsnew() {
            return isnew;
        }

        public void setIsnew(boolean isnew) {
            this.isnew = isnew;
        }
    }
}
