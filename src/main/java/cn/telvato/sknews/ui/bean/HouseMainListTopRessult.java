/*
 * Holds the house home page's top block from one response: an ad with image and link, a news-flash
 * list of id and title, and a slide list of recommended listings. It does not extend HttpResult,
 * so callers test the string code themselves.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 房产首页顶部数据：广告、快讯、好房推荐
 */
public class HouseMainListTopRessult {

    private String code;
    private adsData ads;
    private List<NewsList> newslist;
    private List<SlideList> slide;

    public String getCode() {
        return code;
    }

    public adsData getAds() {
        return ads;
    }

    public List<NewsList> getNewslist() {
        return newslist;
    }

    public List<SlideList> getSlide() {
        return slide;
    }

    public static class adsData {

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }

    public static class NewsList {

        private String id;
        private String title;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }

    public static class SlideList {

        private String pid;
        private String title;
        private String imgurl;
        /**
         * tag1 and tag2 are two fixed tag slots rather than a list, so a third tag has no place
         * here.
         */
        private String haddress;
        private String tag1;
        private String tag2;
        /**
         * The unit price stays a string as received, so formatting or numeric use is left to the
         * caller.
         */
        private String unitprice;

        public String getPid() {
            return pid;
        }

        public String getTitle() {
            return title;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getHaddress() {
            return haddress;
        }

        public String getTag1() {
            return tag1;
        }

        public String getTag2() {
            return tag2;
        }

        public String getUnitprice() {
            return unitprice;
        }
    }
}
