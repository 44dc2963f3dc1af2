/*
 * Pairs an icon name with a color string; both are plain nullable strings with no parsing or
 * defaults.
 */
package cn.telvato.sknews.ui.bean;

public class IconName {
    private String iconname;
    private String color;

    public String getColor() {
        return color;
    }

    public String getIconname() {
        return iconname;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setIconname(String iconname) {
        this.iconname = iconname;
    }
}
