/*
 * Data holder for one feed item with its type, links, text, flags, images, labels and video link.
 * Most flags and numbers are strings; inside is the only int. Images come both as plain URLs and
 * as ImageInfo objects. Besides the server fields it holds client-side values with defaults
 * (showadss, clickadss, randBonus, needRefreshAd), and toString prints only showadss and
 * clickadss.
 */
package cn.telvato.sknews.ui.bean;

import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;

import java.util.List;

public class AdsData{
    /**
     * id : 1
     * adstype : 新闻
     * url : www.baidu.com
     * iscomment : 0
     * desc : 百度公告信息
     * inside : 1
     * wxid : asdas
     * imglist : ["http://img5.imgtn.bdimg.com/it/u=2062679775,1311198137&fm=26&gp=0.jpg","http://img3.imgtn.bdimg.com/it/u=2217177087,1463792344&fm=11&gp=0.jpg"]
     * imglistobj : [{"path":"http://img5.imgtn.bdimg.com/it/u=2062679775,1311198137&fm=26&gp=0.jpg","ratio":1},{"path":"http://img3.imgtn.bdimg.com/it/u=2217177087,1463792344&fm=11&gp=0.jpg","ratio":0.9}]
     * labelArr : [{"iconname":"标签","color":"#10f5d5"},{"iconname":"标签1","color":"#1552f5"}]
     * zhiding : 1
     * title : 百度
     * modelstatus : 0
     * typestatus : 0
     * ratio : 1
     * sourcefile : 原创
     * videourl : http://canvas.popo.163.com/v3/music/song_1054_7.ogg
     */
    private String id;
    private String adstype;
    private String url;
    private String iscomment;
    private String desc;
    /**
     * The only numeric field. Other flags such as iscomment, zhiding, modelstatus and typestatus
     * are strings and must be compared with equals.
     */
    private int inside;
    private String wxid;
    private String zhiding;
    private String title;
    private String modelstatus;
    private String typestatus;
    /**
     * Starts as "2" for objects made with new and keeps that value until a setter replaces it.
     */
    private String randBonus = "2";

    //区分广告类型的 作者name赋值为 网站sk/软广st/分享dw/视频sp,
    //文章复赋值为文章的位置如
    private String showadss = "";
    //区分广告类型的
    private String clickadss = "";

    /**
     * Plain URL list. imglistobj, as in the sample above, holds the same kind of images as objects
     * with a path and a ratio.
     */
    private List<String> imglist;
    private List<ImageInfo> imglistobj;
    /**
     * The ratio is a string here but a double in ImglistobjBean, so it must be parsed before it is
     * used as a number.
     */
    private String ratio;
    private String sourcefile;
    private String videourl;
    /**
     * Starts true and stays true until setNeedRefreshAd(false) is called.
     */
    private boolean needRefreshAd = true;
    /**
     * Labels are held as IconName objects. LabelArrBean below has the matching iconname and color
     * fields from the sample.
     */
    private List<IconName> labelArr;


    public String getAdstype() {
        return adstype;
    }

    public String getClickadss() {
        return clickadss;
    }

    public String getDesc() {
        return desc;
    }

    public String getId() {
        return id;
    }

    public List<String> getImglist() {
        return imglist;
    }

    public List<ImageInfo> getImglistobj() {
        return imglistobj;
    }

    public int getInside() {
        return inside;
    }

    public String getIscomment() {
        return iscomment;
    }

    public List<IconName> getLabelArr() {
        return labelArr;
    }

    public String getModelstatus() {
        return modelstatus;
    }

    //是否需要处理广告的奖励
    public String getRandBonus() {
        return randBonus;
    }

    public String getRatio() {
        return ratio;
    }

    /**
     * Returns the empty-string default unless a setter stored something else, null included.
     */
    public String getShowadss() {
        return showadss;
    }

    public String getSourcefile() {
        return sourcefile;
    }

    public String getTitle() {
        return title;
    }

    public String getTypestatus() {
        return typestatus;
    }

    public String getUrl() {
        return url;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getWxid() {
        return wxid;
    }

    public String getZhiding() {
        return zhiding;
    }

    public boolean isNeedRefreshAd() {
        return needRefreshAd;
    }


    public void setAdstype(String adstype) {
        this.adstype = adstype;
    }

    public void setClickadss(String clickadss) {
        this.clickadss = clickadss;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }

    public void setImglistobj(List<ImageInfo> imglistobj) {
        this.imglistobj = imglistobj;
    }

    public void setInside(int inside) {
        this.inside = inside;
    }

    public void setIscomment(String iscomment) {
        this.iscomment = iscomment;
    }

    public void setLabelArr(List<IconName> labelArr) {
        this.labelArr = labelArr;
    }

    public void setModelstatus(String modelstatus) {
        this.modelstatus = modelstatus;
    }

    public void setNeedRefreshAd(boolean needRefreshAd) {
        this.needRefreshAd = needRefreshAd;
    }

    public void setRandBonus(String randBonus) {
        this.randBonus = randBonus;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setShowadss(String showadss) {
        this.showadss = showadss;
    }

    public void setSourcefile(String sourcefile) {
        this.sourcefile = sourcefile;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTypestatus(String typestatus) {
        this.typestatus = typestatus;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public void setWxid(String wxid) {
        this.wxid = wxid;
    }

    public void setZhiding(String zhiding) {
        this.zhiding = zhiding;
    }

    /**
     * Prints only the two client-side tags, so the output shows how the item was tagged but not
     * its content.
     */
    @Override
    public String toString() {
        return "AdsData{" +
                "showadss='" + showadss + '\'' +
                ", clickadss='" + clickadss + '\'' +
                '}';
    }

    /**
     * The path and ratio of one image, with the ratio as a double, matching the objects in the
     * sample imglistobj.
     */
    public static class ImglistobjBean{
        /**
         * path : http://img5.imgtn.bdimg.com/it/u=2062679775,1311198137&fm=26&gp=0.jpg
         * ratio : 1
         */

        private String path;
        private double ratio;

        public String getPath() {
            return path;
        }

        public double getRatio() {
            return ratio;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setRatio(double ratio) {
            this.ratio = ratio;
        }
    }

    /**
     * Label text and its colour as a string, a hex code in the sample.
     */
    public static class LabelArrBean {
        /**
         * iconname : 标签
         * color : #10f5d5
         */

        private String iconname;
        private String color;

        public String getColor() {
            return color;
        }

        public String getIconname() {
            return iconname;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setIconname(String iconname) {
            this.iconname = iconname;
        }
    }

}
