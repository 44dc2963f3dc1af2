/*
 * Adds to HttpResult a status, a qiniuDomain string, a list of PostListEntity rows and a tipoff
 * list of string-to-string maps. PostListEntity supplies defaults for title, titleColor, url and
 * newstype_type, so those read as set values even when never assigned.
 */
package cn.telvato.sknews.ui.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NaveList extends HttpResult {

    private String status;

    private String qiniuDomain;
    /**
     * Declared as ArrayList rather than List, so setPostlist only accepts an ArrayList.
     */
    private ArrayList<PostListEntity> postlist;
    /**
     * Each element is a HashMap with string keys and values; this class fixes no particular key
     * set.
     */
    private List<HashMap<String , String >> tipoff;

    public String getStatus() {
        return status;
    }

    public ArrayList<PostListEntity> getPostlist() {
        return postlist;
    }

    public String getQiniuDomain() {
        return qiniuDomain;
    }

    public List<HashMap<String, String>> getTipoff() {
        return tipoff;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPostlist(ArrayList<PostListEntity> postlist) {
        this.postlist = postlist;
    }

    public void setQiniuDomain(String qiniuDomain) {
        this.qiniuDomain = qiniuDomain;
    }

    public void setTipoff(List<HashMap<String, String>> tipoff) {
        this.tipoff = tipoff;
    }

    public static class PostListEntity {

        private boolean isnew;
        private String image;
        private String id;
        /**
         * Defaults apply only at construction. Calling a setter with null replaces them, after
         * which the getter returns null.
         */
        private String title="";
        /**
         * Default colour string used when no titleColor is assigned.
         */
        private String titleColor="#FFB808";
        private String url="";
        private String newstype_type="1";

        /**
         * Named isnew rather than getIsnew; false when never set.
         */
        public boolean isnew() {
            return isnew;
        }

        public String getImage() {
            return image;
        }

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getTitleColor() {
            return titleColor;
        }

        public String getUrl() {
            return url;
        }

        public String getNewstype_type() {
            return newstype_type;
        }

        public void setIsnew(boolean isnew) {
            this.isnew = isnew;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleColor(String titleColor) {
            this.titleColor = titleColor;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setNewstype_type(String newstype_type) {
            this.newstype_type = newstype_type;
        }

        @Override
        public String toString() {
            // Lists every field: image and id print as 'null' when unset, while the defaulted
            // fields show their defaults.
            return "PostListEntity{" +
                    "isnew=" + isnew +
                    ", image='" + image + '\'' +
                    ", id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", titleColor='" + titleColor + '\'' +
                    ", url='" + url + '\'' +
                    ", newstype_type='" + newstype_type + '\'' +
                    '}';
        }
    }
}
