/*
 * Adds a typed public data payload to the CommonBean response fields.
 */
package cn.telvato.wkassistant.bean.base;

public class BaseBean<T> extends CommonBean {
    public T data;
}
