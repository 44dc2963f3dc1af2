/*
 * Flat holder for a ugc id, name, logo and flag, all Strings.
 */
package cn.telvato.sknews.ui.bean;

public class UgcInfo {
    /**
     * A String, unlike the int isugc in UGCMain.CompanyEntity, so checks compare text.
     */
    private String isUgc;
    private String logo;
    private String name;
    private String ugcId;

    public String getIsUgc() {
        return isUgc;
    }

    public String getLogo() {
        return logo;
    }

    public String getName() {
        return name;
    }

    public String getUgcId() {
        return ugcId;
    }

    public void setIsUgc(String isUgc) {
        this.isUgc = isUgc;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUgcId(String ugcId) {
        this.ugcId = ugcId;
    }
}
