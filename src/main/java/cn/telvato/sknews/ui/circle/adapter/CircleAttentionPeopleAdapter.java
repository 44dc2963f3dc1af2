/*
 * Fills one row of the circle follower/following list from a CircleMember. convert sets the user
 * name, loads the avatar, registers clicks on the avatar and the right-hand button, and has
 * setNewMsg write the latest-post line. The right-hand button is restyled from the member's
 * attention flag on every bind, so a recycled row never keeps the previous member's button state.
 */
package cn.telvato.sknews.ui.circle.adapter;

import android.content.Context;
import android.text.Spanned;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.circle.bean.CircleMember;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.TextStyler;

import java.util.List;

/**
 * 圈子 --> "圈子消息页" --> 粉丝/关注
 */
public class CircleAttentionPeopleAdapter extends BaseRecyclerAdapter<CircleMember, BaseViewHolder> {
    private Context mContext;

    public CircleAttentionPeopleAdapter(Context context, int layoutResId, List<CircleMember> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    /**
     * Writes the member's latest message into tv_new, follows it with a media tag, then gives the
     * styled text the blue text colour. A postType of 2 adds [视频], 3 adds [图片], and any other
     * value, null included, adds nothing. For example, news "hi" with postType "2" gives "hi[视频]",
     * with no space between.
     */
    private void setNewMsg(BaseViewHolder holder, CircleMember circleMember) {
        TextView tvNew = (TextView) holder.getView(R.id.tv_new);
        String news = circleMember.getNewX();
        String postType = circleMember.getPostType();
        String type = "";

        if ("2".equalsIgnoreCase(postType)) {
            type = "[视频]";
        } else if ("3".equalsIgnoreCase(postType)) {
            type = "[图片]";
        }

        TextStyler.FormattedText text = TextStyler.from(news);
        text.append(type);
        int appointColor = mContext.getResources().getColor(R.color.text_blue);
        text.setForegroundColor(appointColor);
        Spanned returnSpan = text.create();
        tvNew.setText(returnSpan);
    }

    @Override
    protected void convert(BaseViewHolder holder, CircleMember circleMember) {
        if (circleMember != null) {

            String img = circleMember.getImg();
            String isAttention = circleMember.getIsAttention();
            String username = circleMember.getUsername();
            setNewMsg(holder, circleMember);

            holder.setText(R.id.tv_user_name, username);
            holder.addOnClickListener(R.id.tv_right);

            holder.addOnClickListener(R.id.iv_user_avatar);
            CircleImageView imgAvatar = (CircleImageView) holder.getView(R.id.iv_user_avatar);
            TextView tvRight = (TextView) holder.getView(R.id.tv_right);
            ImageLoader.getInstance().loadImage(mContext, imgAvatar, img);


            // Only the flag "1", in any case, shows the orange +关注 style; every other value,
            // including null, falls to the grey 已关注 style.
            if ("1".equalsIgnoreCase(isAttention)) {//关注或取关（注:1=>关注，2=>取关）
                tvRight.setText("+关注");
                tvRight.setTextColor(mContext.getResources().getColor(R.color.orange));
                tvRight.setBackgroundResource(R.drawable.shape_corner_orange);
            } else {
                tvRight.setText("已关注");
                tvRight.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                tvRight.setBackgroundResource(R.drawable.shape_corner_stroke_gray);
            }
        }
    }
}
