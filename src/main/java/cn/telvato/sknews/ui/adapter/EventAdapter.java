/*
 * Backs a ListView of news entries where every row inflates the same no-picture layout and shows
 * only the title, with the other fields hidden. A view holder stored in each row's tag caches the
 * looked-up child views, so recycled rows skip the findViewById calls. getItemViewType still
 * splits rows by whether an image source is present, which is why getViewTypeCount reports two.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.ui.bean.News;

import java.util.List;

public class EventAdapter extends BaseAdapter {

    Context context;
    List<News.BaiduEntity> newsList;
    public EventAdapter(Context context, List<News.BaiduEntity> newsList){
        this.context=context;
        this.newsList=newsList;
    }
    @Override
    public int getCount() {
        // A null list is treated as empty, so the ListView shows no rows.
        return newsList == null ? 0:newsList.size();
    }



    @Override
    public int getItemViewType(int position) {
        // Positions outside the list fall back to the base type instead of indexing past the end.
        if( newsList == null || position >=newsList.size()){
            return super.getItemViewType(position);
        }else{
            News.BaiduEntity item=newsList.get(position) ;
            // Type 1 means the entry has an image source and type 0 that it has none. Both values
            // must stay below getViewTypeCount.
            return (TextUtils.isEmpty( item.getImagesrc()))? 0 : 1;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder;
        View view;
        if(convertView ==null){
            holder = new NewsViewHolder();
            // Inflated with a null parent, so layout parameters from the row's root element are
            // not applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_nopic,null);
            holder.titleView = (TextView) view.findViewById(R.id.new_title);
            holder.readCountView = (TextView) view.findViewById(R.id.new_read_count);
            holder.commentCountView = (TextView) view.findViewById(R.id.new_pl_count);

            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.pushTimeView = (TextView) view.findViewById(R.id.new_push_time);
            holder.deleteView = (TextView) view.findViewById(R.id.new_delete);
            holder.readLayout=(LinearLayout) view.findViewById(R.id.read_linear);
            holder.readImage=(ImageView) view.findViewById(R.id.read_image);
            view.setTag(holder);
        }else{
            view = convertView;
            holder = (NewsViewHolder) view.getTag();
        }

        // Visibility is reset on every bind, new or recycled, so every row shows only its title.
        holder.readLayout.setVisibility(View.GONE);
        holder.readCountView.setVisibility(View.INVISIBLE);
        holder.specialLayout.setVisibility(View.INVISIBLE);
        holder.pushTimeView.setVisibility(View.INVISIBLE);
        holder.deleteView.setVisibility(View.INVISIBLE);
        //评论量隐藏
        holder.commentCountView.setVisibility(View.INVISIBLE);
        // Indexes the list directly, so getView relies on position being below getCount.
        holder.titleView.setText(newsList.get(position).getTitle());


        return view;
    }
    class NewsViewHolder{
        LinearLayout readLayout;
        ImageView readImage;
        TextView titleView = null;
        TextView commentCountView = null;
        TextView readCountView = null;
        TextView pushTimeView = null;

        LinearLayout specialLayout = null;
        TextView deleteView = null;
    }
}
