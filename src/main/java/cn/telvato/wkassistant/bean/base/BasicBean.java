package cn.telvato.wkassistant.bean.base;

import java.io.Serializable;

/**
 * Holds a serializable response envelope: status code, message, paging counters, a typed payload
 * and an untyped map, all private behind getters and setters. It repeats CommonBean's fields
 * instead of extending it, so the two types are not interchangeable.
 */
public class BasicBean<T> implements Serializable {

    private String code;
    private String message;
    private int curPage;
    private int totalPage;
    private int pageSize;
    /**
     * Serializing an instance works only if the runtime payload is itself serializable; T carries
     * no such bound.
     */
    private T data;
    private Object map;

    public String getCode() {
        return code;
    }

    public int getCurPage() {
        return curPage;
    }

    public T getData() {
        return data;
    }

    public Object getMap() {
        return map;
    }

    public String getMessage() {
        return message;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCurPage(int curPage) {
        this.curPage = curPage;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setMap(Object map) {
        this.map = map;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
