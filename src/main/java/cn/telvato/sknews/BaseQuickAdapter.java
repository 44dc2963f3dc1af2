package cn.telvato.sknews;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * 列表适配器的另一个名字：实体在 {@link BaseRecyclerAdapter} 里，这里只留下按这个名字用到的
 * getData() 和加载更多监听，方便把 BaseRecyclerAdapter 当作 BaseQuickAdapter 传递。
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    /**
     * 列表当前的数据
     */
    public abstract List<T> getData();

    /**
     * 与 {@link BaseRecyclerAdapter.OnLoadMoreListener} 是同一个监听
     */
    public interface OnLoadMoreListener extends BaseRecyclerAdapter.OnLoadMoreListener {
    }
}
