/*
 * Extends HttpResult with a type string giving the like state.
 */
package cn.telvato.sknews.ui.bean;

/**
 * 点赞帖子的结果，type 为点赞状态
 */
public class UserPraiseResult extends HttpResult {

    private String type;

    public String getType() {
        return type;
    }
}
