/*
 * Holds one entry of the share panel: a name, an icon resource id and a display title. The icon
 * and title can be changed after construction; the name cannot.
 */
package cn.telvato.sknews;

/**
 * 分享面板中的一项：name 为平台名或操作名(如 "copyName")，icon 为图标，title 为显示文字
 */
public class ShareItem implements ShareMenuItem {

    private String name;
    private int icon;
    private String title;

    public ShareItem(String name, int icon, String title) {
        this.name = name;
        this.icon = icon;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    /**
     * getKey returns the same field as getName, and name has no setter, so the menu key is fixed
     * once the item is built.
     */
    @Override
    public String getKey() {
        return name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
