// Stand-in for BaseRecyclerViewAdapterHelper 2.x's SectionEntity (com.chad.library), which is not
// served here in a fitting version: an item of a sectioned list, either a header with its title or
// a row carrying its data t.
package com.chad.library.adapter.base.entity;

import java.io.Serializable;

public abstract class SectionEntity<T> implements Serializable {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
        this.t = null;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.header = null;
        this.t = t;
    }
}
