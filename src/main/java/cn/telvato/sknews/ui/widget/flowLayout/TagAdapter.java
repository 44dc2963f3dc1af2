/*
 * Supplies the data, the tag views and the starting selection that TagFlowLayout.setAdapter reads
 * once per position. A null list counts as empty.
 */
package cn.telvato.sknews.ui.widget.flowLayout;

import android.view.View;

import java.util.List;

/**
 * {@link TagFlowLayout} 的适配器：提供每个标签的 View 和初始选中状态
 */
public abstract class TagAdapter<T> {

    private final List<T> datas;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    /**
     * 标签初始是否选中，默认不选中
     */
    public boolean setSelected(int position, T t) {
        return false;
    }
}
