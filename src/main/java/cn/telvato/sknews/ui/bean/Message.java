/*
 * One private-chat message; it implements MultiItemEntity so a multi-type list adapter can choose
 * the left or right layout from getItemType().
 */
package cn.telvato.sknews.ui.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 私信会话中的一条消息
 */
public class Message implements MultiItemEntity {
    /** 消息类型：1：对方发来的(左侧)，2：自己发出的(右侧) */
    public static final int RECEIVED = 1;
    public static final int SENT = 2;

    private String type;
    private String content;
    private String img;
    private String imgurl;
    private String addtime;
    private String status;

    @Override
    public int getItemType() {
        // Only a type exactly equal to "2" gives SENT; anything else, including "1", an unknown
        // value or null, gives RECEIVED.
        return String.valueOf(SENT).equals(type) ? SENT : RECEIVED;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getStatus() {
        return status;
    }
}
