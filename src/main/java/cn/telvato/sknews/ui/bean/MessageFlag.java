/*
 * Block or unblock result, carried as two ints: code and flag.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 屏蔽/取消屏蔽私信的结果
 */
public class MessageFlag {

    private int code;
    private int flag;

    public int getCode() {
        return code;
    }

    public int getFlag() {
        return flag;
    }
}
