/*
 * Turns a list of PostFirst records into the rows of an Android ListView, with a different row
 * layout for each kind of post. getItemViewType parses each post's model status code, and getView
 * sends that code to one bind method per row kind, such as text-only, one, three or large picture,
 * long picture, picture collection, video, live, event and ad rows. Each bind method inflates its
 * layout once, caches the child views in a holder stored as the view's tag, and on a recycled view
 * only resets text, visibility, colours, images and click handlers. The rows share the post list,
 * the readPosition index that marks one row as being read, and two callback slots, NewsListener
 * and MoreListener, through which the host screen hears about clicks and video starts.
 */
package cn.telvato.sknews.ui.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.LabelBinder;
import cn.telvato.sknews.R;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.ShareJZVideoPlayerStandardShannelList;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.util.CountFormatter;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.UrlUtil;

import java.util.Date;
import java.util.List;

/**
 * ListView adapter that keeps one holder class per row layout. Correct recycling depends on each
 * view type code always going to the same bind method, because every bind method casts the
 * recycled view's tag to its own holder class.
 */
public class PostAdapter extends BaseAdapter {

    /**
     * The caller's list itself is kept, not a copy. After the caller changes it, it must call
     * notifyDataSetChanged so the ListView asks for the count and rows again.
     */
    private List<PostFirst> posts;
    private Context context;
    /**
     * Position of the row shown as being read. Rows at this position get the reading colour and
     * animation, and all others get the read or unread colour. The starting value -1 matches no
     * position, so no row is in the reading state while it keeps this value.
     */
    private int readPosition = -1;

    /**
     * Receives post clicks and video start events from video rows. It is null until
     * setNewsListener is called.
     */
    private NewsListener newsListener;
    /**
     * Receives clicks on the delete or more control of some rows. It is checked for null at click
     * time, so it can be set after the rows are bound.
     */
    private MoreListener moreListener;
    /**
     * Holds the parsed fullscreen flag of the video post bound last. bindVideo writes it and reads
     * it right away.
     */
    private int fullscreen;

    /**
     * Only stores the context and the list. The context is used later to inflate layouts, read
     * resources and preferences, and start WebNewsActivity, so it must outlive the list it feeds.
     */
    public PostAdapter(Context context, List<PostFirst> posts) {
        this.context = context;
        this.posts = posts;
    }

    @Override
    public int getViewTypeCount() {
        // ListView keeps a separate pool of recycled views for each type. 31 leaves room for type
        // codes 0 through 30, the highest being the ad code 30.
        return 30 + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The model status string is the view type. For example, "3" gives type 3, and getView
        // then binds a three-picture row. A null or non-numeric status makes Integer.parseInt
        // throw NumberFormatException, which ends the layout pass. The bounds check keeps
        // positions at or past the list size off posts.get.
        if (posts != null && position < posts.size()) {
            return Integer.parseInt(posts.get(position).getModelstatus());
        }
        // BaseAdapter returns 0 here, so a missing list or an out-of-range position is reported as
        // type 0.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView never calls getView with a null list.
        return posts == null ? 0 : posts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //根据位置得到数据
        final PostFirst first = posts.get(position);
        // The code is parsed again here rather than cached, so it stays in step with the post at
        // this position even if the list changed since the last layout.
        int type = getItemViewType(position);
        // Each case passes along the view recycled from the same type pool, so the tag cast inside
        // the bind method matches. For a code with no case here, convertView is returned exactly
        // as passed in.
        switch (type) {
            case -2:
                convertView = bindEventOnePic(convertView, first, position);
                break;
            case 1:
                convertView = bindOnePic(convertView, first, position);
                break;
            case 2:
                convertView = bindLargePic(convertView, first, position);
                break;
            case 3:
                convertView = bindThreePic(convertView, first, position);
                break;
            case 4:
                convertView = bindNoPic(convertView, first, position);
                break;
            case 5:
                convertView = bindVideo(convertView, first, position);
                break;
            // Codes 4 and 6 share the text-only layout and holder. Because they are separate view
            // types, each keeps its own recycle pool.
            case 6:
                convertView = bindNoPic(convertView, first, position);
                break;
            case 7:
                //直播
                convertView = bindLivePic(convertView, first, position);
                break;
            case 8:
                //活动
                convertView = bindEventOnePicAlt(convertView, first, position);
                break;
            case 9:
                //活动 两个
                convertView = bindEventTwoPic(convertView, first, position);
                break;
            case 10:
                //活动 三个
                convertView = bindEventThreePic(convertView, first, position);
                break;
            case 11:
                //活动 无图
                convertView = bindEventNoPic(convertView, first, position);
                break;

            case 12:
                //活动 视频
                convertView = bindEventVideo(convertView, first, position);
                break;

            case 15:
                //长图配标题类型
                convertView = bindLongPicTitle(convertView, first, position);
                break;
            case 16:
                //长图类型
                convertView = bindLongPic(convertView, first, position);
                break;
            case 17:
                //图集
                convertView = bindPictureCollection(convertView, first, position);
                break;
            case 18:
                //小视频
                convertView = bindTinyVideo(convertView, first, position);
                break;
            // Codes 18 and 19 share bindTinyVideo, which checks the status itself and adds the
            // live state label only for 19. With separate pools, a row recycled for 18 was always
            // built for 18.
            case 19:
                // 直播
                convertView = bindTinyVideo(convertView, first, position);
                break;
            case 30:
                //广告
                convertView = bindAd(convertView, first, position);
                break;
        }
        // Returns the row as filled by the chosen bind method, or convertView unchanged when no
        // case matched.
        return convertView;
    }

