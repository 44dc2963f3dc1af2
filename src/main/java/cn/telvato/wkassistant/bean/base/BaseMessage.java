package cn.telvato.wkassistant.bean.base;

/**
 * 聊天消息的公共部分：时间和类型（列表里的 item 类型）
 */
public class BaseMessage {
    protected String time;
    protected int type;
}
