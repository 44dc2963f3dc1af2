/*
 * Generic list adapter base that keeps a list, a row layout resource and an inflater, and leaves
 * filling each row to subclasses through bindView. getView reuses the recycled row when one is
 * given and inflates the layout otherwise. It then hands the row, the item at that position and
 * the position itself to bindView.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.telvato.sknews.util.LogUtil;

import java.util.List;

public abstract class BaseListAdapter<T>extends BaseAdapter{

    protected LayoutInflater inflater;
    protected List<T> items;
    protected int layoutResId;
    protected Context context;

    public BaseListAdapter(Context context, List<T> list, int layoutResId) {
        this.items = list;
        this.context = context;
        this.layoutResId = layoutResId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        LogUtil.logError("CommentPopAdapter","getCount执行了");
        // The count comes straight from the list given to the constructor, so that list must not
        // be null.
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any exception thrown while inflating or binding is printed and swallowed, so the row is
        // still returned, possibly only partly filled.
        try{
            if (convertView == null) {
                convertView = inflater.inflate(layoutResId, null);
            }
            bindView(convertView, getItem(position),position);
        }catch(Exception e){
            e.printStackTrace();
        }
        return convertView;
    }

    protected abstract void bindView(View itemView, T data, int position);
}
