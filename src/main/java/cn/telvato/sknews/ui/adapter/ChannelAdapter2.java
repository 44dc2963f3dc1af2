/*
 * Shows a horizontally scrolling row of channels, each with a round image and a name, and opens
 * that channel's news list when tapped. onCreateViewHolder works out a cell width from the screen
 * width and stores it in a shared field. onBindViewHolder then applies that width to every cell,
 * so binding relies on a holder having been created first, which the RecyclerView lifecycle always
 * does. The list is held by reference, so changes made to it elsewhere show up after the adapter
 * is notified.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.NewsListActivity;
import cn.telvato.sknews.ui.bean.ChannelData;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.ScreenUtil;

import java.util.Date;
import java.util.List;

public class ChannelAdapter2 extends RecyclerView.Adapter<ChannelAdapter2.ChannelViewHolder> {

    List<ChannelData.SonTypeBean> items;
    /**
     * Cell width in pixels, shared by all holders. It stays 0 until the first onCreateViewHolder
     * call and is truncated to int when applied.
     */
    double itemWidth;
    private Context context;

    public ChannelAdapter2(Context context, List<ChannelData.SonTypeBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, final int position) {
        //根据设备宽度，决定每个item显示的个数
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        holder.container.setLayoutParams(layoutParams);
        final ChannelData.SonTypeBean bean = items.get(position);
        ImageLoader.getInstance().loadImage(context, holder.avatar, bean.getImage());
        holder.nameText.setText(bean.getName());
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks the entry up again at tap time using the position captured when the row
                // was bound, so it reads whatever the list holds at that index then.
                ChannelData.SonTypeBean bean = items.get(position);
                NewsListActivity.launch(context, bean.getId(), bean.getName(), bean.getType());
            }
        });
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
        // Example: a 1080px screen at density 3 gives 10dp = 30px, so the width is (1080 - 30) /
        // 5.5 ≈ 190.9, applied as 190px. Five and a half cells fill the screen width.
        itemWidth = ((ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 10.0F)) / 5.5);
        return new ChannelViewHolder(view);
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {

        CircleImageView avatar;
        TextView nameText;
        LinearLayout container;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.item_channel_img);
            nameText = (TextView) itemView.findViewById(R.id.item_channel_text);
            container = (LinearLayout) itemView.findViewById(R.id.new_refresh_linear);
        }
    }
}
