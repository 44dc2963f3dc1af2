/*
 * Immutable icon and name pair; both are set once in the constructor and only read afterwards.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 图文编辑中标题菜单的条目：图标和名称
 */
public class ItemUploadText {

    private int icon;
    private String name;

    public ItemUploadText(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}
