/*
 * Models one entry of a chat list shown through the com.chad.library multi-item adapter API.
 * getItemType chooses the row layout from isMine alone. isNews marks entries that carry the news
 * fields id, title, img and url alongside content.
 */
package cn.telvato.sknews.ui.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatMessage implements MultiItemEntity {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int middle = 2;

    /**
     * The string fields start as empty strings, but the constructor overwrites all of them with
     * whatever is passed in, including null.
     */
    private boolean isMine = false;
    private boolean isNews = false;
    private String content = "";
    private String id = "";
    private String title = "";
    private String img = "";
    private String url = "";

    public ChatMessage(boolean isNews,boolean isMine, String content, String id, String title, String img, String url) {
        this.isNews = isNews;
        this.isMine = isMine;
        this.content = content;
        this.id = id;
        this.title = title;
        this.img = img;
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getImg() {
        return img;
    }

    @Override
    public int getItemType() {
        // Returns RIGHT (1) for the user's own messages and LEFT (0) for all others. isNews has no
        // effect on the type.
        return (isMine)?RIGHT:LEFT;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isMine() {
        return isMine;
    }
    public boolean isNews() {
        return isNews;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImg(String img) {
        this.img = img;
    }

    /**
     * Changing isMine changes what getItemType returns, so the adapter has to rebind the row
     * before it appears in the other layout.
     */
    public void setIsMine(boolean isMine) {
        this.isMine = isMine;
    }

    public void setIsNews(boolean isNews) {
        this.isNews = isNews;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
