/*
 * Shows a grouped list in which each item's isHeader flag picks its row type. Header items get
 * their own view type, are inflated from the section head layout and are bound through
 * convertHead. Every other item falls through to the base adapter's creation and binding.
 */
package cn.telvato.sknews;

import android.view.ViewGroup;

import com.chad.library.adapter.base.entity.SectionEntity;

import java.util.List;

/**
 * 分组列表适配器：isHeader 为 true 的数据是分组标题，用 sectionHeadResId 布局并交给 convertHead，
 * 其余数据用 layoutResId 布局并交给 convert。
 */
public abstract class BaseSectionListAdapter<T extends SectionEntity, K extends BaseViewHolder> extends BaseRecyclerAdapter<T, K> {

    /**
     * View type for section headers. It must differ from 0, the type given to ordinary rows, so
     * the two kinds never share holders.
     */
    protected static final int SECTION_HEADER_VIEW = 0x00000444;

    protected int mSectionHeadResId;

    public BaseSectionListAdapter(int layoutResId, int sectionHeadResId, List<T> data) {
        super(layoutResId, data);
        this.mSectionHeadResId = sectionHeadResId;
    }

    @Override
    protected int getDefItemViewType(int position) {
        return mData.get(position).isHeader ? SECTION_HEADER_VIEW : 0;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        if (viewType == SECTION_HEADER_VIEW) {
            return createBaseViewHolder(getItemView(mSectionHeadResId, parent));
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() == SECTION_HEADER_VIEW) {
            // The adapter position counts header layouts ahead of the data, so they are
            // subtracted: with one header layout, position 3 binds item 2.
            convertHead(holder, getItem(position - getHeaderLayoutCount()));
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * 绑定分组标题
     */
    protected abstract void convertHead(K helper, T item);
}
