/*
 * Binds notification rows telling a user that someone replied to or liked their post. Each row
 * shows the other user's name, avatar and formatted time, the post's thumbnail, author and
 * shortened text, plus an action line. BaseRecyclerAdapter calls convert once per visible item.
 * Clicks on the avatar, personal-info area and content are registered with the helper rather than
 * handled here. commentOrPraise chooses between the reply layout (1) and the like layout (2).
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.NoticeCommentPraiseResult;
import cn.telvato.sknews.util.DateUtil;

import java.util.Date;

public class NoticeCommentPraiseAdapter extends BaseRecyclerAdapter<NoticeCommentPraiseResult.NoticeDataBean, BaseViewHolder> {


    private Context context;

    public NoticeCommentPraiseAdapter(Context context, int layoutResId) {
        super(layoutResId);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeCommentPraiseResult.NoticeDataBean item) {
        int commentOrPraise = item.getCommentOrPraise();

        String title = item.getUsername();
        String addtime = item.getAddtime();
        // addtime holds seconds, and appending "000" turns it into milliseconds, e.g. "1500000000"
        // becomes 1500000000000. A non-numeric value makes Long.valueOf throw
        // NumberFormatException, and null skips formatting.
        if (addtime != null)
            addtime = DateUtil.formatTime(new Date(Long.valueOf(addtime + "000")));
        String userimg = item.getUserimg();

        helper.setText(R.id.item_tv_username, title);
        helper.setText(R.id.item_tv_time, addtime);
        //加载头像
        ImageView iv_Image = (ImageView) helper.getView(R.id.info_iv_avatar);
        ImageLoader.getInstance().loadImageWithPlaceholder(context, iv_Image, userimg, R.mipmap.ic_discover_user_avatar);
        TextView tv_right = (TextView) helper.getView(R.id.item_tv_right);
        ImageView imgurl = (ImageView) helper.getView(R.id.iv_post_img);
        String logo = item.getLogo();
        ImageLoader.getInstance().loadImageWithPlaceholder(context, imgurl, logo, R.mipmap.ic_discover_user_avatar);
        //视频显示开始按钮，其他的不显示
        String type = item.getType();
        ImageView viewById1 = ((ImageView) helper.getView(R.id.iv_video_start));
        // With a null type the play icon keeps whatever visibility the recycled row had.
        if (type != null) {
            if (!"2".equals(type)) {
                viewById1.setVisibility(View.GONE);
            } else {
                viewById1.setVisibility(View.VISIBLE);
            }
        }

        String postusername = item.getPostusername();
        String content = item.getContent();
        // Example: a 20-character text becomes its first 18 characters followed by "......". Text
        // of 18 characters or fewer is left whole.
        if (content != null && content.length() > 18) {
            content = String.format("%s%s", content.substring(0, 18), "......");
        }

        helper.setText(R.id.tv_post_user_name, postusername);
        helper.setText(R.id.tv_post_describe, content);
        helper.addOnClickListener(R.id.info_iv_avatar);
        helper.addOnClickListener(R.id.personal_info);
        helper.addOnClickListener(R.id.tv_content);

        TextView tv_distance = (TextView) helper.getView(R.id.item_tv_distance);
        tv_distance.setVisibility(View.GONE);

        // Any value other than 1 or 2 leaves tv_right and tv_content as they were from the row's
        // previous binding.
        if (commentOrPraise == 1) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("回复");
            tv_right.setTextColor(context.getResources().getColor(R.color.orange));
            String replyType = item.getReplyType();
            String comments = item.getComments();
            // replyType "1" yields "回复了你的帖子 : text" and "2" yields "回复了你的评论 : text". Any other
            // value yields " : text" with an empty prefix.
            helper.setText(R.id.tv_content, String.format("%s : %s", "1".equals(replyType) ? "回复了你的帖子" : "2".equals(replyType) ? "回复了你的评论" : "", comments));
        } else if (commentOrPraise == 2) {
            tv_right.setVisibility(View.GONE);
            helper.setText(R.id.tv_content, "赞了这条消息");
        }
    }
}
