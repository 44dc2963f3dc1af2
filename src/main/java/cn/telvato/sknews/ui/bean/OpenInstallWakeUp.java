/*
 * Holds the parameters that an install or wake-up event carries into the app, all as plain string
 * properties. It also has one derived method, which turns the c value into a Chinese display
 * label. The getters and setters only read and write fields; nothing is parsed or validated here.
 * The invite fields, incode, voteitemid, generalize and sharetype start as empty strings, while
 * the other fields stay null until a setter or a deserializer fills them.
 */
package cn.telvato.sknews.ui.bean;

/**
 * Mutable holder with no constructor logic; each instance is filled one field at a time through
 * the setters.
 */
public class OpenInstallWakeUp {
    private String a;
    private String c;
    private String circleid;
    private String id;
    private String incode = "";        //注册邀请码
    private String inside;
    private String iscqtimes;
    private String m;
    private String postId;
    private String uid;
    private String uuid;
    private String version;
    private String voteId;        //活动voteId

    /**
     * These fields start as "" rather than null, so a getter called before any setter returns
     * empty text instead of null.
     */
    private String voteitemid = ""; //投票id
    private String lngofinvite = "";//记录邀请人经度
    private String latofinvite = "";//记录邀请人纬度
    private String uidofinvite = "";//记录邀请人用户id
    private String usernameofinvite = "";//记录邀请人昵称
    private String generalize = "";
    private String sharetype = "";//分享类型

    public String getA() {
        return a;
    }
    public String getC() {
        return c;
    }

    /**
     * Compares c against a fixed list of keywords, ignoring case, and takes the first match. For
     * example, c = "PostApi" matches "postapi" and yields "帖子". A null c, an empty string or any
     * unknown value matches nothing, because equalsIgnoreCase returns false for null, so it falls
     * through to "自然安装".
     */
    public String getCTypeString() {
        return "newsdetail".equalsIgnoreCase(c) ? "新闻"
                : "master".equalsIgnoreCase(c) ? "个人中心"
                : "postapi".equalsIgnoreCase(c) ? "帖子"
                : "circle".equalsIgnoreCase(c) ? "圈子"
                : "voteapi".equalsIgnoreCase(c) ? "活动"
                : "keyword".equalsIgnoreCase(c) ? "搜索关键词" : "自然安装";
    }
    public String getCircleid() {
        return circleid;
    }
    public String getGeneralize() {
        return generalize;
    }
    public String getId() {
        return id;
    }
    public String getIncode() {
        return incode;
    }
    public String getInside() {
        return inside;
    }
    public String getIscqtimes() {
        return iscqtimes;
    }
    public String getLatOfInvite() {
        return latofinvite;
    }
    public String getLngOfInvite() {
        return lngofinvite;
    }
    public String getM() {
        return m;
    }
    public String getPostId() {
        return postId;
    }
    public String getSharetype() {
        return sharetype;
    }
    public String getUid() {
        return uid;
    }
    public String getUidOfInvite() {
        return uidofinvite;
    }
    public String getUserNameOfInvite() {
        return usernameofinvite;
    }
    public String getUuid() {
        return uuid;
    }
    public String getVersion() {
        return version;
    }
    public String getVoteId() {
        return voteId;
    }
    public String getVoteItemId() {
        return voteitemid;
    }

    public void setA(String a) {
        this.a = a;
    }

    public void setC(String c) {
        this.c = c;
    }

    public void setCircleid(String circleid) {
        this.circleid = circleid;
    }

    public void setGeneralize(String generalize) {
        this.generalize = generalize;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIncode(String incode) {
        this.incode = incode;
    }

    public void setInside(String inside) {
        this.inside = inside;
    }

    public void setIscqtimes(String iscqtimes) {
        this.iscqtimes = iscqtimes;
    }

    public void setLatOfInvite(String latofinvite) {
        this.latofinvite = latofinvite;
    }

    public void setLngOfInvite(String lngofinvite) {
        this.lngofinvite = lngofinvite;
    }

    public void setM(String m) {
        this.m = m;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setSharetype(String sharetype) {
        this.sharetype = sharetype;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUidOfInvite(String uidofinvite) {
        this.uidofinvite = uidofinvite;
    }

    public void setUserNameOfInvite(String usernameofinvite) {
        this.usernameofinvite = usernameofinvite;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteItemId(String voteitemid) {
        this.voteitemid = voteitemid;
    }
}