    /**
     * 长图文配标题
     */
    private View bindLongPicTitle(View convertView, final PostFirst first, final int position) {
        // Binds the titled long-picture row. It uses the same layout and holder as bindLongPic but
        // takes its title text from getRead and hides the image, the control bar and the reading
        // bar.
        LongPicHolder holder = null;
        if (convertView == null) {
            holder = new LongPicHolder();
            // Inflated with a null parent, as in every bind method. ListView attaches the returned
            // view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_longpic, null);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_linear);
            holder.title = (TextView) convertView.findViewById(R.id.new_title);
            holder.gifText = (TextView) convertView.findViewById(R.id.image_gif);
            holder.image = (ImageView) convertView.findViewById(R.id.new_image_one);
            holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.new_praise_linear);
            holder.controlLayout = (LinearLayout) convertView.findViewById(R.id.control_linear);
            holder.praiseText = (TextView) convertView.findViewById(R.id.new_praise_text);
            holder.commentText = (TextView) convertView.findViewById(R.id.new_comment_text);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.new_share_img);
            holder.collectImage = (ImageView) convertView.findViewById(R.id.new_collect_img);
            holder.readLayout = (LinearLayout) convertView.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) convertView.findViewById(R.id.read_image);
            //装在holder
            convertView.setTag(holder);
        } else {
            // A recycled view of this type already has its LongPicHolder, so the findViewById
            // lookups are skipped.
            holder = (LongPicHolder) convertView.getTag();
        }
        // Visibility is set on both branches because a recycled row keeps whatever state the
        // previous post left on it.
        if (TextUtils.isEmpty(first.getRead())) {
            // 无标题
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
        }
        //绑定数据
        holder.title.setText(first.getRead());
        // Hides the image, control and reading parts on every bind, so this row never shows them
        // even when its view held a picture before.
        holder.image.setVisibility(View.GONE);
        holder.controlLayout.setVisibility(View.GONE);
        holder.readLayout.setVisibility(View.GONE);
        return convertView;
    }
    /**
     * Binds the long-picture row. It shows the title only when one is present, and shows the first
     * image of getImglistobj at full screen width with a height taken from that image's ratio.
     */
    private View bindLongPic(View convertView, final PostFirst first, final int position) {
        LongPicHolder holder = null;
        if (convertView == null) {
            holder = new LongPicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_longpic, null);
            holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.root_linear);
            holder.title = (TextView) convertView.findViewById(R.id.new_title);
            holder.gifText = (TextView) convertView.findViewById(R.id.image_gif);
            holder.image = (ImageView) convertView.findViewById(R.id.new_image_one);
            holder.praiseLayout = (LinearLayout) convertView.findViewById(R.id.new_praise_linear);
            holder.controlLayout = (LinearLayout) convertView.findViewById(R.id.control_linear);
            holder.praiseText = (TextView) convertView.findViewById(R.id.new_praise_text);
            holder.commentText = (TextView) convertView.findViewById(R.id.new_comment_text);
            holder.shareImage = (ImageView) convertView.findViewById(R.id.new_share_img);
            holder.collectImage = (ImageView) convertView.findViewById(R.id.new_collect_img);
            holder.readLayout = (LinearLayout) convertView.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) convertView.findViewById(R.id.read_image);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (LongPicHolder) convertView.getTag();
        }
        // An empty or null title hides the title view. setText still runs below, so the text is
        // ready if the view is shown again.
        if (TextUtils.isEmpty(first.getTitle())) {
            // 无标题
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
        }
        //绑定数据
        holder.title.setText(first.getTitle());
        // Only the first ImageInfo is shown. Its path and ratio strings decide the image and its
        // size.
        List<ImageInfo> imageInfos = first.getImglistobj();
        if (imageInfos != null && imageInfos.size() > 0) {
            // The requested height is screen width divided by the parsed ratio, cast to int. For
            // example, a 1080 px wide screen and ratio "1.5" give 1080 / 1.5 = 720 px. A null or
            // non-numeric ratio makes Float.parseFloat throw. A ratio of "0" divides to Infinity,
            // which the int cast turns into Integer.MAX_VALUE.
            holder.image.setVisibility(View.VISIBLE);
            //计算imageview的高度
            ImageLoader.getInstance().loadImageSized(holder.image, imageInfos.get(0).getPath(),
                    ScreenUtil.getScreenWidth(context), (int) (ScreenUtil.getScreenWidth(context) / Float.parseFloat(imageInfos.get(0).getRatio())));
            //gif图判断
            if (imageInfos.get(0).getPath().endsWith(".gif")) {
                // The GIF badge shows only when the path ends with the lowercase ".gif". For
                // example, "a.gif" shows it and "a.GIF" does not, because endsWith is
                // case-sensitive.
                holder.gifText.setVisibility(View.VISIBLE);
            } else {
                holder.gifText.setVisibility(View.GONE);
            }
        } else {
            // With no images, both the picture and the badge are hidden, so a recycled row does
            // not keep the last post's picture frame.
            holder.image.setVisibility(View.GONE);
            holder.gifText.setVisibility(View.GONE);

        }
        // The control and reading bars are hidden on every bind of this row, whatever the post
        // holds.
        holder.controlLayout.setVisibility(View.GONE);
        holder.readLayout.setVisibility(View.GONE);
        return convertView;
    }

    /**
     * Cached child views of item_mainnew_longpic, used by both long-picture bind methods. Some of
     * them are looked up but not changed by the bind code.
     */
    class LongPicHolder {
        private TextView title;
        private TextView gifText;
        private ImageView image;
        private LinearLayout praiseLayout;
        private LinearLayout controlLayout;
        private TextView praiseText;
        private TextView commentText;
        private ImageView shareImage;
        private ImageView collectImage;
        private LinearLayout readLayout;
        private ImageView readImage;
        private LinearLayout rootLayout;
    }

    /**
     * Binds a picture collection row. It shows the title, the first picture at a fixed
     * width-to-height proportion, and a count of the pictures.
     */
    private View bindPictureCollection(View convertView, final PostFirst first, int position) {
        PictureCollectionHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_collection, null);
            holder = new PictureCollectionHolder();
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.image = (ImageView) convertView.findViewById(R.id.iv_pic);
            holder.number = (TextView) convertView.findViewById(R.id.tv_number);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (PictureCollectionHolder) convertView.getTag();
        }
        //绑定数据
        // 根据控件宽设定高
        int width = ScreenUtil.getScreenWidth(context) - 2 * context.getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin);
        // The width is the screen width minus the activity margin on both sides, and the height is
        // that width divided by 1.7791411. For example, 1080 px minus 2 × 48 px gives 984 px, and
        // 984 / 1.7791411 ≈ 553.07, cast to 553 px.
        int height = (int) (width / 1.7791411f);
        List<ImageInfo> imageInfos = first.getImglistobj();
        if (imageInfos != null && imageInfos.size() > 0) {
            holder.number.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
            // The label is the list size followed by "图". For example, five ImageInfo entries give
            // "5图".
            String number = String.format("%s%s", imageInfos.size(), "图");
            holder.number.setText(number);
            //加载图片
            String path = imageInfos.get(0).getPath();
            // Only the first path is loaded, at the computed size, so every collection row has the
            // same picture frame size.
            ImageLoader.getInstance().loadImageSized(holder.image, path, width, height);
        } else {
            holder.number.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
        }
        // The title is set whatever its value. TextView shows a null title as empty text.
        String title = first.getTitle();
        holder.content.setText(title);
        return convertView;
    }

    /**
     * Cached child views of item_picture_collection: the title text, the cover image and the
     * picture count.
     */
    private class PictureCollectionHolder {
        private TextView content;
        private ImageView image;
        private TextView number;
    }

    /**
     * Binds the rows for codes 18 and 19 with one layout: a bold title, the first image, the type
     * name and a friendly time, a view count, a pl count, and for 19 a live state label.
     */
    private View bindTinyVideo(View convertView, PostFirst first, int position) {
        TinyVideoHolder holder = null;
        if (convertView == null) {
            holder = new TinyVideoHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_onepic_tiny_video, null);
            holder.title = (TextView) convertView.findViewById(R.id.new_title);
            // The bold setting is applied once when the row is built. It stays on the TextView
            // through recycling, so binding does not repeat it.
            holder.title.getPaint().setFakeBoldText(true);
            holder.image = (ImageView) convertView.findViewById(R.id.new_image_one);
            holder.pushTime = (TextView) convertView.findViewById(R.id.new_push_time_2);
            holder.readCount = (TextView) convertView.findViewById(R.id.new_read_count_2);
            holder.plCount = (TextView) convertView.findViewById(R.id.new_pl_count_2);
            holder.liveStatus = (TextView) convertView.findViewById(R.id.live_status);

            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (TinyVideoHolder) convertView.getTag();
        }

        // A null post leaves the recycled or newly built row as it is and returns it without
        // binding.
        if (first == null) {
            return convertView;
        }

        // The status is compared as a string here, while getItemViewType parses it to an int, so
        // "19" matches both ways.
        if ("19".equals(first.getModelstatus())) {
            // 直播
            holder.liveStatus.setVisibility(View.VISIBLE);
            // The caststate string picks one of three labels: "2" gives the replay label, "1" the
            // live-now label, and any other value, including null, the not-started label.
            if ("2".equals(first.getCaststate())) {
                //直播回顾
                holder.liveStatus.setText("直播回顾");
            } else if ("1".equals(first.getCaststate())) {
                //正在直播
                holder.liveStatus.setText("正在直播");
            } else {
                //暂未开始
                holder.liveStatus.setText("暂未开始");
            }
        }

        //绑定数据
        holder.title.setText(first.getTitle());
        //评论数(超过5条就显示)
        if (!TextUtils.isEmpty(first.getPl_counts()) && !"null".equals(first.getPl_counts()) && Integer.parseInt(first.getPl_counts()) > 5) {
            // The empty and "null" checks come first so that Integer.parseInt never sees those
            // values. For example, "6" is shown as "6" and "5" is hidden. A non-numeric value such
            // as "abc" still reaches parseInt and throws NumberFormatException.
            holder.plCount.setVisibility(View.VISIBLE);
            holder.plCount.setText(first.getPl_counts());
        } else {
            holder.plCount.setVisibility(View.GONE);
        }
        //时间展示
        String time = first.getAddtime();
        if (!TextUtils.isEmpty(time)) {
            holder.pushTime.setVisibility(View.VISIBLE);
            Date date = DateUtil.toTimestamp(time);
            String pushTime = DateUtil.formatFriendlyTime(date);
            if (!TextUtils.isEmpty(pushTime)) {
                holder.pushTime.setText(first.getTypeName() + " | " + pushTime);
            } else {
                holder.pushTime.setVisibility(View.GONE);
            }
        } else {
            holder.pushTime.setVisibility(View.GONE);
        }
        //阅读数
        if (first.getViews() == null || "null".equalsIgnoreCase(first.getViews()) || TextUtils.isEmpty(first.getViews()) || "0".equals(first.getViews())) {
            // Here a count of "0" is hidden as well as null, "null" in any letter case, and empty.
            // Most other row binders show "0".
            holder.readCount.setVisibility(View.GONE);
        } else {
            holder.readCount.setVisibility(View.VISIBLE);
            holder.readCount.setText(first.getViews());
        }
        //加载图片
        if (holder.image != null && first.getImglist() != null && first.getImglist().size() > 0) {
            // Loads the first URL after UrlUtil.resizeUrl rewrites it with "/5_3_". The small
            // placeholder shows while the image loads.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image, UrlUtil.resizeUrl(first.getImglist().get(0), "/5_3_"), R.mipmap.empty_photo);
        }

        return convertView;
    }

    /**
     * Cached child views of the layout used by codes 18 and 19. liveStatus is only changed for
     * code 19.
     */
    class TinyVideoHolder {
        TextView title = null;
        ImageView image;
        TextView pushTime = null;
        TextView readCount = null;
        TextView plCount = null;
        TextView liveStatus = null;
    }

    /**
     * Binds the one-picture row: labels, title, pl count over 5, type name with friendly time,
     * view count, and the first image.
     */
    private View bindOnePic(View convertView, final PostFirst first, final int position) {
        OnePic2Holder holder = null;
        if (convertView == null) {
            holder = new OnePic2Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_onepic2, null);
            //初始化view
            holder.title = (TextView) convertView.findViewById(R.id.new_title);
            holder.plCount = (TextView) convertView.findViewById(R.id.new_pl_count_2);
            holder.image = (ImageView) convertView.findViewById(R.id.new_image_one);
            holder.readCount = (TextView) convertView.findViewById(R.id.new_read_count_2);
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.new_special_2);
            holder.pushTime = (TextView) convertView.findViewById(R.id.new_push_time_2);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (OnePic2Holder) convertView.getTag();
        }
        // A null post returns the row without binding, as in the other text and picture binders.
        if (first == null) {
            return convertView;
        }
        //绑定数据
        //标签展示
        LabelBinder.getInstance(context).bindLabels(first.getLabelArr(), holder.labelLayout);
        // Labels are bound through LabelBinder into labelLayout before the title, on every bind,
        // so a recycled row shows this post's labels.
        holder.title.setText(first.getTitle());

        //评论数(超过5条就显示)
        if (!TextUtils.isEmpty(first.getPl_counts()) && !"null".equals(first.getPl_counts()) && Integer.parseInt(first.getPl_counts()) > 5) {
            // Shows the raw count with no suffix. For example, "12" shows as "12", while "5" and
            // below hide the view.
            holder.plCount.setVisibility(View.VISIBLE);
            holder.plCount.setText(first.getPl_counts());
        } else {
            holder.plCount.setVisibility(View.GONE);
        }
        //时间展示
        String time = first.getAddtime();
        if (!TextUtils.isEmpty(time)) {
            holder.pushTime.setVisibility(View.VISIBLE);
            Date date = DateUtil.toTimestamp(time);
            String pushTime = DateUtil.formatFriendlyTime(date);
            if (!TextUtils.isEmpty(pushTime)) {
                // The type name is put before the friendly time, as in bindTinyVideo. If
                // getTypeName returns null, string concatenation prints "null".
                holder.pushTime.setText(first.getTypeName() + " | " + pushTime);
            } else {
                holder.pushTime.setVisibility(View.GONE);
            }
        } else {
            holder.pushTime.setVisibility(View.GONE);
        }
        //阅读数
        if (first.getViews() == null || "null".equalsIgnoreCase(first.getViews()) || TextUtils.isEmpty(first.getViews())) {
            // Unlike the code 18 and 19 row, a views value of "0" is shown here. Only null, "null"
            // in any letter case, and empty hide it.
            holder.readCount.setVisibility(View.GONE);
        } else {
            holder.readCount.setVisibility(View.VISIBLE);
            holder.readCount.setText(first.getViews());
        }
        //加载图片
        if (holder.image != null && first.getImglist() != null && first.getImglist().size() > 0) {
            // Same resize rule and small placeholder as bindTinyVideo. Only the first URL of
            // getImglist is used.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image, UrlUtil.resizeUrl(first.getImglist().get(0), "/5_3_"), R.mipmap.empty_photo);
        }

        return convertView;
    }

    /**
     * Cached child views of item_mainnew_onepic2, filled once when the row is built.
     */
    class OnePic2Holder {
        TextView title = null;
        TextView plCount = null;
        ImageView image;
        TextView readCount = null;
        LinearLayout labelLayout = null;
        TextView pushTime = null;
    }

    /**
     * 无图类型
     */
    private View bindNoPic(View convertView, final PostFirst first, final int position) {
        // Binds text-only rows for codes 4 and 6: labels, title with read state colour, pl count
        // and view count with suffixes, friendly time, and the delete or more click.
        NoPicHolder holder = null;
        if (convertView == null) {
            holder = new NoPicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_nopic, null);
            //初始化view
            holder.title = (TextView) convertView.findViewById(R.id.new_title); //标题
            holder.plCount = (TextView) convertView.findViewById(R.id.new_pl_count); //评论数
            holder.readCount = (TextView) convertView.findViewById(R.id.new_read_count);  //阅读数
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.new_special); //标签
            holder.pushTime = (TextView) convertView.findViewById(R.id.new_push_time); //时间
            // The delete or more control. Its click is sent to moreListener together with the row
            // view, the post and the position.
            holder.deleteText = (TextView) convertView.findViewById(R.id.new_delete); //删除or广告
            //阅读中加载
            holder.readLayout = (LinearLayout) convertView.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) convertView.findViewById(R.id.read_image);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (NoPicHolder) convertView.getTag();
        }
        //无数据直接返回
        if (first == null) {
            // Binding stops here for a null post, so its click handler is not replaced either.
            return convertView;
        }
        //可开始绑定数据
        //标签展示
        LabelBinder.getInstance(context).bindLabels(first.getLabelArr(), holder.labelLayout);
        //标题展示
        holder.title.setText(first.getTitle());
        //阅读中展示动画
        if (position == readPosition) {
            // The reading row shows the reading bar, starts its frame animation and colours the
            // title. The else branch has to undo all three, because a recycled view may come from
            // the row that was being read.
            holder.readLayout.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
            holder.title.setTextColor(context.getResources().getColor(R.color.text_reading));
        } else {
            holder.readLayout.setVisibility(View.GONE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            // A stored value of "1" under "new_readed_name" for this post id marks the post as
            // read, which greys its title. Any other stored value gives the normal black title.
            if (CommonUtil.readPreference(context, "new_readed_name", first.getId()).equals("1")) {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }
        //评论数(超过5条就显示)
        if (!TextUtils.isEmpty(first.getPl_counts()) && !"null".equals(first.getPl_counts()) && Integer.parseInt(first.getPl_counts()) > 5) {
            holder.plCount.setVisibility(View.VISIBLE);
            // The count gets the "评" suffix in this row. For example, "12" shows as "12评".
            holder.plCount.setText(first.getPl_counts() + "评");
        } else {
            holder.plCount.setVisibility(View.GONE);
        }
        //时间展示
        String time = first.getAddtime();
        if (!TextUtils.isEmpty(time)) {
            holder.pushTime.setVisibility(View.VISIBLE);
            Date date = DateUtil.toTimestamp(time);
            String pushTime = DateUtil.formatFriendlyTime(date);
            if (!TextUtils.isEmpty(pushTime)) {
                // Unlike the picture rows with the type name, this row shows only the friendly
                // time.
                holder.pushTime.setText(pushTime);
            } else {
                holder.pushTime.setVisibility(View.GONE);
            }
        } else {
            holder.pushTime.setVisibility(View.GONE);
        }
        //阅读数
        if (first.getViews() == null || "null".equalsIgnoreCase(first.getViews()) || TextUtils.isEmpty(first.getViews())) {
            holder.readCount.setVisibility(View.GONE);
        } else {
            holder.readCount.setVisibility(View.VISIBLE);
            // The view count gets the "阅" suffix. For example, "300" shows as "300阅".
            holder.readCount.setText(first.getViews() + "阅");
        }
        //删除or广告
        final View itemView = convertView;
        // A new listener is set on every bind and replaces the one from the view's previous post.
        // Each click therefore reports the post and position bound last.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so a listener set after binding
                // still gets the click, and no listener means the click does nothing.
                if (moreListener != null)
                    moreListener.onMoreClick(itemView, first, position);
            }
        });
        return convertView;
    }

    /**
     * Cached child views of item_mainnew_nopic, including the reading bar and its animated image.
     */
    class NoPicHolder {
        TextView title = null;
        TextView plCount = null;
        TextView readCount = null;
        LinearLayout labelLayout = null;
        TextView pushTime = null;
        TextView deleteText;
        LinearLayout readLayout;
        ImageView readImage;
    }

    /**
     * 三图类型
     */
    private View bindThreePic(View convertView, final PostFirst first, final int position) {
        // Binds the three-picture row: labels, title, pl count and view count with suffixes,
        // friendly time, and up to three images taken in list order.
        ThreePicHolder holder = null;
        if (convertView == null) {
            holder = new ThreePicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_threepic, null);
            //初始化view
            holder.title = (TextView) convertView.findViewById(R.id.new_title); //标题
            holder.plCount = (TextView) convertView.findViewById(R.id.new_pl_count); //评论数
            holder.image1 = (ImageView) convertView.findViewById(R.id.news_image_one);
            holder.image2 = (ImageView) convertView.findViewById(R.id.news_image_two);
            holder.image3 = (ImageView) convertView.findViewById(R.id.news_image_three);
            holder.readCount = (TextView) convertView.findViewById(R.id.new_read_count);  //阅读数
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.new_special); //标签
            holder.pushTime = (TextView) convertView.findViewById(R.id.new_push_time); //时间
            holder.deleteText = (TextView) convertView.findViewById(R.id.new_delete);
            //阅读中
            holder.readLayout = (LinearLayout) convertView.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) convertView.findViewById(R.id.read_image);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (ThreePicHolder) convertView.getTag();
        }
        // A null post returns the row unbound.
        if (first == null) {
            return convertView;
        }
        //绑定数据
        //标签展示
        LabelBinder.getInstance(context).bindLabels(first.getLabelArr(), holder.labelLayout);
        //标题展示
        holder.title.setText(first.getTitle());
        //评论数(超过5条就显示)
        if (!TextUtils.isEmpty(first.getPl_counts()) && !"null".equals(first.getPl_counts()) && Integer.parseInt(first.getPl_counts()) > 5) {
            holder.plCount.setVisibility(View.VISIBLE);
            holder.plCount.setText(first.getPl_counts() + "评");
        } else {
            holder.plCount.setVisibility(View.GONE);
        }
        //时间展示
        String time = first.getAddtime();
        if (!TextUtils.isEmpty(time)) {
            holder.pushTime.setVisibility(View.VISIBLE);
            Date date = DateUtil.toTimestamp(time);
            String pushTime = DateUtil.formatFriendlyTime(date);
            if (!TextUtils.isEmpty(pushTime)) {
                holder.pushTime.setText(pushTime);
            } else {
                holder.pushTime.setVisibility(View.GONE);
            }
        } else {
            holder.pushTime.setVisibility(View.GONE);
        }
        //阅读数
        if (first.getViews() == null || "null".equalsIgnoreCase(first.getViews()) || TextUtils.isEmpty(first.getViews())) {
            holder.readCount.setVisibility(View.GONE);
        } else {
            holder.readCount.setVisibility(View.VISIBLE);
            holder.readCount.setText(first.getViews() + "阅");
        }
        //加载图片
        if (holder.image1 != null && first.getImglist() != null && first.getImglist().size() > 0) {
            // Each slot loads only if the list has enough entries. For example, a list of two URLs
            // fills image1 and image2 and starts no load for image3.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image1, UrlUtil.resizeUrl(first.getImglist().get(0), "/5_3_"), R.mipmap.empty_photo);
        }
        // Index 1 is read only when the size is above 1, so get never goes out of bounds.
        if (holder.image2 != null && first.getImglist() != null && first.getImglist().size() > 1) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image2, UrlUtil.resizeUrl(first.getImglist().get(1), "/5_3_"), R.mipmap.empty_photo);
        }
        // Index 2 is read only when the size is above 2.
        if (holder.image3 != null && first.getImglist() != null && first.getImglist().size() > 2) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image3, UrlUtil.resizeUrl(first.getImglist().get(2), "/5_3_"), R.mipmap.empty_photo);
        }
        return convertView;
    }

    /**
     * Cached child views of item_mainnew_threepic, with one ImageView per picture slot.
     */
    class ThreePicHolder {
        TextView title = null;
        TextView plCount = null;
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView readCount = null;
        LinearLayout labelLayout = null;
        TextView pushTime = null;
        TextView deleteText;
        LinearLayout readLayout;
        ImageView readImage;
    }

    /**
     * Cached child views of item_mainnew_largepic, used by bindLargePic.
     */
    class LargePicHolder {
        TextView title;
        TextView plCount;
        ImageView image;
        TextView deleteText;
        TextView readCount;
        LinearLayout labelLayout;
        TextView pushTime;
        LinearLayout readLayout;
        ImageView readImage;
    }

    /**
     * 视频
     */
    private View bindVideo(View convertView, final PostFirst first, int position) {
        // Binds a video row. It fills the video player, its duration and cover, starts
        // WebNewsActivity from the title or detail area, and sends start and click events to
        // newsListener. The player's fullscreen direction is reset per post because the player
        // stays with the recycled view.
        VideoHolder holder = null;
        if (convertView == null) {
            holder = new VideoHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_vedio3, null);

            holder.title = (TextView) convertView.findViewById(R.id.new_title); //标题
            holder.readCount = (TextView) convertView.findViewById(R.id.new_read_count); //阅读数
            holder.player = (ShareJZVideoPlayerStandardShannelList) convertView.findViewById(R.id.videoplayer); //视频播放
            // Stores the player's own fullscreen direction once, before any post changes it. Posts
            // whose flag is not 1 restore this value later.
            holder.defaultDirection = holder.player.mWindowFullscreenDirection;
            //删除
            holder.deleteText = (TextView) convertView.findViewById(R.id.new_delete);
            //时长
            holder.timeText = (TextView) convertView.findViewById(R.id.video_timeee);
            //阅读中条
            holder.readImage = (ImageView) convertView.findViewById(R.id.read_image);
            //阅读详情
            holder.goDetailLayout = (ConstraintLayout) convertView.findViewById(R.id.go_detail);

            convertView.setTag(holder);
        } else {
            holder = (VideoHolder) convertView.getTag();
        }

        // A null post returns the row unbound. Its player keeps whatever it was set up with
        // before.
        if (first == null) {
            return convertView;
        }
        //时间
        holder.timeText.setText(first.getVideotime());
        //显示标题
        holder.title.setText(first.getTitle());
        //是否阅读中
        if (position == readPosition) {
            // This row only starts or stops the reading animation. The title colour is left as it
            // is.
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
        } else {
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", first.getId()).equals("1")) {
            } else {
            }
        }
        //阅读数
        if (first.getViews() == null || "null".equalsIgnoreCase(first.getViews()) || TextUtils.isEmpty(first.getViews())) {
            holder.readCount.setVisibility(View.GONE);
        } else {
            holder.readCount.setVisibility(View.VISIBLE);
            // The views text is shown as it is and is also passed to the player's setUp below.
            holder.readCount.setText(first.getViews());
        }
        //视频播放
        holder.player.setUp(
                first.getVideourl(), 1,
                first.getTitle(), first.getViews(), "", "");
        // getFullscreen must be a numeric string. A null or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        fullscreen = Integer.parseInt(first.getFullscreen());
        // A flag of 1 sets the player's direction to 1, and any other value restores the direction
        // saved when the view was built. Without that restore, a recycled player would keep the
        // direction of the last post that set it.
        if (fullscreen == 1)
            holder.player.mWindowFullscreenDirection = 1;
        else
            holder.player.mWindowFullscreenDirection = holder.defaultDirection;
        //加载封面
        if (first.getImglist() != null && first.getImglist().size() > 0) {
            // The cover goes into the player's own thumbImageView, with the "/2_1_" resize and the
            // large placeholder.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.player.thumbImageView, UrlUtil.resizeUrl(first.getImglist().get(0), "/2_1_"), R.mipmap.empty_photo_large);
        }
        //点击进入详情
        holder.goDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for this post id. The other arguments are fixed: empty
                // strings and false.
                WebNewsActivity.start(context,first.getId(),"","",false,"","");

            }
        });
        holder.title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title opens the same detail screen as the detail area, so both targets
                // behave alike.
                WebNewsActivity.start(context,first.getId(),"","",false,"","");

            }
        });

        // Replaced on every bind, so the start event reports the post bound to this player last.
        holder.player.setOnStartListener(new ShareJZVideoPlayerStandardShannelList.OnStartListener() {
            @Override
            public void onStart() {
                // Sends the fixed type "news" with the post id and title. Nothing is sent when no
                // NewsListener is set.
                if (newsListener != null) {  //播放时的实时监听
                    newsListener.onVideoStart("news", first.getId(), first.getTitle());
                }
            }

            @Override
            public void onEnd() {
            }
        });
        //回显
        holder.player.setOnPlayBackClickListener(new ShareJZVideoPlayerStandardShannelList.OnPlayBackClickListener() {
            @Override
            public void onUiShow(TextView title) {
                // The player shows and hides holder.title, which is passed as the last argument
                // below, so the title follows the player's control visibility.
                title.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUiHide(TextView title) {
                title.setVisibility(View.GONE);
            }

            @Override
            public void onThreadUiHide(final TextView title) {
                // Posts the hide through a Handler on the context's main looper, so the view
                // change runs on the UI thread whichever thread calls this.
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        title.setVisibility(View.GONE);
                    }
                });
            }
        }, holder.title);

        holder.player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other callbacks, this one uses newsListener without a null check, so
                // setNewsListener must be called before any video player is clicked.
                newsListener.onPostClick(first);
            }
        });
        return convertView;
    }

    /**
     * Cached child views of item_mainnew_vedio3, plus the player's starting fullscreen direction.
     */
    class VideoHolder {
        TextView title = null;
        TextView timeText = null;
        ShareJZVideoPlayerStandardShannelList player;
        TextView readCount = null;
        TextView deleteText;
        ImageView readImage;
        ConstraintLayout goDetailLayout;
        /**
         * The player's fullscreen direction as it was when the view was built. It is the value
         * restored for posts whose flag is not 1.
         */
        int defaultDirection;
    }

    /**
     * Binds the large-picture row. It uses the same fields as the text-only row plus one wide
     * image loaded with the "/2_1_" resize and the large placeholder.
     */
    private View bindLargePic(View convertView, final PostFirst first, final int position) {
        LargePicHolder holder = null;
        if (convertView == null) {
            holder = new LargePicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_largepic, null);
            //初始化view
            holder.title = (TextView) convertView.findViewById(R.id.new_title); //标题
            holder.plCount = (TextView) convertView.findViewById(R.id.new_pl_count); //评论数
            holder.readCount = (TextView) convertView.findViewById(R.id.new_read_count);  //阅读数
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.new_special); //标签
            holder.pushTime = (TextView) convertView.findViewById(R.id.new_push_time); //时间
            holder.image = (ImageView) convertView.findViewById(R.id.new_image_one);//图片
            holder.deleteText = (TextView) convertView.findViewById(R.id.new_delete);
            //阅读中
            holder.readLayout = (LinearLayout) convertView.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) convertView.findViewById(R.id.read_image);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (LargePicHolder) convertView.getTag();
        }
        if (first == null) {
            return convertView;
        }
        //绑定数据
        //标签展示
        LabelBinder.getInstance(context).bindLabels(first.getLabelArr(), holder.labelLayout);
        //标题展示
        holder.title.setText(first.getTitle());
        // Here the title colour is set before the reading bar is shown, but the three
        // reading-state changes match bindNoPic. The else branch restores all of them for recycled
        // views.
        if (position == readPosition) {
            holder.title.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLayout.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
        } else {
            holder.readLayout.setVisibility(View.GONE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", first.getId()).equals("1")) {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }
        //评论数(超过5条就显示)
        if (!TextUtils.isEmpty(first.getPl_counts()) && !"null".equals(first.getPl_counts()) && Integer.parseInt(first.getPl_counts()) > 5) {
            holder.plCount.setVisibility(View.VISIBLE);
            holder.plCount.setText(first.getPl_counts() + "评");
        } else {
            holder.plCount.setVisibility(View.GONE);
        }
        //时间展示
        String time = first.getAddtime();
        if (!TextUtils.isEmpty(time)) {
            holder.pushTime.setVisibility(View.VISIBLE);
            Date date = DateUtil.toTimestamp(time);
            String pushTime = DateUtil.formatFriendlyTime(date);
            if (!TextUtils.isEmpty(pushTime)) {
                holder.pushTime.setText(pushTime);
            } else {
                holder.pushTime.setVisibility(View.GONE);
            }
        } else {
            holder.pushTime.setVisibility(View.GONE);
        }
        //阅读数
        if (first.getViews() == null || "null".equalsIgnoreCase(first.getViews()) || TextUtils.isEmpty(first.getViews())) {
            holder.readCount.setVisibility(View.GONE);
        } else {
            holder.readCount.setVisibility(View.VISIBLE);
            holder.readCount.setText(first.getViews() + "阅");
        }
        //加载图片
        if (holder.image != null && first.getImglist() != null && first.getImglist().size() > 0) {
            // The large placeholder matches the wider image area of this layout.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image, UrlUtil.resizeUrl(first.getImglist().get(0), "/2_1_"), R.mipmap.empty_photo_large);
        }
        //点击删除或广告
        final View itemView = convertView;
        // Set again on each bind, so the click always reports the post now in the row, through the
        // final itemView copy.
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (moreListener != null)
                    moreListener.onMoreClick(itemView, first, position);
            }
        });
        return convertView;
    }

    /**
     * Binds the live row: labels, title with read state colour, friendly time, live state label,
     * participant count, pl count and image. The post must be non-null here, because it is used
     * right after the holder lookup with no null check.
     */
    private View bindLivePic(View convertView, final PostFirst first, final int position) {
        LiveHolder holder = null;
        if (convertView == null) {
            holder = new LiveHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_livepic, null);
            //初始化view
            holder.title = (TextView) convertView.findViewById(R.id.new_title); //标题
            holder.readCount = (TextView) convertView.findViewById(R.id.new_read_count);  //阅读数
            holder.labelLayout = (LinearLayout) convertView.findViewById(R.id.new_special); //标签
            holder.liveType = (TextView) convertView.findViewById(R.id.new_live_type); //直播状态类型
            holder.liveCount = (TextView) convertView.findViewById(R.id.new_live_count); //参与人数
            holder.pushTime = (TextView) convertView.findViewById(R.id.new_push_time_2); //时间
            holder.image = (ImageView) convertView.findViewById(R.id.new_image_one);//图片
            holder.readLayout = (LinearLayout) convertView.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) convertView.findViewById(R.id.read_image);
            convertView.setTag(holder);
        } else {
            holder = (LiveHolder) convertView.getTag();
        }

        //绑定数据
        //标签展示
        LabelBinder.getInstance(context).bindLabels(first.getLabelArr(), holder.labelLayout);
        //标题展示
        holder.title.setText(first.getTitle());
        // Same reading and read-state colouring as the text-only row, reset on both branches for
        // recycled views.
        if (position == readPosition) {
            holder.readLayout.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
            holder.title.setTextColor(context.getResources().getColor(R.color.text_reading));
        } else {
            holder.readLayout.setVisibility(View.GONE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", first.getId()).equals("1")) {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }
        //时间展示
        String time = first.getAddtime();
        if (!TextUtils.isEmpty(time)) {
            holder.pushTime.setVisibility(View.VISIBLE);
            Date date = DateUtil.toTimestamp(time);
            String pushTime = DateUtil.formatFriendlyTime(date);
            if (!TextUtils.isEmpty(pushTime)) {
                holder.pushTime.setText(pushTime);
            } else {
                holder.pushTime.setVisibility(View.GONE);
            }
        } else {
            holder.pushTime.setVisibility(View.GONE);
        }

        // Same three-way caststate choice as the code 19 label in bindTinyVideo: "2", "1", or
        // anything else.
        if ("2".equals(first.getCaststate())) {
            //直播回顾
            holder.liveType.setText("直播回顾");
        } else if ("1".equals(first.getCaststate())) {
            //正在直播
            holder.liveType.setText("正在直播");
        } else {
            //暂未开始
            holder.liveType.setText("暂未开始");
        }

        // The participant line formats the views string through CountFormatter and adds "人参与".
        holder.liveCount.setText(CountFormatter.getInstance().format(first.getViews()) + "人参与");

        //评论数(超过5条就显示)
        if (!TextUtils.isEmpty(first.getPl_counts()) && !"null".equals(first.getPl_counts()) && Integer.parseInt(first.getPl_counts()) > 5) {
            // In this layout the readCount view shows the pl count, with the "评" suffix, not the
            // views value. The views value appears in the participant line above.
            holder.readCount.setVisibility(View.VISIBLE);
            holder.readCount.setText(first.getPl_counts() + "评");
        } else {
            holder.readCount.setVisibility(View.GONE);
        }

        //加载图片
        if (holder.image != null && first.getImglist() != null && first.getImglist().size() > 0) {
            // The cover uses the "/5_2_" resize with the large placeholder.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image, UrlUtil.resizeUrl(first.getImglist().get(0), "/5_2_"), R.mipmap.empty_photo_large);
        }
        return convertView;
    }

    /**
     * Cached child views of item_mainnew_livepic: live state, participant count and the reading
     * bar.
     */
    class LiveHolder {
        TextView title = null;
        TextView liveType = null;
        TextView liveCount = null;
        TextView readCount = null;
        LinearLayout labelLayout = null;
        TextView pushTime = null;
        ImageView image;
        LinearLayout readLayout;
        ImageView readImage;
    }

    /**
     * 活动
     */
    private View bindEventOnePic(View convertView, final PostFirst first, final int position) {
        // Builds or reuses the row for code -2. It inflates item_mainnew_event_onepic and caches
        // its views in an EventOnePicHolder, then returns the row.
        EventOnePicHolder holder;
        if (convertView == null) {
            holder = new EventOnePicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_onepic, null);
            //初始化view
            holder.container = (LinearLayout) convertView.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_iv_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.item_tv);
            //图片布局
            holder.image1 = (ImageView) convertView.findViewById(R.id.item_im_one);
            holder.userName = (TextView) convertView.findViewById(R.id.item_tv_username);
            holder.time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.distance = (TextView) convertView.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) convertView.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) convertView.findViewById(R.id.item_tv_like);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.item_iv_share);
            holder.commentCount = (TextView) convertView.findViewById(R.id.item_tv_comment_count);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (EventOnePicHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Cached child views of item_mainnew_event_onepic for code -2 rows.
     */
    class EventOnePicHolder {
        private TextView userName;
        private TextView time;
        private TextView distance;
        private TextView rightText;
        private LinearLayout container;
        private CircleImageView avatar;
        private TextView content;
        private ImageView image1; // 第1图片
        private TextView likeText;
        private ImageView shareButton;
        private TextView commentCount;
    }

    /**
     * 活动 一张图片
     */
    private View bindEventOnePicAlt(View convertView, final PostFirst first, final int position) {
        // Builds or reuses the row for code 8. It inflates the same layout as code -2 but uses its
        // own holder class. Codes 8 and -2 have separate recycle pools, so the tag cast never
        // meets the other holder.
        EventOnePicAltHolder holder;
        if (convertView == null) {
            holder = new EventOnePicAltHolder();
            // Same layout as bindEventOnePic. The distinct view type alone keeps the two kinds of
            // rows apart.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_onepic, null);
            //初始化view
            holder.container = (LinearLayout) convertView.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_iv_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.item_tv);
            //图片布局
            holder.image1 = (ImageView) convertView.findViewById(R.id.item_im_one);
            holder.userName = (TextView) convertView.findViewById(R.id.item_tv_username);
            holder.time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.distance = (TextView) convertView.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) convertView.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) convertView.findViewById(R.id.item_tv_like);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.item_iv_share);
            holder.commentCount = (TextView) convertView.findViewById(R.id.item_tv_comment_count);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (EventOnePicAltHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Same fields as EventOnePicHolder, kept as a separate class for code 8 rows.
     */
    class EventOnePicAltHolder {
        private TextView userName;
        private TextView time;
        private TextView distance;
        private TextView rightText;
        private LinearLayout container;
        private CircleImageView avatar;
        private TextView content;
        private ImageView image1; // 第1图片
        private TextView likeText;
        private ImageView shareButton;
        private TextView commentCount;
    }

    /**
     * 活动 两张图片
     */
    private View bindEventTwoPic(View convertView, final PostFirst first, final int position) {
        // Builds or reuses the row for code 9 from item_mainnew_event_twopic, caching two image
        // slots in its holder.
        EventTwoPicHolder holder;
        if (convertView == null) {
            holder = new EventTwoPicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_twopic, null);
            //初始化view
            holder.container = (LinearLayout) convertView.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_iv_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.item_tv);
            //图片布局
            holder.image1 = (ImageView) convertView.findViewById(R.id.item_im_one);
            holder.image2 = (ImageView) convertView.findViewById(R.id.item_im_two);
            holder.userName = (TextView) convertView.findViewById(R.id.item_tv_username);
            holder.time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.distance = (TextView) convertView.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) convertView.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) convertView.findViewById(R.id.item_tv_like);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.item_iv_share);
            holder.commentCount = (TextView) convertView.findViewById(R.id.item_tv_comment_count);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (EventTwoPicHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Cached child views of item_mainnew_event_twopic, including two image slots.
     */
    class EventTwoPicHolder {
        private TextView userName;
        private TextView time;
        private TextView distance;
        private TextView rightText;
        private LinearLayout container;
        private CircleImageView avatar;
        private TextView content;
        private ImageView image1; // 第1图片
        private ImageView image2;
        private TextView likeText;
        private ImageView shareButton;
        private TextView commentCount;
    }

    /**
     * 活动 三张图片
     */
    private View bindEventThreePic(View convertView, final PostFirst first, final int position) {
        // Builds or reuses the row for code 10 from item_mainnew_event_threepic, caching three
        // image slots.
        EventThreePicHolder holder;
        if (convertView == null) {
            holder = new EventThreePicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_threepic, null);
            //初始化view
            holder.container = (LinearLayout) convertView.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_iv_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.item_tv);
            //图片布局
            holder.image1 = (ImageView) convertView.findViewById(R.id.item_im_one);
            holder.image2 = (ImageView) convertView.findViewById(R.id.item_im_two);
            holder.image3 = (ImageView) convertView.findViewById(R.id.item_im_three);
            holder.userName = (TextView) convertView.findViewById(R.id.item_tv_username);
            holder.time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.distance = (TextView) convertView.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) convertView.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) convertView.findViewById(R.id.item_tv_like);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.item_iv_share);
            holder.commentCount = (TextView) convertView.findViewById(R.id.item_tv_comment_count);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (EventThreePicHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Cached child views of item_mainnew_event_threepic, including three image slots.
     */
    class EventThreePicHolder {
        private TextView userName;
        private TextView time;
        private TextView distance;
        private TextView rightText;
        private LinearLayout container;
        private CircleImageView avatar;
        private TextView content;
        private ImageView image1; // 第1图片
        private ImageView image2;
        private ImageView image3;
        private TextView likeText;
        private ImageView shareButton;
        private TextView commentCount;
    }

    /**
     * 活动 无图
     */
    private View bindEventNoPic(View convertView, final PostFirst first, final int position) {
        // Builds or reuses the row for code 11 from item_mainnew_event_nopic. Its holder has no
        // image field.
        EventNoPicHolder holder;
        if (convertView == null) {
            holder = new EventNoPicHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_nopic, null);
            //初始化view
            holder.container = (LinearLayout) convertView.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_iv_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.item_tv);
            holder.userName = (TextView) convertView.findViewById(R.id.item_tv_username);
            holder.time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.distance = (TextView) convertView.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) convertView.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) convertView.findViewById(R.id.item_tv_like);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.item_iv_share);
            holder.commentCount = (TextView) convertView.findViewById(R.id.item_tv_comment_count);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (EventNoPicHolder) convertView.getTag();
        }
        return convertView;
    }

    /**
     * Cached child views of item_mainnew_event_nopic, without any image slot.
     */
    class EventNoPicHolder {
        private TextView userName;
        private TextView time;
        private TextView distance;
        private TextView rightText;
        private LinearLayout container;
        private CircleImageView avatar;
        private TextView content;
        private TextView likeText;
        private ImageView shareButton;
        private TextView commentCount;
    }


    /**
     * Cached child views of item_mainnew_event_video for code 12 rows. The single image field
     * holds item_im_one.
     */
    class EventVideoHolder {
        private TextView userName;
        private TextView time;
        private TextView distance;
        private TextView rightText;
        private LinearLayout container;
        private CircleImageView avatar;
        private TextView content;
        private ImageView image1; // 第1图片
        private TextView likeText;
        private ImageView shareButton;
        private TextView commentCount;
    }

    /**
     * 活动 视频
     */
    private View bindEventVideo(View convertView, final PostFirst first, final int position) {
        // Builds or reuses the row for code 12 from item_mainnew_event_video and caches its views
        // in an EventVideoHolder.
        EventVideoHolder holder;
        if (convertView == null) {
            holder = new EventVideoHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_video, null);
            //初始化view
            holder.container = (LinearLayout) convertView.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.item_iv_avatar);
            holder.content = (TextView) convertView.findViewById(R.id.item_tv);
            //图片布局
            holder.image1 = (ImageView) convertView.findViewById(R.id.item_im_one);
            holder.userName = (TextView) convertView.findViewById(R.id.item_tv_username);
            holder.time = (TextView) convertView.findViewById(R.id.item_tv_time);
            holder.distance = (TextView) convertView.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) convertView.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) convertView.findViewById(R.id.item_tv_like);
            holder.shareButton = (ImageView) convertView.findViewById(R.id.item_iv_share);
            holder.commentCount = (TextView) convertView.findViewById(R.id.item_tv_comment_count);
            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (EventVideoHolder) convertView.getTag();
        }
        return convertView;
    }


    /******************************* 广告(纯广告)**********************************/
    private View bindAd(View convertView, final PostFirst first, final int position) {
        // Binds the ad row for code 30: an optional ad label, the title with read state colour,
        // and the first image loaded from its URL as given.
        AdHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mainnew_ad, null);
            holder = new AdHolder();
            //初始化view
            holder.title = (TextView) convertView.findViewById(R.id.new_title); //标题
            holder.adLabel = (TextView) convertView.findViewById(R.id.new_ad); //广告
            holder.image = (ImageView) convertView.findViewById(R.id.new_image_one);//图片
            holder.deleteText = (TextView) convertView.findViewById(R.id.new_delete);
            //阅读中
            holder.readLayout = (LinearLayout) convertView.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) convertView.findViewById(R.id.read_image);

            //装在holder
            convertView.setTag(holder);
        } else {
            holder = (AdHolder) convertView.getTag();
        }
        //绑定数据
        if (!TextUtils.isEmpty(first.getTypestatus())) {
            // The label text is getTypestatus itself. An empty or null value hides the label, so a
            // recycled ad row does not keep the previous post's label.
            holder.adLabel.setVisibility(View.VISIBLE);
            holder.adLabel.setText(first.getTypestatus());
        } else {
            holder.adLabel.setVisibility(View.GONE);
        }
        //标题展示
        holder.title.setText(first.getTitle());
        // Same reading-state handling as the news rows, so ads are greyed once their id is stored
        // as read.
        if (position == readPosition) {
            holder.readLayout.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
            holder.title.setTextColor(context.getResources().getColor(R.color.text_reading));
        } else {
            holder.readLayout.setVisibility(View.GONE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", first.getId()).equals("1")) {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.title.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }
        //加载图片
        if (holder.image != null && first.getImglist() != null && first.getImglist().size() > 0) {
            // Unlike the other picture rows, the URL is not passed through UrlUtil.resizeUrl and
            // is loaded unchanged.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image, first.getImglist().get(0), R.mipmap.empty_photo_large);
        }
        return convertView;
    }

    //广告ViewHolder
    class AdHolder {
        private TextView title;
        private TextView adLabel;
        private ImageView image;
        private TextView deleteText;
        LinearLayout readLayout;
        ImageView readImage;
    }

    /**************************** 监听*********************************************/
    public void setNewsListener(NewsListener newsListener) {
        // Holds one listener. A later call replaces the earlier one, and passing null makes video
        // starts silent.
        this.newsListener = newsListener;
    }

    /**
     * Callback for the host screen. onPostClick gets the post when its video player is clicked,
     * and onVideoStart gets a type, id and title when playback starts.
     */
    public interface NewsListener {
        void onPostClick(PostFirst first);

        /**
         * bindVideo always passes the type "news", followed by the post id and title.
         */
        void onVideoStart(String type, String id, String title);
    }


    /**************************** 监听*********************************************/
    public void setMoreListener(MoreListener newsListener) {
        // Holds one listener for the delete or more controls. A later call replaces the earlier
        // one.
        this.moreListener = newsListener;
    }

    /**
     * Called with the clicked row view, its post and its position, so the host can act on that
     * row, for example by removing the post.
     */
    public interface MoreListener {
        void onMoreClick(View view, PostFirst first, int position);
    }

    // 阅读时的动画
    private void stopReadAnim(ImageView imageView, int id) {
        // Resets the image to the given drawable resource and stops its animation. A null
        // ImageView is skipped, so layouts without a reading image are accepted.
        if (imageView != null) {
            imageView.setImageResource(id);
            // The cast needs the resource to inflate to an AnimationDrawable. Any other drawable
            // type throws ClassCastException.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.stop();
        }
    }

    // 阅读时的动画
    private void startReadAnim(ImageView imageView, int id) {
        // Sets the animation drawable and starts it. Both helpers set the resource before using
        // getDrawable, so they work on a view that has never shown the animation.
        if (imageView != null) {
            imageView.setImageResource(id);
            // Same cast rule as stopReadAnim: the resource must be an animation list.
            AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
            animationDrawable.start();
        }
    }
}
