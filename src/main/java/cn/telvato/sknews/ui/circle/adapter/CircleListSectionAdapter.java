/*
 * Binds a sectioned circle-discovery list. convertHead styles header entries from their sortID and
 * titles them with their header text, while convert draws the CircleInfo held in an entry's t
 * field. Item rows get the avatar, name and introduction. setAttention then decides the follow
 * button and setNewMsg writes the latest-post line, as in CircleListAdapter but with button labels
 * taken from string resources.
 */
package cn.telvato.sknews.ui.circle.adapter;

import android.content.Context;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseSectionListAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.circle.bean.CircleSection;
import cn.telvato.sknews.util.TextStyler;

import java.util.List;

/**
 * 圈子 - 发现圈子 - 自定义标题区域
 */
public class CircleListSectionAdapter extends BaseSectionListAdapter<CircleSection, BaseViewHolder> {
    private Context mContext;

    public CircleListSectionAdapter(Context context, int sectionHeadResId,
                                    int layoutResId, List<CircleSection> data) {
        super(sectionHeadResId, layoutResId, data);
        this.mContext = context;
    }

    /**
     * Compares the logged-in uid with the circle's uid, ignoring case, and a match hides the
     * button. Otherwise flag "1" shows the orange add_addention label and "2" the grey
     * has_attention label.
     */
    private void setAttention(BaseViewHolder holder, CircleInfo circleInfo) {
        String isAttention = circleInfo.getIsAttention();
        holder.addOnClickListener(R.id.tv_right);
        TextView tvAttention = (TextView) holder.getView(R.id.tv_right);

        String circleMasterID = circleInfo.getUid();
        String verUserID = UserManager.getUserInfo(mContext).getUid();

        if (verUserID.equalsIgnoreCase(circleMasterID)) {
            tvAttention.setVisibility(View.GONE);
        } else {
            tvAttention.setVisibility(View.VISIBLE);

            if ("1".equalsIgnoreCase(isAttention)) {//关注或取关（注:1=>关注，2=>取关）
                tvAttention.setVisibility(View.VISIBLE);
                tvAttention.setText(R.string.add_addention);
                tvAttention.setTextColor(mContext.getResources().getColor(R.color.orange));
                tvAttention.setBackgroundResource(R.drawable.shape_corner_orange);


            } else if ("2".equalsIgnoreCase(isAttention)) {
                tvAttention.setText(R.string.has_attention);
                tvAttention.setTextColor(mContext.getResources().getColor(R.color.text_gray));
                tvAttention.setBackgroundResource(R.drawable.shape_corner_stroke_gray);

            }
        }

    }

    /**
     * Empty or null news becomes the no_new_msg string and hides tv_new_declare. The media tag for
     * postType 2 or 3 is appended with a leading space before the blue colour is set; for example,
     * news "abc" with postType "3" gives "abc [图片]".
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

    @Override
    protected void convert(BaseViewHolder holder, CircleSection circleSection) {
        if (circleSection != null) {
            // Item data lives in t; when t is null, no part of the row is bound.
            CircleInfo circleInfo = circleSection.t;
            if(circleInfo !=null){
                String path = circleInfo.getPath();
                String name = circleInfo.getTitle();
                String intro = circleInfo.getIntro();
                String news = circleInfo.getNews();


                ImageView imgAvatar = (ImageView) holder.getView(R.id.iv_circle_avatar);
                ImageLoader.getInstance().loadImage(mContext, imgAvatar, path);

                holder.setText(R.id.tv_circle_name, name);
                holder.setText(R.id.tv_circle_introduce, intro);
                // setNewMsg two lines down replaces this raw text and adds the media tag and the
                // no-news fallback, so that call must stay after this one.
                holder.setText(R.id.tv_new, news);
                setAttention(holder, circleInfo);
                setNewMsg(holder, circleInfo);
            }

        }
    }

    /**
     * Chooses one of three header styles from sortID. hot_id_1, 10004 and private share a white
     * 40dp header with the arrow icon. latest_id_2 is the same but hides the more link and shows
     * the wide divider. Any other id, null included, gets a grey 28dp header with a smaller title,
     * no arrow and a more link. Each branch sets padding, background, arrow and more-link
     * visibility, title size, height and divider, because header views are reused across sections
     * with different styles.
     */
    @Override
    protected void convertHead(BaseViewHolder helper, CircleSection circleSection) {
        if (circleSection != null) {
            String sortID = circleSection.sortID;

            RelativeLayout relRoot = (RelativeLayout) helper.getView(R.id.relative_circle_header);
            ImageView imgDown = (ImageView) helper.getView(R.id.iv_shape_oval);
            TextView tvMore = (TextView) helper.getView(R.id.tv_right_more);
            TextView tvSectionName = (TextView) helper.getView(R.id.tv_section_name);
            View viewLongDivider = helper.getView(R.id.wide_divider);

            int dp16 = mContext.getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin);
            int dp20 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_20);
            int dp40 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_40);
            int dp28 = mContext.getResources().getDimensionPixelSize(R.dimen.dp_28);
            // These values come from getDimensionPixelSize and are already pixels, which is why
            // the title sizes below are applied with COMPLEX_UNIT_PX rather than as sp.
            int sp14 = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_14);
            int sp12 = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_12);

            if ("hot_id_1".equalsIgnoreCase(sortID) || "10004".equalsIgnoreCase(sortID) || "private".equalsIgnoreCase(sortID)) {
                relRoot.setPadding(dp16, 0, dp16, 0);
                relRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                imgDown.setVisibility(View.VISIBLE);
                // Within the white group the more link reads all for hot_id_1 and more for 10004,
                // and is hidden for private.
                if ("hot_id_1".equalsIgnoreCase(sortID)) {
                    tvMore.setText(R.string.all);
                } else if ("10004".equalsIgnoreCase(sortID)) {
                    tvMore.setText(R.string.more);
                }

                if ("private".equalsIgnoreCase(sortID)) {
                    tvMore.setVisibility(View.GONE);
                } else {
                    tvMore.setVisibility(View.VISIBLE);
                }


                tvSectionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14);

                // The cast requires the header root to sit inside a LinearLayout; only its height
                // changes.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relRoot.getLayoutParams();
                lp.height = dp40;
                relRoot.setLayoutParams(lp);

                viewLongDivider.setVisibility(View.GONE);

            } else if ("latest_id_2".equalsIgnoreCase(sortID)) {
                relRoot.setPadding(dp16, 0, dp16, 0);
                relRoot.setBackgroundColor(mContext.getResources().getColor(R.color.white));

                imgDown.setVisibility(View.VISIBLE);
                tvMore.setVisibility(View.GONE);
                tvSectionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp14);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relRoot.getLayoutParams();
                lp.height = dp40;
                relRoot.setLayoutParams(lp);

                // Of the three styles, only this one shows the wide divider.
                viewLongDivider.setVisibility(View.VISIBLE);
            } else {
                relRoot.setPadding(dp20, 0, dp16, 0);
                relRoot.setBackgroundColor(mContext.getResources().getColor(R.color.gray_f4f5f6));

                imgDown.setVisibility(View.GONE);
                tvMore.setText(R.string.more);
                tvMore.setVisibility(View.VISIBLE);
                tvSectionName.setTextSize(TypedValue.COMPLEX_UNIT_PX, sp12);

                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relRoot.getLayoutParams();
                lp.height = dp28;
                relRoot.setLayoutParams(lp);

                viewLongDivider.setVisibility(View.GONE);
            }


            // The section title is written last, in every style.
            helper.setText(R.id.tv_section_name, circleSection.header);
        }
    }
}
