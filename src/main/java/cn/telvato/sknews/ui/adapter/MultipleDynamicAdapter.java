/*
 * Binds discovery feed posts of four view types into a multi-type adapter: mixed, video, image
 * grid and live. Each type has its own layout, registered in the constructor. convert first fills
 * the parts shared by every type: user, time, counts, avatar, follow and like state, and circle.
 * For every type except live it also fills the brief comments and the content text, with topic
 * names turned into clickable orange spans by buildTopicText. A switch on the view type then fills
 * the type's media. Clicks on several child views are only registered on the holder here and are
 * not handled in this class; content taps and topic taps open the detail activities directly.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.MultiItemAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.DiscoveryDetailActivity;
import cn.telvato.sknews.ui.activity.TopicDetailActivity;
import cn.telvato.sknews.ui.bean.BriefCommentData;
import cn.telvato.sknews.ui.bean.MultipleDynamicItem;
import cn.telvato.sknews.ui.bean.TopicBean;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.widget.BriefCommentView;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.LocalLinkMovementMethod;
import cn.telvato.sknews.ui.widget.ninegridLayout.BGANinePhotoLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.ImagePreviewActivity;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ScreenUtil;

import java.util.Date;
import java.util.List;

public class MultipleDynamicAdapter extends MultiItemAdapter<MultipleDynamicItem
        , BaseViewHolder> {
    private Context context;

    /**
     * Maps view types 1 to 4 to their layouts; convert later switches on the same numbers, so an
     * item whose type is not registered here gets none of the type-specific binding.
     */
    public MultipleDynamicAdapter(Context context, List<MultipleDynamicItem> mData) {
        super(mData);
        this.context = context;
        //图文混合
        addItemType(1, R.layout.item_discovery_type_mixed);
        //首部视频
        addItemType(2, R.layout.item_discovery_type_video);
        //图文
        addItemType(3, R.layout.item_discovery_type_img);
        //直播
        addItemType(4, R.layout.item_discovery_type_live);
    }

    /**
     * Every step of the shared binding is skipped for a null item, and each switch case checks for
     * null again before touching the item.
     */
    @Override
    protected void convert(BaseViewHolder helper, MultipleDynamicItem item) {

        if (item != null) {

            String addtime = item.getAddtime();
            // addtime holds epoch seconds as a string; appending "000" turns it into milliseconds
            // before parsing. For example, "1600000000" becomes 1600000000000L. A null or
            // non-numeric value makes Long.valueOf throw.
            String dateString = DateUtil.formatTime(new Date(Long.valueOf(addtime + "000")));
            String username = item.getUsername();
            String comments = item.getComments();
            String content = item.getContent();
            List<BriefCommentData> commentDatas = item.getBriefComment();
            String mainComments = item.getMainComments();
            String praises = item.getPraises();
            String isDel = item.getIsDel();
            String isPraise = item.getIsPraise();
            List<TopicBean> topicBeans = item.getTopicData();
            String isFocus = item.getIsFocus();
            String distance = item.getLocation();
            CircleInfo circleInfo = item.getCircle();

            // Counts and distance are shown as the raw strings from the item.
            helper.setText(R.id.item_tv_username, username);
            helper.setText(R.id.item_tv_time, dateString);
            helper.setText(R.id.item_tv_comment_count, comments);
            helper.setText(R.id.item_tv_like, praises);
            helper.setText(R.id.item_tv_distance, distance);
            //评论数量
            helper.addOnClickListener(R.id.linear_comment_count);
            //分享
            helper.addOnClickListener(R.id.item_iv_share);
            //点赞
            helper.addOnClickListener(R.id.item_tv_like);
            //内容
            helper.addOnClickListener(R.id.item_tv_content);
            //用户头像
            helper.addOnClickListener(R.id.item_iv_avatar);

            //头像加载
            ImageLoader.getInstance().loadImageWithPlaceholder(context,
                    ((CircleImageView) helper.getView(R.id.item_iv_avatar)), item.getUserimg(), R.mipmap.ic_discover_user_avatar);
            // Live items (type 4) skip the brief-comment list and the content text, so their
            // layout need not contain those views.
            if (helper.getItemViewType() != 4) {
                //简要评论列表
                BriefCommentView briefCommentView = helper.getView(R.id.brief_comment_layout);
                briefCommentView.setComments(commentDatas, mainComments);

                //图文描述////////////////////////////////////////////
                TextView contentText = helper.getView(R.id.item_tv_content);
                // Content that is null or empty hides the text view, which also clears any
                // visibility left over from a recycled row.
                if (content != null && content.length() > 0) {
                    contentText.setVisibility(View.VISIBLE);
                } else {
                    contentText.setVisibility(View.GONE);
                    LogUtil.logInfoChunked(BaseRecyclerAdapter.TAG, "图文描述为空哟");
                }
                if (content != null && content.length() > 0) {

                    // Only the first 100 characters are kept and "..." is appended. Topic spans
                    // are searched within the cut text only, so a topic name that straddles
                    // character 100 gets no span. For example, 150 characters become characters
                    // 0–99 followed by "...".
                    if (content.length() > 100) {
                        String cutContent = content.substring(0, 100);
                        contentText.setText(buildTopicText(cutContent, topicBeans).append("..."));
                    } else {
                        contentText.setText(buildTopicText(content, topicBeans));
                    }

                }
                // A fresh movement method is set on each bind, bound to this row's item, so a tap
                // outside the colored parts opens that item's detail page by its nid.
                // onClickColorPart is left empty; navigation for a topic comes from the span's own
                // onClick in buildTopicText.
                LocalLinkMovementMethod method = new LocalLinkMovementMethod();
                method.setClickColorListener(new LocalLinkMovementMethod.ClickColorListener() {
                    @Override
                    public void onClickNoColorPart(MultipleDynamicItem dynamicItem) {
                        //详情
                        String nid = dynamicItem.getNid();
                        DiscoveryDetailActivity.start(context, nid, false);
                    }

                    @Override
                    public void onClickColorPart() {
                        //议题
                    }
                }, item);
                contentText.setMovementMethod(method);
            }


            // Follow, like and circle state are bound for every non-null item of any view type.
            bindFollowState(helper, isDel, isFocus);
            //点赞状态
            bindLikeState(helper, isPraise);
            //圈子数据
            bindCircle(helper, circleInfo);

        }

        // The type-specific media are filled after the shared fields.
        switch (helper.getItemViewType()) {
            case 2://视频，仅仅有一张图片
                if (item != null) {
                    ImageView videoPlayer = helper.getView(R.id.item_video_player);
                    List<String> videos = item.getVideos();
                    String videoUrl = null;
                    // Only the first video URL is looked at; a blank one is logged, and this
                    // method does not load it.
                    if (videos != null && videos.size() > 0) {
                        videoUrl = videos.get(0);
                        if (videoUrl == null || videoUrl.trim().length() <= 0)
                            LogUtil.logError(BaseRecyclerAdapter.TAG, "videourl为空");
                    }
                    List<ImageInfo> mImages = item.getImages();
                    String thumbUrl;
                    if (mImages != null && mImages.size() > 0) {

                        String ratio;
                        LogUtil.logInfoChunked(BaseRecyclerAdapter.TAG, "视频带的图片URL " + mImages.get(0).getThumb());
                        ImageInfo imageInfo = mImages.get(0);
                        ratio = imageInfo.getRatio();
                        thumbUrl = imageInfo.getPath();


                        // The first image's ratio is read as width divided by height and must
                        // parse as a float. The target box is half the screen wide. For example,
                        // with a 1080 px screen the width is 540; a ratio of 2 gives a height of
                        // 270, which is kept as 540×270.
                        float ratioF = Float.valueOf(ratio);
                        int width = ScreenUtil.getScreenWidth(context) / 2;
                        int height = (int) (width / ratioF);
                        int realHeight, realWidth;
                        // Portrait case: the height is capped at the box width, and the width is
                        // scaled by the same factor. For example, with width 540 and a ratio of
                        // 0.5 the height is 1080, so the result is 540×(540/1080)=270 wide and 540
                        // high, which keeps the aspect ratio.
                        if (height > width) {//高度大于宽
                            realWidth = (int) (width * (width * 1.0f / height));
                            realHeight = width;
                        } else {//宽度大于高度
                            realWidth = width;
                            realHeight = height;
                        }

                        // The thumb URL, not the path, is loaded at the computed size, with a
                        // large empty-photo placeholder.
                        ImageLoader.getInstance().loadImageWithSize(context, videoPlayer
                                , mImages.get(0).getThumb(),//加载网络缩略图
                                realWidth, realHeight
                                , R.mipmap.empty_photo_large);

                        // The player's click is registered only when a cover image exists.
                        helper.addOnClickListener(R.id.item_video_player);

                    } else {
                        thumbUrl = null;
                        LogUtil.logError(BaseRecyclerAdapter.TAG, "视频带的图片URL为空");
                    }
                }
                break;
            case 3://图文
                if (item != null) {
                    List<ImageInfo> mImages = item.getImages();

                    BGANinePhotoLayout ninePhotoLayout = helper.getView(R.id.item_nine_grid_view);
                    helper.addOnClickListener(R.id.item_nine_grid_view);
                    // When there are images, the grid gets a delegate that opens the preview at
                    // the tapped index over the full model list, and then receives the images.
                    if (mImages != null && mImages.size() > 0) {
                        ninePhotoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
                            @Override
                            public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, ImageInfo model, List<ImageInfo> models) {
                                ImagePreviewActivity.startImagePreviewActivity(context, false, models, position);
                            }
                        });
                        ninePhotoLayout.setData(mImages);
                    } else {
                        // A post without images hides the grid.
                        ninePhotoLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 4://直播
                if (item != null) {
                    List<ImageInfo> mImages = item.getImages();

                    // The live cover is the first image's path; when there is none, only an error
                    // is logged and the view keeps whatever it showed before.
                    if (mImages != null && mImages.size() > 0) {
                        String url = mImages.get(0).getPath();
                        ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) helper.getView(R.id.item_iv_live)
                                , url, R.mipmap.empty_photo);
                    } else {
                        LogUtil.logError(BaseRecyclerAdapter.TAG, "直播图片为空");
                    }
                }
                break;
            // Mixed posts need nothing beyond the shared binding above.
            case 1://图文混合

                break;
        }
    }

    /**
     * 绑定圈子
     *
     * @param helper
     * @param circleInfo
     */
    private void bindCircle(BaseViewHolder helper, CircleInfo circleInfo) {
        // A present circle shows the go-to-circle row with its avatar and title and registers the
        // row's click; a null circle hides the row.
        LinearLayout circleLayout = helper.getView(R.id.linear_go_to_circle_layout);
        if (circleInfo != null) {
            helper.addOnClickListener(R.id.linear_go_to_circle_layout);
            circleLayout.setVisibility(View.VISIBLE);

            TextView circleNameText = helper.getView(R.id.tv_circle_name);
            ImageView avatarView = helper.getView(R.id.iv_circle_avatar);

            String circleAvatarUrl = circleInfo.getPath();
            String circleName = circleInfo.getTitle();

            ImageLoader.getInstance().loadImage(context, avatarView, circleAvatarUrl);

            circleNameText.setText(circleName);
        } else {
            circleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the content in a builder and marks every occurrence of each topic name with a
     * clickable span that opens that topic by id. Null or empty content yields an empty builder,
     * and a null or empty topic list yields plain text.
     */
    private SpannableStringBuilder buildTopicText(final String content, List<TopicBean> topicBeans) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(content)) {
            builder.append(content);
            if (topicBeans != null && topicBeans.size() > 0) {
                for (TopicBean bean : topicBeans) {
                    final String title = bean.getName();
                    final String topicId = bean.getId();
                    //包含这个议题名称
                    if (content.contains(title)) {

                        // Each search starts just past the previous match, so occurrences of the
                        // same name never overlap. For example, the title "AB" in "ABxAB" is found
                        // at 0, then at 3, and then the search returns -1.
                        int pos = 0;
                        while (true) {
                            pos = content.indexOf(title, pos);
                            //不存在
                            if (pos == -1) {
                                break;
                            }
                            //存在
                            ClickableSpan span = new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    //议题详情
                                    TopicDetailActivity.start(context, topicId);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    // Topic spans are drawn orange with no underline, unlike the
                                    // default link style.
                                    ds.setColor(context.getResources()
                                            .getColor(R.color.orange));
                                    ds.setUnderlineText(false);
                                }
                            };
                            builder.setSpan(span, pos, pos + title.length(),
                                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            pos += title.length();
                        }
                    }

                }
            }
        } else {
            LogUtil.logError(BaseRecyclerAdapter.TAG, "title为空");
            builder.append("");
        }
        return builder;
    }

    /**
     * 设置关注状态0-未关注 1-已关注 2-自己的动态,
     *
     * @param helper
     * @param isDel
     */
    private void bindFollowState(BaseViewHolder helper, String isDel, String isFocus) {

        // isFocus decides the label. "2" marks the user's own post, which shows "删除" only when
        // isDel is "1". "1" shows a gray "已关注", and "0" shows an orange "+关注". The click is
        // registered in every case.
        TextView followState = helper.getView(R.id.item_tv_right);
        helper.addOnClickListener(R.id.item_tv_right);
        if ("2".equals(isFocus)) {
            if ("1".equals(isDel)) {
                //可删除
                followState.setVisibility(View.VISIBLE);
                followState.setBackgroundResource(R.color.white);
                followState.setText("删除");
            } else {
                followState.setVisibility(View.GONE);
            }
        } else if ("1".equals(isFocus)) {
            //已关注
            followState.setVisibility(View.VISIBLE);
            followState.setText("已关注");
            followState.setTextColor(context.getResources().getColor(R.color.text_gray));
            followState.setBackgroundResource(R.drawable.shape_corner_stroke_gray);
        } else if ("0".equals(isFocus)) {
            //未关注
            followState.setVisibility(View.VISIBLE);
            followState.setText("+关注");
            followState.setTextColor(context.getResources().getColor(R.color.orange));
            followState.setBackgroundResource(R.drawable.shape_corner_orange);
        }
    }

    /**
     * 绑定点赞状态
     *
     * @param helper
     * @param isPraise //1 未赞，2 已赞
     */
    private void bindLikeState(BaseViewHolder helper, String isPraise) {
        // Only "1" counts as not liked and gets the gray unselected icon. Any other value,
        // including null, gets the selected icon and yellow text.
        TextView likeView = helper.getView(R.id.item_tv_like);
        Drawable likeDrawable = null;
        if ("1".equals(isPraise)) {
            likeDrawable = context.getResources().getDrawable(R.mipmap.ic_discovery_like_unselect);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            likeView.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
            likeView.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            likeDrawable = context.getResources().getDrawable(R.mipmap.ic_discovery_like_select);
            likeDrawable.setBounds(0, 0, likeDrawable.getMinimumWidth(), likeDrawable.getMinimumHeight());
            likeView.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null);
            likeView.setTextColor(context.getResources().getColor(R.color.text_yellow));
        }
    }

}
