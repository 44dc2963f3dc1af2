package cn.telvato.sknews.ui.bean;

/**
 * 邀请链接
 * sys_set表
 */
public class ConfigInvitationUrl {
    /**
     * 分享标题*/
    public String shareTitle;
    /**
     * 分享内容*/
    public String shareContent;
    /**分享链接*/
    public String shareUrl;
    /**显示在活动页面的二维码图片*/
    public String codeImg;
}
