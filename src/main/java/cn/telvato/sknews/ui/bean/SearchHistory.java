/*
 * One search-history entry whose title is fixed at construction.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 一条搜索历史
 */
public class SearchHistory {

    private String title;

    public SearchHistory(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
