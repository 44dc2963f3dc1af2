/*
 * Shows UGC type names in a list with one entry highlighted: the row whose position equals
 * selectedPosition gets white text on orange, all others gray on white. Rows reuse convertView
 * through a tagged holder, so only the text and colors are set on each bind.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.UGCTypeResult;

import java.util.List;

public class UgcTypeAdapter extends BaseAdapter {

    private Context context;
    private List<UGCTypeResult.UgctypeEntity> ugcTypes;

    public UgcTypeAdapter(Context context, List<UGCTypeResult.UgctypeEntity> ugcTypes) {
        this.context = context;
        this.ugcTypes = ugcTypes;
    }

    /**
     * Defaults to 0, so the first type is highlighted until set; setting it does not refresh the
     * list, so the caller must call notifyDataSetChanged for the new highlight to show.
     */
    private int selectedPosition;

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public int getCount() {
        return ugcTypes == null ? 0 : ugcTypes.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here and 0 as the id, so click handlers must index the type list themselves
        // rather than use getItem.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_ugc_type, null);
            viewHolder.text = (TextView) view.findViewById(R.id.item_ugc_text);
            view.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.text.setText(ugcTypes.get(position).getName());
        // Both branches set text and background colors because a recycled row may still hold the
        // other styling.
        if (selectedPosition == position) {
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.text_white));
            viewHolder.text.setBackgroundColor(context.getResources().getColor(R.color.orange));
        } else {
            viewHolder.text.setTextColor(context.getResources().getColor(R.color.text_gray));
            viewHolder.text.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
        return view;
    }

    private class ViewHolder {
        private TextView text;
    }
}
