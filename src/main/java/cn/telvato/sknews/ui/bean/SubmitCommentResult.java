/*
 * Extends HttpResult, carrying the new comment as a CommentData object.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 提交评论的结果，data 为新评论
 */
public class SubmitCommentResult extends HttpResult {

    private CommentData data;

    public CommentData getData() {
        return data;
    }
}
