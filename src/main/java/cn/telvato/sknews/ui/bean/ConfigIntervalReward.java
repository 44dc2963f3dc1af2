/*
 * Plain data holder pairing a string on/off flag with a message string, with no logic of its own.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 间隔时间奖励,对应新闻提现，视频提现，发文章奖励
 * sys_set表
 */
public class ConfigIntervalReward {
    /*是否开启，1开启，0关闭*/
    public String open;
    public String msg;
}
