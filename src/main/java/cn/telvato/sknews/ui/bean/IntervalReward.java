/*
 * Adds public reward, share and push fields plus one ad record to HttpResult.
 */
package cn.telvato.sknews.ui.bean;

public class IntervalReward extends HttpResult {
    public String ripeTime;
    public String point;
    public String shareMsg;
    public String sharePoint;
    public IntervalRewardAdv ads;
    public String pushStatus;
}
