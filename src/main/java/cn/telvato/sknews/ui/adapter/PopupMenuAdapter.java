/*
 * Shows filter options as text rows and marks one of them as selected. setSelectedPosition stores
 * the index and refreshes the list. Each row then sets its activated state by comparing its
 * position with that index, so an activation-based background or text color can show the choice.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.FilterItem;

import java.util.List;

public class PopupMenuAdapter extends BaseAdapter {
    private Context context;
    private List<FilterItem> items;
    /**
     * Defaults to 0, so the first row is activated until another position is set. An index outside
     * the list activates no row.
     */
    private int selectedPosition;

    public PopupMenuAdapter(Context context, List<FilterItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setSelectedPosition(int position){
        selectedPosition = position;
        this.notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        // The list given to the constructor must not be null.
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ItemHolder {
        TextView label;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemHolder holder;
        // The holder is stored as the row's tag, so a recycled row reuses its TextView lookup
        // instead of searching again.
        if (convertView == null) {
            holder = new ItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_item, null);
            holder.label = (TextView) convertView.findViewById(R.id.tv_item);

            convertView.setTag(holder);
        } else {
            holder = (ItemHolder) convertView.getTag();
        }

        holder.label.setText(items.get(position).getName());
        // The activated state is set in both branches because a recycled row may still be
        // activated from its previous position.
        if(position == selectedPosition){
            convertView.setActivated(true);
        }else{
            convertView.setActivated(false);
        }
        return convertView;
    }
}
