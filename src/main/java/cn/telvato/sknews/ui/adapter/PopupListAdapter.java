/*
 * Binds popup entries, each a title and an image, into RecyclerView rows. A tap on a row's layout
 * is reported to a PopupItemListener with a position and the entry. The listener must be set
 * through setPopupItemListener before any tap, because the click handler calls it directly.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.NaveList;

import java.util.ArrayList;

public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.PopupViewHolder>{
    ArrayList<NaveList.PostListEntity> items;
    Context context;
    public PopupItemListener listener;
    private LayoutInflater inflater;

    public PopupListAdapter(Context context ,ArrayList<NaveList.PostListEntity> list){
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = list;
    }

    public void setPopupItemListener(PopupItemListener listener){
        this.listener = listener;
    }

    @Override
    public PopupViewHolder onCreateViewHolder(ViewGroup parent,int viewType){
        // The row is inflated without a parent, so no parent layout parameters are applied.
        View v = inflater.inflate(R.layout.item_popup_layout,null);
        return new PopupViewHolder(v);
    }

    @Override
    public int getItemCount(){
        // A null list is treated as empty.
        return items==null?0:items.size();
    }

    @Override
    public void onBindViewHolder(final PopupViewHolder holder, final int position){
        holder.titleText.setText(items.get(position).getTitle());
        // The empty_photo placeholder shows until the image loads.
        ImageLoader.getInstance().loadImageWithPlaceholder(context,holder.iconView,items.get(position).getImage(),R.mipmap.empty_photo);
        holder.itemLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                // The position passed is the holder's position at tap time, while the entry is
                // looked up with the position captured at bind time. The two agree as long as the
                // list has not changed since the row was bound.
                listener.onItemClick(holder.getPosition(),items.get(position));
            }
        });
    }


    public class  PopupViewHolder extends RecyclerView.ViewHolder{
        private TextView titleText;
        private ImageView iconView;
        private RelativeLayout itemLayout;
        public PopupViewHolder(View view){
            super(view);
            itemLayout = (RelativeLayout) view.findViewById(R.id.pop_item);
            titleText = (TextView) view.findViewById(R.id.pop_tv);
            iconView = (ImageView) view.findViewById(R.id.pop_iv);
        }
    }

    public interface PopupItemListener{
        public void onItemClick(int position,NaveList.PostListEntity item);
    }
}
