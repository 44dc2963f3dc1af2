/*
 * Shows a chat-style feedback thread in a RecyclerView, with each entry drawn either as a left
 * bubble or as a right bubble. A non-null pid picks the left bubble, which shows the entry's own
 * image and text. A null pid picks the right bubble, which shows the signed-in user's avatar (from
 * UserManager) and either the entry's text or a nested one-column list of its images. The nested
 * list is driven by the inner FeedImageAdapter, which is rebuilt on each bind. Tapping a nested
 * image opens ImagePreviewActivity on the row's non-empty image paths. formatTime turns the
 * entries' creation time, a string of epoch seconds, into a readable date.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.FeedBackEntity;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.ImagePreviewActivity;
import cn.telvato.sknews.util.ScreenUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FeedBackAdapter extends RecyclerView.Adapter<FeedBackAdapter.FeedHolder> {
    Context context;
    List<FeedBackEntity.FeedInfoEntity> feedList;
    private LayoutInflater inflater;
    /**
     * Reassigned on every bind of a right-side row with images, so it refers only to the most
     * recently created nested adapter; each nested list keeps its own adapter through setAdapter.
     */
    private FeedImageAdapter imageAdapter;


    /**
     * The list is stored by reference, so later changes to it appear once the caller notifies the
     * adapter.
     */
    public FeedBackAdapter(Context context, List<FeedBackEntity.FeedInfoEntity> feedList) {

        inflater = LayoutInflater.from(context);
        this.context = context;
        this.feedList = feedList;

    }

    @Override
    public void onBindViewHolder(FeedHolder holder, int position) {

        // Both branches set the visibility of both layouts, because a recycled holder may still
        // show the other side from its previous row.
        if (feedList.get(position).getPid() != null) {

            holder.timeText.setText(formatTime(feedList.get(position).getCreatetime()));
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);

            // Loads the entry's own image into the left logo, with the robot logo as placeholder
            // until it loads or if it fails.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.logo, feedList.get(position).getImg(), R.mipmap.ic_robot_chat_logo);

            holder.leftText.setText(feedList.get(position).getDescs());


        } else {

            holder.timeText.setText(formatTime(feedList.get(position).getCreatetime()));
            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);

            //头像加载
            ImageLoader.getInstance()
                    .loadImageWithPlaceholder(context, holder.rightImage, UserManager.getUserInfo(context).getImg()
                            , R.mipmap.ic_discover_user_avatar);

            // Right-side rows show either images or text, never both, and getImgs() must be
            // non-null here because size() is called on it directly.
            if (feedList.get(position).getImgs().size() > 0) {
                //只显示图片
                holder.rightText.setVisibility(View.GONE);
                holder.imageList.setVisibility(View.VISIBLE);
                // A single-span vertical staggered grid stacks the images in one column. A new
                // manager and adapter are made on each bind so a recycled nested list shows only
                // this row's images.
                StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
                holder.imageList.setLayoutManager(layoutManager);
                holder.imageList.setFocusableInTouchMode(false);
                holder.imageList.requestFocus();
                imageAdapter = new FeedImageAdapter(context, feedList.get(position).getImgs());
                holder.imageList.setAdapter(imageAdapter);
                imageAdapter.notifyDataSetChanged();
            } else {

                // Text-only branch: the nested list is hidden so a recycled holder does not keep
                // images from an earlier row.
                holder.rightText.setVisibility(View.VISIBLE);
                holder.imageList.setVisibility(View.GONE);
                holder.rightText.setText(feedList.get(position).getDescs());//替换成自己输入的消息

            }

        }

    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, giving zero rows.
        return feedList == null ? 0 : feedList.size();
    }

    @Override
    public FeedHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = inflater.inflate(R.layout.item_feed_back_layout, null);
        FeedHolder holder = new FeedHolder(view);
        return holder;
    }

    /**
     * Takes epoch seconds as a decimal string and formats them in the device's default time zone.
     * For example, "90" becomes new Date(90000), which is 90 seconds after the epoch.
     * Integer.parseInt limits the input to the int range and to digits only; other input throws
     * NumberFormatException.
     */
    public static String formatTime(String time) {

        SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Long timeLong = Long.valueOf(time);
        int i = Integer.parseInt(time);
        // Multiplying by the long 1000L widens to long before the multiplication, so a seconds
        // value near the int maximum does not overflow when converted to milliseconds.
        return sdr.format(new Date(i * 1000L));
    }


    /**
     * Caches the views of both bubble sides once per inflated item, so binding only toggles
     * visibility and sets content.
     */
    public class FeedHolder extends RecyclerView.ViewHolder {

        private LinearLayout leftLayout;
        private RelativeLayout rightLayout;
        private TextView timeText;
        private TextView leftText;
        private TextView rightText;
        private RecyclerView imageList;
        private CircleImageView rightImage;
        private CircleImageView logo;

        public FeedHolder(View itemView) {
            super(itemView);

            leftLayout = itemView.findViewById(R.id.left_ll);
            rightLayout = itemView.findViewById(R.id.right_rl);
            timeText = itemView.findViewById(R.id.tv_feed_time);
            leftText = itemView.findViewById(R.id.tv_left);
            rightText = itemView.findViewById(R.id.tv_right_item);
            imageList = itemView.findViewById(R.id.img_rv);
            rightImage = itemView.findViewById(R.id.feed_right_image);
            logo = itemView.findViewById(R.id.facilitator_logo);
        }
    }

    /**
     * Binds one row's image URLs into the nested list, one image per item. A tap on any image
     * opens the full-screen preview.
     */
    public class FeedImageAdapter extends RecyclerView.Adapter<FeedImageAdapter.FeedImageHolder> {

        private List<String> images;
        private LayoutInflater inflater;
        private Context context;

        public FeedImageAdapter(Context context, ArrayList<String> images) {

            this.images = images;
            inflater = LayoutInflater.from(context);
            this.context = context;

        }


        @Override
        public void onBindViewHolder(FeedImageHolder holder, final int position) {

            int width = ScreenUtil.getScreenWidth(context);//拿到屏幕宽度

            // Fixes the image width to half the screen with wrap-content height. Together with
            // adjustViewBounds, the height follows the picture's aspect ratio; for example, on a
            // 1080 px wide screen each image is 540 px wide.
            holder.image.setLayoutParams(new LinearLayout.LayoutParams(width / 2, ViewGroup.LayoutParams.WRAP_CONTENT)); //宽度为屏幕宽度的一半

            holder.image.setAdjustViewBounds(true);//设置imageview 宽高自适应
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image, images.get(position), R.mipmap.empty_photo);
            holder.image.setAdjustViewBounds(true);//设置imageview 宽高自适应
            // The preview list is built when the tap happens, not at bind time, so it reflects the
            // images list as it is at that moment.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    List<ImageInfo> imgInfoList = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {

                        // Empty or null paths are left out of the preview list.
                        if (!TextUtils.isEmpty(images.get(i))) {

                            ImageInfo imgInfo = new ImageInfo();
                            imgInfo.setPath(images.get(i));
                            imgInfoList.add(imgInfo);
                        }
                    }

                    // The tapped item's adapter position is passed as the starting index of the
                    // preview.
                    ImagePreviewActivity.startImagePreviewActivity(context, false, imgInfoList, position);
                }
            });

        }


        @Override
        public int getItemCount() {
            // A null image list yields zero items.
            return images == null ? 0 : images.size();
        }

        @Override
        public FeedImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            View view = inflater.inflate(R.layout.item_img_layout, null);
            FeedImageHolder holder = new FeedImageHolder(view);
            return holder;
        }

        public class FeedImageHolder extends RecyclerView.ViewHolder {

            private final ImageView image;

            public FeedImageHolder(View itemView) {
                super(itemView);

                image = itemView.findViewById(R.id.img);

            }
        }
    }
}
