/*
 * Backs a ListView of house listings, one row per HouseLists entry, showing type, title, price,
 * address, up to three tags, a live badge and a cover image. getView inflates a row once, keeps
 * its HouseHolder in the view tag and reuses that holder when the row is recycled. It then
 * rewrites every view from the entry at the position. Because rows are recycled, each branch sets
 * the visibility of every optional view, so nothing from a previous entry shows through.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.HouseLists;

import java.util.List;

public class HouseMainListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept as passed in. A null list gives zero rows in getCount, but getView expects a non-null
     * list with an entry at each position.
     */
    private List<HouseLists> houses;

    public HouseMainListAdapter(Context context, List<HouseLists> houses) {
        this.context = context;
        this.houses = houses;
    }

    @Override
    public int getCount() {
        return houses == null ? 0 : houses.size();
    }

    @Override
    public Object getItem(int position) {
        // No item object or id is exposed; rows are built directly from houses by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HouseHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so the layout root's own layout params are not kept. The
            // holder goes into the tag so that recycled rows skip the id lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_main_house_list, null);
            holder = new HouseHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HouseHolder) convertView.getTag();
        }

        if (houses.get(position).getOnlineid() != null) {//判断是否是直播房源
            holder.tagLive.setVisibility(View.VISIBLE);
        } else {
            holder.tagLive.setVisibility(View.GONE);
        }

        holder.houseType.setText(houses.get(position).getPropertytype());
        holder.houseTitle.setText(houses.get(position).getTitle());
        holder.housePrice.setText(houses.get(position).getUtpriceinfo());
        holder.hhouseAddress.setText(houses.get(position).getHaddress());
        // The checkbox exists in the row layout, but this list always hides it.
        holder.chcekbox.setVisibility(View.GONE);
        // At most three tags are shown. One tag shows tag1, two show tag1 and tag2, and three or
        // more show the first three; for example, five tags display entries 0, 1 and 2 only. A
        // null or empty tag list hides all three.
        if (houses.get(position).getTags() != null && !houses.get(position).getTags().isEmpty()) {
            if (houses.get(position).getTags().size() == 1) {
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag1.setText(houses.get(position).getTags().get(0).getTag());
                holder.tag2.setVisibility(View.GONE);
                holder.tag3.setVisibility(View.GONE);
            } else if (houses.get(position).getTags().size() == 2) {
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag1.setText(houses.get(position).getTags().get(0).getTag());
                holder.tag2.setText(houses.get(position).getTags().get(1).getTag());
                holder.tag3.setVisibility(View.GONE);
            } else if (houses.get(position).getTags().size() >= 3) {
                holder.tag1.setVisibility(View.VISIBLE);
                holder.tag2.setVisibility(View.VISIBLE);
                holder.tag3.setVisibility(View.VISIBLE);
                holder.tag1.setText(houses.get(position).getTags().get(0).getTag());
                holder.tag2.setText(houses.get(position).getTags().get(1).getTag());
                holder.tag3.setText(houses.get(position).getTags().get(2).getTag());
            }
        } else {
            holder.tag1.setVisibility(View.GONE);
            holder.tag2.setVisibility(View.GONE);
            holder.tag3.setVisibility(View.GONE);
        }
        // A null titleimg loads the placeholder resource, so a recycled row does not keep the
        // previous cover. Otherwise the name is appended to the fixed image host and drawn with
        // corners rounded by 6.0.
        if (holder.houseImg != null) {
            if (houses.get(position).getTitleimg() != null)
                ImageLoader.getInstance().loadRoundedCornerImage(holder.houseImg, "https://img.example/" + houses.get(position).getTitleimg(), R.mipmap.empty_photo, 6.0F);
            else
                ImageLoader.getInstance().loadResourceImage(holder.houseImg, R.mipmap.empty_photo);
        }
        return convertView;
    }

    static class HouseHolder {
        @BindView(R.id.house_img)
        ImageView houseImg;
        @BindView(R.id.house_type)
        TextView houseType;
        @BindView(R.id.house_title)
        TextView houseTitle;
        @BindView(R.id.house_price)
        TextView housePrice;
        @BindView(R.id.house_list_item)
        ConstraintLayout houseListItem;
        @BindView(R.id.house_address)
        TextView hhouseAddress;
        @BindView(R.id.tag_live)
        TextView tagLive;
        @BindView(R.id.tag1)
        TextView tag1;
        @BindView(R.id.tag2)
        TextView tag2;
        @BindView(R.id.tag3)
        TextView tag3;
        @BindView(R.id.chcekbox)
        CheckBox chcekbox;
        HouseHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
