/*
 * Adds a list of CommentData to the common HttpResult fields.
 */
package cn.telvato.sknews.ui.bean;

import java.util.List;

/**
 * 评论列表结果
 */
public class CommentDataResult extends HttpResult {

    private List<CommentData> data;

    public List<CommentData> getData() {
        return data;
    }
}
