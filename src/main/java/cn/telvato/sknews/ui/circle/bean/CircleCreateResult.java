/*
 * Extends HttpResult, returning the created or edited circle as one CircleInfo.
 */
package cn.telvato.sknews.ui.circle.bean;

import cn.telvato.sknews.ui.bean.HttpResult;

/**
 * 创建(编辑)圈子的结果
 */
public class CircleCreateResult extends HttpResult {

    private CircleInfo data;

    public CircleInfo getData() {
        return data;
    }
}
