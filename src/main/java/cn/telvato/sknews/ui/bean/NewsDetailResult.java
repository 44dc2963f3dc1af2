/*
 * Holds the reply for one news detail. NewsDetailResult extends HttpResult and adds a NewsDetail
 * payload plus a phpTime string. NewsDetail keeps the article's values, mostly as strings, and
 * refers to the nested VideoImage, House and poster holders for its image, listing and poster
 * parts. Every class here is a mutable holder with getters and setters, and none of them validates
 * anything. Nothing checks that a field is filled before it is read. Only getNewsShareNum and
 * getShareTipImg turn a null into an empty string, so callers must null-check every other getter.
 */
package cn.telvato.sknews.ui.bean;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NewsDetailResult extends HttpResult {
    private NewsDetail data;
    /**
     * Kept as raw text; nothing here parses it as a time or a number.
     */
    private String phpTime;

    public NewsDetail getData() {
        return data;
    }

    public String getPhpTime() {
        return phpTime;
    }

    public void setData(NewsDetail data) {
        this.data = data;
    }

    public void setPhpTime(String phpTime) {
        this.phpTime = phpTime;
    }

    @Override
    public String toString() {
        // Nests data through NewsDetail.toString, which prints only part of the article. A null
        // data prints as "data=null" with no exception.
        return "NewsDetailResult{" +
                "data=" + data +
                ", phpTime='" + phpTime + '\'' +
                '}';
    }

    /**
     * Source-retention annotation with no elements. The compiler drops it, so reflection cannot
     * see it at runtime, and it defines no allowed values of its own.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface OpenFrom {
    }

    /**
     * Serializable article record whose object fields use VideoImage, House and poster, each of
     * which also declares Serializable. Flags and counts such as isPraise, isCollected, iscomment
     * and praiseNum are stored as strings rather than booleans or numbers, so any comparison or
     * arithmetic is left to the caller.
     */
    public static class NewsDetail implements Serializable {
        private String id;                  //文章id
        private String addtime;
        private String updatetime;
        private String desc;
        private String url;
        private String ugcid;
        private String praiseNum;
        private String isPraise;
        private String comments;
        private String isCollected;
        private String modelstatus;			//请求状态
        private VideoImage titleimgs;		//	标题和新闻图集（有图集就会是数组）
        private String content;			//	该新闻内容
        private String channelID;			//	频道id
        private String shareurl;			//	分享出去链接地址
        private String channelName;			//	所属频道名称
        private String typeName;			//	版块名称（可能为空）
        private String typeNameId;			//	版块id（可能为空）
        private String upperLimit;
        private String sharepostxt;			//	分享出去的文章标题
        private String posttype;
        private String hconname;			//	模块（新房/二手房/租房）
        private String pinpaiimg;			//	品牌图片
        private String outhref;				//	链接到相应新房
        private String title;				//	名称
        private String iscomment;			//	是否开启评论
        /**
         * Starts as an empty string instead of null, but setVideotime stores whatever it is given,
         * so a later null still comes back as null.
         */
        private String videotime = "";			//	视频播放时间（）
        private String videourl;       //	视频播放地址（可能为空）
        private String newsShareNum;		//	分享量（可能为空）
        private String points;
        private String shareTipImg;
        private String openFrom;			//	打开状态
        private String shareLogoType;
        private String hconhouseid;
        private String hposttype;
        private String hcondesc;
        private String ispostmode;
        private String utpricenum;
        /**
         * Same default rule as videotime: the value is empty until it is set, and it is null only
         * if set to null.
         */
        private String videoSize = "";
        /**
         * backplaynum and islandscape are primitive ints, so an unset value reads as 0, and 0
         * cannot be told apart from a missing value.
         */
        private int backplaynum;
        private int islandscape;
        private String zbimg;
        private String zbUserImg;
        /**
         * Defaults to false. Its getter uses the is-prefix form, isFinishGoToHomePage, unlike the
         * get-prefixed getters around it.
         */
        private boolean finishGoToHomePage;
        private String live_out_url;
        /**
         * Nullable and returned by getShoufang as is, with no default object.
         */
        private House shoufang;
        /**
         * The field shares its name with its lowercase type, poster. The getter and setter spell
         * the type as NewsDetailResult.poster so that the name reads as the nested class and not
         * as the field.
         */
        private poster poster;

        public String getAddtime() {
            return addtime;
        }

        public int getBackplaynum() {
            return backplaynum;
        }

        public String getChannelID() {
            return channelID;
        }

        public String getChannelName() {
            return channelName;
        }

        public String getComments() {
            return comments;
        }

        public String getContent() {
            return content;
        }

        public String getDesc() {
            return desc;
        }

        public String getHcondesc() {
            return hcondesc;
        }

        public String getHconhouseid() {
            return hconhouseid;
        }

        public String getHconname() {
            return hconname;
        }

        public String getHposttype() {
            return hposttype;
        }

        public String getId() {
            return id;
        }

        public String getIsCollected() {
            return isCollected;
        }

        public String getIsPraise() {
            return isPraise;
        }

        public String getIscomment() {
            return iscomment;
        }

        public int getIslandscape() {
            return islandscape;
        }

        public String getIspostmode() {
            return ispostmode;
        }

        public String getLive_out_url() {
            return live_out_url;
        }

        public String getModelstatus() {
            return modelstatus;
        }

        public String getNewsShareNum() {
            // Returns "" instead of null, so callers can show or concatenate the count directly.
            // toString still prints the raw field, so an unset value appears there as
            // newsShareNum='null'.
            if (newsShareNum == null)
                return "";
            return newsShareNum;
        }


        //获取该条目从哪个页面参数进入识别
        public String getOpenFrom() {
            return openFrom;
        }

        public String getOuthref() {
            return outhref;
        }

        public String getPinpaiimg() {
            return pinpaiimg;
        }

        public String getPoints() {
            return points;
        }

        public NewsDetailResult.poster getPoster() {
            return poster;
        }

        public String getPosttype() {
            return posttype;
        }

        public String getPraiseNum() {
            return praiseNum;
        }

        public String getShareLogoType() {
            return shareLogoType;
        }

        public String getShareTipImg() {
            // Same null-to-empty rule as getNewsShareNum: a null field yields "", and any other
            // value, including an empty one, is returned unchanged.
            if (shareTipImg == null)
                return "";
            return shareTipImg;
        }

        public String getSharepostxt() {
            return sharepostxt;
        }

        public String getShareurl() {
            return shareurl;
        }

        public NewsDetailResult.House getShoufang() {
            return shoufang;
        }

        public String getTitle() {
            return title;
        }

        /**
         * Typed as one VideoImage, so this holder keeps a single id, path and ratio for the title
         * image.
         */
        public VideoImage getTitleimgs() {
            return titleimgs;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getTypeNameId() {
            return typeNameId;
        }

        public String getUgcid() {
            return ugcid;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getUpperLimit() {
            return upperLimit;
        }

        public String getUrl() {
            return url;
        }

        public String getUtpricenum() {
            return utpricenum;
        }

        public String getVideoSize() {
            return videoSize;
        }

        public String getVideotime() {
            return videotime;
        }

        public String getVideourl() {
            return videourl;
        }

        public String getZbUserImg() {
            return zbUserImg;
        }

        public String getZbimg() {
            return zbimg;
        }

        public void setAddtime(String addtime) {
            this.addtime = addtime;
        }

        public void setBackplaynum(int backplaynum) {
            this.backplaynum = backplaynum;
        }

        public void setChannelID(String channelID) {
            this.channelID = channelID;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public boolean isFinishGoToHomePage() {
            return finishGoToHomePage;
        }

        public void setFinishGoToHomePage(boolean finishGoToHomePage) {
            this.finishGoToHomePage = finishGoToHomePage;
        }

        public void setHcondesc(String hcondesc) {
            this.hcondesc = hcondesc;
        }

        public void setHconhouseid(String hconhouseid) {
            this.hconhouseid = hconhouseid;
        }

        public void setHconname(String hconname) {
            this.hconname = hconname;
        }

        public void setHposttype(String hposttype) {
            this.hposttype = hposttype;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsCollected(String isCollected) {
            this.isCollected = isCollected;
        }

        public void setIsPraise(String isPraise) {
            this.isPraise = isPraise;
        }

        public void setIscomment(String iscomment) {
            this.iscomment = iscomment;
        }

        public void setIslandscape(int islandscape) {
            this.islandscape = islandscape;
        }

        public void setIspostmode(String ispostmode) {
            this.ispostmode = ispostmode;
        }

        public void setLive_out_url(String live_out_url) {
            this.live_out_url = live_out_url;
        }

        public void setModelstatus(String modelstatus) {
            this.modelstatus = modelstatus;
        }

        public void setNewsShareNum(String newsShareNum) {
            this.newsShareNum = newsShareNum;
        }

        public void setOpenFrom(String openFrom) {
            this.openFrom = openFrom;
        }

        public void setOuthref(String outhref) {
            this.outhref = outhref;
        }

        public void setPinpaiimg(String pinpaiimg) {
            this.pinpaiimg = pinpaiimg;
        }

        public void setPoints(String points) {
            this.points = points;
        }

        public void setPoster(NewsDetailResult.poster poster) {
            this.poster = poster;
        }

        public void setPosttype(String posttype) {
            this.posttype = posttype;
        }

        public void setPraiseNum(String praiseNum) {
            this.praiseNum = praiseNum;
        }

        public void setShareLogoType(String shareLogoType) {
            this.shareLogoType = shareLogoType;
        }

        public void setShareTipImg(String shareTipImg) {
            this.shareTipImg = shareTipImg;
        }

        public void setSharepostxt(String sharepostxt) {
            this.sharepostxt = sharepostxt;
        }

        public void setShareurl(String shareurl) {
            this.shareurl = shareurl;
        }

        public void setShoufang(NewsDetailResult.House shoufang) {
            this.shoufang = shoufang;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTitleimgs(VideoImage titleimgs) {
            this.titleimgs = titleimgs;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public void setTypeNameId(String typeNameId) {
            this.typeNameId = typeNameId;
        }

        public void setUgcid(String ugcid) {
            this.ugcid = ugcid;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setUpperLimit(String upperLimit) {
            this.upperLimit = upperLimit;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUtpricenum(String utpricenum) {
            this.utpricenum = utpricenum;
        }

        public void setVideoSize(String videoSize) {
            this.videoSize = videoSize;
        }

        public void setVideotime(String videotime) {
            this.videotime = videotime;
        }

        public void setVideourl(String videourl) {
            this.videourl = videourl;
        }

        public void setZbUserImg(String zbUserImg) {
            this.zbUserImg = zbUserImg;
        }

        public void setZbimg(String zbimg) {
            this.zbimg = zbimg;
        }

        @Override
        public String toString() {
            // Prints only part of the fields. The output leaves out content, addtime, updatetime,
            // desc, sharepostxt, posttype, the house-related fields, the int and boolean fields,
            // poster and shoufang, so log output is not a full dump. Strings are printed raw, so a
            // null shows as 'null' even where its getter returns "".
            return "NewsDetail{" +
                    "id='" + id + '\'' +
                    ", upperLimit='" + upperLimit + '\'' +
                    ", iscomment='" + iscomment + '\'' +
                    ", ugcid='" + ugcid + '\'' +
                    ", comments='" + comments + '\'' +
                    ", isCollected='" + isCollected + '\'' +
                    ", url='" + url + '\'' +
                    ", shareurl='" + shareurl + '\'' +
                    ", videourl='" + videourl + '\'' +
                    ", title='" + title + '\'' +
                    ", typeName='" + typeName + '\'' +
                    ", typeNameId='" + typeNameId + '\'' +
                    ", videotime='" + videotime + '\'' +
                    ", videoSize='" + videoSize + '\'' +
                    ", isPraise='" + isPraise + '\'' +
                    ", praiseNum='" + praiseNum + '\'' +
                    ", modelstatus='" + modelstatus + '\'' +
                    ", titleimgs=" + titleimgs +
                    ", newsShareNum='" + newsShareNum + '\'' +
                    ", shareTipImg='" + shareTipImg + '\'' +
                    ", points='" + points + '\'' +
                    ", channelID='" + channelID + '\'' +
                    ", channelName='" + channelName + '\'' +
                    ", openFrom='" + openFrom + '\'' +
                    '}';
        }
    }

    //标题和新闻图片
    public static class VideoImage implements Serializable {
        /**
         * VideoImage overrides no toString, so NewsDetail.toString prints titleimgs in the default
         * class-name-and-hash form.
         */
        private String id;
        private String path;
        /**
         * Held as a string; nothing here parses the ratio into numbers.
         */
        private String ratio;

        public String getId() {
            return id;
        }

        public String getPath() {
            return path;
        }

        public String getRatio() {
            return ratio;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

    }

    //房源
    public class House implements Serializable {
        /**
         * House is a non-static inner class. A House must be created from an enclosing
         * NewsDetailResult (outer.new House()) and keeps a hidden reference to that instance.
         */
        private String navname; //新房
        private String qitaurl;

        public String getNavname() {
            return navname;
        }

        public String getQitaurl() {
            return qitaurl;
        }

        public void setNavname(String navname) {
            this.navname = navname;
        }

        public void setQitaurl(String qitaurl) {
            this.qitaurl = qitaurl;
        }
    }

    /**
     * 海报
     */
    public static class poster implements Serializable {
        /**
         * Declared static, so unlike House a poster can be created without a NewsDetailResult
         * instance. All three values are plain strings with no format check.
         */
        private String bannerId;    //id
        private String bannerPath;    //图片
        private String qrCode;    //二维码

        public String getBannerId() {
            return bannerId;
        }

        public String getBannerPath() {
            return bannerPath;
        }

        public String getQrCode() {
            return qrCode;
        }

        public void setBannerId(String bannerId) {
            this.bannerId = bannerId;
        }

        public void setBannerPath(String bannerPath) {
            this.bannerPath = bannerPath;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }
    }
}
