/*
 * Holds a chat's messages with an int code, desc, flag and attention; each item is a Message,
 * whose getItemType picks the side.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 私信会话的消息列表(发送私信也返回它)
 */
public class SendMessage {

    private int code;
    private String desc;
    /**
     * flag is a string here, unlike the int flag in MessageFlag.
     */
    private String flag;
    private String attention;
    private List<Message> list;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public String getFlag() {
        return flag;
    }

    public String getAttention() {
        return attention;
    }

    public List<Message> getList() {
        return list;
    }
}
