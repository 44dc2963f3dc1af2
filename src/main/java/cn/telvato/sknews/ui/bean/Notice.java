package cn.telvato.sknews.ui.bean;

/**
 * 实体附带的通知
 */
public class Notice {
}
