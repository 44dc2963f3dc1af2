/*
 * Renders a one-to-one conversation with two row types: type 1 is bound into the left layout and
 * type 2 into the right layout, which also shows failure and blocked notices. Each row shows
 * either its text or its image, never both. A timestamp appears only for messages more than a day
 * old. Taps on a message image pass that image's URL to the ImageClickListener. Every row view is
 * turned 180 degrees, so it appears upright only inside a container that is also rotated.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.MultiItemAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.Message;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.ScreenUtils;

import java.util.Date;
import java.util.List;

public class MessageAdapter extends MultiItemAdapter<Message, BaseViewHolder> {

    private Context context;
    private String nickname;

    public MessageAdapter(Context context, List<Message> list, String nickname) {
        super(list);
        int imageWidth = (ScreenUtils.getScreenWidth(context) - 48) / 2;
        this.context = context;
        this.nickname = nickname;
        // These register the layout for each view type, and the type of each row selects which
        // branch of convert runs.
        addItemType(1, R.layout.item_send_message_left);
        addItemType(2, R.layout.item_send_message_right);
    }

    public void setImageClickListener(ImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Read by both image click handlers, and set through setImageClickListener.
     */
    public ImageClickListener imageClickListener;

    @Override
    protected void convert(BaseViewHolder helper, final Message item) {

        // The rotation is set on each bind because the row view is recycled between messages.
        helper.getItemView().setRotation(180);
        if (helper.getItemViewType() == 1) {

            TextView message_left_time = helper.getView(R.id.message_left_time);
            CircleImageView message_left_img = helper.getView(R.id.message_left_img);
            TextView message_left_content = helper.getView(R.id.message_left_content);
            LinearLayout message_left_content_linear = helper.getView(R.id.message_left_content_linear);
            ImageView message_left_imageview = helper.getView(R.id.message_left_imageview);

            // The image is half the screen width with wrap_content height, and adjustViewBounds
            // keeps its aspect ratio; on a 1080 px wide screen it is 540 px wide.
            int imageWidth = ScreenUtil.getScreenWidth(mContext) / 2;
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(imageWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            message_left_imageview.setLayoutParams(linearParams);
            message_left_imageview.setAdjustViewBounds(true);

            message_left_content.setText(item.getContent());
            // The sender avatar comes from getImgurl, while the message picture below comes from
            // getImg with its own placeholder. Both are loaded even when the picture view is about
            // to be hidden.
            ImageLoader.getInstance().loadImageWithPlaceholder(context,
                    message_left_img,
                    item.getImgurl(), R.mipmap.ic_discover_user_avatar);
            ImageLoader.getInstance().loadImageWithPlaceholder(context,
                    message_left_imageview,
                    item.getImg(), R.mipmap.empty_photo);


            // An empty img means a text message, so the text bubble is shown and the picture
            // hidden; otherwise the reverse.
            if (TextUtils.isEmpty(item.getImg())) {
                message_left_imageview.setVisibility(View.GONE);
                message_left_content.setVisibility(View.VISIBLE);
                message_left_content_linear.setVisibility(View.VISIBLE);
            } else {
                message_left_imageview.setVisibility(View.VISIBLE);
                message_left_content.setVisibility(View.GONE);
                message_left_content_linear.setVisibility(View.GONE);
            }

            // addtime is parsed as Unix seconds and compared with the current time in seconds
            // against 86400, one day. A message 90000 s old shows its time, and one 3600 s old
            // hides it. addtime must be a numeric string for parseLong.
            long currentTime = DateUtil.toUnixSeconds(new Date());
            long addTime = Long.parseLong(item.getAddtime());
            if (currentTime - addTime > 60 * 60 * 24) {
                message_left_time.setVisibility(View.VISIBLE);
                message_left_time.setText(DateUtil.formatTime(DateUtil.toTimestamp(item.getAddtime())));
            } else {
                message_left_time.setVisibility(View.GONE);
            }

            message_left_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL passed is the message picture, not the avatar.
                    imageClickListener.onImageClick(item.getImg());
                }
            });

        } else if (helper.getItemViewType() == 2) {
            helper.setText(R.id.message_right_content, item.getContent());
            // The blocked notice is built with the nickname given to the constructor, but it
            // becomes visible only for status "2" below.
            helper.setText(R.id.message_right_unallow, "您已经屏蔽" + nickname + "的临时会话");
            // This follows the same one-day rule as the left row.
            if (DateUtil.toUnixSeconds(new Date()) - Long.parseLong(item.getAddtime()) > 60 * 60 * 24) {
                helper.getView(R.id.message_right_time).setVisibility(View.VISIBLE);
                helper.setText(R.id.message_right_time,
                        DateUtil.formatTime(DateUtil.toTimestamp(item.getAddtime())));
            } else {
                helper.getView(R.id.message_right_time).setVisibility(View.GONE);
            }

            CircleImageView message_right_img = helper.getView(R.id.message_right_img);
            ImageLoader.getInstance().loadImageWithPlaceholder(context,
                    message_right_img,
                    item.getImgurl(), R.mipmap.ic_discover_user_avatar);

            ImageView message_right_imageview = helper.getView(R.id.message_right_imageview);

            //根据屏幕大小加载图片和调整imageview大小
            int imageWidth = ScreenUtil.getScreenWidth(mContext) / 2;
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(imageWidth,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            message_right_imageview.setLayoutParams(linearParams);
            message_right_imageview.setAdjustViewBounds(true);

            ImageLoader.getInstance().loadImageWithPlaceholder(context,
                    message_right_imageview,
                    item.getImg(), R.mipmap.empty_photo);

            message_right_imageview.setAdjustViewBounds(true);

            // Status "2" shows both the failure marker and the blocked notice. Every other status
            // hides them.
            if ("2".equals(item.getStatus())) {
                helper.getView(R.id.message_right_fail).setVisibility(View.VISIBLE);
                helper.getView(R.id.message_right_unallow).setVisibility(View.VISIBLE);
            } else {
                helper.getView(R.id.message_right_fail).setVisibility(View.GONE);
                helper.getView(R.id.message_right_unallow).setVisibility(View.GONE);
            }

            // This follows the same text-or-picture choice as the left row.
            if (TextUtils.isEmpty(item.getImg())) {
                message_right_imageview.setVisibility(View.GONE);
                helper.getView(R.id.message_right_content).setVisibility(View.VISIBLE);
                helper.getView(R.id.message_right_content_linear).setVisibility(View.VISIBLE);
            } else {
                message_right_imageview.setVisibility(View.VISIBLE);
                helper.getView(R.id.message_right_content).setVisibility(View.GONE);
                helper.getView(R.id.message_right_content_linear).setVisibility(View.GONE);
            }

            message_right_imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageClickListener.onImageClick(item.getImg());
                }
            });
        }
    }

    /**
     * Receives the getImg URL of the tapped message picture.
     */
    public interface ImageClickListener {
        void onImageClick(String url);
    }
}
