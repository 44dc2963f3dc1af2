/*
 * Describes one channel with an id, a title, a title color, an isnew flag, a sort order, a type
 * and a url. equals and hashCode look only at id and title. Two items that differ in sort, type,
 * url or color therefore count as equal in sets, in map keys and in list lookups such as contains
 * or indexOf.
 */
package cn.telvato.sknews.ui.bean;

import java.util.Objects;

public class ChannelItem {

    /**
     * This is the default title color. The six-argument constructor sets it again to the same
     * value, while the seven-argument constructor takes the color from the caller.
     */
    private String titlecolor = "#FFB808";
    private String id;
    private String title;
    private int isnew;
    /**
     * sort receives the orderId argument of either constructor.
     */
    private int sort;
    private String type;
    private String url;

    /**
     * 初始化频道
     */
    public ChannelItem(String id, String name, int isnew, int orderId, String type, String url) {
        super();
        this.id = id;
        this.title = name;
        this.isnew = isnew;
        this.sort = orderId;
        this.type = type;
        this.url = url;
		 titlecolor = "#FFB808";
    }
    public ChannelItem(String id, String name,String titlecolor, int isnew, int orderId, String type, String url) {
        super();
        this.id = id;
        this.title = name;
        this.isnew = isnew;
        this.sort = orderId;
        this.type = type;
        this.url = url;
        this.titlecolor = titlecolor;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the exact runtime class, so an instance of a subclass is never equal to a
        // ChannelItem. The argument must be non-null, because getClass is called on it before any
        // check.
        if (o.getClass() == ChannelItem. class ){
            ChannelItem item = (ChannelItem) o;
            // The other item's id and title must be non-null, because equals is called on them. If
            // this item's own id or title is null, the comparison simply gives false.
            if (item.getId().equals(this.id)
             && item.getTitle().equals(this.title) ){
                return true;
            }
        }
        return false;
    }

    public String getId() {
        return id;
    }

    public int getIsnew() {
        return isnew;
    }

    public int getSort() {
        return sort;
    }

    public String getTitle() {
        return title;
    }

    public String getTitlecolor() {
        return titlecolor;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal items land in the same bucket.
        // If setId or setTitle is called while the item is in a HashSet or is a HashMap key, it
        // stays filed under the old hash.
        return Objects.hash(id, title);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public void setTitle(String title) {
        this.title = title;
    }
	 public void setTitlecolor(String titlecolor) {
        this.titlecolor = titlecolor;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }



}
