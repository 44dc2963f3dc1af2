/*
 * Multi-type list adapter. Each item's getItemType() becomes its view type, and that type is
 * looked up in a table filled by addItemType to pick the layout for a new holder. Subclasses
 * register every type in their constructor, before any holder is created.
 */
package cn.telvato.sknews;

import android.util.SparseIntArray;
import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 多种条目的列表适配器：每条数据用 getItemType() 说明自己的类型，
 * 子类在构造时用 addItemType 给每种类型登记布局。
 */
public abstract class MultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseRecyclerAdapter<T, K> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;
    public static final int TYPE_NOT_FOUND = -404;

    private SparseIntArray layouts;

    public MultiItemAdapter(List<T> data) {
        super(data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        // A null entry gets DEFAULT_VIEW_TYPE, which addItemType can register like any other type.
        T item = mData.get(position);
        if (item != null) {
            return item.getItemType();
        }
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, getLayoutId(viewType));
    }

    private int getLayoutId(int viewType) {
        // A type that was never registered yields TYPE_NOT_FOUND rather than a layout id.
        return layouts.get(viewType, TYPE_NOT_FOUND);
    }

    /**
     * 登记一种条目类型的布局
     */
    protected void addItemType(int type, int layoutResId) {
        if (layouts == null) {
            layouts = new SparseIntArray();
        }
        layouts.put(type, layoutResId);
    }
}
