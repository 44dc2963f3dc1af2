/*
 * Holds a full user profile: account ids, login and device details, personal info and a friendship
 * field, with a getter and setter per field and a toString that prints every field. Almost every
 * field is a String, including times and flag-named fields, so any parsing or comparison happens
 * outside this class. Only uid is an int and usermac is an Object; those two print without quotes
 * in toString.
 */
package cn.telvato.wkassistant.bean.response;

public class WkUser {

    /**
     * An int defaulting to 0 when never set, unlike the String uid in FriendBean and
     * FriendListBean; converting between them needs explicit parsing.
     */
    private int uid;
    /**
     * Kept as a String, separate from the numeric uid; nothing here links the two.
     */
    private String uuid;
    private String type;
    private String groupid;
    private String nickname;
    /**
     * username and nickname are separate fields; nothing here falls back from one to the other.
     */
    private String username;
    private String tel;
    private String password;
    private String img;
    private String introduction;
    private String background;
    /**
     * Typed as Object while mac below is a String; the two are stored and read independently, and
     * usermac holds whatever type is assigned.
     */
    private Object usermac;
    private String userphonever;
    private String email;
    private String name;
    private String sex;
    private String education;
    private String industry;
    /**
     * Timestamp kept as a String, unlike the long createtime in ContactInfo, FriendBean and
     * UnReadMessage.
     */
    private String createtime;
    private String lasttime;
    private String lastLoginIp;
    /**
     * birthday is free text here; no date format is checked.
     */
    private String birthday;
    /**
     * Fields named as flags, such as firstLogin, iscertification, ischeckuuid and isFriend, are
     * Strings, so a check must compare text and handle null rather than test a boolean.
     */
    private String firstLogin;
    private String iscertification;
    /**
     * A String status, whereas FriendBean and UnReadMessage use a boolean status.
     */
    private String status;
    private String source;
    private String mac;
    private String ischeckuuid;
    private String agreement;
    private String hobby;
    private String figure;
    /**
     * A String, so its accessors are getIsFriend/setIsFriend rather than a boolean-style isFriend
     * accessor.
     */
    private String isFriend;

    /**
     * Getters return the stored values directly and give null for any String field never set.
     */
    public String getAgreement() {
        return agreement;
    }

    public String getBackground() {
        return background;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCreatetime() {
        return createtime;
    }

    public String getEducation() {
        return education;
    }

    public String getEmail() {
        return email;
    }

    public String getFigure() {
        return figure;
    }

    public String getFirstLogin() {
        return firstLogin;
    }

    public String getGroupid() {
        return groupid;
    }

    public String getHobby() {
        return hobby;
    }

    public String getImg() {
        return img;
    }

    public String getIndustry() {
        return industry;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getIsFriend() {
        return isFriend;
    }

    public String getIscertification() {
        return iscertification;
    }

    public String getIscheckuuid() {
        return ischeckuuid;
    }

    public String getLastLoginIp() {
        return lastLoginIp;
    }

    public String getLasttime() {
        return lasttime;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPassword() {
        return password;
    }

    public String getSex() {
        return sex;
    }

    public String getSource() {
        return source;
    }

    public String getStatus() {
        return status;
    }

    public String getTel() {
        return tel;
    }

    public String getType() {
        return type;
    }

    public int getUid() {
        return uid;
    }

    /**
     * Returns the stored Object as is; callers must cast or check its runtime type.
     */
    public Object getUsermac() {
        return usermac;
    }

    public String getUsername() {
        return username;
    }

    public String getUserphonever() {
        return userphonever;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Setters assign without validation or trimming, so empty strings and nulls are stored as
     * given.
     */
    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public void setEducation(String education) {
        this.education = education;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public void setFirstLogin(String firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setIsFriend(String isFriend) {
        this.isFriend = isFriend;
    }

    public void setIscertification(String iscertification) {
        this.iscertification = iscertification;
    }

    public void setIscheckuuid(String ischeckuuid) {
        this.ischeckuuid = ischeckuuid;
    }

    public void setLastLoginIp(String lastLoginIp) {
        this.lastLoginIp = lastLoginIp;
    }

    public void setLasttime(String lasttime) {
        this.lasttime = lasttime;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Accepts any int, including 0 or negatives; no range is enforced.
     */
    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setUsermac(Object usermac) {
        this.usermac = usermac;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserphonever(String userphonever) {
        this.userphonever = userphonever;
    }

    /**
     * Any String is accepted as uuid; no format is checked.
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public String toString() {
        // Builds one line listing all fields in declaration order; String fields are wrapped in
        // single quotes, so a null one prints as 'null', while uid and usermac print bare.
        // Example: uid 7 and a null uuid begin the result with WkUser{uid=7, uuid='null'.
        return "WkUser{" +
                "uid=" + uid +
                ", uuid='" + uuid + '\'' +
                ", type='" + type + '\'' +
                ", groupid='" + groupid + '\'' +
                ", nickname='" + nickname + '\'' +
                ", username='" + username + '\'' +
                ", tel='" + tel + '\'' +
                ", password='" + password + '\'' +
                ", img='" + img + '\'' +
                ", introduction='" + introduction + '\'' +
                ", background='" + background + '\'' +
                ", usermac=" + usermac +
                ", userphonever='" + userphonever + '\'' +
                ", email='" + email + '\'' +
                ", name='" + name + '\'' +
                ", sex='" + sex + '\'' +
                ", education='" + education + '\'' +
                ", industry='" + industry + '\'' +
                ", createtime='" + createtime + '\'' +
                ", lasttime='" + lasttime + '\'' +
                ", lastLoginIp='" + lastLoginIp + '\'' +
                ", birthday='" + birthday + '\'' +
                ", firstLogin='" + firstLogin + '\'' +
                ", iscertification='" + iscertification + '\'' +
                ", status='" + status + '\'' +
                ", source='" + source + '\'' +
                ", mac='" + mac + '\'' +
                ", ischeckuuid='" + ischeckuuid + '\'' +
                ", agreement='" + agreement + '\'' +
                ", hobby='" + hobby + '\'' +
                ", figure='" + figure + '\'' +
                ", isFriend='" + isFriend + '\'' +
                '}';
    }
}
