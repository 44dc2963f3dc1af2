/*
 * Wraps the home banner list: one ArrayList of entries, each holding a title, image url, news url
 * and wxid. Both classes are Serializable and override toString, so the whole list can be logged
 * as one string.
 */
package cn.telvato.sknews.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 主页轮播图总实体类
 */

public class MainBannerEntity implements Serializable{
    @Override
    public String toString() {
        return "MainBannerEntity{" +
                "news=" + news +
                '}';
    }

    private ArrayList<NewsDataEntity> news;


    public ArrayList<NewsDataEntity> getNews() {
        return news;
    }

    public void setNews(ArrayList<NewsDataEntity> news) {
        this.news = news;
    }

    /**
     * A non-static inner class. Each entry keeps a hidden reference to a MainBannerEntity and is
     * created as outer.new NewsDataEntity(). Serializing an entry also serializes that outer
     * object.
     */
    public class NewsDataEntity implements Serializable{

        private String title;
        private String imgurl;
        private String newsurl;
        private String wxid;

        public String getImgurl() {
            return imgurl;
        }



        public String getNewsurl() {
            return newsurl;
        }



        public String getTitle() {
            return title;
        }


        public String getWxid() {
            return wxid;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public void setNewsurl(String newsurl) {
            this.newsurl = newsurl;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setWxid(String wxid) {
            this.wxid = wxid;
        }

        @Override
        public String toString() {
            // Prints only title, imgurl and newsurl; wxid does not appear in the output.
            return "NewsDataEntity{" +
                    "title='" + title + '\'' +
                    ", imgurl='" + imgurl + '\'' +
                    ", newsurl='" + newsurl + '\'' +
                    '}';
        }
    }
}
