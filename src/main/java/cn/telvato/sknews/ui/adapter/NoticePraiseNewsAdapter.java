/*
 * Lists news articles that a user received comments or likes on, using several layouts keyed by
 * view-type codes registered in the constructor. The type string given at construction decides the
 * text under the header: reply text chosen by replyType, a fixed like line, or nothing. convert
 * first binds the fields every layout shares: avatar, name, time, title and that text line. It
 * then switches on the holder's view type to load the images or video that layout holds. Codes
 * with no case bind only the shared fields.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayerStandard;
import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.MultiItemAdapter;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.bean.NoticePraiseNews;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.UrlUtil;

import java.util.List;

public class NoticePraiseNewsAdapter extends MultiItemAdapter<NoticePraiseNews.DataBean, BaseViewHolder> {

    /**
     * The default is always replaced by the constructor argument. A null argument makes convert
     * throw on type.equals.
     */
    private String type = "type_commend";

    private Context context;

    public NoticePraiseNewsAdapter(Context context, List<NoticePraiseNews.DataBean> data, String type) {
        super(data);
        this.context = context;
        this.type = type;
        mLayoutInflater = LayoutInflater.from(context);

        // Codes 4 and 15 share the no-image layout, and codes 2 and 16 share the large-picture
        // layout. Code 16 is still bound differently in convert because it may carry sized image
        // objects.
        addItemType(1, R.layout.item_praise_news_onepic);           //一个图片
        addItemType(2, R.layout.item_praise_news_largepic);           //大图展示
        addItemType(3, R.layout.item_praise_news_threepic);         //三张图片样式
        addItemType(5, R.layout.item_praise_news_video);          //视频样式
        addItemType(4, R.layout.item_praise_news_no);             //无图样式
        addItemType(15, R.layout.item_praise_news_no);             //无图样式
        addItemType(16, R.layout.item_praise_news_largepic);             //大图展示
        addItemType(17, R.layout.item_praise_news_collection);
    }


    @Override
    protected void convert(BaseViewHolder helper, NoticePraiseNews.DataBean item) {
        CircleImageView imageView = (CircleImageView) helper.getView(R.id.comment_logo);

        // An empty avatar url skips loading, so a recycled view keeps the previous avatar.
        if (!TextUtils.isEmpty(item.getUserimg()))
            ImageLoader.getInstance().loadImageWithPlaceholder(context, imageView, item.getUserimg(), R.mipmap.ic_discover_user_avatar);

        helper.setText(R.id.comment_name, item.getUsername());

        if (!TextUtils.isEmpty(item.getAddtime()))
            helper.setText(R.id.comment_time, DateUtil.formatTime(DateUtil.toTimestamp(item.getAddtime())));

        helper.setText(R.id.title_tv, item.getTitle());
        // Made visible on every bind because the branches below may hide it. Without this, a row
        // recycled from a hidden state would stay hidden.
        helper.getView(R.id.comment_text).setVisibility(View.VISIBLE);
        if (type.equals("type_commend")) {
            // replyType "1" shows the comment text alone, and "2" adds the reply prefix. A missing
            // or other value hides the line.
            if (!TextUtils.isEmpty(item.getReplyType()) && "1".equals(item.getReplyType()))//回复我的帖子
                helper.setText(R.id.comment_text, item.getComments());
            else if (!TextUtils.isEmpty(item.getReplyType()) && "2".equals(item.getReplyType()))//回复我的评论
                helper.setText(R.id.comment_text, "回复了你的评论:" + item.getComments());
            else helper.getView(R.id.comment_text).setVisibility(View.GONE);
        } else if (type.equals("type_praise"))
            helper.setText(R.id.comment_text, "赞了你这篇文章");
        else
            helper.getView(R.id.comment_text).setVisibility(View.GONE);

        helper.addOnClickListener(R.id.praise_new_rel);//点赞新闻详情
        helper.addOnClickListener(R.id.comment_logo);//个人详情

        // Codes 4 and 15 have no image work, so only the shared fields above are bound for them.
        switch (helper.getItemViewType()) {
            case 1:
                ImageView imageview_one = (ImageView) helper.getView(R.id.imageview);
                if (item.getImglist() != null && item.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, imageview_one, UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/5_3_"), R.mipmap.empty_photo);
                }
                break;
            case 2:
                ImageView imageview_largepic = (ImageView) helper.getView(R.id.imageview);
                if (item.getImglist() != null && item.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, imageview_largepic, UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/2_1_"), R.mipmap.empty_photo_large);
                }
                break;
            case 3:
                // Each of the three slots loads only if the list is long enough. With two urls,
                // image_three keeps whatever image the recycled view had.
                if (item.getImglist() != null && item.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) helper.getView(R.id.image_one), UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/5_3_"), R.mipmap.empty_photo);
                }
                if (item.getImglist() != null && item.getImglist().size() > 1) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) helper.getView(R.id.image_two), UrlUtil.insertBeforeLastSegment(item.getImglist().get(1), "/5_3_"), R.mipmap.empty_photo);
                }
                if (item.getImglist() != null && item.getImglist().size() > 2) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) helper.getView(R.id.image_three), UrlUtil.insertBeforeLastSegment(item.getImglist().get(2), "/5_3_"), R.mipmap.empty_photo);
                }
                break;
            case 4:
                break;
            case 5:
                JZVideoPlayerStandard jzVideoPlayerStandard = (JZVideoPlayerStandard) helper.getView(R.id.video_player);
                // The player gets the video url and an empty title. The thumbnail is loaded
                // separately into the player's own thumbImageView below.
                jzVideoPlayerStandard.setUp(item.getVideourl(), 1, "");
                if (item.getImglist() != null && item.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, ((JZVideoPlayerStandard) helper.getView(R.id.video_player)).thumbImageView, UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/2_1_"), R.mipmap.empty_photo_large);
                }
                break;
            case 17:
                ImageView imageview_train = (ImageView) helper.getView(R.id.imageview);
                if (item.getImglist() != null && item.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, imageview_train, UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/2_1_"), R.mipmap.empty_photo_large);
                }
                break;
            case 16:
                ImageView largepic_img = (ImageView) helper.getView(R.id.imageview);
                // Width is the screen width less 16dp on each side, and height is width divided by
                // the image's ratio. Example: on a 1080px screen at density 3, 16dp = 48px, so the
                // width is 984. A ratio of "1.5" then gives a height of 656. A null or non-numeric
                // ratio makes Float.parseFloat throw.
                if (item.getImglistobj() != null && item.getImglistobj().size() > 0) {
                    ImageLoader.getInstance().loadImageSized((ImageView) helper.getView(R.id.imageview), item.getImglistobj().get(0).getPath(),
                            ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 16.0F) * 2,
                            (int) ((ScreenUtil.getScreenWidth(context) - ScreenUtil.dpToPx(context, 16.0F) * 2) / Float.parseFloat(item.getImglistobj().get(0).getRatio())));
                } else if (item.getImglist() != null && item.getImglist().size() > 0) {
                    ImageLoader.getInstance().loadImageWithPlaceholder(context, largepic_img, item.getImglist().get(0), R.mipmap.empty_photo_large);
                }
                break;
        }
    }

}
