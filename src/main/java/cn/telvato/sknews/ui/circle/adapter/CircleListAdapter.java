/*
 * Binds CircleInfo items to circle list rows in one of two modes, chosen on every bind by the
 * optional OnAttentionVisibleListener. In compact mode the row keeps only a 50dp avatar and the
 * title. In full mode it shows an 80dp avatar, the introduction, the latest-post line from
 * setNewMsg and a follow button from setAttention. Because rows are recycled, convert sets the
 * size and visibility of every optional view in both modes before the helpers adjust them.
 */
package cn.telvato.sknews.ui.circle.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.util.TextStyler;

import java.util.List;

public class CircleListAdapter extends BaseRecyclerAdapter<CircleInfo, BaseViewHolder> {
    private Context mContext;
    /**
     * Queried on every convert; while it is unset the adapter always uses full mode.
     */
    public OnAttentionVisibleListener listener;
    public void setOnAttentionVisibleListener(OnAttentionVisibleListener listener){
        this.listener = listener;
    }

    public CircleListAdapter(Context context, int layoutResId, List<CircleInfo> data) {
        super(layoutResId, data);
        this.mContext = context;
    }

    /**
     * Hides the follow button when the logged-in user's uid equals the circle owner's uid,
     * ignoring case, so an owner's own circle shows no button. Otherwise flag "1" gives the orange
     * +关注 style and "2" the grey 已关注 style.
     */
    private void setAttention(BaseViewHolder holder, CircleInfo circleInfo) {
        String isAttention = circleInfo.getIsAttention();
        holder.addOnClickListener(R.id.tv_right);
        TextView tvAttention = (TextView) holder.getView(R.id.tv_right);

        String verUserID = UserManager.getUserInfo(mContext).getUid();
        String circleMasterID = circleInfo.getUid();

        if (circleMasterID.equalsIgnoreCase(verUserID)) {
            tvAttention.setVisibility(View.GONE);
        } else {
            tvAttention.setVisibility(View.VISIBLE);

            if ("1".equalsIgnoreCase(isAttention)) {//关注或取关（注:1=>关注，2=>取关）
                tvAttention.setVisibility(View.VISIBLE);
                tvAttention.setText("+关注");
                tvAttention.setTextColor(mContext.getResources().getColor(R.color.orange));
                tvAttention.setBackgroundResource(R.drawable.shape_corner_orange);


            } else if ("2".equalsIgnoreCase(isAttention)) {
                tvAttention.setText("已关注");
                tvAttention.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                tvAttention.setBackgroundResource(R.drawable.shape_corner_stroke_gray);

            }
        }

    }

    /**
     * Builds the latest-post line. Empty or null news is replaced with the no_new_msg string and
     * the tv_new_declare label is hidden; otherwise the label is shown. A media tag with a leading
     * space is appended (2 gives " [视频]", 3 gives " [图片]"), so empty news on an image post reads
     * as the no_new_msg text plus " [图片]".
     */
    private void setNewMsg(BaseViewHolder holder, CircleInfo circleInfo) {

        TextView tvNew = (TextView) holder.getView(R.id.tv_new);
        TextView tvNewDeclare = (TextView) holder.getView(R.id.tv_new_declare);
        String postType = circleInfo.getPostType();
        String news = circleInfo.getNews();
        String mediaType = "";
        if (TextUtils.isEmpty(news)) {
            news = mContext.getString(R.string.no_new_msg);
            tvNewDeclare.setVisibility(View.GONE);
        } else {
            tvNewDeclare.setVisibility(View.VISIBLE);
        }

        /**
         * 2 => 视频帖
         * 3 => 图片帖
         */
        if ("2".equalsIgnoreCase(postType)) {
            mediaType = " [视频]";
        } else if ("3".equalsIgnoreCase(postType)) {
            mediaType = " [图片]";
        }

        TextStyler.FormattedText newsText = TextStyler.from(news);
        newsText.append(mediaType);
        int blueColor = mContext.getResources().getColor(R.color.text_blue);
        newsText.setForegroundColor(blueColor);
        Spanned t = newsText.create();

        tvNew.setText(t);
    }

    /**
     * Answers whether rows should show full details; while it returns false, each bind uses the
     * compact layout.
     */
    public interface OnAttentionVisibleListener{
        boolean onVisible();
    }

    @Override
    protected void convert(BaseViewHolder holder, CircleInfo circleInfo) {
        if (circleInfo != null) {
            String title = circleInfo.getTitle();
            String intro = circleInfo.getIntro();
            String path = circleInfo.getPath();

            int dp50 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_50);
            int dp80 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_80);

            ImageView imgCircleAvatar = (ImageView) holder.getView(R.id.iv_circle_avatar);
            // The cast requires the avatar's parent to be a LinearLayout; these params are resized
            // in place and set back in either branch below.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imgCircleAvatar.getLayoutParams();



            TextView tvCircleName = (TextView) holder.getView(R.id.tv_circle_name);
            TextView tvCircleIntroduce = (TextView) holder.getView(R.id.tv_circle_introduce);
            TextView tvNew = (TextView) holder.getView(R.id.tv_new);
            TextView tvNewDeclare = (TextView) holder.getView(R.id.tv_new_declare);

            tvCircleName.setText(title);

            if(listener != null && !listener.onVisible()){
                lp.height = dp50;
                lp.width = dp50;
                imgCircleAvatar.setLayoutParams(lp);

                tvCircleIntroduce.setVisibility(View.GONE);
                tvNew.setVisibility(View.GONE);
                tvNewDeclare.setVisibility(View.GONE);
                holder.getView(R.id.tv_right).setVisibility(View.GONE);
            }
            else{
                lp.height = dp80;
                lp.width = dp80;
                imgCircleAvatar.setLayoutParams(lp);

                tvCircleIntroduce.setVisibility(View.VISIBLE);
                tvCircleIntroduce.setText(intro);



                tvNewDeclare.setVisibility(View.VISIBLE);
                tvNew.setVisibility(View.VISIBLE);
                holder.getView(R.id.tv_right).setVisibility(View.VISIBLE);

                // Both helpers must run after the blanket VISIBLE calls above. setNewMsg may hide
                // tv_new_declare when there is no news, and setAttention may hide tv_right on the
                // owner's own circle; reversing the order would undo those hides.
                setNewMsg(holder, circleInfo);
                setAttention(holder, circleInfo);
            }



            // The avatar loads in both modes, after its size has been set.
            ImageLoader.getInstance().loadImage(mContext, imgCircleAvatar, path);
        }
    }
}
