/*
 * Holds a user's account record as login and registration calls return it, on top of HttpResult:
 * identity keys, a login token, profile text, invite and reward figures, a user type code and a
 * nested ApisWitch switch. Most values are strings. Some start as "" or fixed defaults and others
 * start null, so whether a getter can return null depends on the field. The constants hold the
 * type codes listed on type and the register markers described beside them, and firstLogin is read
 * from the JSON key first_login through Gson.
 */
package cn.telvato.sknews.ui.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息
 */
public class UserInfo extends HttpResult {
    /**
     * Type codes are strings, so callers must compare them with equals, not ==;
     * USER_TYPE_MANAGEMENT_REPORTER and UUID_NO_REGISTER share the text "2" and can't be told
     * apart by value alone.
     */
    public static final String USER_TYPE_MANAGEMENT_REPORTER = "2"; // 后台记者

    public static final String USER_TYPE_UGC = "3"; // ugc

    public static final String USER_TYPE_EDIT_REPORTER = "6"; // 编辑

    /**
     * Per its note, code "4" marks a reporter with UGC rights and is distinct from the plain UGC
     * code "3", so an equals test against USER_TYPE_UGC does not match it.
     */
    public static final String USER_TYPE_UGC_AND_REPORTER = "4"; //后台记者（ugc权限）

    public static final String UUID_NO_REGISTER = "2"; //未注册（手机） 注意：注册返回的信息里有用

    /**
     * Unlike the string type codes this is an int, matching firstLogin; because firstLogin
     * defaults to 1, a record built without first_login equals this constant.
     */
    public static final int IS_REGISTER_LOGIN = 1; //判断用户是否是新用户或第一次登录 注意：注册返回的信息里有用
    /** 用户id from registerAccount */
    private String uid = "";
    /** 用户密码 判断是否(0)设置密码 from registerAccount */
    private String flag;
    /** unionid from registerAccount */
    private String unionid;
    // 用于验证码SMS登录接口返回(默认值为2 用户已注册,1 用户未注册),判断用户是否是新用户或第一次登录（auth_Login接口属于首次登录）
    @SerializedName("first_login")
    private int firstLogin = 1;
    /** 用户的邀请地址  from regist*/
    private String wadCodeUrl;
    /** 是否地推用户 */
    private String isGroundPromotion = "n";
    /** 组别id */
    private String groupid = "1";
    /** 组别名称 */
    private String groupname;
    /** token */
    private String token;
    /** 用户昵称 */
    private String nickname = "";
    /** 手机号 */
    private String phone = "";
    /** 头像 */
    private String img = "";
    /** 性别 */
    private String sex;
    /** 年龄 */
    private String birthday;
    /** 身高 */
    private String figure;
    /** 用户状态: 1 开启, 0 关闭 */
    private String status;
    /** 昵称修改状态 */
    private String nickstatus;
    /** 头像修改状态 */
    private String imgstatus;
    /** user表的uuid */
    private String uuid;
    /** userairport表的uuid */
    private String uuidRegisted;
    /** 用户简介 */
    private String introduction = "";
    /** 地址区编码 */
    private String adcode;
    /** 兴趣爱好 */
    private String hobby;
    /** uuid是否注册*/
    public String tel;
    /** 被邀请人的ID */
    private String uidOfInvite = "";
    /** 被邀请人的手机号 */
    private String telOfInvite = "";
    /** 被邀请人的用户昵称  from registerAccount */
    private String userNameOfInvite = "";
    /**被邀请人的注册所扣除的默认值  from registerAccount */
    private String userinvitation = "";
    /**添加邀请人的钱 */
    private String addMoneyForRegister;
    /** 邀请人数 */
    private String inviterNum = "";
    /** 用户类型 2:“管理类记者”3:“UGC群组”6为(“编辑”) 4:"管理类记者（ugc权限）" */
    private String type;
    /** 记者类型 */
    private String inviterGroup = "";
    /** 第三方微信登陆用户唯一标识 */
    private String openid = "";
    /** 是否是邀请符合奖励的人*/
    private String isInviter = "";
    /** 是否领取邀请奖励后可提现*/
    private String ischeckoutmoney = "";
    /** 领取邀请奖励后可提现的金额*/
    private String checkoutmoney = "";
    /** goRedPacket */
    private boolean goRedPacket = false;
    /** apiswitch */
    private ApisWitch apiswitch;


    public String getAdcode() {
        return adcode;
    }

    public String getAddMoneyForRegister() {
        return addMoneyForRegister;
    }

