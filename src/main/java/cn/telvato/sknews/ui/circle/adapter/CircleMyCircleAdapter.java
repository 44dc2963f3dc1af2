/*
 * Fills a "my circles" row from a CircleInfo with the title, owner line, post and member counts,
 * introduction and avatar. A badge appears only on circles whose owner is the logged-in user.
 */
package cn.telvato.sknews.ui.circle.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;

import java.util.List;

/**
 * 圈子 - 我的圈子 - 逻辑实现
 */
public class CircleMyCircleAdapter extends BaseRecyclerAdapter<CircleInfo, BaseViewHolder> {
    private Context mContext;

    public CircleMyCircleAdapter(Context context, int layoutResId, List<CircleInfo> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, CircleInfo circleInfo) {
        if (circleInfo != null) {

            String uid = circleInfo.getUid();
            String title = circleInfo.getTitle();
            String username = circleInfo.getUsername();
            String posts = circleInfo.getPosts();
            String joins = circleInfo.getJoins();
            String intro = circleInfo.getIntro();
            String path = circleInfo.getPath();

            // The labels are built with %s. Posts "12" and joins "5" render as "12条贴子" and "5人",
            // and the owner line is the circle_master string, then " : ", then the username. A
            // null field prints as "null".
            String circleMaster = String.format("%s : %s", mContext.getString(R.string.circle_master), username);
            String postNum = String.format("%s%s", posts, "条贴子");
            String joinNum = String.format("%s%s", joins, "人");

            holder.setText(R.id.tv_circle_name, title);
            holder.setText(R.id.tv_circle_master_name, circleMaster);
            holder.setText(R.id.tv_post_num, postNum);
            holder.setText(R.id.tv_join_number, joinNum);
            holder.setText(R.id.tv_circle_introduce, intro);
            //圈子头像
            ImageView imgCircleAvatar = (ImageView) holder.getView(R.id.iv_circle_avatar);
            ImageLoader.getInstance().loadImage(mContext, imgCircleAvatar, path);

            TextView tvIsCircleMaster = (TextView) holder.getView(R.id.tv_is_circle_master);

            // The badge shows when the circle's uid equals the logged-in uid, ignoring case. Both
            // branches set visibility because a recycled row may still carry the previous circle's
            // badge.
            String verUserID = UserManager.getUserInfo(mContext).getUid();
            if (uid.equalsIgnoreCase(verUserID)) {
                tvIsCircleMaster.setVisibility(View.VISIBLE);
            } else {
                tvIsCircleMaster.setVisibility(View.GONE);
            }


        }
    }
}
