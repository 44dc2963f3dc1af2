/*
 * Holds one company entry from a check-in result: id, name, logo and jianjie as strings, plus two
 * ints, newstype_type and isugc.
 */
package cn.telvato.sknews.ui.bean;

public class CheckInCompany {

    private String id;
    private String name;
    private String logo;
    private String jianjie;
    /**
     * newstype_type is an int here but a String in ChannelUpdate.DateEntity, so values moving
     * between the two need a conversion.
     */
    private int newstype_type;
    /**
     * isugc is kept as a raw int, and this class gives no meaning to any particular value.
     */
    private int isugc;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getJianjie() {
        return jianjie;
    }

    public void setJianjie(String jianjie) {
        this.jianjie = jianjie;
    }

    public int getNewstype_type() {
        return newstype_type;
    }

    public void setNewstype_type(int newstype_type) {
        this.newstype_type = newstype_type;
    }

    public int getIsugc() {
        return isugc;
    }

    public void setIsugc(int isugc) {
        this.isugc = isugc;
    }
}
