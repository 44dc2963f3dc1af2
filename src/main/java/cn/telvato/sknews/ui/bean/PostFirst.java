/*
 * Represents one feed item, such as a news story, post or activity. The server's fields are kept
 * as strings, plus two booleans for local selection and collect-page edit state. getItemType turns
 * modelstatus into the view type for a multi-type adapter, falling back to 4 when the value is not
 * a number. equals and hashCode are overridden, so list operations that compare items, such as
 * contains or remove, follow the custom rules in equals. getFullscreen also writes a default back
 * into its field. The nested tags class holds a tag's id, status and text.
 */
package cn.telvato.sknews.ui.bean;

import android.text.TextUtils;

import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * MultiItemEntity lets a multi-type adapter call getItemType. Serializable covers the nested lists
 * and objects only if UgcInfo, ImageInfo and IconName are serializable as well.
 */
public class PostFirst implements MultiItemEntity, Serializable {
    private String addtime;
    private String apptype;         //是否app推广  app类型
    private String castPersons;
    private String caststate;
    /**
     * Primitive booleans, so they default to false and are never null, unlike the string fields.
     */
    private boolean choicedFlag;    //是否选择
    private boolean collectEditStatus;  //收藏页面编辑状态
    private String fullscreen;      //具有全屏显示标识 1.有全屏显示，0没有
    private String haddress;
    /**
     * id starts as "", so a fresh item hashes to "".hashCode(), which is 0, the same value
     * hashCode gives when id is later set to null.
     */
    private String id = "";
    private String img;
    private List<String> imglist;
    private List<ImageInfo> imglistobj;  // 宫格布局数据源
    private String imgs;
    private String inside;
    private String comments;
    private String pl_counts;
    /**
     * Like id, several fields start as "" rather than null: pl_content, videotime, videoSize,
     * views, typeName, ratio and news_type_name. Their getters therefore return empty text until
     * they are set.
     */
    private String pl_content = "";
    private String rootcid;
    private String type;
    private String isvote;  //投票id
    private String url;
    private String shareurl;
    private String viewsvr;
    private String videotime = "";   //视频时长
    private String videoSize = "";   //视频大小
    private String views = "";
    private String iscomment;   //是否可评论
    private String utpriceinfo;
    private String zhiding; //是否置顶，值为1置顶
    private String refer;    //频道来源
    private String isspecial;
    private String pk_id;
    private String typestatus;
    private String outhref;
    private List<tags> tags;
    /**
     * The default "4" matches the fallback in getItemType, so an item whose modelstatus is never
     * set gets the same view type as one whose value fails to parse.
     */
    private String modelstatus = "4"; //4是普通新闻,30是活动id
    private String videourl;
    private String title;
    private String titleimg;
    private UgcInfo ugcInfo;
    private String ugcid;
    private String collect_is;
    private String typeName = "";
    /**
     * Defaults to "2", one of the values the field comment counts as no bonus, so an item without
     * this field reads as having none.
     */
    private String randBonus = "2";   //是否含红包，1有2-3,无
    private String isPraise;
    private String des;
    private String ratio = "";
    private String news_type_name = "";
    private String news_time;
    private String praises;
    private String coment_path;
    private List<IconName> labelArr;
    private String read;
    private String propertytype;


    /**
     * Returns true when o is exactly a PostFirst (the getClass check rejects subclasses) and any
     * one of three tests on o holds: o's id is non-empty and equals this id; o's modelstatus is
     * "30"; or o's zhiding is "1". The last two tests look only at o. With this id = "8" and o's
     * id = "7", the result is still true if o's zhiding is "1".
     */
    @Override
    public boolean equals(Object o) {
        if(o.getClass() == PostFirst.class){
            PostFirst item = (PostFirst) o;
            if(!TextUtils.isEmpty(item.getId()) && item.getId().equals(id)){
                return true;
            }else if(!TextUtils.isEmpty(item.getModelstatus()) && item.getModelstatus().equals("30")){
                return true;
            }else if (!TextUtils.isEmpty(item.getZhiding()) && "1".equals(item.getZhiding())){
                return true;
            }else
                return false;
        }else
            return false;

    }

    /**
     * Hashes only id, with null mapping to 0, so hash-based collections group items by id before
     * they call equals.
     */
    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    public String getAddtime() {
        return addtime;
    }
    public String getApptype() {
        return apptype;
    }
    public String getCastPersons() {
        return castPersons;
    }
    public String getCaststate() {
        return caststate;
    }
    public boolean getChoicedFlag() {
        return choicedFlag;
    }

