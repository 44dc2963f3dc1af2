/*
 * Holds the house channel's top ad: a string code and one data object with an image url and a link
 * url, shaped like HouseMainListTopRessult.adsData.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 房产频道顶部广告
 */
public class NewsHouseChannelTopAds {

    private String code;
    private houseAds data;

    public String getCode() {
        return code;
    }

    public houseAds getData() {
        return data;
    }

    public static class houseAds {

        private String img;
        private String url;

        public String getImg() {
            return img;
        }

        public String getUrl() {
            return url;
        }
    }
}
