/*
 * Binds a mixed feed of PostFirst entries to recycled rows, with the row layout chosen by the view
 * type registered in the constructor. convert first skips entries with no id. For entries whose
 * apptype is null or "0" it then fills a shared header: comment preview, title, time line and
 * click targets. After that it sets the collect-edit checkbox and finally fills the parts specific
 * to the row's view type. Clicks go to the ItemEventListener in the public listener field, and the
 * titleView field carries the chosen title view from the header step to the video step within one
 * convert call.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.R;
import cn.telvato.sknews.BaseViewHolder;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.widget.ShareJZVideoPlayerStandardShannelList;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.UrlUtil;
import cn.telvato.sknews.MultiItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class PostFirstAdapter extends MultiItemAdapter<PostFirst, BaseViewHolder> {

    //收藏编辑模式
    private boolean collectMode = false;
    private Context context;
    /**
     * Parsed from the item's fullscreen value in the video branch and read only there, right after
     * parsing.
     */
    private int fullscreenMode;
    /**
     * Written in the header step and read in the video branch of the same convert call, where it
     * goes to the player listener and gets the title click handler. As a field, it keeps whatever
     * value the last bind set.
     */
    private TextView titleView;


    /**
     * Maps each view type number to a row layout; convert's branches test these same numbers
     * through holder.getItemViewType. Several types share a layout (15 and 16, 4 and 6, 18 and 19,
     * 2 and 30), and only convert's branches tell them apart.
     */
    public PostFirstAdapter(Context context, List<PostFirst> dataList) {
        super(dataList);
        this.context = context;
        addItemType(1, R.layout.item_editor_onepic);
        addItemType(2, R.layout.item_editor_largepic);
        addItemType(3, R.layout.item_editor_threepic);
        addItemType(5, R.layout.item_editor_video);
        addItemType(18, R.layout.item_mainnew_onepic_tiny_video);
        addItemType(4, R.layout.item_editor_no);
        addItemType(15, R.layout.item_editor_longpic);
        addItemType(16, R.layout.item_editor_longpic);
        addItemType(17, R.layout.item_editor_collection);
        addItemType(6, R.layout.item_editor_no);
        addItemType(7, R.layout.item_editor_live);
        addItemType(19, R.layout.item_mainnew_onepic_tiny_video);
        addItemType(30, R.layout.item_editor_largepic);
        addItemType(20, R.layout.item_main_house_list);
    }

    /**
     * Takes effect only for rows bound after the call, because convert reads the flag. Visible
     * rows keep their checkbox visibility until they are rebound.
     */
    public void setCollectMode(boolean collectMode) {
        this.collectMode = collectMode;
    }

    @Override
    protected void convert(final BaseViewHolder holder, final PostFirst item) {
        // Entries with a null or empty id are left unbound: no header, checkbox or view-type step
        // runs, so a recycled row keeps its previous contents.
        if (item.getId() == null || "".equals(item.getId())) {
            return;
        }


        // The shared header applies only when apptype is null or "0"; other apptypes go straight
        // to the checkbox and view-type steps.
        if (null == item.getApptype() || "0".equals(item.getApptype())) {
            TextView commentText = holder.getView(R.id.comment_text);
            // A non-empty comment shows the user header and the comment text. The name and avatar
            // come from UserManager.getUser, not from the item.
            if (!TextUtils.isEmpty(item.getPl_content())) {
                holder.getView(R.id.user_info_ll).setVisibility(View.VISIBLE);
                commentText.setVisibility(View.VISIBLE);
                commentText.setText(item.getPl_content());
                holder.setText(R.id.user_name, UserManager.getUser(context).getNickname());
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.user_img),
                        UserManager.getUser(context).getImg(), R.mipmap.ic_discover_user_avatar);
                // A comment image path that starts with "http" is used as is; any other path gets
                // the image host prefixed.
                if (null != item.getComent_path()) {
                    List<ImageInfo> images = new ArrayList<>();
                    ImageInfo imageInfo = new ImageInfo();
                    if (item.getComent_path().startsWith("http")) {
                        imageInfo.setPath(item.getComent_path());
                    } else {
                        imageInfo.setPath("http://oss.news-portal.example" + item.getComent_path());
                    }
                    images.add(0, imageInfo);
                }
            } else {
                holder.getView(R.id.user_info_ll).setVisibility(View.GONE);
                commentText.setVisibility(View.GONE);
            }

            //区分样式
            if ("5".equals(item.getModelstatus())) { //视频样式
                // Rows with modelstatus "5" use new_title and all others use title_tv; 18 and 19
                // are switched to new_title again below.
                titleView = holder.getView(R.id.new_title);
            } else {
                titleView = holder.getView(R.id.title_tv);
            }

            // Default time label and click target; rows with modelstatus 18 or 19 replace both
            // below.
            int timeTextId = R.id.time_tv;
            int pinglunView = R.id.comment_linear;

            // addtime is converted to a timestamp, then to the relative time string used in the
            // time line.
            String time = DateUtil.formatFriendlyTime(DateUtil.toTimestamp(item.getAddtime()));
            // Except for modelstatus 18 and 19, the count and special labels are hidden. Their
            // text is still filled, from the comment count plus the comment suffix and from
            // typestatus.
            if (!"18".equals(item.getModelstatus()) && !"19".equals(item.getModelstatus())) {
                holder.getView(R.id.count_tv).setVisibility(View.GONE);
                holder.setText(R.id.count_tv, item.getPl_counts() + "评");
                holder.getView(R.id.special_tv).setVisibility(View.GONE);
                holder.setText(R.id.special_tv, item.getTypestatus());
            }

            if ("18".equals(item.getModelstatus()) || "19".equals(item.getModelstatus())) {
                titleView = holder.getView(R.id.new_title);
                timeTextId = R.id.new_push_time_2;
                pinglunView = R.id.item_box;
            }

            // Fake bold is set on the title's Paint, so it affects only how this TextView draws
            // its text.
            titleView.setText(item.getTitle());
            titleView.getPaint().setFakeBoldText(true);
            // The time line is the news type name, " | ", then the relative time, e.g. a type name
            // "Local" gives "Local | " followed by the friendly time.
            holder.setText(timeTextId, item.getNews_type_name() + " | " + time);
            // holder.getPosition is read when the tap happens, so the callback gets the row's
            // position at that moment rather than at bind time.
            holder.getView(pinglunView).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(holder.getPosition(), item);
                }
            });

            // Tapping the comment preview reports a comment click, separate from the item click on
            // the row target above.
            holder.getView(R.id.comment_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onCommentClick(holder.getPosition(), item);
                }
            });
        }
        // Both checked states and both visibilities are set explicitly on every bind, so a
        // recycled row never keeps the checkbox state of the entry it showed before.
        if (item.getCollectEditStatus()) {
            ((CheckBox) holder.getView(R.id.chcekbox)).setChecked(true);
        } else {
            ((CheckBox) holder.getView(R.id.chcekbox)).setChecked(false);
        }
        if (collectMode) {
            holder.getView(R.id.chcekbox).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.chcekbox).setVisibility(View.GONE);
        }
        // The checkbox click is reported whether or not collect mode is on; the listener decides
        // what to do with it.
        holder.getView(R.id.chcekbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCheckClick(holder.getPosition(), item);
            }
        });


        // From here the branch follows the holder's view type. Single-picture rows: a view or
        // comment count of "0" is made INVISIBLE rather than GONE, so the row keeps its layout
        // space. The first image goes through UrlUtil.insertBeforeLastSegment with "/5_5_".
        if (holder.getItemViewType() == 1) { //单图样式
            if (!"0".equals(item.getViews())) {
                holder.setText(R.id.read_count, item.getViews());
                holder.getView(R.id.read_count).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.read_count).setVisibility(View.INVISIBLE);
            }
            if (!"0".equals(item.getPl_counts())) {
                holder.getView(R.id.pl_count).setVisibility(View.VISIBLE);
                holder.setText(R.id.pl_count, item.getPl_counts());
            } else {
                holder.getView(R.id.pl_count).setVisibility(View.INVISIBLE);
            }
            if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.imageview),
                        UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/5_5_"), R.mipmap.empty_photo);
            }
        } else if (holder.getItemViewType() == 2) { //大图样式
            // Large-picture rows use only the first image, with the "/2_1_" segment and the large
            // placeholder.
            if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.imageview),
                        UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/2_1_"), R.mipmap.empty_photo_large);
            }
        } else if (holder.getItemViewType() == 3) { //三图样式
            // Three-picture rows fill each slot only when the list is long enough, all with the
            // "/5_3_" segment. With two images, the third view is not loaded on this bind.
            if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.image_one),
                        UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/5_3_"), R.mipmap.empty_photo);
            }
            if (item.getImglist() != null && item.getImglist().size() > 1) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.image_two),
                        UrlUtil.insertBeforeLastSegment(item.getImglist().get(1), "/5_3_"), R.mipmap.empty_photo);
            }
            if (item.getImglist() != null && item.getImglist().size() > 2) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.image_three),
                        UrlUtil.insertBeforeLastSegment(item.getImglist().get(2), "/5_3_"), R.mipmap.empty_photo);
            }
        } else if (holder.getItemViewType() == 5) { //视频样式
            // For apptype other than null or "0" the header step did not run, so the title view is
            // fetched here before it goes to the player.
            if (null != item.getApptype() && !"0".equals(item.getApptype())) {
                titleView = holder.getView(R.id.new_title);
            }

            // The player is set up with the video URL, mode 1, the title and the view count. The
            // thumbnail then uses the first image with the "/2_1_" segment.
            String videoUrl = item.getVideourl();
            ((ShareJZVideoPlayerStandardShannelList) holder.getView(R.id.videoplayer)).setUp(videoUrl, 1, item.getTitle(), item.getViews(), "", "");
            if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, ((ShareJZVideoPlayerStandardShannelList) holder.getView(R.id.videoplayer)).thumbImageView
                        , UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/2_1_"), R.mipmap.empty_photo_large);
            }
            ((TextView) holder.getView(R.id.video_timeee)).setText(item.getVideotime());

            ((ShareJZVideoPlayerStandardShannelList) holder.getView(R.id.videoplayer)).setOnPlayBackClickListener(new ShareJZVideoPlayerStandardShannelList.OnPlayBackClickListener() {
                @Override
                public void onUiShow(TextView textView) {
                }

                @Override
                public void onUiHide(TextView textView) {
                }

                @Override
                public void onThreadUiHide(TextView textView) {
                }
            }, titleView);
            // A null or empty fullscreen value counts as 0, and a non-numeric one throws
            // NumberFormatException. Only 1 sets the player's fullscreen direction to 1; any other
            // number uses JZVideoPlayer.FULLSCREEN_ORIENTATION.
            fullscreenMode = TextUtils.isEmpty(item.getFullscreen()) ? 0 : Integer.parseInt(item.getFullscreen());
            if (fullscreenMode == 1) {
                ((ShareJZVideoPlayerStandardShannelList) holder.getView(R.id.videoplayer)).mWindowFullscreenDirection = 1;
            } else {
                ((ShareJZVideoPlayerStandardShannelList) holder.getView(R.id.videoplayer)).mWindowFullscreenDirection = JZVideoPlayer.FULLSCREEN_ORIENTATION;
            }
            holder.setText(R.id.new_read_count, item.getViews());


            // Tapping the title opens WebNewsActivity for the item's id, with the remaining
            // arguments empty or false.
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WebNewsActivity.start(context, item.getId(), "", "", false, "", "");
                }
            });
        } else if (holder.getItemViewType() == 18) { //小视频样式
            // Tiny-video rows apply the single-picture count rules to the "_2" views: zero counts
            // are hidden but keep their space.
            if (!"0".equals(item.getViews())) {
                holder.setText(R.id.new_read_count_2, item.getViews());
                holder.getView(R.id.new_read_count_2).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.new_read_count_2).setVisibility(View.INVISIBLE);
            }
            if (!"0".equals(item.getPl_counts())) {
                holder.getView(R.id.new_pl_count_2).setVisibility(View.VISIBLE);
                holder.setText(R.id.new_pl_count_2, item.getPl_counts());
            } else {
                holder.getView(R.id.new_pl_count_2).setVisibility(View.INVISIBLE);
            }
            if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.new_image_one),
                        UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/5_5_"), R.mipmap.empty_photo);
            }
        } else if (holder.getItemViewType() == 16) { //长图样式
            // The GIF marker shows only when the first image URL ends in ".gif"; the check is
            // case-sensitive.
            if (item.getImglist() != null && item.getImglist().size() > 0 && item.getImglist().get(0).endsWith(".gif")) {
                holder.getView(R.id.image_gif).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.image_gif).setVisibility(View.GONE);
            }
            // With image objects, the image is sized to the screen width minus 16 dp per side, and
            // its height is that width divided by the ratio. For example, a 1080 px screen where
            // dp2px gives 48 yields 1080 - 96 = 984 px wide, and a ratio of "1.5" gives 656 px
            // high. A non-numeric ratio throws NumberFormatException. Without image objects, the
            // first plain URL loads unchanged.
            if (item.getImglistobj() != null && item.getImglistobj().size() > 0) {
                ImageLoader.getInstance().loadImageSized((ImageView) holder.getView(R.id.imageview), item.getImglistobj().get(0).getPath(), ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 16.0F) * 2
                        , (int) ((ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 16.0F) * 2) / Float.parseFloat(item.getImglistobj().get(0).getRatio())));
            } else if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.imageview), item.getImglist().get(0), R.mipmap.empty_photo);
            }
        } else if (holder.getItemViewType() == 15) {
            // Type 15 shares the long-picture layout but hides its image view entirely.
            holder.getView(R.id.imageview).setVisibility(View.GONE);
        } else if (holder.getItemViewType() == 6) {
            if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.imageview), "", R.mipmap.empty_photo_large);
            }
        } else if (holder.getItemViewType() == 7) { //直播列表样式
            // Live rows use the "/5_2_" cover segment and add the "people took part" suffix to the
            // count. caststate "2" shows the replay label, "1" the live-now label, and any other
            // value the not-started label.
            if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.imageview), UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/5_2_"), R.mipmap.empty_photo_large);
            }
            holder.setText(R.id.new_live_count, item.getViews() + "人参与了");
            if ("2".equals(item.getCaststate())) {
                holder.setText(R.id.new_live_type, "直播回顾");
            } else if ("1".equals(item.getCaststate())) {
                holder.setText(R.id.new_live_type, "正在直播");
            } else {
                holder.setText(R.id.new_live_type, "暂未开始");
            }
        } else if (holder.getItemViewType() == 19) { //直播列表样式
            // Type 19 shares the tiny-video layout and adds a visible live-state label with the
            // same caststate mapping as type 7. It then follows the tiny-video count and image
            // rules.
            holder.getView(R.id.live_status).setVisibility(View.VISIBLE);
            if ("2".equals(item.getCaststate())) {
                holder.setText(R.id.live_status, "直播回顾");
            } else if ("1".equals(item.getCaststate())) {
                holder.setText(R.id.live_status, "正在直播");
            } else {
                holder.setText(R.id.live_status, "暂未开始");
            }

            if (!"0".equals(item.getViews())) {
                holder.setText(R.id.new_read_count_2, item.getViews());
                holder.getView(R.id.new_read_count_2).setVisibility(View.VISIBLE);
            } else {
                holder.getView(R.id.new_read_count_2).setVisibility(View.INVISIBLE);
            }
            if (!"0".equals(item.getPl_counts())) {
                holder.getView(R.id.new_pl_count_2).setVisibility(View.VISIBLE);
                holder.setText(R.id.new_pl_count_2, item.getPl_counts());
            } else {
                holder.getView(R.id.new_pl_count_2).setVisibility(View.INVISIBLE);
            }
            if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.new_image_one),
                        UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/5_5_"), R.mipmap.empty_photo);
            }

        } else if (holder.getItemViewType() == 30) {
            // Type 30 shares the large-picture layout but loads without a placeholder.
            if (item.getImglist() != null && item.getImglist().size() > 0)
                ImageLoader.getInstance().loadImage(context, (ImageView) holder.getView(R.id.imageview), UrlUtil.insertBeforeLastSegment(item.getImglist().get(0), "/2_1_"));
        } else if (holder.getItemViewType() == 17) { //收藏编辑模式
            // Collection rows load the first image URL as given, with no size segment inserted.
            if (item.getImglist() != null && item.getImglist().size() > 0) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, (ImageView) holder.getView(R.id.imageview), item.getImglist().get(0), R.mipmap.empty_photo_large);
            }
        } else if (holder.getItemViewType() == 4) { //无图编辑模式


        } else if (holder.getItemViewType() == 20) {

            TextView houseTitle = holder.getView(R.id.house_title);
            TextView housePrice = holder.getView(R.id.house_price);
            TextView houseAddress = holder.getView(R.id.house_address);
            TextView houseType = holder.getView(R.id.house_type);
            TextView tag1 = holder.getView(R.id.tag1);
            TextView tag2 = holder.getView(R.id.tag2);
            TextView tag3 = holder.getView(R.id.tag3);
            ImageView houseImage = holder.getView(R.id.house_img);

            houseTitle.setText(item.getTitle());
            housePrice.setText(item.getUtpriceinfo());
            houseAddress.setText(item.getHaddress());
            houseType.setText(item.getPropertytype());


            // One or two tags hide the unused tag views, and three or more show exactly the first
            // three. An empty or null list hides all three.
            if (item.getTags() != null && item.getTags().size() > 0) {
                if (item.getTags().size() == 1) {
                    tag1.setVisibility(View.VISIBLE);
                    tag1.setText(item.getTags().get(0).getTag());
                    tag2.setVisibility(View.GONE);
                    tag3.setVisibility(View.GONE);
                } else if (item.getTags().size() == 2) {
                    tag1.setVisibility(View.VISIBLE);
                    tag2.setVisibility(View.VISIBLE);
                    tag1.setText(item.getTags().get(0).getTag());
                    tag2.setText(item.getTags().get(1).getTag());
                    tag3.setVisibility(View.GONE);
                } else if (item.getTags().size() >= 3) {
                    tag1.setVisibility(View.VISIBLE);
                    tag2.setVisibility(View.VISIBLE);
                    tag3.setVisibility(View.VISIBLE);
                    tag1.setText(item.getTags().get(0).getTag());
                    tag2.setText(item.getTags().get(1).getTag());
                    tag3.setText(item.getTags().get(2).getTag());
                }
            } else {
                tag1.setVisibility(View.GONE);
                tag2.setVisibility(View.GONE);
                tag3.setVisibility(View.GONE);
            }

            // The house image loads with a corner radius of 6.0 from the host plus titleimg, and
            // only when both the view and the path exist.
            if (houseImage != null && item.getTitleimg() != null) {
                ImageLoader.getInstance().loadRoundedCornerImage(houseImage, "https://a.news-portal.example/" + item.getTitleimg(),
                        R.mipmap.empty_photo, 6.0F);
            }

            // For house rows the whole house_list_item view reports the item click.
            holder.getView(R.id.house_list_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(holder.getPosition(), item);
                }
            });
        }
    }

    /**
     * Call this before any row can be tapped, because the click handlers call listener without a
     * null check.
     */
    public void setListener(ItemEventListener listener) {
        this.listener = listener;
    }

    public ItemEventListener listener;


    /**
     * Each callback receives the holder's position at tap time and the bound item.
     */
    public interface ItemEventListener {
        void onItemClick(int position, PostFirst data);

        void onCommentClick(int position, PostFirst data);

        void onCheckClick(int position, PostFirst data);
    }
}
