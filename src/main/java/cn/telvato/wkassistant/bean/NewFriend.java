/*
 * Extends the generic BasicBean, keeping its type parameter T, with an accept flag that is false
 * by default.
 */
package cn.telvato.wkassistant.bean;

import cn.telvato.wkassistant.bean.base.BasicBean;

public class NewFriend<T> extends BasicBean<T> {


    private boolean isAccept;

    public boolean isAccept() {
        return isAccept;
    }

    public void setAccept(boolean accept) {
        isAccept = accept;
    }
}
