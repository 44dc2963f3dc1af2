/*
 * Holds the shared response fields (code, message, paging counters and an untyped map) and is the
 * Serializable base that BaseBean extends to add a payload. Fields are public as well as exposed
 * through accessors, so direct writes bypass the setters.
 */
package cn.telvato.wkassistant.bean.base;

import java.io.Serializable;

public class CommonBean implements Serializable {
    public String code;
    public String message;
    public int curPage;
    public int totalPage;
    public int pageSize;

    /**
     * Typed as Object, so its runtime value must also be serializable for instance serialization
     * to succeed.
     */
    public Object map;

    public String getCode() {
        return code;
    }

    public int getCurPage() {
        return curPage;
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
