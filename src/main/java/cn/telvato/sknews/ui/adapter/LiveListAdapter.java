/*
 * Binds a list of live-stream entries to list rows that are recycled through a view holder.
 * getView fills each row's title, cover, live-state label, participant count and date. It then
 * attaches a click handler that opens one of two streaming screens, chosen by the entry's
 * fullscreen flag. The data list is held by reference, and a null list counts as empty.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.SWCameraStreamingActivity;
import cn.telvato.sknews.ui.activity.SWCameraStreamingLandscapeActivity;
import cn.telvato.sknews.ui.bean.MyLiveInfo;
import cn.telvato.sknews.util.CountFormatter;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.UrlUtil;

import java.util.List;

public class LiveListAdapter extends BaseAdapter {

    private List<MyLiveInfo.DataList> dataList;
    private Context context;

    public LiveListAdapter(Context context, List<MyLiveInfo.DataList> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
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
     * On first use the row is inflated without a parent and its child views are cached in a
     * holder. Recycled rows get the holder back from the tag, so findViewById is not run again.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LiveViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_mainnew_livepic, null);
            holder = new LiveViewHolder();
            holder.title = convertView.findViewById(R.id.new_title);
            holder.readCount = convertView.findViewById(R.id.new_read_count);
            holder.specialLayout = convertView.findViewById(R.id.new_special);
            holder.liveType = convertView.findViewById(R.id.new_live_type);
            holder.liveCount = convertView.findViewById(R.id.new_live_count);
            holder.pushTime = convertView.findViewById(R.id.new_push_time);
            holder.image = convertView.findViewById(R.id.new_image_one);
            holder.readLayout = convertView.findViewById(R.id.read_linear);
            holder.readImage = convertView.findViewById(R.id.read_image);
            // The tag is what the else branch reads back when the list hands this view in again as
            // convertView.
            convertView.setTag(holder);
        } else {
            holder = (LiveViewHolder) convertView.getTag();
        }
        // A null entry skips all binding, so a recycled row keeps the text, image and click
        // handler from the entry it showed before.
        final MyLiveInfo.DataList data = dataList.get(position);
        if (data != null) {
            holder.title.setText(data.getTitle());
            // The cover loads only when both the view and the path exist. The path goes through
            // UrlUtil.insertBeforeLastSegment with "/5_2_", then gets the image host prefixed, and
            // the empty-photo placeholder shows meanwhile.
            if (null != holder.image && data.getTitleImg() != null) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image, "http://my.news-portal.example" + UrlUtil.insertBeforeLastSegment(data.getTitleImg(), "/5_2_"), R.mipmap.empty_photo);
            }
            // Live state: "2" gives the replay label, "1" the live-now label, and any other value,
            // null included, the not-started label.
            if ("2".equals(data.getLiveStrtus())) {
                holder.liveType.setText("直播回顾");
            } else if ("1".equals(data.getLiveStrtus())) {
                holder.liveType.setText("正在直播");
            } else {
                holder.liveType.setText("暂未开始");
            }
            // The view count is formatted by CountFormatter and followed by the "people taking
            // part" suffix.
            holder.liveCount.setText(CountFormatter.getInstance().format(data.getViews()) + "人参与");
            holder.pushTime.setText(DateUtil.format(DateUtil.toTimestamp(data.getUpdatetime()), "yyyy-MM-dd"));
            // A new listener is set on every bind, so the handler captures this position's entry
            // rather than the one a recycled row held earlier.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "0" opens the landscape streaming screen and "1" the other streaming screen,
                    // both with the same four extras. Any other value does nothing, and a null
                    // value throws NullPointerException at the string switch.
                    switch (data.getFullscreen()) {
                        case "0":
                            //横屏播放
                            Intent intent = new Intent(context, SWCameraStreamingLandscapeActivity.class);
                            intent.putExtra("stream_publish_url", data.getPublishUrl());
                            intent.putExtra("stream_publish_id", data.getId());
                            intent.putExtra("stream_publish_title", data.getTitle());
                            intent.putExtra("stream_publish_desc", data.getDesc());
                            context.startActivity(intent);
                            break;
                        case "1":
                            Intent intent2 = new Intent(context, SWCameraStreamingActivity.class);
                            intent2.putExtra("stream_publish_url", data.getPublishUrl());
                            intent2.putExtra("stream_publish_id", data.getId());
                            intent2.putExtra("stream_publish_title", data.getTitle());
                            intent2.putExtra("stream_publish_desc", data.getDesc());
                            context.startActivity(intent2);
                            break;
                        default:
                            break;
                    }

                }
            });
        }
        return convertView;
    }

    class LiveViewHolder {
        ImageView image;
        TextView title = null;
        TextView readCount, liveType, liveCount, pushTime;
        LinearLayout specialLayout, readLayout;
        ImageView readImage;
    }
}
