/*
 * Wraps either an item or a section header for the SectionEntity base class. The one-argument
 * constructor stores an item in t. The header constructors store a CommentData header and
 * optionally a headEntity, leaving t null.
 */
package cn.telvato.sknews.ui.bean;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MySectionEnity<T> extends SectionEntity {

    private T t;
    private T headEntity;
    private CommentData header;

    public MySectionEnity(Object t) {
        super(t);
        // Unchecked cast: with erased generics it never fails here, so a wrong type only surfaces
        // as a ClassCastException where a caller reads T.
        this.t = (T) t;
    }

    public T getHeadEnity() {
        return headEntity;
    }

    public CommentData getHeader() {
        return header;
    }

    public T getT() {
        return t;
    }

    public void setHeadEnity(T headEntity) {
        this.headEntity = headEntity;
    }

    public void setHeader(CommentData header) {
        this.header = header;
    }

    public void setT(T t) {
        this.t = t;
    }


    public MySectionEnity(boolean isHeader, CommentData header) {
        // String.valueOf yields "null" for a null header, otherwise CommentData's toString, as the
        // base header text.
        super(isHeader, String.valueOf(header));
        this.header = header;
    }

    public MySectionEnity(boolean isHeader, CommentData header, T headEntity) {
        super(isHeader, String.valueOf(header));
        this.header = header;
        this.headEntity = headEntity;
    }

}