    public boolean getCollectEditStatus() {
        return collectEditStatus;
    }
    public String getCollect_is() {
        return collect_is;
    }
    public String getComent_path() {
        return coment_path;
    }
    public String getComments() {
        return comments;
    }
    public String getDes() {
        return des;
    }
    /**
     * Replaces a null or empty fullscreen with "0" and stores that back in the field, so after
     * this call the field itself holds "0". Other values, such as "1", come back unchanged.
     */
    public String getFullscreen() {
        if(fullscreen == null || "".equals(fullscreen)){
            fullscreen = "0";
        }
        return fullscreen;
    }
    public String getHaddress() {
        return haddress;
    }
    public String getId() {
        return id;
    }
    public String getImg() {
        return img;
    }
    public List<ImageInfo> getImglistobj() {
        return imglistobj;
    }
    public List<String> getImglist() {
        return imglist;
    }
    public String getImgs() {
        return imgs;
    }
    public String getInside() {
        return inside;
    }
    public String getIsPraise() {
        return isPraise;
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
    /**
     * Parses modelstatus as an int, so "30" gives 30 and "4" gives 4. A null or non-numeric value
     * such as "abc" makes parseInt throw; the exception is printed and the default 4 is returned.
     */
    @Override
    public int getItemType() {
        int mType = 4;
        try {
            mType = Integer.parseInt(getModelstatus());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mType;
    }
    public List<IconName> getLabelArr() {
        return labelArr;
    }
    public String getModelstatus() {
        return modelstatus;
    }
    public String getNews_time() {
        return news_time;
    }
    public String getNews_type_name() {
        return news_type_name;
    }
    public String getOuthref() {
        return outhref;
    }
    public String getPk_id() {
        return pk_id;
    }
    public String getPl_content() {
        return pl_content;
    }
    public String getPl_counts() {
        return pl_counts;
    }
    public String getPraises() {
        return praises;
    }
    public String getPropertytype() {
        return propertytype;
    }
    public String getRandBonus() {
        return randBonus;
    }
    public String getRatio() {
        return ratio;
    }
    public String getRead() {
        return read;
    }

    public String getRefer() {
        return refer;
    }
    public String getRootcid() {
        return rootcid;
    }
    public String getShareurl() {
        return shareurl;
    }
    public List<tags> getTags() {
        return tags;
    }
    public String getTitle() {
        return title;
    }

    public String getTitleimg() {
        return titleimg;
    }

    public String getType() {
        return type;
    }
    public String getTypeName() {
        return typeName;
    }
    public String getTypestatus() {
        return typestatus;
    }
    public UgcInfo getUgcInfo() {
        return ugcInfo;
    }
    public String getUgcid() {
        return ugcid;
    }
    public String getUrl() {
        return url;
    }

    public String getUtpriceinfo() {
        return utpriceinfo;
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
    public String getViews() {
        return views;
    }
    public String getViewsvr() {
        return viewsvr;
    }
    public String getZhiding() {
        return zhiding;
    }




    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }
    public void setApptype(String apptype) {
        this.apptype = apptype;
    }
    public void setCastPersons(String castPersons) {
        this.castPersons = castPersons;
    }
    public void setCaststate(String caststate) {
        this.caststate = caststate;
    }
    public void setChoicedFlag(boolean choicedFlag) {
        this.choicedFlag = choicedFlag;
    }
    public void setCollectEditStatus(boolean collectEditStatus) {
        this.collectEditStatus = collectEditStatus;
    }
    public void setCollect_is(String collect_is) {
        this.collect_is = collect_is;
    }
    public void setComent_path(String coment_path) {
        this.coment_path = coment_path;
    }
    public void setComments(String comments) {
        this.comments = comments;
    }
    public void setDes(String des) {
        this.des = des;
    }
    /**
     * Accepts null or "", but the next getFullscreen call turns either one back into "0".
     */
    public void setFullscreen(String fullscreen) {
        this.fullscreen = fullscreen;
    }
    public void setHaddress(String haddress) {
        this.haddress = haddress;
    }
    public void setId(String id) {
        this.id = id;
    }
    public void setImg(String img) {
        this.img = img;
    }
    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }
    public void setImglistobj(List<ImageInfo> imglistobj) {
        this.imglistobj = imglistobj;
    }
    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
    public void setInside(String inside) {
        this.inside = inside;
    }
    public void setIsPraise(String isPraise) {
        this.isPraise = isPraise;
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

    public void setLabelArr(List<IconName> labelArr) {
        this.labelArr = labelArr;
    }

    /**
     * Accepts any string. getItemType parses it on every call, so a value that is not a number
     * only shows up later as the fallback type 4.
     */
    public void setModelstatus(String modelstatus) {
        this.modelstatus = modelstatus;
    }

    public void setNews_time(String news_time) {
        this.news_time = news_time;
    }

    public void setNews_type_name(String news_type_name) {
        this.news_type_name = news_type_name;
    }

    public void setOuthref(String outhref) {
        this.outhref = outhref;
    }

    public void setPk_id(String pk_id) {
        this.pk_id = pk_id;
    }

    public void setPl_content(String pl_content) {
        this.pl_content = pl_content;
    }

    public void setPl_counts(String pl_counts) {
        this.pl_counts = pl_counts;
    }

    public void setPraises(String praises) {
        this.praises = praises;
    }

    public void setPropertytype(String propertytype) {
        this.propertytype = propertytype;
    }

    public void setRandBonus(String randBonus) {
        this.randBonus = randBonus;
    }

    public void setRatio(String ratio) {
        this.ratio = ratio;
    }

    public void setRead(String read) {
        this.read = read;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setRootcid(String rootcid) {
        this.rootcid = rootcid;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public void setTags(List<tags> tags) {
        this.tags = tags;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleimg(String titleimg) {
        this.titleimg = titleimg;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setTypestatus(String typestatus) {
        this.typestatus = typestatus;
    }

    public void setUgcInfo(UgcInfo ugcInfo) {
        this.ugcInfo = ugcInfo;
    }

    public void setUgcid(String ugcid) {
        this.ugcid = ugcid;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUtpriceinfo(String utpriceinfo) {
        this.utpriceinfo = utpriceinfo;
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

    public void setViews(String views) {
        this.views = views;
    }

    public void setViewsvr(String viewsvr) {
        this.viewsvr = viewsvr;
    }

    public void setZhiding(String zhiding) {
        this.zhiding = zhiding;
    }


    /**
     * A non-static inner class, so creating one in code needs an enclosing PostFirst instance; all
     * three of its fields are strings.
     */
    public class tags implements Serializable {
        private String id;
        private String status;
        private String tag;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public String getTag() {
            return tag;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
