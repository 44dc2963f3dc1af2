/*
 * Shows uploaded posts as rows of title and formatted add time, recycling row views through a
 * holder kept in each view's tag. The items list is held by reference, and a null list counts as
 * empty.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.MyUpload;
import cn.telvato.sknews.util.DateUtil;

import java.util.List;

public class UploadListAdapter extends BaseAdapter {

    Context context;
    List<MyUpload.PostlistEntity> items;

    public UploadListAdapter(Context context, List<MyUpload.PostlistEntity> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * On first use the provider row layout is inflated without a parent and its two text views are
     * cached; recycled views get them back from the tag. addtime is converted to a timestamp
     * before DateUtil.formatTime renders it.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProviderViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_provider, null);
            holder = new ProviderViewHolder();
            holder.titleView = convertView.findViewById(R.id.provider_title);
            holder.timeView = convertView.findViewById(R.id.provider_time);
            convertView.setTag(holder);
        } else {
            holder = (ProviderViewHolder) convertView.getTag();
        }
        holder.titleView.setText(items.get(position).getTitle());
        holder.timeView.setText(DateUtil.formatTime(DateUtil.toTimestamp(items.get(position).getAddtime())));
        return convertView;
    }

    class ProviderViewHolder {
        private TextView titleView;
        private TextView timeView;
    }
}
