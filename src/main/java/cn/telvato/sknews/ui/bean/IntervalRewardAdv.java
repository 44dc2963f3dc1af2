/*
 * Holds one ad's id, url, title and img as public strings.
 */
package cn.telvato.sknews.ui.bean;

public class IntervalRewardAdv {
    public String id;
    public String url;
    public String title;
    public String img;
}
