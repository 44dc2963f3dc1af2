/*
 * A response result that adds a list of CircleInfo entries, read through getData, to HttpResult's
 * fields.
 */
package cn.telvato.sknews.ui.circle.bean;

import cn.telvato.sknews.ui.bean.HttpResult;

import java.util.List;

/**
 * 某分类下的圈子列表
 */
public class CircleSortDetailListResult extends HttpResult {

    private List<CircleInfo> data;

    public List<CircleInfo> getData() {
        return data;
    }
}
