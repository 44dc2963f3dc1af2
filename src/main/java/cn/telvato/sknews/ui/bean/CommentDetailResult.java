/*
 * Adds to HttpResult one main comment, mainData, and a List of further CommentData items, data.
 * Both stay null until set.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

public class CommentDetailResult extends HttpResult {
    private CommentData mainData;

    public CommentData getMainData() {
        return mainData;
    }

    public void setMainData(CommentData mainData) {
        this.mainData = mainData;
    }

    public List<CommentData> getData() {
        return data;
    }

    public void setData(List<CommentData> data) {
        this.data = data;
    }

    private List<CommentData> data;
}
