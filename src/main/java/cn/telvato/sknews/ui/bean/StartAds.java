/*
 * Holds a start-up response with content fields such as title, img, url and duration, a pageType
 * that selects where the content leads, and several flags. pageType is matched against six string
 * codes, and isStartBanner is checked against OPEN_START_BANNER. getClearDay turns its stored text
 * into a number through NumberParser. Some fields start with defaults so they read non-null before
 * being set, and toString reports only showadss and clickadss.
 */
package cn.telvato.sknews.ui.bean;

import cn.telvato.sknews.util.NumberParser;

public class StartAds extends HttpResult {
    /**
     * 跳转广告页
     */
    public static final String CURRENT_PAGE_AD = "1";
    /**
     * 根据ID跳转新闻详情页
     */
    public static final String CURRENT_PAGE_NEWS = "2";
    /**
     * 跳转活动页
     */
    public static final String CURRENT_PAGE_ACTIVITY = "3";
    /**
     * 跳转锐视
     */
    public static final String CURRENT_PAGE_RUISHI = "4";
    /**
     * 腾讯广告banner
     */
    public static final String CURRENT_PAGE_TEN_CENT_AD = "5";
    /**
     * 百度广告banner
     */
    public static final String CURRENT_PAGE_BAIDU_AD = "6";

    /**
     * 开启banner
     */
    public static final int OPEN_START_BANNER = 1;

    /**
     * These start as empty strings, so their getters return "" rather than null until a value is
     * set.
     */
    private String showadss = "";
    private String clickadss = "";
    /**
     * Defaults to "2", not empty, when nothing sets it.
     */
    private String openHotFixAndroid = "2";

    private String title = "";
    /**
     * Matched as text against the CURRENT_PAGE_* codes, for example "5" equals
     * CURRENT_PAGE_TEN_CENT_AD; null or any other value matches none.
     */
    private String pageType;
    /**
     * Reads 0 when unset.
     */
    private int duration;
    private String id = "";

    /**
     * These is-prefixed flags are Strings, unlike the int isStartBanner, so they are compared as
     * text.
     */
    private String iscomment;
    private String isspecial;
    private String isvote;

    private String phpTime;
    private String img;
    private String ugcid;
    private String path;
    private String resources;
    private String url;
    private String inside;
    private String resourcesType;
    /**
     * Kept as text and converted only when read, through getClearDay.
     */
    private String clearDay;
    private String clearCache;
    private String wxid;
    private int collect_is;
    /**
     * Compared against OPEN_START_BANNER (1); an unset value stays 0 and so does not match.
     */
    private int isStartBanner;

    public String getClearCache() {
        return clearCache;
    }

    /**
     * Parses on every call; what an empty, null or non-numeric value becomes is decided by
     * NumberParser.parseLong.
     */
    public long getClearDay() {
        return NumberParser.parseLong(clearDay);
    }

    public String getClickadss() {
        return clickadss;
    }

    public int getCollect_is() {
        return collect_is;
    }

    public int getDuration() {
        return duration;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    public String getInside() {
        return inside;
    }

    public int getIsStartBanner() {
        return isStartBanner;
    }

    public String getIscomment() {
        return iscomment;
    }

    public String getIsspecial() {
        return isspecial;
    }

    public String getIsvote() {
        return isvote;
    }

    public String getOpenHotFixAndroid() {
        return openHotFixAndroid;
    }

    public String getPageType() {
        return pageType;
    }

    public String getPath() {
        return path;
    }

    /**
     * The only getter here that maps null to an empty string.
     */
    public String getPhpTime() {
        return phpTime == null ? "" : phpTime;
    }

    public String getResources() {
        return resources;
    }

    public String getResourcesType() {
        return resourcesType;
    }

    public String getShowadss() {
        return showadss;
    }

    public String getTitle() {
        return title;
    }

    public String getUgcid() {
        return ugcid;
    }

    public String getUrl() {
        return url;
    }

    public String getWxid() {
        return wxid;
    }

    public void setClearCache(String clearCache) {
        this.clearCache = clearCache;
    }

    public void setClearDay(String clearDay) {
        this.clearDay = clearDay;
    }

    public void setClickadss(String clickadss) {
        this.clickadss = clickadss;
    }

    public void setCollect_is(int collect_is) {
        this.collect_is = collect_is;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setInside(String inside) {
        this.inside = inside;
    }

    public void setIsStartBanner(int isStartBanner) {
        this.isStartBanner = isStartBanner;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public void setIsspecial(String isspecial) {
        this.isspecial = isspecial;
    }

    public void setIsvote(String isvote) {
        this.isvote = isvote;
    }

    public void setOpenHotFixAndroid(String openHotFixAndroid) {
        this.openHotFixAndroid = openHotFixAndroid;
    }

    public void setPageType(String pageType) {
        this.pageType = pageType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhpTime(String phpTime) {
        this.phpTime = phpTime;
    }

    public void setResources(String resources) {
        this.resources = resources;
    }

    public void setResourcesType(String resourcesType) {
        this.resourcesType = resourcesType;
    }

    public void setShowadss(String showadss) {
        this.showadss = showadss;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUgcid(String ugcid) {
        this.ugcid = ugcid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }

    @Override
    public String toString() {
        // Reports only showadss and clickadss, so no other field appears in this text.
        return "StartAds{" +
                "showadss='" + showadss + '\'' +
                ", clickadss='" + clickadss + '\'' +
                '}';
    }
}