    public ApisWitch getApiswitch() {
        // This is null when the payload has no switch object, so callers must check it before
        // reading its fields.
        return apiswitch;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCheckoutmoney() {
        return checkoutmoney;
    }

    public String getFigure() {
        return figure;
    }

    public int getFirstLogin() {
        // Per the field note, 2 means the user is already registered and 1 means not registered,
        // with auth login counting as a first login; the field defaults to 1 when not set.
        return firstLogin;
    }

    public String getFlag() {
        // Per its note, flag tells whether a password has been set, with "0" as the tested value;
        // it has no default, so it can be null.
        return flag;
    }

    public String getGroupid() {
        // Defaults to "1" rather than null, so a record without a group id still reports group
        // one.
        return groupid;
    }

    public String getGroupname() {
        return groupname;
    }

    public String getHobby() {
        return hobby;
    }

    public String getImg() {
        return img;
    }

    public String getImgstatus() {
        return imgstatus;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getInviterGroup() {
        return inviterGroup;
    }

    public String getInviterNum() {
        return inviterNum;
    }

    public String getIsGroundPromotion() {
        // Defaults to "n", so an account record without this key reads as not a ground-promotion
        // user.
        return isGroundPromotion;
    }

    public String getIsInviter() {
        return isInviter;
    }

    public String getIscheckoutmoney() {
        return ischeckoutmoney;
    }

    public String getNickname() {
        return nickname;
    }

    public String getNickstatus() {
        return nickstatus;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public String getStatus() {
        return status;
    }

    public String getTel() {
        // tel is public, so code can read or set it directly without this getter; its note says it
        // tells whether the uuid is registered.
        return tel;
    }

    public String getTelOfInvite() {
        return telOfInvite;
    }

    public String getToken() {
        return token;
    }

    public String getType() {
        // Returns the raw code, which per the field note is "2", "3", "4" or "6"; compare it with
        // the USER_TYPE constants using equals, and expect null if the payload had none.
        return type;
    }

    public String getUid() {
        // TextUtils.isEmpty catches both null and "", so this getter never returns null, even
        // after setUid(null) or a payload without uid.
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        return uid;
    }

    public String getUidOfInvite() {
        return uidOfInvite;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getUserNameOfInvite() {
        return userNameOfInvite;
    }

    public String getUserinvitation() {
        return userinvitation;
    }

    public String getUuid() {
        // Per their notes, uuid is the user table key and uuidRegisted is a separate key from the
        // userairport table; nothing here keeps the two in step.
        return uuid;
    }

    public String getUuidRegisted() {
        return uuidRegisted;
    }

    public String getWadCodeUrl() {
        return wadCodeUrl;
    }

    public boolean isGoRedPacket() {
        // This is a primitive boolean, so it reads false when the payload omits it, matching its
        // declared default.
        return goRedPacket;
    }

    public void setAdcode(String adcode) {
        this.adcode = adcode;
    }

    public void setAddMoneyForRegister(String addMoneyForRegister) {
        this.addMoneyForRegister = addMoneyForRegister;
    }

    public void setApiswitch(ApisWitch apiswitch) {
        this.apiswitch = apiswitch;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCheckoutmoney(String checkoutmoney) {
        this.checkoutmoney = checkoutmoney;
    }

    public void setFigure(String figure) {
        this.figure = figure;
    }

    public void setFirstLogin(int firstLogin) {
        this.firstLogin = firstLogin;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setGoRedPacket(boolean goRedPacket) {
        this.goRedPacket = goRedPacket;
    }

    public void setGroupid(String groupid) {
        this.groupid = groupid;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgstatus(String imgstatus) {
        this.imgstatus = imgstatus;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public void setInviterGroup(String inviterGroup) {
        this.inviterGroup = inviterGroup;
    }

    public void setInviterNum(String inviterNum) {
        this.inviterNum = inviterNum;
    }

    public void setIsGroundPromotion(String isGroundPromotion) {
        this.isGroundPromotion = isGroundPromotion;
    }

    public void setIsInviter(String isInviter) {
        this.isInviter = isInviter;
    }

    public void setIscheckoutmoney(String ischeckoutmoney) {
        this.ischeckoutmoney = ischeckoutmoney;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNickstatus(String nickstatus) {
        this.nickstatus = nickstatus;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setTelOfInvite(String telOfInvite) {
        this.telOfInvite = telOfInvite;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        // Stores null or "" as given; getUid turns both into "" when it is read.
        this.uid = uid;
    }

    public void setUidOfInvite(String uidOfInvite) {
        this.uidOfInvite = uidOfInvite;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setUserNameOfInvite(String userNameOfInvite) {
        this.userNameOfInvite = userNameOfInvite;
    }

    public void setUserinvitation(String userinvitation) {
        this.userinvitation = userinvitation;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;

    }

    public void setUuidRegisted(String uuidRegisted) {
        this.uuidRegisted = uuidRegisted;
    }

    public void setWadCodeUrl(String wadCodeUrl) {
        this.wadCodeUrl = wadCodeUrl;
    }

    @Override
    public String toString() {
        // Only introduction appears in the output; the other fields are left out of the string.
        return "UserInfo{" +
                "introduction='" + introduction + '\'' +
                '}';
    }

    /**
     * Description :配置开关类
     */
    public static class ApisWitch {
        /**
         * The platform values and the shared value are plain strings with no defaults, so any of
         * them may be null; this class does not decide which text turns a switch on.
         */
        private String android;
        private String ios;
        private String remark;
        private String value;

        public String getAndroid() {
            return android;
        }

        public String getIos() {
            return ios;
        }

        public String getRemark() {
            return remark;
        }

        public String getValue() {
            return value;
        }

        public void setAndroid(String android) {
            this.android = android;
        }

        public void setIos(String ios) {
            this.ios = ios;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
