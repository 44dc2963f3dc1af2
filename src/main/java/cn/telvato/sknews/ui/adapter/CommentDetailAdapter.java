/*
 * Binds reply comments on the second-level comment screen: username, avatar, relative time, text,
 * praise count, an optional delete icon, and either a photo grid or a video thumbnail. convert
 * fills the text parts, then calls bindPraise and bindMedia, and bindMedia calls bindVideo for
 * video comments. Taps on praise, delete, grid and video are registered with the base adapter's
 * child-click mechanism for the host to handle. Photo taps open a preview directly, and video taps
 * start playback directly. The context passed in must be an Activity, because a video tap casts it
 * to set the transition.
 */
package cn.telvato.sknews.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.PlayVideoActivity;
import cn.telvato.sknews.ui.bean.CommentData;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.ninegridLayout.BGANinePhotoLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.ui.widget.ninegridLayout.preview.ImagePreviewActivity;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.ToastUtils;

import java.util.Date;
import java.util.List;

/**
 * 评论二级界面adapter
 */

public class CommentDetailAdapter extends BaseRecyclerAdapter<CommentData, BaseViewHolder> {


    public CommentDetailAdapter(Context context, int layoutResId) {
        super(layoutResId);
        // Stored in the base adapter's mContext, which every bind method here uses for resources,
        // image loading and starting activities.
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, final CommentData item) {
        String username = item.getUsername();
        String userimg = item.getUserimg();
        String addtime = item.getAddtime();
        final String isDel = item.getIsDel();
        final String content = item.getContent();
        String replyType = item.getReplyType();
        // Names longer than five characters are cut, e.g. "abcdefgh" becomes "abcde..."; username
        // must be non-null here.
        if (username.length() > 5) {
            username = String.format("%s%s", username.substring(0, 5), "...");
        }

        LinearLayout commentLayout = (LinearLayout) helper.getView(R.id.comment_layout);
        //修改评论背景色
        commentLayout.setBackgroundResource(R.color.bg_comment_detail);
        // Indents each reply by dp_60 on the left and activity_vertical_margin on the right. The
        // cast needs the comment layout to be the RecyclerView's direct child.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) commentLayout.getLayoutParams();
        layoutParams.setMargins((int) mContext.getResources().getDimension(R.dimen.dp_60),0, (int) mContext.getResources().getDimension(R.dimen.activity_vertical_margin),0);

        TextView commentText = (TextView) helper.getView(R.id.tv_comment);
        // For replyType "2", a non-empty replyName is combined with the content through the
        // comment_detail_reply_content format. Other reply types show the content as is, and an
        // empty content hides the text view.
        if ("2".equals(replyType)) {
            if (!TextUtils.isEmpty(content)) {
                commentText.setVisibility(View.VISIBLE);
                String replyName = item.getReplyName();
                if (!TextUtils.isEmpty(replyName)) {
                    commentText.setText(String.format(mContext.getResources().getString(R.string.comment_detail_reply_content), replyName, content));
                } else {
                    commentText.setText(content);
                }

            }else {
                commentText.setVisibility(View.GONE);
            }
        } else {
            commentText.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
            commentText.setText(content);
        }




        //加载用户头像
        CircleImageView commentImage = (CircleImageView) helper.getView(R.id.iv_avatar);
        ImageLoader.getInstance().loadImageWithPlaceholder(mContext, commentImage, userimg, R.mipmap.ic_discover_user_avatar);
        // addtime is epoch seconds as text, and appending "000" turns it into milliseconds, e.g.
        // "1500000000" becomes 1500000000000 before DateUtil.formatTime.
        helper.setText(R.id.tv_time, DateUtil.formatTime(new Date(Long.valueOf(addtime + "000"))));
        helper.setText(R.id.tv_username, username);
        ImageView rightTwoText = (ImageView) helper.getView(R.id.tv_right_three);
        // Hidden first so a recycled row never keeps the delete icon; only isDel "1" shows it and
        // registers its click.
        rightTwoText.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(isDel)) {
            if ("1".equals(isDel)) {
                //可删除
                rightTwoText.setVisibility(View.VISIBLE);
                helper.addOnClickListener(R.id.tv_right_three);
            }else {
                rightTwoText.setVisibility(View.GONE);
            }
        }
        String praises = item.getPraises();
        String isParise = item.getIsPraise();
        bindPraise(helper,isParise,praises);
        bindMedia(helper,item);
    }

    private void bindMedia(BaseViewHolder helper,CommentData item) {
        String filetype = item.getFiletype();
        FrameLayout media = (FrameLayout) helper.getView(R.id.fl_video_or_pic_layout);
        BGANinePhotoLayout ninePhotoLayout = (BGANinePhotoLayout) helper.getView(R.id.nine_grid_view);
        final FrameLayout videoLayout = (FrameLayout) helper.getView(R.id.fl_video);
        String content = item.getContent();
        LinearLayout.LayoutParams pictureLayoutParams = (LinearLayout.LayoutParams) media.getLayoutParams();
        int margin = (int) mContext.getResources().getDimension(R.dimen.dp_8);
        // Media gets dp_8 above it only when the comment has no text, and dp_8 below in both
        // cases.
        if (TextUtils.isEmpty(content)) {
            pictureLayoutParams.setMargins(0, margin, 0,margin);
        }else {
            pictureLayoutParams.setMargins(0,0, 0,margin);
        }
        media.setLayoutParams(pictureLayoutParams);
        // "1" is text only, "2" photos and "3" video; any other value leaves media visibility as a
        // recycled row left it. filetype must be non-null, since a switch on a null String throws
        // NullPointerException.
        switch (filetype) {
            case "2":
                //纯图片
                media.setVisibility(View.VISIBLE);
                ninePhotoLayout.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.GONE);
                List<ImageInfo> photos = item.getFilePath();
                if (photos != null && photos.size() > 0) {
                    helper.addOnClickListener(R.id.nine_grid_view);
                    // Delegate and data are set on every bind, so a recycled grid shows this
                    // comment's photos. A tap opens ImagePreviewActivity at the tapped index over
                    // the whole list.
                    ninePhotoLayout.setDelegate(new BGANinePhotoLayout.Delegate() {
                        @Override
                        public void onClickNinePhotoItem(BGANinePhotoLayout ninePhotoLayout, View view, int position, ImageInfo model, List<ImageInfo> models) {
                            //点击图片放大预览
                            ImagePreviewActivity.startImagePreviewActivity(mContext, false, models, position);
                        }
                    });
                    ninePhotoLayout.setData(photos);
                }else {
                    ninePhotoLayout.setVisibility(View.GONE);
                }

                break;
            case "1":
                //纯文字不显示控件
                media.setVisibility(View.GONE);
                break;
            case "3":
                //视频
                media.setVisibility(View.VISIBLE);
                videoLayout.setVisibility(View.VISIBLE);
                ninePhotoLayout.setVisibility(View.GONE);
                bindVideo(helper,item);
                break;
        }
    }

    /**
     * 绑定视频
     */
    private void bindVideo(BaseViewHolder helper,CommentData item) {
        helper.addOnClickListener(R.id.video_player);
        ImageView videoView = (ImageView) helper.getView(R.id.video_player);
        final List<ImageInfo> filePath = item.getFilePath();
        if (filePath != null && filePath.size() > 0) {
            LogUtil.logInfoChunked(TAG,"视频带的图片URL "+filePath.get(0).getThumb());
            ImageInfo imageInfo = filePath.get(0);
            String ratio1 = imageInfo.getRatio();
            final String path = imageInfo.getPath();
            // Parsed from text and used as width over height, since height = width / ratio; a
            // non-numeric value throws NumberFormatException.
            float ratio = Float.valueOf(ratio1); //比例
            //加载视频缩略图
            int width = ScreenUtil.getScreenWidth(mContext) / 2; //当前View的宽度是屏幕的 1/2
            int height = (int) (width / ratio);
            int maxHeight = width;
            int realWidth = width;
            // The height is capped at the width, and the width shrinks by the same factor. On a
            // 1080 px screen the width is 540; ratio 0.5 gives height 1080, so realWidth becomes
            // 540 * 540 / 1080 = 270 and height 540. Ratio 2 gives height 270 and realWidth 540.
            if (height > maxHeight) {   //如果缩略图的高度大于最大高度
                realWidth = (int) (width * (width * 1.0f / height));
                height = maxHeight;
            }else {
                realWidth = width;
            }
            ImageLoader.getInstance().loadImageWithSize(mContext,videoView,imageInfo.getThumb(),realWidth,height,R.mipmap.empty_photo_large);
            final String videoUrl = item.getVideoUrl();
            videoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback needs both the comment's video URL and the first file's path;
                    // otherwise a toast says the video cannot be played.
                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(path)) {
                        Activity activity = (Activity) mContext;
                        PlayVideoActivity.launch(mContext,videoUrl,path);
                        // Called right after launch so the scale_fade_in animation applies to the
                        // newly started activity.
                        activity.overridePendingTransition(R.anim.scale_fade_in, 0);
                    }else {
                        ToastUtils.showToast("当前视频有问题不能播放");
                    }
                }
            });
        }else {
            LogUtil.logError(TAG,"视频带的图片URL为空");
        }

    }




    /**
     * 绑定点赞
     */
    private void bindPraise(BaseViewHolder helper, String isPraise, String praises) {
        TextView t = (TextView) helper.getView(R.id.tv_right_one);
        t.setVisibility(View.VISIBLE);
        helper.addOnClickListener(R.id.tv_right_one);
        // tv_right_two's click is registered here too, though this method only styles
        // tv_right_one.
        helper.addOnClickListener(R.id.tv_right_two);
        // An empty or null praise count shows "0".
        if (!TextUtils.isEmpty(praises)) {
            t.setText(praises);
        }else {
            t.setText("0");
        }
        // isPraise "1" uses the comment_praise icon with text_gray; any other value, including
        // null, uses comment_unpraise with text_yellow.
        if ("1".equals(isPraise)) {
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.comment_praise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            t.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            t.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }else{
            Drawable drawable = mContext.getResources().getDrawable(R.mipmap.comment_unpraise);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            t.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            t.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
        }
    }



}
