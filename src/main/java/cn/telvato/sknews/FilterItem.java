/*
 * Plain data for one filter-menu entry. The id and parent link are fixed when the item is built,
 * and name is the only field with a setter.
 */
package cn.telvato.sknews;

/**
 * 找房筛选菜单中的一项：id、上一级的 id（0 为第一级）和显示的名称。
 * 品牌列表从服务器取回，那时名称在 title 里。
 */
public class FilterItem {

    private int id;
    private int parentId;
    private String name;
    private String title;

    /**
     * Only id, parentId and name are filled here; title is left unset.
     */
    public FilterItem(int id, int parentId, String name) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getParentId() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }
}
