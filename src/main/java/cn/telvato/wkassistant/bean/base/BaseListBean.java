package cn.telvato.wkassistant.bean.base;

import java.util.List;

/**
 * 返回列表的响应：与 BasicBean 相同，data 为列表
 */
public class BaseListBean<T> extends BasicBean<List<T>> {
}
