/*
 * Lays out live streams two per ListView row: row n shows list entry 2n on the left and 2n+1 on
 * the right. getCount turns the item count into a row count. getView fills both cells and hides
 * the right one on the last row of an odd-length list. Tapping a cell opens one of two live player
 * activities, chosen by the entry's fullscreen flag, and passes the entry's id and title as
 * extras.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.LiveViewActivity;
import cn.telvato.sknews.ui.activity.LiveViewLandscpaeActivity;
import cn.telvato.sknews.ui.bean.LiveAllListInfo;

import java.util.List;

public class LiveAllListAdapter extends BaseAdapter {
    private Context context;
    private List<LiveAllListInfo.DataList> dataList;
    /**
     * Shared by both click listeners of every row and overwritten on each tap; it only carries the
     * intent being started.
     */
    private Intent intent;
    public LiveAllListAdapter(Context context, List<LiveAllListInfo.DataList> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // two items per row
        if (dataList != null) {
            int size = dataList.size();
            // Rounds the row count up. Four entries give 4/2 = 2 rows, five give floor(2.5) + 1 =
            // 3 rows, and zero gives 0.
            return size % 2 == 0 ? size / 2 : (int) (Math.floor(size / 2.0) + 1);
        } else {
            return 0;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // Maps the row back to list indices; for example, row 2 covers entries 4 and 5.
        final int leftPos = position * 2;
        final int rightPos = leftPos + 1;
        LiveListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_live_all_list, null);
            holder = new LiveListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (LiveListHolder) convertView.getTag();
        }

        holder.viewText.setText(dataList.get(leftPos).getViews());
        holder.title.setText(dataList.get(leftPos).getTitle());
        // The left image loads only when the entry has a titleImg. The name is appended to the
        // fixed image host and drawn through a transform with the value 3.0.
        if (holder.titleImg != null && dataList.get(leftPos).getTitleImg() != null) {
            ImageLoader.getInstance().loadImageWithTransform(holder.titleImg, "https://img.example/" + dataList.get(leftPos).getTitleImg(), R.mipmap.empty_photo, 3.0F);
        }

        // Listeners are attached on every getView call and replace the ones from the row's
        // previous use, so the captured leftPos always matches the entries now shown.
        holder.layoutLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fullscreen value of "1" opens LiveViewActivity; "0" and any other value open
                // LiveViewLandscpaeActivity. Because this is a switch on a String, a null flag
                // throws NullPointerException.
                switch (dataList.get(leftPos).getFullscreen()) {
                    case "0":
                        intent = new Intent(context, LiveViewLandscpaeActivity.class);
                        break;
                    case "1":
                        intent = new Intent(context, LiveViewActivity.class);
                        break;
                    default:
                        intent = new Intent(context, LiveViewLandscpaeActivity.class);
                        break;
                }

                intent.putExtra("new_id", dataList.get(leftPos).getId());
                intent.putExtra("new_title", dataList.get(leftPos).getTitle());
                context.startActivity(intent);
            }
        });
        // rightPos equals the size only on the last row of an odd-length list. For example, with 5
        // entries, row 2 has indices 4 and 5, so the right cell is hidden. INVISIBLE, unlike GONE,
        // keeps the cell's space in the layout.
        if (rightPos == dataList.size()) {
            holder.layoutRight.setVisibility(View.INVISIBLE);
        } else {
            holder.layoutRight.setVisibility(View.VISIBLE);
            holder.viewText1.setText(dataList.get(rightPos).getViews());
            holder.title1.setText(dataList.get(rightPos).getTitle());
            if (holder.titleImg1 != null && dataList.get(rightPos).getTitleImg() != null) {
                ImageLoader.getInstance().loadImageWithTransform(holder.titleImg1, "https://img.example/" + dataList.get(rightPos).getTitleImg(), R.mipmap.empty_photo, 3.0F);
            }
        }

        // This listener is set even when the right cell is hidden; it reads rightPos only when
        // clicked.
        holder.layoutRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (dataList.get(rightPos).getFullscreen()) {
                    case "0":
                        intent = new Intent(context, LiveViewLandscpaeActivity.class);
                        break;
                    case "1":
                        intent = new Intent(context, LiveViewActivity.class);
                        break;
                    default:
                        intent = new Intent(context, LiveViewLandscpaeActivity.class);
                        break;
                }
                intent.putExtra("new_id", dataList.get(rightPos).getId());
                intent.putExtra("new_title", dataList.get(rightPos).getTitle());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class LiveListHolder {
        @BindView(R.id.title_img)
        ImageView titleImg;
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.title_img1)
        ImageView titleImg1;
        @BindView(R.id.title1)
        TextView title1;
        @BindView(R.id.view_text)
        TextView viewText;
        @BindView(R.id.view_text1)
        TextView viewText1;
        @BindView(R.id.layout_right)
        ConstraintLayout layoutRight;
        @BindView(R.id.layout_left)
        ConstraintLayout layoutLeft;

        LiveListHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
