/*
 * Holds the header profile of a user page: images, counts, intro, identity and three flag strings
 * that govern editing, follow state and messaging. All values are strings with no defaults, so any
 * getter returns null until the value is set, and the counts need parsing before arithmetic.
 */
package cn.telvato.sknews.ui.bean;

public class UserData {

    /** 用户的背景图片 */
    private String background;
    /** 粉丝数量 */
    private String fansNum;
    /** 关注数量 */
    private String focusNum;
    /** 用户简介 */
    private String intro;
    /** {"默认为2 可编辑改为1", "1 可编辑"} */
    private String isEdit;
    /** {"默认0 未关注", "1 已关注", "2 互粉"} */
    private String isFocus;
    /** {"默认为2 不能私信改为1", "1 可以发起对话"} */
    private String isMessage;
    /** 用户的性别 */
    private String sex;
    /** 用户的id */
    private String uid;
    /** 用户的头像 */
    private String userimg;
    /** 用户的昵称 */
    private String username;
    /** 用户的uuid */
    private String uuid;

    //<editor-fold desc="get">

    public String getBackground() {
        return background;
    }

    public String getFansNum() {
        // The count is a string, so callers must parse it, and it comes back null if the payload
        // had none.
        return fansNum;
    }

    public String getFocusNum() {
        return focusNum;
    }

    public String getIntro() {
        return intro;
    }

    public String getIsEdit() {
        // Per the field note, "1" means the profile is editable and the default "2" means it is
        // not; the value is returned unchecked.
        return isEdit;
    }

    public String getIsFocus() {
        // The field note gives "0" for not followed, "1" for followed and "2" for mutual; no other
        // value is rejected here.
        return isFocus;
    }

    public String getIsMessage() {
        // Per the field note, "1" allows starting a conversation and the default "2" does not.
        return isMessage;
    }

    public String getSex() {
        return sex;
    }

    public String getUid() {
        return uid;
    }

    public String getUserimg() {
        return userimg;
    }

    public String getUsername() {
        return username;
    }

    public String getUuid() {
        return uuid;
    }

    //</editor-fold>

    //<editor-fold desc="set">

    public void setBackground(String background) {
        this.background = background;
    }

    public void setFansNum(String fansNum) {
        this.fansNum = fansNum;
    }

    public void setFocusNum(String focusNum) {
        this.focusNum = focusNum;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setIsEdit(String isEdit) {
        this.isEdit = isEdit;
    }

    public void setIsFocus(String isFocus) {
        this.isFocus = isFocus;
    }

    public void setIsMessage(String isMessage) {
        this.isMessage = isMessage;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserimg(String userimg) {
        this.userimg = userimg;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    //</editor-fold>
}
