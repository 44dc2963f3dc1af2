/*
 * Presents a list of categories as one flat ListView: each category contributes getItemCount()
 * rows, the first being its title and the rest its news entries. getItem and getItemViewType both
 * map a flat position to a category by walking the list and subtracting each category's count, so
 * totals and offsets are recomputed on every call. Title rows are type 0 and disabled; news rows
 * are type 1 and get a layout chosen by their modelstatus code "1" to "7", with read counts, times
 * and special markers hidden. A share tap on a video row is passed to the listener set through
 * setListener.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.Category;
import cn.telvato.sknews.ui.bean.SpecialReport;
import cn.telvato.sknews.util.UrlUtil;

import java.util.ArrayList;

public class SpecialReportAdapter extends BaseAdapter {

    /**
     * The list reference is kept as given, so changes to it show up in the next getCount, but the
     * ListView only redraws after notifyDataSetChanged.
     */
    ArrayList<Category> categories;

    LayoutInflater inflater;
    Context context;

    public SpecialReportAdapter(Context context, ArrayList<Category> categories) {
        this.inflater = LayoutInflater.from(context);
        // This inflater is used for title rows; news rows call LayoutInflater.from(context) each
        // time instead.
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // Sums every category's count, titles included; a null list gives 0. Example: categories
        // of 3 and 4 rows give 7.
        int count = 0;
        if (categories != null) {
            for (Category category : categories) {
                count += category.getItemCount();
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        if (categories == null || position < 0 || position > getCount()) {
            return null;
        }
        int count = 0;
        for (Category category : categories) {
            int itemCount = category.getItemCount();
            // index is the position relative to the current category's first row. Example with
            // counts 3 and 4: position 5 gives index 5 in the first category (not below 3), then 5
            // - 3 = 2 in the second, so that category's entry 2 is returned.
            int index = position - count;
            if (index < itemCount) {
                return category.getItem(index);
            }
            count += itemCount;
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The flat position is used as the id, so an id names a row slot, not a particular news
        // entry.
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled for each row, which is how title rows
        // become non-clickable.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only title rows (type 0) are disabled, so clicks and selection reach news rows alone.
        return getItemViewType(position) != 0;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two values getItemViewType returns, 0 and 1, for the ListView's view
        // recycling.
        return 2;
    }

    // The first entry of every category is its title (type 0), the rest are news items (type 1)
    @Override
    public int getItemViewType(int position) {
        if (categories == null || position < 0 || position > getCount()) {
            // Out-of-range positions and a null list are reported as news rows.
            return 1;
        }
        int count = 0;
        for (Category category : categories) {
            int itemCount = category.getItemCount();
            int index = position - count;
            // index is 0 only when position equals a category's start offset; after passing a
            // category it turns negative, so the loop still checks each later start. With counts 3
            // and 4, positions 0 and 3 are titles and 4 is a news row.
            if (index == 0) {
                return 0;
            }
            count += itemCount;
        }
        return 1;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        View view = v;
        // A fresh layout is inflated for every row; v is only returned unchanged when a news row's
        // modelstatus matches none of the codes below.
        int itemViewType = getItemViewType(position);
        if (itemViewType == 0) {
            view = inflater.inflate(R.layout.item_special_report_title, null);
            TextView titleView = (TextView)view.findViewById(R.id.item_special_title);
            // The category must return a String at its title position, since the entry is cast
            // directly.
            titleView.setText((String)getItem(position));
        } else if (itemViewType == 1) {
            final SpecialReport.ListEntity.NewsEntity news = (SpecialReport.ListEntity.NewsEntity) getItem(position);
            // modelstatus is compared by calling equals on it, so a news entry with a null code
            // throws here.
            String modelstatus = news.getModelstatus();
            // Code 1: single-picture row; the first image URL goes through
            // UrlUtil.insertBeforeLastSegment with "/5_3_", the same insert used for code 3's
            // thumbnails.
            if (modelstatus.equals("1")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_onepic, null);
                TextView titleView = (TextView) view.findViewById(R.id.new_title);
                ImageView photoImageView = (ImageView) view.findViewById(R.id.new_image_one);
                TextView readView = (TextView) view.findViewById(R.id.new_read_count);
                TextView timeView = (TextView) view.findViewById(R.id.new_push_time);
                readView.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.INVISIBLE);
                titleView.setText(news.getTitle());
                View plCountView = view.findViewById(R.id.new_pl_count);
                plCountView.setVisibility(View.INVISIBLE);
                LinearLayout speciallayout = (LinearLayout) view.findViewById(R.id.new_special);
                TextView deleteView = (TextView) view.findViewById(R.id.new_delete);
                deleteView.setVisibility(View.INVISIBLE);
                speciallayout.setVisibility(View.GONE);
                // An image loads only when the view exists and imglist has at least one entry;
                // otherwise nothing is loaded into it.
                if (photoImageView != null && news.getImglist() != null && news.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, photoImageView, UrlUtil.insertBeforeLastSegment(news.getImglist().get(0), "/5_3_"), R.mipmap.empty_photo);
                }
            }else  if (modelstatus.equals("2")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_largepic, null);
                TextView titleView = (TextView) view.findViewById(R.id.new_title);
                TextView readView = (TextView) view.findViewById(R.id.new_read_count);
                TextView timeView = (TextView) view.findViewById(R.id.new_push_time);
                readView.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.INVISIBLE);
                ImageView photoImageView = (ImageView) view.findViewById(R.id.new_image_one);
                LinearLayout speciallayout = (LinearLayout) view.findViewById(R.id.new_special);
                speciallayout.setVisibility(View.GONE);
                View plCountView = view.findViewById(R.id.new_pl_count);
                plCountView.setVisibility(View.INVISIBLE);
                titleView.setText(news.getTitle());
                if (photoImageView != null && news.getImglist() != null && news.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, photoImageView, UrlUtil.insertBeforeLastSegment(news.getImglist().get(0), "/2_1_"), R.mipmap.empty_photo_large);
                }
            } else if (modelstatus.equals("3")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_threepic, null);
                TextView titleView = (TextView) view.findViewById(R.id.new_title);
                ImageView photoImageView1 = (ImageView) view.findViewById(R.id.news_image_one);
                ImageView photoImageView2 = (ImageView) view.findViewById(R.id.news_image_two);
                ImageView photoImageView3 = (ImageView) view.findViewById(R.id.news_image_three);
                TextView readView = (TextView)view.findViewById(R.id.new_read_count);
                TextView deleteView = (TextView)view.findViewById(R.id.new_delete);
                deleteView.setVisibility(View.INVISIBLE);
                readView.setVisibility(View.INVISIBLE);
                View plCountView = view.findViewById(R.id.new_pl_count);
                plCountView.setVisibility(View.INVISIBLE);

                TextView timeView = (TextView)view.findViewById(R.id.new_push_time);
                timeView.setVisibility(View.INVISIBLE);
                titleView.setText(news.getTitle());
                LinearLayout speciallayout = (LinearLayout) view.findViewById(R.id.new_special);
                speciallayout.setVisibility(View.GONE);
                if (photoImageView1 != null && news.getImglist() != null && news.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, photoImageView1, UrlUtil.insertBeforeLastSegment(news.getImglist().get(0), "/5_3_"), R.mipmap.empty_photo);
                }
                if (photoImageView2 != null && news.getImglist() != null && news.getImglist().size() > 1) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, photoImageView2, UrlUtil.insertBeforeLastSegment(news.getImglist().get(1), "/5_3_"), R.mipmap.empty_photo);
                }
                if (photoImageView3 != null && news.getImglist() != null && news.getImglist().size() > 2) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, photoImageView3, UrlUtil.insertBeforeLastSegment(news.getImglist().get(2), "/5_3_"), R.mipmap.empty_photo);
                }

            } else if (modelstatus.equals("4")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_nopic, null);
                TextView titleView = (TextView) view.findViewById(R.id.new_title);
                TextView readView = (TextView) view.findViewById(R.id.new_read_count);
                TextView timeView = (TextView) view.findViewById(R.id.new_push_time);
                TextView deleteView = (TextView) view.findViewById(R.id.new_delete);
                deleteView.setVisibility(View.INVISIBLE);
                readView.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.INVISIBLE);

                titleView.setText(news.getTitle());
                LinearLayout speciallayout = (LinearLayout) view.findViewById(R.id.new_special);
                speciallayout.setVisibility(View.GONE);
            } else if (modelstatus.equals("5")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_vedio, null);
                TextView titleView = (TextView) view.findViewById(R.id.new_title);
                TextView lookView = (TextView) view.findViewById(R.id.new_read_count);
                lookView.setVisibility(View.INVISIBLE);
                TextView timeView = (TextView) view.findViewById(R.id.new_push_time);
                timeView.setVisibility(View.INVISIBLE);
                JZVideoPlayerStandard videoplayerStandard = (JZVideoPlayerStandard) view.findViewById(R.id.videoplayer);
                TextView share = (TextView) view.findViewById(R.id.new_share);
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // listener is read at click time, so setListener must have been called
                        // before a share tap or this throws NullPointerException.
                        listener.onShare(news);
                    }
                });

                titleView.setText(news.getTitle());
                LinearLayout speciallayout = (LinearLayout) view.findViewById(R.id.new_special);
                speciallayout.setVisibility(View.GONE);
                videoplayerStandard.setUp(news.getVideourl()
                        , 1, news.getTitle());
                if (news.getImglist() != null && news.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, videoplayerStandard.thumbImageView, UrlUtil.insertBeforeLastSegment(news.getImglist().get(0), "/2_1_"), R.mipmap.empty_photo_large);
                }
            } else if (modelstatus.equals("6")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_livepic, null);
                TextView titleView = (TextView) view.findViewById(R.id.new_title);
                TextView liveTypeView = (TextView) view.findViewById(R.id.new_live_type);
                TextView liveCountView = (TextView) view.findViewById(R.id.new_live_count);
                TextView readView = (TextView) view.findViewById(R.id.new_read_count);
                TextView timeView = (TextView) view.findViewById(R.id.new_push_time);
                readView.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.INVISIBLE);

                ImageView photoImageView = (ImageView) view.findViewById(R.id.new_image_one);
                titleView.setText(news.getTitle());
                if (news.getVideourl() == null || "".equals(news.getVideourl())) {
                    liveTypeView.setText("结束直播");
                } else {
                    liveTypeView.setText("正在直播");
                }
                LinearLayout speciallayout = (LinearLayout) view.findViewById(R.id.new_special);
                speciallayout.setVisibility(View.GONE);

                if (photoImageView != null && news.getImglist() != null && news.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, photoImageView, UrlUtil.insertBeforeLastSegment(news.getImglist().get(0), "/5_2_"), R.mipmap.empty_photo_large);
                }
            } else if (modelstatus.equals("7")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_livepic, null);
                TextView titleView = (TextView) view.findViewById(R.id.new_title);
                TextView readView = (TextView) view.findViewById(R.id.new_read_count);
                TextView liveTypeView = (TextView) view.findViewById(R.id.new_live_type);
                TextView liveCountView = (TextView) view.findViewById(R.id.new_live_count);
                TextView timeView = (TextView) view.findViewById(R.id.new_push_time);
                ImageView photoImageView = (ImageView) view.findViewById(R.id.new_image_one);
                liveCountView.setVisibility(View.INVISIBLE);
                readView.setVisibility(View.INVISIBLE);
                timeView.setVisibility(View.INVISIBLE);
                titleView.setText(news.getTitle());
                if (news.getVideourl() == null || "".equals(news.getVideourl())) {
                    liveTypeView.setText("正在直播");
                } else {
                    liveTypeView.setText("结束直播");
                }
                LinearLayout speciallayout = (LinearLayout) view.findViewById(R.id.new_special);
                speciallayout.setVisibility(View.GONE);

                if (photoImageView != null && news.getImglist() != null && news.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, photoImageView, UrlUtil.insertBeforeLastSegment(news.getImglist().get(0), "/5_2_"), R.mipmap.empty_photo_large);
                }
            }
        }
        return view;
    }

    /**
     * Only the video rows' share button calls this listener; it stays null until setListener runs.
     */
    private OnShareListener listener;

    public void setListener(OnShareListener listener) {
        this.listener = listener;
    }

    /**
     * Callback for the share button on code-5 rows; receives that row's news entry.
     */
    public interface OnShareListener {
        void onShare(SpecialReport.ListEntity.NewsEntity news);
    }
}
