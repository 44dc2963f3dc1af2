/*
 * Describes one house entry in a list: id, title, titleimg, tel, haddress, saddress, propertytype,
 * onlineid and utpriceinfo as strings, plus a list of tag records. Every accessor stores or
 * returns the value as given with no checks, so any field can be null when not set. tags is a
 * non-static inner class, so each tag instance belongs to an enclosing HouseLists instance.
 */
package cn.telvato.sknews.ui.bean;

import java.io.Serializable;
import java.util.List;

public class HouseLists implements Serializable {

    private String haddress;
    private String id;
    private String onlineid;
    private String propertytype;
    private String saddress;
    /**
     * The element type is the inner class tags, written fully qualified; the list is null until
     * setTags is called.
     */
    private List<cn.telvato.sknews.ui.bean.HouseLists.tags> tags;
    private String tel;
    private String title;
    private String titleimg;
    private String utpriceinfo;

    public String getHaddress() {
        return haddress;
    }

    public String getId() {
        return id;
    }

    public String getOnlineid() {
        return onlineid;
    }

    public String getPropertytype() {
        return propertytype;
    }

    public String getSaddress() {
        return saddress;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing elements through it
     * changes this object.
     */
    public List<cn.telvato.sknews.ui.bean.HouseLists.tags> getTags() {
        return tags;
    }

    public String getTel() {
        return tel;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleimg() {
        return titleimg;
    }

    public String getUtpriceinfo() {
        return utpriceinfo;
    }

    public void setHaddress(String haddress) {
        this.haddress = haddress;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOnlineid(String onlineid) {
        this.onlineid = onlineid;
    }

    public void setPropertytype(String propertytype) {
        this.propertytype = propertytype;
    }

    public void setSaddress(String saddress) {
        this.saddress = saddress;
    }

    /**
     * Keeps the caller's list reference; later changes the caller makes to that list show up here.
     */
    public void setTags(List<cn.telvato.sknews.ui.bean.HouseLists.tags> tags) {
        this.tags = tags;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleimg(String titleimg) {
        this.titleimg = titleimg;
    }

    public void setUtpriceinfo(String utpriceinfo) {
        this.utpriceinfo = utpriceinfo;
    }

    /**
     * Same name as the field tags; each entry holds id, status and tag as plain strings with no
     * defaults.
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
