/*
 * Wraps one list row, caching child views by id and recording which child ids should react to
 * clicks and long clicks. Click ids get a listener at once that forwards to the adapter's
 * OnItemChildClickListener, so clicks are reported only after setAdapter has run. Long-click ids
 * are only recorded here and read back through getChildLongClickViewIds. The setters return the
 * holder so calls can be chained.
 */
package cn.telvato.sknews;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 列表条目的 ViewHolder：缓存按 id 找到的子 View，记录需要响应点击/长按的子 View，
 * 子 View 的点击交给所属适配器的 OnItemChildClickListener。
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Id-to-view cache filled lazily by getView. A missing child is stored as null, which reads
     * back as a miss, so its lookup is repeated on every call.
     */
    private final SparseArray<View> views = new SparseArray<>();
    /**
     * Insertion-ordered sets: adding the same id twice keeps a single entry.
     */
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
    private final LinkedHashSet<Integer> childLongClickViewIds = new LinkedHashSet<>();
    private BaseRecyclerAdapter adapter;

    public BaseViewHolder(View view) {
        super(view);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails where the result is
        // assigned, as in setText with an id that is not a TextView.
        return (T) view;
    }

    public View getItemView() {
        return itemView;
    }

    public BaseViewHolder setText(int viewId, CharSequence value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }

    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * 该子 View 被点击时回调适配器的 OnItemChildClickListener
     */
    public BaseViewHolder addOnClickListener(int viewId) {
        // The id is recorded even when no such child exists. The listener set below replaces any
        // click listener already on the view.
        childClickViewIds.add(viewId);
        final View view = getView(viewId);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Nothing is reported until setAdapter has run and the adapter has a child
                    // click listener.
                    if (adapter != null && adapter.getOnItemChildClickListener() != null) {
                        adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, getClickPosition());
                    }
                }
            });
        }
        return this;
    }

    /**
     * 同 {@link #addOnClickListener(int)}
     */
    public BaseViewHolder addChildClickListener(int viewId) {
        return addOnClickListener(viewId);
    }

    /**
     * 记录需要响应长按的子 View，由 RecyclerItemClickListener 回调 onItemChildLongClick
     */
    public BaseViewHolder addOnLongClickListener(int viewId) {
        childLongClickViewIds.add(viewId);
        View view = getView(viewId);
        if (view != null && !view.isLongClickable()) {
            view.setLongClickable(true);
        }
        return this;
    }

    Set<Integer> getChildClickViewIds() {
        return childClickViewIds;
    }

    Set<Integer> getChildLongClickViewIds() {
        return childLongClickViewIds;
    }

    void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 条目在数据列表中的位置（去掉头部）
     */
    private int getClickPosition() {
        int headerCount = adapter == null ? 0 : adapter.getHeaderLayoutCount();
        // Example: with 2 header layouts, layout position 5 reports 3, and a position inside the
        // headers reports 0.
        if (getLayoutPosition() >= headerCount) {
            return getLayoutPosition() - headerCount;
        }
        return 0;
    }
}
