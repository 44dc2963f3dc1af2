/*
 * Adds flat invite fields to HttpResult: url, msg, isinvitation, share title and content,
 * fenxiangurl, invite_count and tel. All are strings with plain accessors and no defaults, so each
 * reads null until set.
 */
package cn.telvato.sknews.ui.bean;

public class InviteFriendResult extends HttpResult {

    private String url;
    private String msg;
    /**
     * A string, so it is compared as text; it is null when never set.
     */
    private String isinvitation;
    private String shareContent;
    private String shareTitle;
    private String fenxiangurl;
    /**
     * Kept as a String, so any arithmetic on the count needs parsing first, and a null or
     * non-numeric value has to be handled there.
     */
    private String invite_count;
    private String tel;

    public String getFenxiangurl() {
        return fenxiangurl;
    }

    public String getInvite_count() {
        return invite_count;
    }

    public String getIsinvitation() {
        return isinvitation;
    }

    public String getMsg() {
        return msg;
    }

    public String getShareContent() {
        return shareContent;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getTel() {
        return tel;
    }

    public String getUrl() {
        return url;
    }

    public void setFenxiangurl(String fenxiangurl) {
        this.fenxiangurl = fenxiangurl;
    }

    public void setInvite_count(String invite_count) {
        this.invite_count = invite_count;
    }

    public void setIsinvitation(String isinvitation) {
        this.isinvitation = isinvitation;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
