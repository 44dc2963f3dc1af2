/*
 * Lists the main message categories in a RecyclerView. Each row gets an icon chosen by type, a
 * title, and an optional content line, unread badge and time. The inflater is created once in the
 * constructor and reused for every row. Row taps are forwarded to the listener given through
 * setOnItemClickListener, together with the row's current adapter position.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.MainMessage;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.DateUtil;

import java.util.List;

/**
 * 主菜单信息
 */

public class MainMessageAdapter extends RecyclerView.Adapter<MainMessageAdapter.MainMessageViewHolder> {

    /**
     * The list is held by reference, so changes made by the caller appear after the adapter is
     * notified.
     */
    private List<MainMessage.ListBean> items;
    private LayoutInflater inflater;
    /**
     * Called from every row's click handler.
     */
    private OnItemClickListener clickListener;
    public MainMessageAdapter(Context context, List<MainMessage.ListBean> items) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public MainMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row correct layout params while
        // leaving attachment to RecyclerView.
        View view = inflater.inflate(R.layout.item_fragment_main_message, parent, false);
        MainMessageViewHolder viewHoulder = new MainMessageViewHolder(view);
        return viewHoulder;
    }

    @Override
    public void onBindViewHolder(MainMessageViewHolder holder, int position) {
        MainMessage.ListBean bean = items.get(position);
        String content = bean.getContent();

        //绑定角标数据
        if (!TextUtils.isEmpty(bean.getCount()) && Integer.parseInt(bean.getCount()) > 0) {
            holder.countView.setVisibility(View.VISIBLE);
            holder.countView.setText(bean.getCount());
        } else {
            holder.countView.setVisibility(View.GONE);
        }

        String addtime = bean.getAddtime();
        if (addtime != null && !addtime.isEmpty()) {
            // A "|" separator is prefixed to DateUtil's formatted time, which is built from the
            // addtime string converted to a timestamp.
            String timeText = String.format("%s%s", "|", DateUtil.formatTime(DateUtil.toTimestamp(addtime)));
            holder.timeView.setText(timeText);
            holder.timeView.setVisibility(View.VISIBLE);
        } else {
            holder.timeView.setVisibility(View.GONE);
        }

        //条目的点击事件
        holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onClick(holder.getAdapterPosition());
            }
        });

        //绑定标题数据
        if (!TextUtils.isEmpty(bean.getTitle())) {
            holder.titleView.setText(bean.getTitle());
        } else {
            holder.titleView.setText("");
        }

        // An empty content string hides the content view entirely.
        if (!TextUtils.isEmpty(bean.getContent())) {
            holder.contentView.setText(bean.getContent());
            holder.contentView.setVisibility(View.VISIBLE);
        } else {
            holder.contentView.setVisibility(View.GONE);
        }

        int type = bean.getType();

        // Types 1 to 5 each map to one icon. Any other type leaves the image that the recycled
        // view already held.
        switch (type) {
            case 1:
                holder.avatarView.setImageResource(R.mipmap.ic_main_message_notify);
                break;
            case 2:
                holder.avatarView.setImageResource(R.mipmap.ic_main_message_praise);
                break;
            case 3:
                holder.avatarView.setImageResource(R.mipmap.ic_main_message_comment);
                break;
            case 4:
                holder.avatarView.setImageResource(R.mipmap.ic_main_message_attention);
                break;
            case 5:
                holder.avatarView.setImageResource(R.mipmap.ic_main_message_tidings);
                break;
            default:
                break;
        }
    }


    /**
     * Looks up each child view of a row once, at creation, so binding avoids repeated findViewById
     * calls.
     */
    class MainMessageViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView contentView;
        private FrameLayout frameLayout;
        private RelativeLayout relativeLayout;
        private CircleImageView avatarView;
        private TextView timeView;
        private TextView countView;
        public MainMessageViewHolder(View itemView) {
            super(itemView);
            relativeLayout = (RelativeLayout) itemView.findViewById(R.id.notify_rel);
            frameLayout = (FrameLayout) itemView.findViewById(R.id.notify_frame);
            avatarView = (CircleImageView) itemView.findViewById(R.id.notify_img);
            titleView = (TextView) itemView.findViewById(R.id.notify_title);
            countView = (TextView) itemView.findViewById(R.id.notify_circle);
            contentView = (TextView) itemView.findViewById(R.id.notify_content);
            timeView = (TextView) itemView.findViewById(R.id.notify_time);
        }

    }

    /**
     * The position comes from getAdapterPosition and can be RecyclerView.NO_POSITION (-1) while
     * the row is being removed.
     */
    public interface OnItemClickListener {
        void onClick(int position);
    }
}
