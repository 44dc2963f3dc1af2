/*
 * Renders a mixed feed of news, user posts, ads, label rows, channel strips, circles and refresh
 * markers in one ListView. getItemViewType turns each PostFirstBean into a numeric layout code,
 * mostly the server's modelstatus, and getView dispatches on that code to a bind method. Each bind
 * method inflates its layout once, caches a holder in the view's tag and rebinds every field on
 * each call. The field readPosition marks the row being read, while a stored preference grays rows
 * already opened. Taps are forwarded to the listeners set through the setters, and praise and
 * follow requests report their outcome through toasts.
 */
package cn.telvato.sknews.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.AppConfig;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.FocusStateCallback;
import cn.telvato.sknews.LabelBinder;
import cn.telvato.sknews.PraiseRequest;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.http.Glide.ImageLoader;
import cn.telvato.sknews.ui.activity.LoginActivity;
import cn.telvato.sknews.ui.activity.PlayVideoActivity;
import cn.telvato.sknews.ui.activity.TopicDetailActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.bean.AdsData;
import cn.telvato.sknews.ui.bean.ChannelData;
import cn.telvato.sknews.ui.bean.HaySeenDevice;
import cn.telvato.sknews.ui.bean.HayseenPicThreeResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.MultipleDynamicItem;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.bean.PostFirstBean;
import cn.telvato.sknews.ui.bean.RereshData;
import cn.telvato.sknews.ui.bean.TopicBean;
import cn.telvato.sknews.ui.bean.UgcInfo;
import cn.telvato.sknews.ui.bean.UserPraiseResult;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.supports.progressbar.TextProgressBar;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.ui.widget.ShareJZVideoPlayerStandardShannelList;
import cn.telvato.sknews.ui.widget.flowLayout.FlowLayout;
import cn.telvato.sknews.ui.widget.flowLayout.TagFlowLayout;
import cn.telvato.sknews.ui.widget.ninegridLayout.ImageInfo;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.CountFormatter;
import cn.telvato.sknews.util.DateUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.MediaUtils;
import cn.telvato.sknews.util.ScreenUtil;
import cn.telvato.sknews.util.TextStyler;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UrlUtil;
import cn.telvato.sknews.util.UuidManager;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.util.List;

/**
 * Extends BaseAdapter, so the ListView recycles rows within each view type; because a recycled row
 * still carries the previous item's text and visibility, every bind method has to reset each field
 * it shows rather than only the ones this item fills.
 */
public class NewsListAdapter extends BaseAdapter {

    private static final String TAG = "MainNewListAdapter";

    ///---------------------------------------------------------------------------------------------

    private Context context;
    /**
     * Held by reference from the constructor; getCount, getItemViewType and getView all read it
     * directly, so a caller that changes the list must call notifyDataSetChanged before the rows
     * redraw.
     */
    private List<PostFirstBean> items;
    /**
     * Sends post praise requests from bindCommonFields; its result handler, defined in the
     * constructor, refreshes the whole list only on a success code.
     */
    private PraiseRequest praiseRequest;
    /**
     * Sends follow and unfollow requests from bindFollowButton; its handler only shows a toast,
     * because the local isFocus flag is already flipped before the request returns.
     */
    private FocusStateCallback focusCallback;
    /**
     * Only compared with "291" in bindVideo, where it picks the alternate long-video layout; it is
     * fixed for the life of the adapter.
     */
    private String channelId;
    /**
     * Receives share, praise, play, collect, tag, circle and generic item taps; most call sites
     * check it for null, but bindEventVideo calls onPlayStart without a check.
     */
    private NewsItemListener itemListener;
    /**
     * Public and also settable through setAdEventListener; told each time an ad row is bound and
     * when an ad package download completes.
     */
    public AdEventListener adEventListener;
    /**
     * Called from every delete button handler without a null check, so it has to be set before any
     * row with a delete button can be tapped.
     */
    private ItemClickListener clickListener;

    /**
     * -1 matches no position, so by default no row is highlighted; every bind compares its
     * position with this value, and a match shows the animated reading marker in place of the read
     * or unread coloring.
     */
    private int readPosition = -1;//点击的阅读位置，用于显示已读状态

    /**
     * Holds the id returned by the most recent task start in bindAdList; each new download
     * overwrites it.
     */
    int downloadId = 0;


    /**
     * One instance per adapter; its toString() is sent with every refresh-ad request in
     * loadHaySeenAd and also written to the log there.
     */
    HaySeenDevice haySeenDevice;

    /**
     * Keeps the context for inflating rows, reading resources and starting activities, and wires
     * the two network result handlers, which both parse the JSON with the inherited gson and fall
     * back to a fixed message when parsing fails.
     */
    public NewsListAdapter(final Context context, final List<PostFirstBean> items, String channelId) {
        this.context = context;
        this.items = items;
        this.channelId = channelId;
        haySeenDevice = new HaySeenDevice();


        //对关注信息返回码进行处理
        focusCallback = new FocusStateCallback(context) {
            // Any parse failure is caught and leaves httpResult null. Both branches then show the
            // server's desc whenever parsing worked, so code "1111" and every other code look the
            // same to the user; only a null result shows the fixed failure text.
            @Override
            public void onFocusResult(String result) {
                LogUtil.logInfoChunked(TAG, "关注状态修改结果：" + result);
                HttpResult httpResult = null;
                try {
                    //解析可能抛出异常
                    httpResult = gson.fromJson(result, HttpResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                //对 HttpResult1111 的情况进行单独处理
                if (httpResult != null && httpResult.getCode().equals("1111")) {
                    ToastUtils.showToast(httpResult.getDesc());
                } else {
                    ToastUtils.showToast(httpResult == null ? "关注状态修改失败" : httpResult.getDesc());
                }

            }
        };

        // Only a parsed result with code "1111" calls notifyDataSetChanged so rows rebind with
        // fresh praise data; any other code, or JSON that fails to parse as UserPraiseResult, just
        // shows a toast.
        praiseRequest = new PraiseRequest(context) {
            @Override
            public void onPraiseResult(String result) {
                LogUtil.logError(TAG, "点赞结果：" + result);
                UserPraiseResult praiseResult = null;
                try {
                    praiseResult = gson.fromJson(result, UserPraiseResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (praiseResult != null && praiseResult.getCode().equals("1111")) {
                    ToastUtils.showToast(praiseResult.getDesc());
                    notifyDataSetChanged();
                } else {
                    ToastUtils.showToast(praiseResult == null ? "点赞失败" : praiseResult.getDesc());
                }

            }
        };
    }

    /**
     * ListView keeps one scrap pool per type below this count, so every non-negative code returned
     * by getItemViewType must stay under 41; the highest code handled in getView's switch is 40.
     */
    @Override
    public int getViewTypeCount() {
        return 41;
    }

    /**
     * Examples: a news item with modelstatus "3" yields 3, a post with type "3" and two images
     * yields 9 through getPostViewType, and a "label" row yields -4. modelstatus must be a decimal
     * string, since Integer.parseInt throws NumberFormatException otherwise. An unknown type
     * string or an out-of-range position falls through to BaseAdapter's default.
     */
    @Override
    public int getItemViewType(int position) {
        if (items != null && position < items.size()) {
            if (items.get(position).getType().equals("news")) {
                String modelstatus = items.get(position).getNewsData().getModelstatus();

                return Integer.parseInt(modelstatus);

            } else if (items.get(position).getType().equals("post")) {
                MultipleDynamicItem postData = items.get(position).getPostData();
                int viewType = getPostViewType(postData);
                return viewType;

            } else if (items.get(position).getType().equals("ads")) { //广告
                int viewType = Integer.parseInt(items.get(position).getAdsData().getModelstatus());
                return viewType;

            } else if (items.get(position).getType().equals("label")) {
                // Non-feed rows get fixed negative codes, matched by the last group of cases in
                // getView. ListView keeps scrap views only for non-negative types, so these rows
                // always reach their binder with a null convertView and are inflated anew.
                return -4;
            } else if (items.get(position).getType().equals("channel")) {
                return -3;
            } else if (items.get(position).getType().equals("circle")) {
                return -2;
            } else if (items.get(position).getType().equals("refresh")) {
                // -1 is also AdapterView.ITEM_VIEW_TYPE_IGNORE; bindRefresh never reuses
                // convertView in any case.
                return -1;
            }

        }

        // BaseAdapter's default returns 0, which has no case of its own in getView and so lands in
        // the default branch.
        return super.getItemViewType(position);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, matching the null guard in getItemViewType.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Reads every payload of the item up front, then lets getItemViewType choose the binder; each
     * binder receives the recycled convertView and returns either that view or a newly inflated
     * row. Only the payload matching the chosen code is used.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View convertViewObj = convertView;
        String type = items.get(position).getType();//条目类型
        PostFirst newsData = items.get(position).getNewsData();
        MultipleDynamicItem postData = items.get(position).getPostData();
        CircleInfo circleData = items.get(position).getCircleData();
        AdsData adsData = items.get(position).getAdsData();
        ChannelData channelData = items.get(position).getChannelData();
        RereshData rereshData = items.get(position).getRereshData();
        List<String> labelData = items.get(position).getLabelData();

        // Recomputed here rather than passed in, so it agrees with the code the ListView used when
        // it picked convertView from its pool.
        int viewType = getItemViewType(position);
        switch (viewType) {

            /*-----------------------------新闻类型开始------------------------------------*/
            case 4: //无图
                convertViewObj = bindNoPic(convertViewObj, newsData, position);
                break;
            // Codes 1, 2 and 3 are shared by news and ads, so the item's type string decides
            // binder and layout; for code 1 the two layouts differ, and bindAdOnePic checks for
            // its own layout before reusing a row.
            case 1:  //单图
                if (type.equals("ads")) {
                    convertViewObj = bindAdOnePic(convertViewObj, adsData, position);
                } else {
                    convertViewObj = bindOnePic(convertViewObj, newsData, position);
                }

                break;


            case 3:    //三图
                if (type.equals("ads")) {
                    convertViewObj = bindAdThreePic(convertViewObj, adsData, position);
                } else {
                    convertViewObj = bindThreePic(convertViewObj, newsData, position);
                }

                break;

            case 2:    //大图
                if (type.equals("ads")) {
                    convertViewObj = bindAdLargePic(convertViewObj, adsData, position);
                } else {
                    convertViewObj = bindLargePic(convertViewObj, newsData, position);
                }

                break;

            case 16: //长图
                convertViewObj = bindLongPic(convertViewObj, newsData, position);
                break;

            case 17://图集
                convertViewObj = bindPictureCollection(convertViewObj, newsData, position);
                break;

            case 5:    //视频
                convertViewObj = bindVideo(convertViewObj, newsData, position);
                break;

            case 32:    //视频图文
                convertViewObj = bindVideoPic(convertViewObj, newsData, position);
                break;

            case 6: //直播图片
                convertViewObj = bindLivePic(convertViewObj, newsData, position);
                break;

            case 7:  //直播状态
                convertViewObj = bindLiveStatus(convertViewObj, newsData, position);
                break;

            case 30:      //列表广告
                convertViewObj = bindAdList(convertViewObj, adsData, position);
                break;

            case 33:       //H5 广告
                convertViewObj = bindAdHtml(convertViewObj, adsData, position);
                break;

            // Code 39 has its own scrap pool, so every recycled row reaching bindAdThreePicRefresh
            // was built by that method and has rootLinear looked up.
            case 39:  //刷新广告3图
                convertViewObj = bindAdThreePicRefresh(convertViewObj, adsData, position);
                break;

            case 37:  //视频广告
                convertViewObj = bindAdVideo(convertViewObj, adsData, position);
                break;

            // Codes 8 to 12 come only from getPostViewType, which chooses them from the post's
            // type and its image count.
            case 8:    //现场单图
                convertViewObj = bindEventOnePic(convertViewObj, postData, position);
                break;

            case 9:    //现场两图
                convertViewObj = bindEventTwoPic(convertViewObj, postData, position);
                break;

            case 10:  //现场三图
                convertViewObj = bindEventThreePic(convertViewObj, postData, position);
                break;

            case 11:     //现场无图
                convertViewObj = bindEventNoPic(convertViewObj, postData, position);
                break;

            case 12:          //现场视频
                convertViewObj = bindEventVideo(convertViewObj, postData, position);
                break;
            case 18: //小视频
                convertViewObj = bindTinyVideo(convertViewObj, newsData, position);
                break;
            case 19: //小视频 带直播
                convertViewObj = bindTinyVideoLive(convertViewObj, newsData, position);
                break;
            case 15: //长图带标题
                convertViewObj = bindLongPicTitle(convertViewObj, newsData, position);

                break;
            //百度广告
            case 40:
                convertViewObj = bindBaiduAd(convertViewObj, adsData, position);
                break;
            // Code 38 is rendered with exactly the same list-ad layout and binder as code 30.
            case 38:
                convertViewObj = bindAdList(convertViewObj, adsData, position);
                break;
            // Catches code 0 from BaseAdapter and any modelstatus without a case of its own: news
            // falls back to the no-picture row, posts to the no-picture event row and ads to the
            // list ad. The ads check ignores case, so a type such as "ADS", which getItemViewType
            // does not match, still binds as a list ad. Case order in a switch does not matter, so
            // the negative cases below are still matched exactly.
            default:
                if (items != null && position < items.size()) {
                    if (items.get(position).getType().equals("news")) {
                        convertViewObj = bindNoPic(convertViewObj, newsData, position);
                    } else if (items.get(position).getType().equals("post")) {
                        convertViewObj = bindEventNoPic(convertViewObj, postData, position);
                    } else if (items.get(position).getType().equals("circle")) {//圈子
                        convertViewObj = bindCircle(convertViewObj, circleData, position);
                    } else if ("ads".equalsIgnoreCase(items.get(position).getType())) {//广告
                        convertViewObj = bindAdList(convertViewObj, adsData, position);
                    }
                }
                break;
            /*-----------------------------新闻类型结束------------------------------------*/

            /*-----------------------------其他类型开始------------------------------------*/
            case -4:
                convertViewObj = bindLabel(convertViewObj, labelData, position);
                break;

            case -3:
                convertViewObj = bindChannel(convertViewObj, channelData, position);
                break;

            case -2:
                convertViewObj = bindCircle(convertViewObj, circleData, position);
                break;

            case -1:
                convertViewObj = bindRefresh(convertViewObj, rereshData, position);
                break;

            /*-----------------------------其他类型结束------------------------------------*/


        }

        // An item reaching the default branch with none of the four type strings gets the incoming
        // convertView back unchanged.
        return convertViewObj;
    }

    //绑定百度广告
    private View bindBaiduAd(View convertView, AdsData baiduData, int position) {
        View view = convertView;
        BaiduAdHolder holder;
        // Holder pattern shared by every binder: a null convertView means a fresh inflate, with
        // the view lookups stored in the tag; otherwise the tag is cast back, which relies on this
        // view type's pool only holding rows built by the same method.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_baidu_ad, null);
            holder = new BaiduAdHolder();
            holder.titleText = (TextView) view.findViewById(R.id.native_text);
            holder.mainImage = (ImageView) view.findViewById(R.id.native_main_image);
            holder.ctaText = (TextView) view.findViewById(R.id.native_cta);
            holder.adLogo = (ImageView) view.findViewById(R.id.native_adlogo);
            holder.outerView = (RelativeLayout) view.findViewById(R.id.native_outer_view);
            view.setTag(holder);
        } else {
            holder = (BaiduAdHolder) view.getTag();
        }

        LogUtil.logError(TAG, "--------needHasNewAd------>" + baiduData.isNeedRefreshAd());
        baiduData.isNeedRefreshAd();

        return view;
    }

     // 列表广告
    private View bindAdList(View convertView, AdsData adData, final int position) {
        // Binds labels, red-packet badge, title and read state, the first image, the description
        // and, when the ad carries a source file, a download bar that toggles between starting and
        // pausing the package download; finally reports the bind to adEventListener.
        View view = convertView;
        AdListHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_list_ad, null);
            holder = new AdListHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            // Set only when the row is built; the paint flag stays on for every later reuse of
            // this row.
            holder.titleText.getPaint().setFakeBoldText(true);
            holder.adContentRel = (RelativeLayout) view.findViewById(R.id.ad_comtent_rel);
            holder.rootLinear = (LinearLayout) view.findViewById(R.id.root_linear);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.adContentText = (TextView) view.findViewById(R.id.ad_comtent);
            holder.downloadProgress = (TextProgressBar) view.findViewById(R.id.ad_download);
            holder.image1 = (ImageView) view.findViewById(R.id.new_image_one);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            view.setTag(holder);
        } else {
            holder = (AdListHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(adData.getLabelArr(), holder.specialLayout);

        // getRandBonus must not return null, since equals is called on it; only "1" shows the
        // red-packet badge, any other value hides it.
        if (adData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }

        // List ads never show the delete button, whatever the recycled row showed before.
        holder.deleteText.setVisibility(View.GONE);

        holder.titleText.setText(adData.getTitle());
        // The row at readPosition gets the reading color and the animated marker; every other row
        // hides the marker and is grayed when the preference "new_readed_name" stores "1" under
        // the ad id, otherwise shown in black. readPreference must return a non-null string.
        if (position == readPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLinear.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);

        } else {
            holder.readLinear.setVisibility(View.GONE);
            if (CommonUtil.readPreference(context, "new_readed_name", adData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }

        // Prefers imglistobj, whose ratio sizes the image: on a 1080px screen with 16dp = 48px,
        // width is 1080 - 96 = 984, and ratio "1.5" gives height 656. Only the first entry is
        // read, so a non-null list must be non-empty, and a non-numeric ratio makes parseDouble
        // throw. Without imglistobj the first plain URL of imglist is loaded unsized.
        if (holder.image1 != null && adData.getImglistobj() != null) {
            ImageInfo imageInfo = adData.getImglistobj().get(0);
            String widthHeightString = imageInfo.getRatio();
            int imageWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 16) * 2;
            double ratio = Double.parseDouble(widthHeightString);
            int imageHeigth = (int) (imageWidth / ratio);
            LogUtil.logError(TAG, imageInfo.getPath());
            ImageLoader.getInstance().loadImageSized(holder.image1, imageInfo.getPath(), imageWidth, imageHeigth);
        } else if (holder.image1 != null && adData.getImglist() != null) {
            ImageLoader.getInstance().loadImage(context, holder.image1, adData.getImglist().get(0));
        }

        //广告描述内容
        if (TextUtils.isEmpty(adData.getDesc())) {
            // An empty or null description hides the text view so it takes no space in the row.
            holder.adContentText.setVisibility(View.GONE);
        } else {
            holder.adContentText.setVisibility(View.VISIBLE);
            holder.adContentText.setText(adData.getDesc());
        }

        //下载广告
        if (!TextUtils.isEmpty(adData.getSourcefile())) {

            // The local name is derived from the source URL, so two ads whose URLs yield the same
            // name share one file check in DOWNLOAD_DIR.
            String name = MediaUtils.extractFileName(adData.getSourcefile());
            if (new File(AppConfig.DOWNLOAD_DIR + name).exists()) {
                // TextProgressBar states as used in this file: 0 idle, 2 downloading, 1 paused, 3
                // finished. A file already on disk shows the bar as finished at 100 instead of
                // idle at 0.
                holder.downloadProgress.setStateType(3);
                holder.downloadProgress.setProgress(100);
            } else {
                holder.downloadProgress.setStateType(0);
                holder.downloadProgress.setProgress(0);
            }

            // The download area is shown only for ads with a source file; other ads hide it.
            holder.adContentRel.setVisibility(View.VISIBLE);
            final AdListHolder finalHolder = holder;
            // Re-registered on every bind, so the click always acts on this row's ad and progress
            // bar.
            holder.downloadProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtil.logInfoChunked(TAG, "---下载--");
                    // Each tap builds a new task for the same URL and target path and uses its id
                    // to look up any transfer already known for it.
                    com.liulishuo.filedownloader.BaseDownloadTask downloadTask =
                            createDownloadTask(adData, AppConfig.DOWNLOAD_DIR, finalHolder.downloadProgress);

                    // The path is set after creation so the status lookup and the installer
                    // launched from completed both use DOWNLOAD_DIR plus the extracted name.
                    downloadTask.setPath(AppConfig.DOWNLOAD_DIR + name);
                    byte downState = com.liulishuo.filedownloader.FileDownloader.getImpl().getStatus(downloadTask.getId(), AppConfig.DOWNLOAD_DIR);
                    // Status 3 is treated as a running download and pauses it; any other status
                    // starts the task, and the returned id is kept in downloadId.
                    if (downState == 3) {
                        com.liulishuo.filedownloader.FileDownloader.getImpl().pause(downloadTask.getId());

                    } else {
                        downloadId = downloadTask.start();

                    }
                    LogUtil.logInfoChunked(TAG, "-22--状态:" + (int) downState);
                }
            });
        } else {
            holder.adContentRel.setVisibility(View.GONE);
        }

        //通知广告已绑定
        if (adEventListener != null) {
            adEventListener.onAdBound(adData);
        }

        return view;
    }

    //创建广告安装包的下载任务
    private com.liulishuo.filedownloader.BaseDownloadTask createDownloadTask(final AdsData adData, String path,
                                                                final TextProgressBar progressBar) {
        // Builds, but does not start, a FileDownloader task for the ad's source file; the caller
        // sets the target path and starts it. The listener updates the given progress bar through
        // states 2, 1 and 3 as the transfer runs, pauses and completes.
        com.liulishuo.filedownloader.BaseDownloadTask downloadTask =
                com.liulishuo.filedownloader.FileDownloader.getImpl().create(adData.getSourcefile());
        // Progress callbacks are capped at 300 per download, speed is sampled every 400 ms, and a
        // failed transfer is retried twice before error fires.
        downloadTask.setCallbackProgressTimes(300);
        downloadTask.setMinIntervalUpdateSpeed(400);
        downloadTask.setAutoRetryTimes(2);
        downloadTask.setListener(new com.liulishuo.filedownloader.FileDownloadSampleListener() {
            @Override
            protected void error(com.liulishuo.filedownloader.BaseDownloadTask task, Throwable error) {
                super.error(task, error);
                LogUtil.logError(TAG, "error--->" + error.getMessage());
            }

            @Override
            protected void pending(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.pending(task, soFarBytes, totalBytes);
                LogUtil.logInfoChunked(TAG, "pending");
            }

            @Override
            protected void progress(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.progress(task, soFarBytes, totalBytes);
                // Example: 512 of 2048 bytes gives 25.0. When totalBytes is 0 the double division
                // yields NaN or Infinity instead of throwing.
                double progress = soFarBytes * 100.0 / totalBytes;
                LogUtil.logInfoChunked(TAG,
                        "soFarBytes:" + soFarBytes + "totalBytes:" + totalBytes + "progress--->" + progress);
                progressBar.setStateType(2);
                progressBar.setProgress((float) progress);
            }

            @Override
            protected void warn(com.liulishuo.filedownloader.BaseDownloadTask task) {
                super.warn(task);
            }

            @Override
            protected void connected(com.liulishuo.filedownloader.BaseDownloadTask task, String etag, boolean isContinue,
                             int soFarBytes, int totalBytes) {
                super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                LogUtil.logInfoChunked(TAG, "connected--->");
            }

            @Override
            protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                super.completed(task);
                // Read into a local once, so the public field cannot change between the null check
                // and the call.
                AdEventListener listener = adEventListener;
                if (listener != null) {
                    listener.onAdDownloaded(adData);
                }
                // The bar is marked finished before the installer opens, so the row reads as
                // finished when the user returns.
                progressBar.setStateType(3);
                //下载完成后打开安装界面
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // FLAG_ACTIVITY_NEW_TASK lets the installer start from the stored context even
                // when it is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Opens the system package installer on the file at the task's target path, using
                // the Android package MIME type with a file scheme URI.
                intent.setDataAndType(Uri.parse("file://" + new File(task.getTargetFilePath())),
                        "application/vnd.android.package-archive");
                context.startActivity(intent);
                LogUtil.logInfoChunked(TAG, "completed--->");
            }

            @Override
            protected void paused(com.liulishuo.filedownloader.BaseDownloadTask task, int soFarBytes, int totalBytes) {
                super.paused(task, soFarBytes, totalBytes);
                // A paused transfer shows state 1; the next tap on the bar finds a non-running
                // status and starts the task again.
                progressBar.setStateType(1);
            }
        });
        return downloadTask;
    }


    // HTML 广告
    private View bindAdHtml(View convertView, final AdsData adData, int position) {
        // Shows an HTML ad in a WebView sized from the ad's ratio, with the same label, badge and
        // read-state handling as other ads; links followed inside the page are routed to
        // WebEventActivity instead of loading inline.
        View view = convertView;
        AdHtmlHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_list_ad_h5, null);
            holder = new AdHtmlHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.frameLayout = (FrameLayout) view.findViewById(R.id.new_frame);
            holder.webView = (WebView) view.findViewById(R.id.new_webview);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            view.setTag(holder);
        } else {
            holder = (AdHtmlHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(adData.getLabelArr(), holder.specialLayout);


        //是否有红包
        if (adData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }

        // HTML ads never show the delete button.
        holder.deleteText.setVisibility(View.GONE);

        holder.titleText.setText(adData.getTitle());
        if (position == readPosition) {
            holder.readLinear.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));

        } else {
            holder.readLinear.setVisibility(View.GONE);
            // Stopping the animation resets the marker image, so a row leaving the reading state
            // does not keep animating offscreen.
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", adData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }


        // Same sizing as list ads: width is the screen width minus 16dp on each side, height is
        // width over the ad's ratio, e.g. 984 / 2.0 = 492. getRatio must parse as a double or the
        // bind throws.
        int imageWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 16) * 2;

        double ratio = Double.parseDouble(adData.getRatio());
        int imageHeight = (int) (imageWidth / ratio);

        // Settings are reapplied on every bind, and loadUrl below reloads the page each time the
        // row is rebound.
        WebSettings webSettings = holder.webView.getSettings();

        // JavaScript, DOM storage, file access and script-opened windows are enabled for the ad
        // page; zooming works by gesture while the on-screen zoom buttons stay hidden.
        webSettings.setJavaScriptEnabled(true);  //支持js
        webSettings.setAllowFileAccess(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setBuiltInZoomControls(true); // 设置可以支持缩放
        webSettings.setLoadWithOverviewMode(true);  //自适应屏幕
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //解决内容页乱码
        webSettings.setDefaultTextEncodingName("UTF-8");

        /*-----------------------------解决加载远程网页慢的问题------------------------------------*/
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Wide viewport together with overview mode lets the page's own layout width be scaled
        // down to the fixed WebView size set below.
        webSettings.setUseWideViewPort(true);
        /*-----------------------------解决加载远程网页慢的问题------------------------------------*/

        holder.webView.setLayoutParams(new FrameLayout.LayoutParams(imageWidth, imageHeight));
        // A new client per bind resets firstLoad, so each bind forwards at most one link to
        // WebEventActivity, passing the ad's red-packet flag along. Returning true for every URL
        // keeps the WebView itself from navigating away from the ad.
        holder.webView.setWebViewClient(new WebViewClient() {

            boolean firstLoad = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.logError(TAG, "-----url----->" + url);
                if (firstLoad) {
                    WebEventActivity.startWithOptions(context, url, false, "", "", adData.getRandBonus());
                    firstLoad = false;

                }

                return true;
            }
        });
        holder.webView.loadUrl(adData.getUrl());

        //通知广告已绑定
        if (adEventListener != null) {
            adEventListener.onAdBound(adData);
        }


        return view;

    }

    //视频广告
    private View bindAdVideo(View convertView, AdsData adData, int position) {
        // Shows an autoplaying video ad: labels, badge, title and read state as for other ads,
        // then a player sized from the ad's ratio that is set up with the video URL and started on
        // every bind.
        View view = convertView;
        AdVideoHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_list_ad_video, null);
            holder = new AdVideoHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.rootLinear = (LinearLayout) view.findViewById(R.id.root_linear);
            holder.videoPlayer = (JZVideoPlayer) view.findViewById(R.id.ad_video);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            view.setTag(holder);
        } else {
            holder = (AdVideoHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(adData.getLabelArr(), holder.specialLayout);

        // Video ads never show the delete button.
        holder.deleteText.setVisibility(View.GONE);

        //是否有红包
        if (adData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }

        // An empty title hides the title view entirely; the read-state color below is still
        // applied to it.
        if (TextUtils.isEmpty(adData.getTitle())) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
            holder.titleText.setText(adData.getTitle());
        }

        if (position == readPosition) {
            holder.readLinear.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
        } else {
            holder.readLinear.setVisibility(View.GONE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", adData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }

        // Example: width 984 with ratio "1.7777" gives a player height of (int)(984 / 1.7777) =
        // 553. The ratio must be numeric.
        String widthHeightString = adData.getRatio();
        int videoWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 16) * 2;
        int videoHeight = (int) (videoWidth / Double.parseDouble(widthHeightString));
        holder.videoPlayer.setLayoutParams(new FrameLayout.LayoutParams(videoWidth, videoHeight));
        holder.videoPlayer.setUp(adData.getVideourl(), 1, "");
        // Playback starts on each bind, without waiting for a tap.
        holder.videoPlayer.startVideo();

        //通知广告已绑定
        if (adEventListener != null) {
            adEventListener.onAdBound(adData);
        }

        return view;
    }

    //广告三图
    private View bindAdThreePic(View convertView, AdsData adData, int position) {
        // Reuses the news three-picture layout for ads: time, read count and comment count are
        // always hidden, and images load from imglistobj, each slot guarded by the list size so
        // fewer images leave later slots untouched.
        View view = convertView;
        ThreePicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_threepic, null);
            holder = new ThreePicHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.image1 = (ImageView) view.findViewById(R.id.news_image_one);
            holder.image2 = (ImageView) view.findViewById(R.id.news_image_two);
            holder.image3 = (ImageView) view.findViewById(R.id.news_image_three);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readRelative = (RelativeLayout) view.findViewById(R.id.read_rel);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);

            view.setTag(holder);
        } else {
            holder = (ThreePicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(adData.getLabelArr(), holder.specialLayout);

        holder.titleText.setText(adData.getTitle());

        //是否有红包
        if (adData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }

        // While this row is being read the meta line (readRelative) is hidden and the animated
        // marker shown in its place; other rows show the meta line and stop the marker.
        if (position == readPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLinear.setVisibility(View.VISIBLE);
            holder.readRelative.setVisibility(View.GONE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);

        } else {
            holder.readLinear.setVisibility(View.GONE);
            holder.readRelative.setVisibility(View.VISIBLE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", adData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }

        // Ads show no comment count, publish time or read count, whatever a recycled news row
        // displayed.
        holder.commentCountText.setVisibility(View.GONE);
        holder.pushTimeText.setVisibility(View.GONE);
        holder.readCountText.setVisibility(View.GONE);

        if (holder.image1 != null && adData.getImglistobj() != null && adData.getImglistobj().size() > 0) {
            // Each path goes through UrlUtil.insertBeforeLastSegment with "/5_3_" before loading;
            // the live rows use "/5_2_" and the tiny-video rows "/5_5_" instead.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image1,
                    UrlUtil.insertBeforeLastSegment(adData.getImglistobj().get(0).getPath(), "/5_3_"), R.mipmap.empty_photo);
        }
        if (holder.image2 != null && adData.getImglistobj() != null && adData.getImglistobj().size() > 1) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image2,
                    UrlUtil.insertBeforeLastSegment(adData.getImglistobj().get(1).getPath(), "/5_3_"), R.mipmap.empty_photo);
        }
        if (holder.image3 != null && adData.getImglistobj() != null && adData.getImglistobj().size() > 2) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image3,
                    UrlUtil.insertBeforeLastSegment(adData.getImglistobj().get(2).getPath(), "/5_3_"), R.mipmap.empty_photo);
        }

        return view;
    }

    //刷新广告-3图
    private View bindAdThreePicRefresh(View convertView, final AdsData adData, int position) {
        // Binds the static parts of a refresh ad and, while the ad is flagged needRefreshAd, asks
        // the server for its images, title and landing page through loadHaySeenAd; a successful
        // load clears the flag, so later rebinds skip the request.
        View view = convertView;
        ThreePicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_threepic, null);
            holder = new ThreePicHolder();
            // rootLinear is looked up only here; loadHaySeenAd sets its click listener once
            // content arrives.
            holder.rootLinear = (LinearLayout) view.findViewById(R.id.root_linear);
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.image1 = (ImageView) view.findViewById(R.id.news_image_one);
            holder.image2 = (ImageView) view.findViewById(R.id.news_image_two);
            holder.image3 = (ImageView) view.findViewById(R.id.news_image_three);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readRelative = (RelativeLayout) view.findViewById(R.id.read_rel);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);

            view.setTag(holder);
        } else {
            holder = (ThreePicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(adData.getLabelArr(), holder.specialLayout);

        //是否有红包
        if (adData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }

        if (position == readPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLinear.setVisibility(View.VISIBLE);
            holder.readRelative.setVisibility(View.GONE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);

        } else {
            holder.readLinear.setVisibility(View.GONE);
            holder.readRelative.setVisibility(View.VISIBLE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", adData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }

        // Like the other three-picture ads, counts and time stay hidden on refresh ads.
        holder.commentCountText.setVisibility(View.GONE);
        holder.pushTimeText.setVisibility(View.GONE);
        holder.readCountText.setVisibility(View.GONE);

        if (adData.isNeedRefreshAd()) {
            loadHaySeenAd(adData.getId(), holder, adData);
        }

        return view;
    }




    //请求刷新广告的三图数据
    private void loadHaySeenAd(String id, final ThreePicHolder holder, final AdsData adsData) {
        // Asynchronous: the result arrives on the thread chosen by RxSchedulers.applySchedulers
        // and writes into the holder captured when the request was made. Impression URLs are
        // reported as soon as data arrives, click URLs only when the row is tapped. Failures are
        // ignored and leave needRefreshAd set, so the next bind retries.
        LogUtil.logError(TAG, "--requestHayseenPicThree--" + haySeenDevice.toString());
        ApiClient.getInstance(context).requestHayseenPicThree(id, haySeenDevice.toString())
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultObserver<HayseenPicThreeResult>() {
                    @Override
                    protected void onSuccess(HayseenPicThreeResult result) {
                        // A null result or null data leaves both the row and the flag untouched,
                        // which again means the next bind requests once more.
                        if (result != null && result.getData() != null) {
                            HayseenPicThreeResult.DataBean dataBean = result.getData();
                            List<String> src = dataBean.getSrc();
                            final String landing_url = dataBean.getLanding_url();
                            LogUtil.logError(TAG, "--requestHayseenPicThree--" + landing_url + "---" + result.getData().getTitle());
                            //曝光上报
                            final List<String> imp_tracking = dataBean.getImp_tracking();
                            sendTracking(imp_tracking);

                            final List<String> click_tracking = dataBean.getClick_tracking();

                            // Each slot needs its index to exist in src, so a response with one
                            // image fills only the first slot.
                            if (holder.image1 != null && src != null && src.size() > 0) {
                                ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image1, src.get(0), R.mipmap.empty_photo);
                            }
                            if (holder.image2 != null && src != null && src.size() > 1) {
                                ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image2, src.get(1), R.mipmap.empty_photo);
                            }
                            if (holder.image3 != null && src != null && src.size() > 2) {
                                ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image3, src.get(2), R.mipmap.empty_photo);
                            }

                            holder.titleText.setText(dataBean.getTitle());

                            // The row becomes clickable only after a successful load; a tap sends
                            // the click tracking URLs and then opens the landing page with empty
                            // extra arguments.
                            holder.rootLinear.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    //用户点击 发送此请求
                                    sendTracking(click_tracking);
                                    WebEventActivity.startWithOptions(context, landing_url, false, "", "", "");
                                }
                            });
                            //取消 needRefreshAd 标识，避免重复请求
                            adsData.setNeedRefreshAd(false);
                            //隐藏删除 item按钮
                            holder.deleteText.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable throwable) {
                        //do nothing
                    }
                });
    }


    /**
     * Fires one request per URL in list order, ignoring successful responses and logging failures;
     * the list must be non-null since size() is called on it, while an empty list sends nothing.
     */
    private void sendTracking(List<String> imp_tracking) {
        for (int i = 0; i < imp_tracking.size(); i++) {
            ApiClient.getInstance(context).reportTracking(imp_tracking.get(i))
                    .compose(RxSchedulers.applySchedulers())
                    .subscribe(result -> {
                    }, throwable -> LogUtil.logError(TAG, "tracking request failed: " + throwable.getMessage()));
        }

    }


    //长视频
    private View bindVideo(View convertView, final PostFirst newsData, final int positionInList) {
        // Long-video row with an embedded player: title, duration, labels, play count, fullscreen
        // direction, thumbnail, share buttons, playback callbacks and two taps that open the
        // article page.
        View view = convertView;
        VideoHolder holder;


        // Unlike the other binders, reuse also checks that the tag really is a VideoHolder, so a
        // recycled row carrying some other holder is replaced instead of cast.
        if (view == null || !(view.getTag() instanceof VideoHolder)) {
            holder = new VideoHolder();

            // Channel "291" gets item_mainnew_vedio2, every other channel item_mainnew_vedio3;
            // both layouts must provide the same view ids, since the lookups below are shared.
            if (!"291".equals(channelId)) {
                view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_vedio3, null);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_vedio2, null);
            }


            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.titleText.getPaint().setFakeBoldText(true);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.videoPlayer = (ShareJZVideoPlayerStandardShannelList) view.findViewById(R.id.videoplayer);
            // Captured from the freshly built player so a row reused for a normal item can be set
            // back to its original direction after a fullscreen item changed it to 1.
            holder.defaultFullscreenDirection = holder.videoPlayer.mWindowFullscreenDirection;
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.videoTimeText = (TextView) view.findViewById(R.id.video_timeee);

            holder.goDetailLayout = (ConstraintLayout) view.findViewById(R.id.go_detail);
            holder.videoViewBox = (ConstraintLayout) view.findViewById(R.id.video_view_box);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);


            view.setTag(holder);
        } else {
            holder = (VideoHolder) view.getTag();
        }

        // The duration appears both in this text view and in the player overlay passed to setUp
        // below.
        holder.videoTimeText.setText(newsData.getVideotime());

        //设置标签
        LabelBinder.getInstance(context).bindLabels(newsData.getLabelArr(), holder.specialLayout);


        // Re-registered on every bind so the share callbacks always carry this row's newsData; the
        // platform passed on is the share SDK's NAME constant for QQ, WeChat or WeChat Moments.
        holder.videoPlayer.setOnShareClickListener(new ShareJZVideoPlayerStandardShannelList.OnShareClickListener() {
            @Override
            public void onQQ() {
                if (itemListener != null) {
                    itemListener.onNewsShare(newsData, QQ.NAME);
                }

            }

            @Override
            public void onWechat() {
                if (itemListener != null) {
                    itemListener.onNewsShare(newsData, Wechat.NAME);
                }
            }

            @Override
            public void onWechatMoments() {
                if (itemListener != null) {
                    itemListener.onNewsShare(newsData, WechatMoments.NAME);
                }

            }

            @Override
            public void onSina() {

            }
        });
        //标题

        holder.titleText.setText(newsData.getTitle());

        // Example: views "1200" makes "1200次播放" for the player overlay while the row's own count
        // view gets the bare "1200". Null, "null" or empty views leave the overlay text empty and
        // do not touch the row view.
        String readCountText = "";
        if (newsData.getViews() != null && !"null".equalsIgnoreCase(newsData.getViews()) && !TextUtils.isEmpty(newsData.getViews())) {
            readCountText = newsData.getViews() + "次播放";
            holder.readCountText.setText(newsData.getViews());
        }


        String videoTimeText = newsData.getVideotime();
        // setUp receives the title, play-count text and duration so the player can show them in
        // its own overlay.
        holder.videoPlayer.setUp(newsData.getVideourl(), 1, newsData.getTitle(), readCountText, "", videoTimeText);


        // getFullscreen must be a decimal string; "1" forces direction 1, any other number
        // restores the default captured when the row was built.
        if (Integer.parseInt(newsData.getFullscreen()) == 1) {
            holder.videoPlayer.mWindowFullscreenDirection = 1;
        } else {
            holder.videoPlayer.mWindowFullscreenDirection = holder.defaultFullscreenDirection;
        }


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // positionInList is only assigned on Android 6.0 (API 23) and later.
            holder.videoPlayer.positionInList = positionInList;
        }

        //缩略图
        if (newsData.getImglistobj() != null && newsData.getImglistobj().size() > 0) {

            ImageInfo imageInfo = newsData.getImglistobj().get(0);

            // Thumbnail size comes from the player's current layout params, which must be
            // ConstraintLayout params for the cast; the same width and height are then applied
            // again as fresh params.
            ConstraintLayout.LayoutParams constraintLp = (ConstraintLayout.LayoutParams) holder.videoPlayer.getLayoutParams();
            int width = constraintLp.width;
            int height = constraintLp.height;

            ImageLoader.getInstance().loadImageSizedWithBackground(holder.videoPlayer.thumbImageView,
                    imageInfo.getPath(), width, height, R.color.black);

            //初始化视频大小
            ConstraintLayout.LayoutParams playerParams = new ConstraintLayout.LayoutParams(width, height);
            holder.videoPlayer.setLayoutParams(playerParams);

        } else {
            // Falls back to the first plain URL when imglistobj is null or empty; a non-null
            // imglist must hold at least one entry.
            if (newsData.getImglist() != null) {
                ImageLoader.getInstance().loadImage(context, holder.videoPlayer.thumbImageView, newsData.getImglist().get(0));
            }
        }

        // Both the detail area and the title open the article page with the news id; the remaining
        // start arguments are empty strings or false.
        holder.goDetailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebNewsActivity.start(context, newsData.getId(), "", "", false, "", "");
            }
        });

        holder.titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebNewsActivity.start(context, newsData.getId(), "", "", false, "", "");
            }
        });


        //视频事件回调
        holder.videoPlayer.setOnStartListener(new ShareJZVideoPlayerStandardShannelList.OnStartListener() {
            @Override
            public void onEnd() {
                Logger.d("视频播放结束");
                if (itemListener != null) {
                    itemListener.onPlayEnd("news", newsData.getId(), newsData.getTitle());
                }
            }

            @Override
            public void onStart() {
                if (itemListener != null) {
                    itemListener.onPlayStart("news", newsData.getId(), newsData.getTitle());
                }
            }
        });



        // Passes the row's title view to the player, which shows or hides it together with the
        // playback controls; onThreadUiHide posts the hide to the main looper, so it runs on the
        // UI thread whichever thread calls it.
        holder.videoPlayer.setOnPlayBackClickListener(new ShareJZVideoPlayerStandardShannelList.OnPlayBackClickListener() {
            @Override
            public void onUiShow(TextView titleText) {
                titleText.setVisibility(View.VISIBLE);

            }

            @Override
            public void onUiHide(TextView titleText) {
                titleText.setVisibility(View.GONE);
            }

            @Override
            public void onThreadUiHide(TextView titleText) {
                Handler handler = new Handler(context.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        titleText.setVisibility(View.GONE);
                    }
                });
            }
        }, holder.titleText);


        return view;
    }


    //视频图文
    private View bindVideoPic(View convertView, PostFirst newsData, int position) {
        // Large-picture row with a video duration label: it reuses LargePicHolder and the
        // large-picture rules for labels, badge, read state, counts, time and image, plus the
        // delete button and subscription header.
        View view = convertView;
        LargePicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_videopic, null);
            holder = new LargePicHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.videoTimeText = (TextView) view.findViewById(R.id.video_time);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readRelative = (RelativeLayout) view.findViewById(R.id.read_rel);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);

            view.setTag(holder);
        } else {
            holder = (LargePicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(newsData.getLabelArr(), holder.specialLayout);

        //是否有红包
        if (newsData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }


        holder.titleText.setText(newsData.getTitle());
        if (position == readPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLinear.setVisibility(View.VISIBLE);
            holder.readRelative.setVisibility(View.GONE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);


        } else {
            holder.readLinear.setVisibility(View.GONE);
            holder.readRelative.setVisibility(View.VISIBLE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", newsData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }

        // Shown only above one: empty or "null" hides it, "1" hides it, "5" shows "5评"; any other
        // non-numeric text makes parseInt throw.
        if (!TextUtils.isEmpty(newsData.getPl_counts())
                && !"null".equals(newsData.getPl_counts())
                && Integer.parseInt(newsData.getPl_counts()) > 1) {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentCountText.setText(newsData.getPl_counts() + "评");
        } else {
            holder.commentCountText.setVisibility(View.GONE);

        }

        // Hidden when addtime is null, "null" or empty, or when DateUtil formats it to an empty
        // string; otherwise the friendly relative time is shown.
        if (newsData.getAddtime() != null
                && !"null".equalsIgnoreCase(newsData.getAddtime())
                && !TextUtils.isEmpty(newsData.getAddtime())) {
            holder.pushTimeText.setVisibility(View.VISIBLE);

            String addTime = DateUtil.formatFriendlyTime(DateUtil.toTimestamp(newsData.getAddtime()));
            if (!TextUtils.isEmpty(addTime)) {
                holder.pushTimeText.setText(addTime);
            } else {
                holder.pushTimeText.setVisibility(View.GONE);
            }
        } else {
            holder.pushTimeText.setVisibility(View.GONE);

        }

        // Example: views "350" becomes "350阅"; null, "null" and empty hide the view.
        String readCountText = "";
        if (newsData.getViews() != null
                && !"null".equalsIgnoreCase(newsData.getViews())
                && !TextUtils.isEmpty(newsData.getViews())) {
            holder.readCountText.setVisibility(View.VISIBLE);
            readCountText = newsData.getViews() + "阅";
            holder.readCountText.setText(readCountText);
        } else {
            holder.readCountText.setVisibility(View.GONE);
        }


        holder.videoTimeText.setText(newsData.getVideotime());
        // Same sizing as list ads, taken from the first imglistobj entry's ratio; a non-null
        // imglistobj must be non-empty.
        if (holder.image != null && newsData.getImglistobj() != null) {
            ImageInfo imageInfo = newsData.getImglistobj().get(0);
            String widthHeightString = imageInfo.getRatio();
            int imageWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 16) * 2;
            double ratio = Double.parseDouble(widthHeightString);
            int imageHeigth = (int) (imageWidth / ratio);
            ImageLoader.getInstance().loadImageSized(holder.image, imageInfo.getPath(), imageWidth, imageHeigth);
        } else if (holder.image != null && newsData.getImglist() != null) {
            ImageLoader.getInstance().loadImage(context, holder.image, newsData.getImglist().get(0));

        }

        // The delete callback receives the row view, the item and its position as they were at
        // this bind.
        final View finalView = view;
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDeleteClick(finalView, newsData, position);
            }
        });

        //更新ugc节点
        bindUgc(newsData.getUgcInfo(), holder, position, newsData);

        return view;
    }

    //无图
    private View bindNoPic(View convertView, final PostFirst newsData, int position) {
        // Text-only news row, using the sequence shared with the picture rows: labels, red-packet
        // badge, title and read state, comment count, time, view count, delete button and
        // subscription header.
        View view = convertView;
        NoPicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_nopic, null);
            holder = new NoPicHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readRelative = (RelativeLayout) view.findViewById(R.id.read_rel);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);

            view.setTag(holder);
        } else {
            holder = (NoPicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(newsData.getLabelArr(), holder.specialLayout);

        //是否有红包
        if (newsData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }

        holder.titleText.setText(newsData.getTitle());
        // While this row is the one being read the meta line is hidden and the animated marker
        // shown; otherwise the marker animation is stopped and the title colored by read state.
        if (position == readPosition) {
            holder.readLinear.setVisibility(View.VISIBLE);
            holder.readRelative.setVisibility(View.GONE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));

        } else {
            holder.readLinear.setVisibility(View.GONE);
            holder.readRelative.setVisibility(View.VISIBLE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", newsData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }


        if (!TextUtils.isEmpty(newsData.getPl_counts())
                && !"null".equals(newsData.getPl_counts())
                && Integer.parseInt(newsData.getPl_counts()) > 1) {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentCountText.setText(newsData.getPl_counts() + "评");
        } else {
            holder.commentCountText.setVisibility(View.GONE);

        }

        if (newsData.getAddtime() != null && !"null".equalsIgnoreCase(newsData.getAddtime()) && !TextUtils.isEmpty(newsData.getAddtime())) {
            holder.pushTimeText.setVisibility(View.VISIBLE);

            String addTime = DateUtil.formatFriendlyTime(DateUtil.toTimestamp(newsData.getAddtime()));
            if (!TextUtils.isEmpty(addTime)) {
                holder.pushTimeText.setText(addTime);
            } else {
                holder.pushTimeText.setVisibility(View.GONE);
            }
        } else {
            holder.pushTimeText.setVisibility(View.GONE);

        }

        String readCountText = "";
        if (newsData.getViews() != null && !"null".equalsIgnoreCase(newsData.getViews()) && !TextUtils.isEmpty(newsData.getViews())) {
            holder.readCountText.setVisibility(View.VISIBLE);
            readCountText = newsData.getViews() + "阅";
            holder.readCountText.setText(readCountText);
        } else {
            holder.readCountText.setVisibility(View.GONE);
        }

        final View finalView = view;
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDeleteClick(finalView,newsData,position);
            }
        });

        //更新ugc节点
        bindUgc(newsData.getUgcInfo(), holder, position,newsData);

        return view;
    }

    //三图
    private View bindThreePic(View convertView, final PostFirst newsData, int position) {
        // News three-picture row sharing layout and holder with bindAdThreePic, but it shows
        // counts and time and wires the delete button and subscription header.
        View view = convertView;
        ThreePicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_threepic, null);
            holder = new ThreePicHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.image1 = (ImageView) view.findViewById(R.id.news_image_one);
            holder.image2 = (ImageView) view.findViewById(R.id.news_image_two);
            holder.image3 = (ImageView) view.findViewById(R.id.news_image_three);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readRelative = (RelativeLayout) view.findViewById(R.id.read_rel);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);

            view.setTag(holder);
        } else {
            holder = (ThreePicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(newsData.getLabelArr(), holder.specialLayout);

        holder.titleText.setText(newsData.getTitle());

        //是否有红包
        if (newsData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(newsData.getPl_counts())
                && !"null".equals(newsData.getPl_counts())
                && Integer.parseInt(newsData.getPl_counts()) > 1) {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentCountText.setText(newsData.getPl_counts() + "评");
        } else {
            holder.commentCountText.setVisibility(View.GONE);
        }

        if (newsData.getAddtime() != null && !"null".equalsIgnoreCase(newsData.getAddtime()) && !TextUtils.isEmpty(newsData.getAddtime())) {
            holder.pushTimeText.setVisibility(View.VISIBLE);

            String addTime = DateUtil.formatFriendlyTime(DateUtil.toTimestamp(newsData.getAddtime()));
            if (!TextUtils.isEmpty(addTime)) {
                holder.pushTimeText.setText(addTime);
            } else {
                holder.pushTimeText.setVisibility(View.GONE);
            }
        } else {
            holder.pushTimeText.setVisibility(View.GONE);
        }

        if (newsData.getViews() != null && !"null".equalsIgnoreCase(newsData.getViews()) && !TextUtils.isEmpty(newsData.getViews())) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText(newsData.getViews() + "阅");
        } else {
            holder.readCountText.setVisibility(View.GONE);
        }

        // Slots fill only where imglistobj has that index: two entries load the first two images
        // and leave the third slot untouched.
        if (holder.image1 != null && newsData.getImglistobj() != null && newsData.getImglistobj().size() > 0) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image1,
                    UrlUtil.insertBeforeLastSegment(newsData.getImglistobj().get(0).getPath(), "/5_3_"), R.mipmap.empty_photo);
        }
        if (holder.image2 != null && newsData.getImglistobj() != null && newsData.getImglistobj().size() > 1) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image2,
                    UrlUtil.insertBeforeLastSegment(newsData.getImglistobj().get(1).getPath(), "/5_3_"), R.mipmap.empty_photo);
        }
        if (holder.image3 != null && newsData.getImglistobj() != null && newsData.getImglistobj().size() > 2) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image3,
                    UrlUtil.insertBeforeLastSegment(newsData.getImglistobj().get(2).getPath(), "/5_3_"), R.mipmap.empty_photo);
        }

        final View finalView = view;
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDeleteClick(finalView, newsData, position);
            }
        });

        //更新ugc节点
        bindUgc(newsData.getUgcInfo(), holder, position, newsData);

        return view;
    }

    //长图带文字
    private View bindLongPic(View convertView, PostFirst newsData, int position) {
        // Long-image row: title limited to two lines and hidden when empty, image sized from its
        // ratio with a GIF badge for ".gif" paths, then shared praise, collect, share and
        // read-state wiring in bindLongPicState.
        View view = convertView;
        LongPicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_longpic, null);
            holder = new LongPicHolder();
            holder.rootLinear = (LinearLayout) view.findViewById(R.id.root_linear);
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.gifBadge = (TextView) view.findViewById(R.id.image_gif);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.praiseLinear = (LinearLayout) view.findViewById(R.id.new_praise_linear);
            holder.praiseText = (TextView) view.findViewById(R.id.new_praise_text);
            holder.commentText = (TextView) view.findViewById(R.id.new_comment_text);
            holder.shareImage = (ImageView) view.findViewById(R.id.new_share_img);
            holder.collectImage = (ImageView) view.findViewById(R.id.new_collect_img);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);

            view.setTag(holder);
        } else {
            holder = (LongPicHolder) view.getTag();
        }

        //标题
        holder.titleText.setMaxLines(2);
        if (TextUtils.isEmpty(newsData.getTitle())) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
        }
        holder.titleText.setText(newsData.getTitle());

        List<ImageInfo> imageInfos = newsData.getImglistobj();

        if (imageInfos != null && imageInfos.size() > 0) {
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setBackgroundResource(R.color.bg_color_notice_system_tips);
            // Example: width 984 and ratio "0.5" give height 1968, so tall images produce tall
            // rows; the ratio is parsed as a float and must be numeric.
            int width = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 16) * 2;
            float ratio = Float.parseFloat(imageInfos.get(0).getRatio());
            int height = (int) (width / ratio);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);

            holder.image.setLayoutParams(params);
            ImageLoader.getInstance().loadImage(context, holder.image, imageInfos.get(0).getPath());

            // Only the path suffix is checked, and case-sensitively, so a path ending in ".GIF"
            // shows no badge.
            if (imageInfos.get(0).getPath().endsWith(".gif")) {
                holder.gifBadge.setVisibility(View.VISIBLE);
            } else {
                holder.gifBadge.setVisibility(View.GONE);

            }
        }


        bindLongPicState(newsData, position, holder);

        //更新ugc节点
        bindUgc(newsData.getUgcInfo(), holder, position,newsData);

        return view;
    }


    //长图带标题
    private View bindLongPicTitle(View convertView, PostFirst newsData, int position) {
        // Same layout and holder as bindLongPic, but the item's read text fills the title slot and
        // the image is always hidden.
        View view = convertView;
        LongPicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_longpic, null);
            holder = new LongPicHolder();
            holder.rootLinear = (LinearLayout) view.findViewById(R.id.root_linear);
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.gifBadge = (TextView) view.findViewById(R.id.image_gif);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.praiseLinear = (LinearLayout) view.findViewById(R.id.new_praise_linear);
            holder.praiseText = (TextView) view.findViewById(R.id.new_praise_text);
            holder.commentText = (TextView) view.findViewById(R.id.new_comment_text);
            holder.shareImage = (ImageView) view.findViewById(R.id.new_share_img);
            holder.collectImage = (ImageView) view.findViewById(R.id.new_collect_img);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);

            view.setTag(holder);
        } else {
            holder = (LongPicHolder) view.getTag();
        }

        // Visibility follows the read text, not the title, since that text is what this row shows.
        if (TextUtils.isEmpty(newsData.getRead())) {
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setVisibility(View.VISIBLE);
        }
        holder.titleText.setText(newsData.getRead());
        holder.image.setVisibility(View.GONE);

        bindLongPicState(newsData, position, holder);

        //更新ugc节点
        bindUgc(newsData.getUgcInfo(), holder, position,newsData);

        return view;
    }

    //图集
    private View bindPictureCollection(View convertView, PostFirst newsData, int position) {
        // Gallery row showing the first image at a fixed aspect ratio with an image-count badge;
        // tapping the image goes to onItemViewClick. It has no reading marker, only the read or
        // unread color from preferences.
        View view = convertView;
        PictureCollectionHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_picture_collection, null);
            holder = new PictureCollectionHolder();
            holder.contentText = (TextView) view.findViewById(R.id.tv_content);
            holder.picImage = (ImageView) view.findViewById(R.id.iv_pic);
            holder.numberText = (TextView) view.findViewById(R.id.tv_number);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);
            view.setTag(holder);
        } else {
            holder = (PictureCollectionHolder) view.getTag();
        }


        // Example: on a 1080px screen where the margin dimension resolves to 24px, width is 1032
        // and height is (int)(1032 / 1.7791411) = 580.
        int imageWidth = ScreenUtil.getScreenWidth(context) - context.getResources().getDimensionPixelOffset(R.dimen.activity_vertical_margin) * 2;
        float ratio = 1.7791411F;
        int imageHeigth = (int) (imageWidth / ratio);

        List<ImageInfo> imageList = newsData.getImglistobj();
        if (imageList != null && imageList.size() > 0) {
            // Badge text is the image count followed by "图", e.g. "6图" for six images.
            String sizeText = String.format("%s%s", imageList.size(), "图");
            holder.numberText.setText(sizeText);
            String path = imageList.get(0).getPath();
            ImageLoader.getInstance().loadImageSizedWithBackground(holder.picImage, path, imageWidth, imageHeigth, R.color.background_gray);
            holder.picImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemListener != null) {
                        itemListener.onItemViewClick(v, position, newsData);
                    }
                }
            });
        }
        String title = newsData.getTitle();
        holder.contentText.setText(title);
        //设置已读未读状态
        if (CommonUtil.readPreference(context, "new_readed_name", newsData.getId()).equals("1")) {
            // Read state is keyed by the news id under the preference "new_readed_name"; "1" means
            // opened before.
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        //更新ugc节点
        bindUgc(newsData.getUgcInfo(), holder, position, newsData);

        return view;
    }

    //大图
    private View bindLargePic(View convertView, final PostFirst newsData, int position) {
        // Large-picture news row; same field sequence as bindVideoPic without the duration label,
        // with the comment count built through String.format.
        View view = convertView;
        LargePicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_mainnew_largepic, null);
            holder = new LargePicHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readRelative = (RelativeLayout) view.findViewById(R.id.read_rel);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);

            view.setTag(holder);
        } else {
            holder = (LargePicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(newsData.getLabelArr(), holder.specialLayout);

        holder.titleText.setText(newsData.getTitle());

        if (position == readPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLinear.setVisibility(View.VISIBLE);
            holder.readRelative.setVisibility(View.GONE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
        } else {
            holder.readLinear.setVisibility(View.GONE);
            holder.readRelative.setVisibility(View.VISIBLE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", newsData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }
        }

        //设置红包
        if (newsData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }


        if (!TextUtils.isEmpty(newsData.getPl_counts())
                && !"null".equals(newsData.getPl_counts())
                && Integer.parseInt(newsData.getPl_counts()) > 1) {
            holder.commentCountText.setVisibility(View.VISIBLE);
            // String.format gives the same "N评" text that the other rows build by concatenation.
            holder.commentCountText.setText(String.format("%s评", newsData.getPl_counts()));
        } else {
            holder.commentCountText.setVisibility(View.GONE);
        }

        if (newsData.getAddtime() != null && !"null".equalsIgnoreCase(newsData.getAddtime()) && !TextUtils.isEmpty(newsData.getAddtime())) {
            holder.pushTimeText.setVisibility(View.VISIBLE);

            String addTime = DateUtil.formatFriendlyTime(DateUtil.toTimestamp(newsData.getAddtime()));
            if (!TextUtils.isEmpty(addTime)) {
                holder.pushTimeText.setText(addTime);
            } else {
                holder.pushTimeText.setVisibility(View.GONE);
            }
        } else {
            holder.pushTimeText.setVisibility(View.GONE);

        }


        String readCountText = "";
        if (newsData.getViews() != null && !"null".equalsIgnoreCase(newsData.getViews()) && !TextUtils.isEmpty(newsData.getViews())) {
            holder.readCountText.setVisibility(View.VISIBLE);
            readCountText = newsData.getViews() + "阅";
            holder.readCountText.setText(readCountText);
        } else {
            holder.readCountText.setVisibility(View.GONE);
        }

        // Sized from the first imglistobj entry as in the other large rows; only when imglistobj
        // is null is the first imglist URL loaded unsized.
        if (holder.image != null && newsData.getImglistobj() != null) {
            ImageInfo imageInfo = newsData.getImglistobj().get(0);
            String widthHeightString = imageInfo.getRatio();
            int imageWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 16) * 2;
            double ratio = Double.parseDouble(widthHeightString);
            int imageHeigth = (int) (imageWidth / ratio);
            LogUtil.logError(TAG, imageInfo.getPath());
            ImageLoader.getInstance().loadImageSized(holder.image, imageInfo.getPath(), imageWidth, imageHeigth);
        } else if (holder.image != null && newsData.getImglist() != null) {
            ImageLoader.getInstance().loadImage(context, holder.image, newsData.getImglist().get(0));

        }

        final View finalView = view;
        holder.deleteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDeleteClick(finalView, newsData, position);
            }
        });

        //更新ugc节点
        bindUgc(newsData.getUgcInfo(), holder, position, newsData);

        return view;
    }

    //广告大图
    private View bindAdLargePic(View convertView, final AdsData adData, int position) {
        // Ad version of the large-picture row: counts and time are always hidden, and no delete
        // listener or subscription header is wired.
        View view = convertView;
        LargePicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_largepic, null);
            holder = new LargePicHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readRelative = (RelativeLayout) view.findViewById(R.id.read_rel);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);
            view.setTag(holder);
        } else {
            holder = (LargePicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(adData.getLabelArr(), holder.specialLayout);


        holder.titleText.setText(adData.getTitle());

        //设置观察状态
        if (position == readPosition) {
            // Unlike the news rows, no reading animation is started or stopped here; only the
            // marker visibility and title color change.
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLinear.setVisibility(View.VISIBLE);
            holder.readRelative.setVisibility(View.GONE);
        } else {
            holder.readLinear.setVisibility(View.GONE);
            holder.readRelative.setVisibility(View.VISIBLE);

            if (CommonUtil.readPreference(context, "new_readed_name", adData.getId()).equals("1")) { //已读
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }
        //设置红包
        if (adData.getRandBonus().equals("1")) {
            holder.redPacketImage.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
        }

        holder.commentCountText.setVisibility(View.GONE);

        holder.pushTimeText.setVisibility(View.GONE);

        holder.readCountText.setVisibility(View.GONE);

        if (holder.image != null && adData.getImglistobj() != null) {
            ImageInfo imageInfo = adData.getImglistobj().get(0);
            String widthHeightString = imageInfo.getRatio();
            int imageWidth = ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 16) * 2;
            double ratio = Double.parseDouble(widthHeightString);
            int imageHeigth = (int) (imageWidth / ratio);
            LogUtil.logError(TAG, imageInfo.getPath());
            ImageLoader.getInstance().loadImageSized(holder.image, imageInfo.getPath(), imageWidth, imageHeigth);
        } else if (holder.image != null && adData.getImglist() != null) {
            ImageLoader.getInstance().loadImage(context, holder.image, adData.getImglist().get(0));

        }

        return view;
    }


    //直播状态
    private View bindLiveStatus(View convertView, PostFirst newsData, int position) {
        // Live-broadcast row: the label shows replay, live or not started from caststate, the
        // participant count is formatted by CountFormatter, and the time gains a type-name prefix
        // for recommended items.
        View view = convertView;
        LiveStatusHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_livepic, null);
            holder = new LiveStatusHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.liveTypeText = (TextView) view.findViewById(R.id.new_live_type);
            holder.liveCountText = (TextView) view.findViewById(R.id.new_live_count);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time_2);  //主要用到 发布时间
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);

            view.setTag(holder);
        } else {
            holder = (LiveStatusHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(newsData.getLabelArr(), holder.specialLayout);

        holder.titleText.setText(newsData.getTitle());
        if (position == readPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLinear.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);

        } else {
            holder.readLinear.setVisibility(View.GONE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", newsData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }

        if (newsData.getAddtime() != null && !"null".equalsIgnoreCase(newsData.getAddtime()) && !TextUtils.isEmpty(newsData.getAddtime())) {
            holder.pushTimeText.setVisibility(View.VISIBLE);
            String addTime = DateUtil.formatFriendlyTime(DateUtil.toTimestamp(newsData.getAddtime()));
            if (!TextUtils.isEmpty(addTime)) {
                // isRecommended is read from the list item, not the news payload; "15" prefixes
                // the type name, giving typeName + " | " + the friendly time.
                if ("15".equals(items.get(position).getIsRecommended())) {
                    holder.pushTimeText.setText(newsData.getTypeName() + " | " + addTime);
                } else {
                    holder.pushTimeText.setText(addTime);
                }
            } else {
                holder.pushTimeText.setVisibility(View.GONE);
            }
        } else {
            holder.pushTimeText.setVisibility(View.GONE);

        }

        //设置点亮状态和熄灭状态
        if ("2".equals(newsData.getCaststate())) {//已结束
            // caststate "2" and "1" pick the replay and live texts; any other value, including
            // null, falls through to not started.
            holder.liveTypeText.setText("直播回顾");
        } else {
            if ("1".equals(newsData.getCaststate())) {//正在直播

                holder.liveTypeText.setText("正在直播");
            } else {

                holder.liveTypeText.setText("暂未开始");
            }
        }


        // The views count is formatted by CountFormatter and followed by "人参与".
        String readCount = CountFormatter.getInstance().format(newsData.getViews());
        holder.liveCountText.setText(readCount + "人参与");


        if (!TextUtils.isEmpty(newsData.getPl_counts())
                && !"null".equals(newsData.getPl_counts())
                && Integer.parseInt(newsData.getPl_counts()) > 1) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText(newsData.getPl_counts() + "评");
        } else {
            holder.readCountText.setVisibility(View.GONE);
        }

        holder.readCountText.setText(newsData.getPl_counts() + "评");

        // The cover loads through the "/5_2_" variant with the large placeholder image.
        if (holder.image != null && newsData.getImglistobj() != null && newsData.getImglistobj().size() > 0) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image,
                    UrlUtil.insertBeforeLastSegment(newsData.getImglistobj().get(0).getPath(), "/5_2_"), R.mipmap.empty_photo_large);
        }


        return view;
    }

    //直播图片
    private View bindLivePic(View convertView, final PostFirst newsData, int position) {
        // Like bindLiveStatus but without the time line: title, read state, live-state label,
        // comment count and a wide cover image.
        View view = convertView;
        LivePicHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_livepic, null);
            holder = new LivePicHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.liveTypeText = (TextView) view.findViewById(R.id.new_live_type);
            holder.liveCountText = (TextView) view.findViewById(R.id.new_live_count);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);

            view.setTag(holder);
        } else {
            holder = (LivePicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(context).bindLabels(newsData.getLabelArr(), holder.specialLayout);

        holder.titleText.setText(newsData.getTitle());
        if (position == readPosition) {
            holder.readLinear.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
        } else {
            holder.readLinear.setVisibility(View.GONE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", newsData.getId()).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }
        //设置点亮状态和熄灭状态
        if ("2".equals(newsData.getCaststate())) {//已结束
            holder.liveTypeText.setText("直播回顾");
        } else {
            if ("1".equals(newsData.getCaststate())) {//正在直播

                holder.liveTypeText.setText("正在直播");
            } else {

                holder.liveTypeText.setText("暂未开始");
            }
        }

        if (!TextUtils.isEmpty(newsData.getPl_counts())
                && !"null".equals(newsData.getPl_counts())
                && Integer.parseInt(newsData.getPl_counts()) > 1) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText(newsData.getPl_counts() + "评");
        } else {
            holder.readCountText.setVisibility(View.GONE);
        }

        holder.readCountText.setText(newsData.getPl_counts() + "评");

        if (holder.image != null && newsData.getImglistobj() != null && newsData.getImglistobj().size() > 0) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image, UrlUtil.insertBeforeLastSegment(newsData.getImglistobj().get(0).getPath(), "/5_2_"), R.mipmap.empty_photo_large);
        }

        return view;
    }

    //小视频
    private View bindTinyVideo(View convertView, PostFirst newsData, int position) {
        // Short-video row with a bold title and bare numbers for comments and views, without
        // suffixes; it has no read state, labels or delete button.
        View view = convertView;
        TinyVideoHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_onepic_tiny_video, null);
            holder = new TinyVideoHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.titleText.getPaint().setFakeBoldText(true);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time_2);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count_2);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count_2);
            view.setTag(holder);
        } else {
            holder = (TinyVideoHolder) view.getTag();
        }

        holder.titleText.setText(newsData.getTitle());

        if (!TextUtils.isEmpty(newsData.getPl_counts())
                && !"null".equals(newsData.getPl_counts())
                && Integer.parseInt(newsData.getPl_counts()) > 1) {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentCountText.setText("" + newsData.getPl_counts());
        } else {
            holder.commentCountText.setVisibility(View.GONE);
        }

        if (newsData.getAddtime() != null
                && !"null".equalsIgnoreCase(newsData.getAddtime())
                && !TextUtils.isEmpty(newsData.getAddtime())) {
            holder.pushTimeText.setVisibility(View.VISIBLE);
            String addTime = DateUtil.formatFriendlyTime(DateUtil.toTimestamp(newsData.getAddtime()));
            if (!TextUtils.isEmpty(addTime)) {
                // Same recommended-item prefix rule as bindLiveStatus.
                if ("15".equals(items.get(position).getIsRecommended())) {
                    holder.pushTimeText.setText(newsData.getTypeName() + " | " + addTime);
                } else {
                    holder.pushTimeText.setText(addTime);
                }
            } else {
                holder.pushTimeText.setVisibility(View.GONE);
            }
        } else {
            holder.pushTimeText.setVisibility(View.GONE);
        }

        if (newsData.getViews() != null
                && !"null".equalsIgnoreCase(newsData.getViews())
                && !TextUtils.isEmpty(newsData.getViews())) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText("" + newsData.getViews());
        } else {
            holder.readCountText.setVisibility(View.GONE);
        }

        if (holder.image != null && newsData.getImglistobj() != null && newsData.getImglistobj().size() > 0) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image,
                    UrlUtil.insertBeforeLastSegment(newsData.getImglistobj().get(0).getPath(), "/5_5_"), R.mipmap.empty_photo);
        }

        return view;
    }

    //小视频 带直播
    private View bindTinyVideoLive(View convertView, PostFirst newsData, int position) {
        // Short-video row that also shows labels and a live-state badge; both tiny-video codes
        // share one layout but have separate pools, so code 19 rows always come back with
        // liveStatusText and specialLayout looked up.
        View view = convertView;
        TinyVideoHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_onepic_tiny_video, null);
            holder = new TinyVideoHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.titleText.getPaint().setFakeBoldText(true);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time_2);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count_2);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count_2);
            holder.liveStatusText = (TextView) view.findViewById(R.id.live_status);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            view.setTag(holder);
        } else {
            holder = (TinyVideoHolder) view.getTag();
        }

        holder.titleText.setText(newsData.getTitle());

        //设置标签
        LabelBinder.getInstance(context).bindLabels(newsData.getLabelArr(), holder.specialLayout);

        if (!TextUtils.isEmpty(newsData.getPl_counts())
                && !"null".equals(newsData.getPl_counts())
                && Integer.parseInt(newsData.getPl_counts()) > 1) {
            holder.commentCountText.setVisibility(View.VISIBLE);
            holder.commentCountText.setText("" + newsData.getPl_counts());
        } else {
            holder.commentCountText.setVisibility(View.GONE);
        }

        if (newsData.getAddtime() != null
                && !"null".equalsIgnoreCase(newsData.getAddtime())
                && !TextUtils.isEmpty(newsData.getAddtime())) {
            holder.pushTimeText.setVisibility(View.VISIBLE);
            String addTime = DateUtil.formatFriendlyTime(DateUtil.toTimestamp(newsData.getAddtime()));
            if (!TextUtils.isEmpty(addTime)) {
                if ("15".equals(items.get(position).getIsRecommended())) {
                    holder.pushTimeText.setText(newsData.getTypeName() + " | " + addTime);
                } else {
                    holder.pushTimeText.setText(addTime);
                }
            } else {
                holder.pushTimeText.setVisibility(View.GONE);
            }
        } else {
            holder.pushTimeText.setVisibility(View.GONE);
        }

        if (newsData.getViews() != null
                && !"null".equalsIgnoreCase(newsData.getViews())
                && !TextUtils.isEmpty(newsData.getViews())) {
            holder.readCountText.setVisibility(View.VISIBLE);
            holder.readCountText.setText("" + newsData.getViews());
        } else {
            holder.readCountText.setVisibility(View.GONE);
        }

        if (holder.image != null && newsData.getImglistobj() != null && newsData.getImglistobj().size() > 0) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image,
                    UrlUtil.insertBeforeLastSegment(newsData.getImglistobj().get(0).getPath(), "/5_5_"), R.mipmap.empty_photo);
        }

        //直播状态
        holder.liveStatusText.setVisibility(View.VISIBLE);
        if ("2".equals(newsData.getCaststate())) {
            holder.liveStatusText.setText("直播回顾");
        } else if ("1".equals(newsData.getCaststate())) {
            holder.liveStatusText.setText("正在直播");
        } else {
            holder.liveStatusText.setText("暂未开始");
        }

        return view;
    }

    //单图
    private View bindOnePic(View convertView, final PostFirst newsData, final int position) {
        // Single-picture news row using item_mainnew_onepic2 and only the second footer set, so
        // its holder leaves the first set null.
        View view = convertView;
        OnePicHolder holder;
        if (view == null) {
            // This layout has no read_rel view, which is how bindAdOnePic tells a recycled news
            // row apart from its own.
            view = LayoutInflater.from(this.context).inflate(R.layout.item_mainnew_onepic2, null);
            holder = new OnePicHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.readRelative2 = (RelativeLayout) view.findViewById(R.id.read_rel_2);
            holder.specialLayout2 = (LinearLayout) view.findViewById(R.id.new_special_2);
            holder.pushTimeText2 = (TextView) view.findViewById(R.id.new_push_time_2);
            holder.readCountText2 = (TextView) view.findViewById(R.id.new_read_count_2);
            holder.commentCountText2 = (TextView) view.findViewById(R.id.new_pl_count_2);
            holder.deleteText2 = (TextView) view.findViewById(R.id.new_delete_2);

            view.setTag(holder);
        } else {
            holder = (OnePicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(this.context).bindLabels(newsData.getLabelArr(), holder.specialLayout2);

        holder.titleText.setText(newsData.getTitle());

        if (!TextUtils.isEmpty(newsData.getPl_counts())
                && !"null".equals(newsData.getPl_counts())
                && Integer.parseInt(newsData.getPl_counts()) > 1) {
            holder.commentCountText2.setVisibility(View.VISIBLE);
            holder.commentCountText2.setText("" + newsData.getPl_counts());
        } else {
            holder.commentCountText2.setVisibility(View.GONE);
        }

        if (newsData.getAddtime() != null &&
                !"null".equalsIgnoreCase(newsData.getAddtime()) &&
                !TextUtils.isEmpty(newsData.getAddtime())) {
            holder.pushTimeText2.setVisibility(View.VISIBLE);
            String addTime = DateUtil.formatFriendlyTime(DateUtil.toTimestamp(newsData.getAddtime()));
            if (!TextUtils.isEmpty(addTime)) {
                // Same recommended-item prefix rule as the live and tiny-video rows.
                if ("15".equals(items.get(position).getIsRecommended())) {
                    holder.pushTimeText2.setText(newsData.getTypeName() + " | " + addTime);
                } else {
                    holder.pushTimeText2.setText(addTime);
                }
            } else {
                holder.pushTimeText2.setVisibility(View.GONE);
            }
        } else {
            holder.pushTimeText2.setVisibility(View.GONE);

        }

        if (newsData.getViews() != null &&
                !"null".equalsIgnoreCase(newsData.getViews()) &&
                !TextUtils.isEmpty(newsData.getViews())) {
            holder.readCountText2.setVisibility(View.VISIBLE);
            holder.readCountText2.setText("" + newsData.getViews());
        } else {
            holder.readCountText2.setVisibility(View.GONE);
        }


        if (holder.image != null && newsData.getImglistobj() != null && newsData.getImglistobj().size() > 0) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image,
                    UrlUtil.insertBeforeLastSegment(newsData.getImglistobj().get(0).getPath(), "/5_3_"), R.mipmap.empty_photo);
        }

        final View finalView = view;
        // Only the second delete button exists in this layout, so the listener goes there.
        holder.deleteText2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onDeleteClick(finalView,newsData,position);
            }
        });
        return view;
    }

    //广告单图
    private View bindAdOnePic(View convertView, final AdsData adData, final int position) {
        // Single-picture ad row using item_mainnew_onepic, which carries two copies of the footer;
        // both copies get labels and badges, and which one shows is decided after layout.
        View view = convertView;
        OnePicHolder holder;
        //单图新闻与单图广告同为类型 1，只复用广告自己的布局
        if (view == null || view.findViewById(R.id.read_rel) == null) {
            // A recycled news row from item_mainnew_onepic2 has no read_rel, so it is replaced
            // instead of being cast to a holder lacking the first footer set.
            view = LayoutInflater.from(this.context).inflate(R.layout.item_mainnew_onepic, null);
            holder = new OnePicHolder();
            holder.titleText = (TextView) view.findViewById(R.id.new_title);
            holder.titleText.getPaint().setFakeBoldText(true);
            holder.image = (ImageView) view.findViewById(R.id.new_image_one);
            holder.readCountText = (TextView) view.findViewById(R.id.new_read_count);
            holder.specialLayout = (LinearLayout) view.findViewById(R.id.new_special);
            holder.pushTimeText = (TextView) view.findViewById(R.id.new_push_time);
            holder.deleteText = (TextView) view.findViewById(R.id.new_delete);
            holder.commentCountText = (TextView) view.findViewById(R.id.new_pl_count);
            holder.readLinear = (LinearLayout) view.findViewById(R.id.read_linear);
            holder.readRelative = (RelativeLayout) view.findViewById(R.id.read_rel);
            holder.readImage = (ImageView) view.findViewById(R.id.read_image);
            holder.redPacketImage = (ImageView) view.findViewById(R.id.new_red_packet);

            holder.readRelative2 = (RelativeLayout) view.findViewById(R.id.read_rel_2);
            holder.specialLayout2 = (LinearLayout) view.findViewById(R.id.new_special_2);
            holder.pushTimeText2 = (TextView) view.findViewById(R.id.new_push_time_2);
            holder.readCountText2 = (TextView) view.findViewById(R.id.new_read_count_2);
            holder.commentCountText2 = (TextView) view.findViewById(R.id.new_pl_count_2);
            holder.deleteText2 = (TextView) view.findViewById(R.id.new_delete_2);
            holder.redPacketImage2 = (ImageView) view.findViewById(R.id.new_red_packet_2);
            holder.subscribeTopLayout = (ConstraintLayout) view.findViewById(R.id.subscribe_top_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            holder.ugcTitle = (TextView) view.findViewById(R.id.tv_ugc_title);
            holder.ugcStatus = (TextView) view.findViewById(R.id.tv_ugc_status);

            view.setTag(holder);
        } else {
            holder = (OnePicHolder) view.getTag();
        }

        //设置标签
        LabelBinder.getInstance(this.context).bindLabels(adData.getLabelArr(), holder.specialLayout);
        // Labels go into both footer copies because either may end up visible.
        LabelBinder.getInstance(this.context).bindLabels(adData.getLabelArr(), holder.specialLayout2);


        holder.titleText.setText(adData.getTitle());

        //标题超过两行时，底部信息显示在图片下面
        final OnePicHolder capturedHolder = holder;
        // The line count is only known after the title is laid out, so the choice waits for the
        // next pre-draw. The listener removes itself first so it runs once per bind, and returning
        // false cancels that frame so the new visibility gets drawn. It runs after
        // bindOnePicReadState, overriding the two visible footers set there; e.g. a three-line
        // title shows readRelative2 and hides readRelative.
        holder.titleText.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                capturedHolder.titleText.getViewTreeObserver().removeOnPreDrawListener(this);
                if (position == readPosition) {
                    capturedHolder.readRelative2.setVisibility(View.GONE);
                    capturedHolder.readRelative.setVisibility(View.GONE);
                } else {
                    if (capturedHolder.titleText.getLineCount() > 2) {
                        capturedHolder.readRelative2.setVisibility(View.VISIBLE);
                        capturedHolder.readRelative.setVisibility(View.GONE);
                    } else {
                        capturedHolder.readRelative2.setVisibility(View.GONE);
                        capturedHolder.readRelative.setVisibility(View.VISIBLE);
                    }
                }
                return false;
            }
        });

        //设置观察状态
        bindOnePicReadState(adData.getId(), position, holder);

        //是否有红包
        if (adData.getRandBonus().equals("1")) {
            // Both badge copies follow the same flag because either footer may be the visible one.
            holder.redPacketImage.setVisibility(View.VISIBLE);
            holder.redPacketImage2.setVisibility(View.VISIBLE);
        } else {
            holder.redPacketImage.setVisibility(View.GONE);
            holder.redPacketImage2.setVisibility(View.GONE);
        }

        // Ads show no comments, time or read count in either footer.
        holder.commentCountText.setVisibility(View.GONE);
        holder.commentCountText2.setVisibility(View.GONE);

        holder.pushTimeText.setVisibility(View.GONE);
        holder.pushTimeText2.setVisibility(View.GONE);

        holder.readCountText.setVisibility(View.GONE);
        holder.readCountText2.setVisibility(View.GONE);

        if (holder.image != null && adData.getImglistobj() != null && adData.getImglistobj().size() > 0) {
            ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.image,
                    UrlUtil.insertBeforeLastSegment(adData.getImglistobj().get(0).getPath(), "/5_3_"), R.mipmap.empty_photo);
        }


        return view;
    }
    /*-----------------------------新闻类型结束------------------------------------*/

    /*-----------------------------现场类型开始------------------------------------*/

    //现场无图
    private View bindEventNoPic(View convertView, MultipleDynamicItem postData, int position) {
        // Text-only user post: everything except the layout is bound by bindCommonFields, and the
        // content turns gray when the post's nid is stored as read.
        View view = convertView;
        NoPicEventHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_nopic, null);
            holder = new NoPicEventHolder();
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.item_iv_avatar);
            holder.contentText = (TextView) view.findViewById(R.id.item_tv);
            holder.usernameText = (TextView) view.findViewById(R.id.item_tv_username);
            holder.timeText = (TextView) view.findViewById(R.id.item_tv_time);
            holder.distanceText = (TextView) view.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) view.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) view.findViewById(R.id.item_tv_like);
            holder.shareImage = (ImageView) view.findViewById(R.id.item_iv_share);
            holder.commentCountText = (TextView) view.findViewById(R.id.item_tv_comment_count);
            view.setTag(holder);
        } else {
            holder = (NoPicEventHolder) view.getTag();
        }

        bindCommonFields(holder.avatar, holder.usernameText, holder.timeText, holder.likeText,
                holder.contentText, holder.commentCountText, holder.rightText, holder.shareImage
                , postData, position);

        //设置观察状态
        String id = postData.getNid();
        // Posts use their nid, not an id field, as the read-state key under "new_readed_name".
        if (CommonUtil.readPreference(context, "new_readed_name", id).equals("1")) {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        return view;
    }

    //现场单图
    private View bindEventOnePic(View convertView, MultipleDynamicItem postData, int position) {
        // One-image post: the image is requested at full screen width by 200dp with the large
        // placeholder.
        View view = convertView;
        OnePicEventHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_onepic, null);
            holder = new OnePicEventHolder();
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.item_iv_avatar);
            holder.contentText = (TextView) view.findViewById(R.id.item_tv);
            holder.imageOne = (ImageView) view.findViewById(R.id.item_im_one);
            holder.usernameText = (TextView) view.findViewById(R.id.item_tv_username);
            holder.timeText = (TextView) view.findViewById(R.id.item_tv_time);
            holder.distanceText = (TextView) view.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) view.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) view.findViewById(R.id.item_tv_like);
            holder.shareImage = (ImageView) view.findViewById(R.id.item_iv_share);
            holder.commentCountText = (TextView) view.findViewById(R.id.item_tv_comment_count);
            view.setTag(holder);
        } else {
            holder = (OnePicEventHolder) view.getTag();
        }

        if (postData != null && postData.getPostImages() != null && postData.getPostImages().size() > 0) {
            ImageLoader.getInstance().loadImageWithSize(context, holder.imageOne, postData.getPostImages().get(0),
                    ScreenUtil.getScreenWidth(context), ScreenUtil.dp2px(context, 200), R.mipmap.empty_photo_large);
        }


        bindCommonFields(holder.avatar, holder.usernameText, holder.timeText, holder.likeText,
                holder.contentText, holder.commentCountText, holder.rightText, holder.shareImage
                , postData, position);

        //设置观察状态
        String id = postData.getNid();
        if (CommonUtil.readPreference(context, "new_readed_name", id).equals("1")) {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        return view;
    }

    //现场两图
    private View bindEventTwoPic(View convertView, MultipleDynamicItem postData, int position) {
        // Two-image post sharing bindCommonFields and the nid read state with the other post rows.
        View view = convertView;
        TwoPicEventHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_twopic, null);
            holder = new TwoPicEventHolder();
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.item_iv_avatar);
            holder.contentText = (TextView) view.findViewById(R.id.item_tv);
            holder.imageOne = (ImageView) view.findViewById(R.id.item_im_one);
            holder.imageTwo = (ImageView) view.findViewById(R.id.item_im_two);
            holder.usernameText = (TextView) view.findViewById(R.id.item_tv_username);
            holder.timeText = (TextView) view.findViewById(R.id.item_tv_time);
            holder.distanceText = (TextView) view.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) view.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) view.findViewById(R.id.item_tv_like);
            holder.shareImage = (ImageView) view.findViewById(R.id.item_iv_share);
            holder.commentCountText = (TextView) view.findViewById(R.id.item_tv_comment_count);
            view.setTag(holder);
        } else {
            holder = (TwoPicEventHolder) view.getTag();
        }

        // Loads indexes 0 and 1 whenever the list is non-empty; getPostViewType sends only posts
        // with exactly two images here, so index 1 exists on that path. Each image is requested as
        // a square half the screen wide.
        if (postData.getPostImages() != null && postData.getPostImages().size() > 0) {
            ImageLoader.getInstance().loadImageWithSize(context, holder.imageOne, postData.getPostImages().get(0),
                    ScreenUtil.getScreenWidth(context) / 2, ScreenUtil.getScreenWidth(context) / 2, R.mipmap.empty_photo_150150);
            ImageLoader.getInstance().loadImageWithSize(context, holder.imageTwo, postData.getPostImages().get(1),
                    ScreenUtil.getScreenWidth(context) / 2, ScreenUtil.getScreenWidth(context) / 2, R.mipmap.empty_photo_150150);
        }

        bindCommonFields(holder.avatar, holder.usernameText, holder.timeText, holder.likeText,
                holder.contentText, holder.commentCountText, holder.rightText, holder.shareImage
                , postData, position);

        //设置观察状态
        String id = postData.getNid();
        if (CommonUtil.readPreference(context, "new_readed_name", id).equals("1")) {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        return view;
    }

    //现场三图
    private View bindEventThreePic(View convertView, MultipleDynamicItem postData, int position) {
        // Three-image post sharing bindCommonFields and the nid read state with the other post
        // rows.
        View view = convertView;
        ThreePicEventHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mainnew_event_threepic, null);
            holder = new ThreePicEventHolder();
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.item_iv_avatar);
            holder.contentText = (TextView) view.findViewById(R.id.item_tv);
            holder.image1 = (ImageView) view.findViewById(R.id.item_im_one);
            holder.image2 = (ImageView) view.findViewById(R.id.item_im_two);
            holder.image3 = (ImageView) view.findViewById(R.id.item_im_three);
            holder.usernameText = (TextView) view.findViewById(R.id.item_tv_username);
            holder.timeText = (TextView) view.findViewById(R.id.item_tv_time);
            holder.distanceText = (TextView) view.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) view.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) view.findViewById(R.id.item_tv_like);
            holder.shareImage = (ImageView) view.findViewById(R.id.item_iv_share);
            holder.commentCountText = (TextView) view.findViewById(R.id.item_tv_comment_count);
            view.setTag(holder);
        } else {
            holder = (ThreePicEventHolder) view.getTag();
        }

        // getPostViewType routes here only posts whose image count is neither 1 nor 2, so a
        // non-empty list has at least three entries. Example: a 1080px screen with 26dp = 78px
        // gives (1080 - 156) / 3 = 308px squares.
        if (postData.getPostImages() != null && postData.getPostImages().size() > 0) {
            int widthHeight = (ScreenUtil.getScreenWidth(context) - ScreenUtil.dp2px(context, 26) * 2) / 3;
            ImageLoader.getInstance().loadImageWithSize(context, holder.image1,
                    postData.getPostImages().get(0), widthHeight,
                    widthHeight, R.mipmap.empty_photo_150150);
            ImageLoader.getInstance().loadImageWithSize(context, holder.image2,
                    postData.getPostImages().get(1), widthHeight,
                    widthHeight, R.mipmap.empty_photo_150150);
            ImageLoader.getInstance().loadImageWithSize(context, holder.image3,
                    postData.getPostImages().get(2), widthHeight,
                    widthHeight, R.mipmap.empty_photo_150150);
        }

        bindCommonFields(holder.avatar, holder.usernameText, holder.timeText, holder.likeText,
                holder.contentText, holder.commentCountText, holder.rightText, holder.shareImage
                , postData, position);

        //设置观察状态
        String id = postData.getNid();
        if (CommonUtil.readPreference(context, "new_readed_name", id).equals("1")) {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        return view;
    }

    //现场视频
    private View bindEventVideo(View convertView, MultipleDynamicItem postData, int position) {
        // Video post: the first image is the cover, and tapping the video frame opens the
        // full-screen player.
        View view = convertView;
        VideoEventHolder holder;
        if (view == null) {
            view = LayoutInflater.from(this.context).inflate(R.layout.item_mainnew_event_video, null);
            holder = new VideoEventHolder();
            holder.rootLayout = (LinearLayout) view.findViewById(R.id.linear_layout);
            holder.avatar = (CircleImageView) view.findViewById(R.id.item_iv_avatar);
            holder.contentText = (TextView) view.findViewById(R.id.item_tv);
            holder.imageOne = (ImageView) view.findViewById(R.id.item_im_one);
            holder.usernameText = (TextView) view.findViewById(R.id.item_tv_username);
            holder.timeText = (TextView) view.findViewById(R.id.item_tv_time);
            holder.distanceText = (TextView) view.findViewById(R.id.item_tv_distance);
            holder.rightText = (TextView) view.findViewById(R.id.item_tv_right);
            holder.likeText = (TextView) view.findViewById(R.id.item_tv_like);
            holder.shareImage = (ImageView) view.findViewById(R.id.item_iv_share);
            holder.commentCountText = (TextView) view.findViewById(R.id.item_tv_comment_count);
            holder.videoFrame = (FrameLayout) view.findViewById(R.id.item_video_frame);
            view.setTag(holder);
        } else {
            holder = (VideoEventHolder) view.getTag();
        }

        if (postData.getPostImages() != null && postData.getPostImages().size() > 0) {
            ImageLoader.getInstance().loadImageWithSize(context, holder.imageOne,
                    postData.getPostImages().get(0), ScreenUtil.getScreenWidth(context),
                    ScreenUtil.dp2px(context, 200), R.mipmap.empty_photo_large);
        }

        //点击视频
        holder.videoFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping opens PlayVideoActivity with the first video and first image, then plays
                // the scale_fade_in transition; the context must be an Activity for the cast, and
                // itemListener must be set since onPlayStart is called unchecked. Nothing happens
                // when either list is missing or empty.
                if (postData.getVideos() != null
                        && postData.getPostImages() != null
                        && postData.getVideos().size() > 0
                        && postData.getPostImages().size() > 0) {
                    Activity activity = (Activity) context;
                    PlayVideoActivity.launch(context,
                            postData.getVideos().get(0), postData.getPostImages().get(0));
                    activity.overridePendingTransition(R.anim.scale_fade_in, 0);

                    itemListener.onPlayStart("post", postData.getNid(), postData.getTitle());
                }

            }
        });

        bindCommonFields(holder.avatar, holder.usernameText, holder.timeText, holder.likeText,
                holder.contentText, holder.commentCountText, holder.rightText, holder.shareImage
                , postData, position);

        //设置观察状态
        String id = postData.getNid();
        if (CommonUtil.readPreference(context, "new_readed_name", id).equals("1")) {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_gray));
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        return view;
    }


    /**
     * Maps a post's type to a view code: "1" gives 11, "2" gives 12, and "3" gives 8, 9 or 10 for
     * one, two or any other number of images. An unknown number keeps the default 11; a
     * non-numeric type makes parseInt throw.
     */
    private int getPostViewType(MultipleDynamicItem postData) {

        int eventType = Integer.parseInt(postData.getType());
        int viewType = 11;
        switch (eventType) {
            case 1://无图
                viewType = 11;
                break;
            case 2://视频
                viewType = 12;
                break;
            case 3://图片
                // Type "3" needs a non-null image list. Example: three or more images, or an empty
                // list, go to 10, and bindEventThreePic loads images only for a non-empty list.
                if (postData.getPostImages().size() == 1) {//一图
                    viewType = 8;
                } else if (postData.getPostImages().size() == 2) {//两图
                    viewType = 9;
                } else {//三图
                    viewType = 10;
                }
                break;
        }
        return viewType;
    }

    /**
     * 公共现场板块：头像、用户名、时间、点赞、配文、评论数、关注和分享
     */

    private void bindCommonFields(CircleImageView avatar, TextView username, TextView timeText,
                                  TextView praiseText, TextView contentText, TextView commentCountText,
                                  TextView rightText, ImageView shareImage, final MultipleDynamicItem postData,
                                  final int position) {
        //头像
        if (!TextUtils.isEmpty(postData.getUserimg())) {
            // Avatar, username, time and comment count are written only when present, so an empty
            // value leaves the view as the layout or a previous bind left it.
            ImageLoader.getInstance().loadImageWithPlaceholder(context, avatar, postData.getUserimg(), R.mipmap.ic_discover_user_avatar);
        }
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        //用户名
        if (!TextUtils.isEmpty(postData.getUsername())) {
            username.setText(postData.getUsername());
        }

        //发布时间
        if (postData.getAddtime() != null && !"null".equalsIgnoreCase(postData.getAddtime()) && !TextUtils.isEmpty(postData.getAddtime())) {
            // Posts show a calendar date in the form yyyy-MM-dd rather than the relative time used
            // by news rows.
            timeText.setText(DateUtil.format(DateUtil.toTimestamp(postData.getAddtime()), "yyyy-MM-dd"));
        }

        //点赞数
        praiseText.setText(postData.getPraises());
        bindPraiseIcon(praiseText, postData.getIsPraise());
        // A tap needs login, otherwise LoginActivity opens; a logged-in tap sends the praise with
        // false as first argument and tells itemListener, and the list refreshes when the server
        // answers "1111".
        praiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UserManager.isLogin(context)) {
                    praiseRequest.praise(false, postData);
                    if (itemListener != null) {
                        itemListener.onPostPraise(postData);
                    }
                } else {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            }
        });

        //配文
        bindDescription(contentText, postData.getContent(), postData.getTopicData());

        //评论数
        if (!TextUtils.isEmpty(postData.getComments())) {
            commentCountText.setText(postData.getComments());
        }

        // Styles the author's follow button and wires its follow and unfollow requests.
        bindFollowButton(rightText, postData.getIsFocus(), postData);

        // The share tap passes the tapped view, the row position and the post to onPostShareClick.
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onPostShareClick(v, position, postData);
                }
            }
        });

    }

    //圈子
    private View bindCircle(View convertView, CircleInfo circleData, int position) {
        // Circle row: avatar, name, intro, follow button and latest-news line; buildCircleNews
        // either styles newText itself and returns null, or returns a placeholder that is set
        // here.
        View view = convertView;
        CircleHolder holder;

        if (view == null) {
            holder = new CircleHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_circle_list_layout, null);
            holder.avatar = (ImageView) view.findViewById(R.id.iv_circle_avatar);
            holder.nameText = (TextView) view.findViewById(R.id.tv_circle_name);
            holder.rightText = (TextView) view.findViewById(R.id.tv_right);
            holder.introText = (TextView) view.findViewById(R.id.tv_circle_introduce);
            holder.declareText = (TextView) view.findViewById(R.id.tv_new_declare);
            holder.newText = (TextView) view.findViewById(R.id.tv_new);

            view.setTag(holder);
        } else {
            holder = (CircleHolder) view.getTag();
        }

        ImageLoader.getInstance().loadImage(context, holder.avatar, circleData.getPath());
        holder.nameText.setText(circleData.getTitle());
        holder.introText.setText(circleData.getIntro());
        bindCircleFollow(holder.rightText, circleData);
        String circleNewsText = buildCircleNews(holder.declareText, holder.newText, circleData);
        if (circleNewsText != null) {
            holder.newText.setText(circleNewsText);
        }

        return view;
    }

    //频道
    private View bindChannel(View convertView, ChannelData channelData, int position) {
        // Horizontal strip of sub-channels; a new ChannelAdapter2 and horizontal
        // LinearLayoutManager are created on every bind from the item's current getSonType list.
        View view = convertView;
        ChannelHolder holder;
        if (view == null) {
            holder = new ChannelHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_main_new_list_channel, null);

            holder.recyclerView = (RecyclerView) view.findViewById(R.id.item_channel);
            view.setTag(holder);
        } else {
            holder = (ChannelHolder) view.getTag();
        }

        ChannelAdapter2 adapter = new ChannelAdapter2(context, channelData.getSonType());


        holder.recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        holder.recyclerView.setLayoutManager(manager);

        return view;
    }

    //频道
    class ChannelHolder {
        RecyclerView recyclerView;
    }

    //标签
    private View bindLabel(View convertView, final List<String> labels, final int position) {
        // Tag row: the adapter is rebuilt on every bind, and a tap passes the row view, the tapped
        // index and its text to onTagClick.
        View view = convertView;
        LabelHolder holder;
        if (view == null) {
            holder = new LabelHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_main_new_list_label, null);

            holder.tagFlow = (TagFlowLayout) view.findViewById(R.id.item_label_flow);
            view.setTag(holder);
        } else {
            holder = (LabelHolder) view.getTag();
        }



        holder.tagFlow.setAdapter(new LabelTagAdapter(context, labels));
        final View finalView = view;
        holder.tagFlow.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View v, int pos, FlowLayout parent) {
                if (itemListener != null) {
                    // Concatenating with "" turns a null label into the text "null"; the callback
                    // returns false after forwarding.
                    itemListener.onTagClick(finalView, pos, "" + labels.get(pos));
                }


                return false;
            }
        });
        return view;
    }

    //标签
    class LabelHolder {
        TagFlowLayout tagFlow;
    }

    //刷新
    private View bindRefresh(View convertView, RereshData rereshData, final int listItemPosition) {
        // Ignores convertView and inflates a new row every time. With refresh data the text shows
        // the formatted refresh time before the prompt; a tap passes a null item to
        // onItemViewClick, so the handler tells refresh taps apart by that null or by position.
        final View refreshView = LayoutInflater.from(context).inflate(R.layout.item_main_new_list_refresh, null);
        TextView refreshText = (TextView) refreshView.findViewById(R.id.new_refresh);
        if (rereshData != null) {
            refreshText.setText(String.format("%s看到这里,点击刷新", DateUtil.formatTime(rereshData.getRefreshDate())));
        } else {
            refreshText.setText("点击刷新");
        }
        refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemViewClick(refreshView, listItemPosition, null);
                }
            }
        });
        return refreshView;
    }

    /*-----------------------------其他类型结束------------------------------------*/

    private class BaiduAdHolder {
        private TextView titleText;
        private ImageView mainImage;
        private TextView ctaText;
        private ImageView adLogo;
        private RelativeLayout outerView;
    }

    /*--------------------------------------------------

                             ViewHolder

    ---------------------------------------------------*/

    //ugc基类
    class UgcHolder {
        ConstraintLayout subscribeTopLayout;//订阅号信息的布局
        CircleImageView avatar; //头像
        TextView ugcTitle; //订阅号名称
        TextView ugcStatus;   //订阅状态
    }

    /**
     * Extends UgcHolder so bindPictureCollection can hand it to bindUgc.
     */
    private class PictureCollectionHolder extends UgcHolder {
        private TextView contentText;
        private ImageView picImage;
        private TextView numberText;
    }

    class AdHtmlHolder {
        private TextView titleText;
        private LinearLayout specialLayout;
        private FrameLayout frameLayout;
        private WebView webView;
        private TextView deleteText;
        LinearLayout readLinear;
        ImageView readImage;
        ImageView redPacketImage;
    }

    class AdVideoHolder {
        private TextView titleText;
        private LinearLayout specialLayout;
        private LinearLayout rootLinear;
        private TextView deleteText;
        LinearLayout readLinear;
        ImageView readImage;
        ImageView redPacketImage;
        JZVideoPlayer videoPlayer;
    }

    class AdListHolder {
        private TextView titleText;
        private TextView adContentText;
        private TextProgressBar downloadProgress;
        private LinearLayout specialLayout;
        private ImageView image1;
        private LinearLayout rootLinear;
        private TextView deleteText;
        private RelativeLayout adContentRel;
        LinearLayout readLinear;
        ImageView readImage;
        ImageView redPacketImage;
    }

    /**
     * Two footer sets: fields without a suffix are the default footer, fields ending in 2 the one
     * shown below the picture; bindOnePic fills only the second set, bindAdOnePic both.
     */
    class OnePicHolder extends UgcHolder {
        TextView titleText = null;
        ImageView image = null;
        TextView deleteText;
        TextView deleteText2;
        TextView readCountText = null;
        TextView readCountText2 = null;
        TextView commentCountText = null;
        TextView commentCountText2 = null;
        LinearLayout readLinear; //阅读状态部分
        LinearLayout specialLayout; //特殊标记
        LinearLayout specialLayout2; //特殊标记
        RelativeLayout readRelative;  //阅读状态部分
        RelativeLayout readRelative2;  //阅读状态部分
        ImageView readImage;  //阅读状态部分
        ImageView redPacketImage;
        ImageView redPacketImage2;

        TextView pushTimeText = null; //发布时间
        TextView pushTimeText2 = null; //发布时间

    }

    class NoPicHolder extends UgcHolder {
        TextView titleText = null;
        TextView readCountText = null;
        TextView commentCountText = null;
        LinearLayout specialLayout = null; //特殊标记
        TextView pushTimeText = null; //发布时间
        TextView deleteText;
        LinearLayout readLinear; //阅读状态部分
        RelativeLayout readRelative;  //阅读状态部分
        ImageView readImage;  //阅读状态部分
        ImageView redPacketImage;
    }

    /**
     * Shared by three binders on the same layout; rootLinear is only looked up in
     * bindAdThreePicRefresh, whose own view type keeps it from receiving rows built by the other
     * two.
     */
    class ThreePicHolder extends UgcHolder {
        TextView titleText = null;
        TextView readCountText = null;
        TextView commentCountText = null;
        LinearLayout specialLayout = null; //特殊标记
        TextView pushTimeText = null; //发布时间
        ImageView image1;
        ImageView image2;
        ImageView image3;
        TextView deleteText;
        LinearLayout readLinear; //阅读状态部分
        RelativeLayout readRelative;  //阅读状态部分
        ImageView readImage;  //阅读状态部分
        LinearLayout rootLinear; //刷新广告部分
        ImageView redPacketImage;
    }

    /**
     * defaultFullscreenDirection is the player's own direction when the row was built, restored
     * for items not flagged fullscreen.
     */
    class VideoHolder extends UgcHolder {
        TextView titleText = null;
        TextView videoTimeText = null;
        TextView readCountText = null;
        LinearLayout specialLayout = null;

        ShareJZVideoPlayerStandardShannelList videoPlayer;

        ImageView readImage;  //阅读状态部分
        ConstraintLayout videoViewBox;
        ConstraintLayout goDetailLayout;
        int defaultFullscreenDirection;
    }



    class LivePicHolder {
        TextView titleText = null;
        TextView liveTypeText = null;
        TextView liveCountText;
        TextView readCountText = null;
        LinearLayout specialLayout = null; //特殊标记
        ImageView image;
        LinearLayout readLinear; //阅读状态部分
        ImageView readImage;  //阅读状态部分
    }

    class LiveStatusHolder {
        TextView titleText = null;
        TextView liveTypeText;
        TextView liveCountText;
        TextView readCountText = null;
        LinearLayout specialLayout = null; //特殊标记
        TextView pushTimeText = null;
        ImageView image;
        LinearLayout readLinear; //阅读状态部分
        ImageView readImage;  //阅读状态部分
    }

    /**
     * Shared by bindVideoPic, bindLargePic and bindAdLargePic; videoTimeText is looked up only in
     * bindVideoPic, whose code 32 pool is kept apart.
     */
    class LargePicHolder extends UgcHolder {
        TextView titleText = null;
        TextView videoTimeText = null;
        TextView readCountText = null;
        TextView commentCountText = null;
        LinearLayout specialLayout = null; //特殊标记
        TextView pushTimeText = null;
        ImageView image;
        TextView deleteText;
        LinearLayout readLinear; //阅读状态部分
        RelativeLayout readRelative;  //阅读状态部分
        ImageView readImage;  //阅读状态部分
        ImageView redPacketImage;
    }

    /**
     * Used by both long-image codes, 16 and 15; each has its own pool, but both inflate the same
     * layout.
     */
    class LongPicHolder extends UgcHolder {
        private LinearLayout rootLinear;
        private TextView titleText;//标题
        private TextView praiseText;//点赞文字
        private TextView commentText;//评论数显示文字
        private TextView gifBadge;//gif徽标
        private ImageView shareImage;//分享
        private ImageView collectImage;//收藏
        private ImageView image;//图片
        private LinearLayout praiseLinear;//点赞部分
        private LinearLayout readLinear; //阅读状态部分
        private ImageView readImage;  //阅读状态部分
    }

    //小视频样式
    class TinyVideoHolder extends UgcHolder {
        TextView titleText = null;
        TextView pushTimeText = null; //发布时间
        TextView readCountText = null;
        TextView commentCountText = null;
        TextView liveStatusText = null; //直播状态
        LinearLayout specialLayout; //特殊标记
        ImageView image;
    }

    class CircleHolder {
        private ImageView avatar;
        private TextView nameText;
        private TextView rightText;
        private TextView introText;
        private TextView declareText;
        private TextView newText;
    }

    /**
     * The event holders differ only in their image fields; the shared fields are handed one by one
     * to bindCommonFields.
     */
    class ThreePicEventHolder {
        private TextView usernameText;
        private TextView timeText;
        private TextView distanceText;
        private TextView rightText;
        private LinearLayout rootLayout;
        private CircleImageView avatar;
        private TextView contentText;
        private ImageView image1;
        private ImageView image2;
        private ImageView image3;
        private TextView likeText;
        private ImageView shareImage;
        private TextView commentCountText;
    }

    class TwoPicEventHolder {
        private TextView usernameText;
        private TextView timeText;
        private TextView distanceText;
        private TextView rightText;
        private LinearLayout rootLayout;
        private CircleImageView avatar;
        private TextView contentText;
        private ImageView imageOne;
        private ImageView imageTwo;
        private TextView likeText;
        private ImageView shareImage;
        private TextView commentCountText;
    }

    class VideoEventHolder {
        private TextView usernameText;
        private TextView timeText;
        private TextView distanceText;
        private TextView rightText;
        private LinearLayout rootLayout;
        private CircleImageView avatar;
        private TextView contentText;
        private ImageView imageOne;
        private TextView likeText;
        private ImageView shareImage;
        private TextView commentCountText;
        private FrameLayout videoFrame;
    }

    class OnePicEventHolder {
        private TextView usernameText;
        private TextView timeText;
        private TextView distanceText;
        private TextView rightText;
        private LinearLayout rootLayout;
        private CircleImageView avatar;
        private TextView contentText;
        private ImageView imageOne;
        private TextView likeText;
        private ImageView shareImage;
        private TextView commentCountText;
    }

    private class NoPicEventHolder {
        private TextView usernameText;
        private TextView timeText;
        private TextView distanceText;
        private TextView rightText;
        private LinearLayout rootLayout;
        private CircleImageView avatar;
        private TextView contentText;
        private TextView likeText;
        private ImageView shareImage;
        private TextView commentCountText;
    }

    /*-------------------------------------------------------------

                                常用方法

    -------------------------------------------------------------*/

    //绑定订阅号信息
    private void bindUgc(UgcInfo ugcInfo, UgcHolder holder, final int position, final PostFirst newsData) {
        // The header appears only when both name and logo are non-empty; a null UgcInfo or a
        // missing part hides it. Avatar, name and status taps all go to onItemViewClick with the
        // item and position.
        if (ugcInfo != null) {
            String name = ugcInfo.getName();
            String logo = ugcInfo.getLogo();
            String isUgc = ugcInfo.getIsUgc();
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(logo)) {
                ImageLoader.getInstance().loadImageWithPlaceholder(context, holder.avatar, logo, R.mipmap.ic_ugc_avatar_default);
                holder.ugcTitle.setText(name);
                holder.subscribeTopLayout.setVisibility(View.VISIBLE);
                holder.ugcStatus.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemViewClick(v, position, newsData);
                        }
                    }
                });
                holder.ugcTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemViewClick(v, position, newsData);
                        }
                    }
                });
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onItemViewClick(v, position, newsData);
                        }
                    }
                });
                // isUgc "1" shows the subscribed style and "0" the subscribe prompt; any other
                // value leaves the status view as it was.
                if ("1".equals(isUgc)) {//已订阅
                    holder.ugcStatus.setVisibility(View.VISIBLE);
                    holder.ugcStatus.setText("已订阅");
                    holder.ugcStatus.setTextColor(context.getResources().getColor(R.color.text_gray));
                    holder.ugcStatus.setBackgroundResource(R.drawable.shape_corner_stroke_gray);
                } else if ("0".equalsIgnoreCase(isUgc)) {//未订阅
                    holder.ugcStatus.setVisibility(View.VISIBLE);
                    holder.ugcStatus.setText("+订阅");
                    holder.ugcStatus.setTextColor(context.getResources().getColor(R.color.orange));
                    holder.ugcStatus.setBackgroundResource(R.drawable.shape_corner_orange);
                }
            } else {
                holder.subscribeTopLayout.setVisibility(View.GONE);
            }
        } else {
            holder.subscribeTopLayout.setVisibility(View.GONE);
        }
    }

    //设置读阅读状态
    private void bindOnePicReadState(String id, int position, OnePicHolder holder) {
        // Used only by bindAdOnePic; outside the reading row it makes both footers visible, and
        // the pre-draw listener there then hides one of them.
        if (position == readPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLinear.setVisibility(View.VISIBLE);
            holder.readRelative.setVisibility(View.GONE);
            holder.readRelative2.setVisibility(View.GONE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
        } else {
            holder.readLinear.setVisibility(View.GONE);
            holder.readRelative.setVisibility(View.VISIBLE);
            holder.readRelative2.setVisibility(View.VISIBLE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", id).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }
    }

    //长图文
    private void bindLongPicState(final PostFirst newsData, int position, final LongPicHolder holder) {
        // Binds read state, raw comment and praise counts, and the share, collect and praise
        // buttons of a long-image row; collect and praise change the view at once without waiting
        // for the server.
        final String id = newsData.getId();
        if (position == readPosition) {
            holder.titleText.setTextColor(context.getResources().getColor(R.color.text_reading));
            holder.readLinear.setVisibility(View.VISIBLE);
            startReadAnim(holder.readImage, R.drawable.anim_news_read);
        } else {
            holder.readLinear.setVisibility(View.GONE);
            stopReadAnim(holder.readImage, R.drawable.anim_news_read);
            if (CommonUtil.readPreference(context, "new_readed_name", id).equals("1")) {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_gray));
            } else {
                holder.titleText.setTextColor(context.getResources().getColor(R.color.text_black));
            }

        }

        holder.commentText.setText(newsData.getPl_counts());
        holder.praiseText.setText(newsData.getPraises());

        holder.shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    // An empty platform name is passed, unlike the video share buttons, which name
                    // QQ or WeChat.
                    itemListener.onNewsShare(newsData, "");
                }
            }
        });
        //绑定收藏
        bindCollectIcon(holder.collectImage, Integer.parseInt(newsData.getCollect_is()));
        // collect_is must be numeric for the parse above. A tap needs login, notifies
        // onCollectClick, then flips the local flag: "1" becomes "2" with the plain icon, anything
        // else becomes "1" with the collected icon, so the next bind shows the new state.
        holder.collectImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.isLogin(context)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }

                if (itemListener != null) {
                    itemListener.onCollectClick(newsData);
                }

                if (newsData.getCollect_is().equals("1")) {
                    newsData.setCollect_is("2");
                    bindCollectIcon(holder.collectImage, 2);
                } else {
                    bindCollectIcon(holder.collectImage, 1);
                    newsData.setCollect_is("1");
                }
            }
        });

        //绑定点赞
        bindPraiseIcon(holder.praiseText, newsData.getIsPraise());
        // A logged-in tap switches to the icon used for values other than "1" and shows the stored
        // count plus one, e.g. "12" becomes "13"; praises must be numeric. The stored count is not
        // changed here, so a second tap shows the same number.
        holder.praiseLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.isLogin(context)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }

                bindPraiseIcon(holder.praiseText, "0");
                holder.praiseText.setText(String.valueOf(Integer.parseInt(newsData.getPraises()) + 1));

                if (itemListener != null) {
                    itemListener.onNewsPraise(newsData);
                }

            }
        });
    }

    //点赞按钮样式
    private void bindPraiseIcon(TextView praiseText, String isPraise) {
        // Only "1" selects ic_discovery_like_unselect; every other value, including null, gets
        // ic_discovery_like_select, placed on the left of the text.
        if ("1".equals(isPraise)) {
            Drawable likeDirected = context.getResources().getDrawable(R.mipmap.ic_discovery_like_unselect);
            likeDirected.setBounds(0, 0, likeDirected.getMinimumWidth(), likeDirected.getMinimumHeight());
            praiseText.setCompoundDrawablesWithIntrinsicBounds(likeDirected, null, null, null);
        } else {
            Drawable likeDirected = context.getResources().getDrawable(R.mipmap.ic_discovery_like_select);
            likeDirected.setBounds(0, 0, likeDirected.getMinimumWidth(), likeDirected.getMinimumHeight());
            praiseText.setCompoundDrawablesWithIntrinsicBounds(likeDirected, null, null, null);
        }
    }

    //绑定收藏样式
    private void bindCollectIcon(ImageView collectImage, int isCollect) {
        // Every value other than 1, including the 2 set after an uncollect tap, shows the plain
        // icon.
        if (isCollect == 1) {//已经收藏
            collectImage.setImageResource(R.mipmap.ic_newlist_collected);
        } else {//未收藏
            collectImage.setImageResource(R.mipmap.ic_newlist_collect);
        }
    }

    //绑定现场配文
    private void bindDescription(TextView descriptionText, String desc, List<TopicBean> topicData) {
        // Text longer than 100 characters is cut to its first 100 and topic links are built on
        // that prefix before "..." is appended, so a topic name crossing the cut is not linked.
        // Example: a 150-character text shows characters 0 to 99 plus "...".
        if (null != desc && desc.length() > 0) {
            descriptionText.setVisibility(View.VISIBLE);

            if (desc.length() > 100) {
                String preText = desc.substring(0, 100);
                String reservedText = "...";
                descriptionText.setText(buildTopicText(preText, topicData).append(reservedText));
            } else {
                descriptionText.setText(buildTopicText(desc, topicData));
            }
        } else {
            descriptionText.setVisibility(View.GONE);
            LogUtil.logInfoChunked(TAG, "图文描述为空哟");
        }
    }

    //构建话题文案
    private SpannableStringBuilder buildTopicText(String description, List<TopicBean> allTopic) {
        // Marks every occurrence of every topic name with an orange, non-underlined span that
        // opens that topic's detail page. Example: topic "AB" in "xABxAB" is found at 1 and
        // spanned 1 to 3, then searched from 3, found at 4 and spanned 4 to 6.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (!TextUtils.isEmpty(description)) {
            builder.append(description);
            if (allTopic != null && allTopic.size() > 0) {
                for (TopicBean topicBean : allTopic) {
                    String topicName = topicBean.getName();
                    final String topicId = topicBean.getId();
                    // contains is checked first, so names absent from the text skip the search
                    // loop entirely.
                    if (description.contains(topicName)) {
                        int searchIndex = 0;
                        int index = -1;
                        while ((index = description.indexOf(topicName, searchIndex)) != -1) {
                            builder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    TopicDetailActivity.start(context, topicId);
                                }

                                @Override
                                public void updateDrawState(TextPaint ds) {
                                    super.updateDrawState(ds);
                                    ds.setColor(context.getResources().getColor(R.color.orange));
                                    ds.setUnderlineText(false);
                                }
                            }, index, index += topicName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            // Java evaluates the setSpan arguments left to right, so start was the
                            // old index and index now holds the span's end; the next search starts
                            // just past this match, so overlapping matches are skipped.
                            searchIndex = index;
                        }
                    }

                }
            }
        } else {
            LogUtil.logError(TAG, "title为空");
            builder.append("");
        }

        return builder;

    }


    /**
     * 绑定关注按钮样式
     */
    private void bindFollowButton(TextView rightText, final String isFocus, final MultipleDynamicItem postData) {
        // Only "1" and "0" show the button, styled as followed or as a follow prompt; any other
        // value hides it. The click listener captures isFocus from this bind, and
        // notifyDataSetChanged after each change rebinds with the updated flag.
        if (!TextUtils.isEmpty(isFocus) && "1".equals(isFocus)) {//已经关注
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("已关注");
            rightText.setTextColor(context.getResources().getColor(R.color.text_gray));
            rightText.setBackgroundResource(R.drawable.shape_corner_stroke_gray);
        } else if (!TextUtils.isEmpty(isFocus) && "0".equals(isFocus)) {//未关注
            rightText.setVisibility(View.VISIBLE);
            rightText.setText("+关注");
            rightText.setTextColor(context.getResources().getColor(R.color.orange));
            rightText.setBackgroundResource(R.drawable.shape_corner_orange);
        } else {
            rightText.setVisibility(View.GONE);
        }

        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!UserManager.isLogin(context)) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                    return;
                }


                // Unfollowing asks for confirmation first; the request carries the current user's
                // uid, the device uuid, the author's uid and "1", while following below sends "2".
                // Both paths update isFocus and notify onFollowChanged before the server answers,
                // and focusCallback then reports the answer in a toast.
                if ("1".equals(isFocus)) {//已经关注执行取消操作
                    new ConfirmDialog(context, "", "确定不再关注此人？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                        @Override
                        public void okClick(int localIndex) {
                            //调接口
                            focusCallback.changeFocus(false, UserManager.getUserInfo(context).getUid(),
                                    UuidManager.getInstance().getUuid(), postData.getUid(), "", "1");
                            postData.setIsFocus("0");

                            if (itemListener != null) {
                                itemListener.onFollowChanged(postData, "0");
                            }
                            // Rebinds every row, so other posts by the same author object pick up
                            // the new flag only if they share this postData instance.
                            notifyDataSetChanged();
                        }

                        @Override
                        public void cancelClick() {

                        }

                        @Override
                        public void dissmissClick() {

                        }
                    });

                } else { //未关注执行关注
                    //调接口
                    focusCallback.changeFocus(false, UserManager.getUserInfo(context).getUid(),
                            UuidManager.getInstance().getUuid(), postData.getUid(), "", "2");
                    postData.setIsFocus("1");
                    if (itemListener != null) {
                        itemListener.onFollowChanged(postData, "1");
                    }
                    notifyDataSetChanged();
                }
            }
        });
    }

    //开始阅读动画
    private void startReadAnim(ImageView readImage, int drawableId) {
        // The resource must be an animation list, since the drawable is cast to AnimationDrawable;
        // a null view, as in layouts without read_image, is skipped.
        if (null != readImage) {
            readImage.setImageResource(drawableId);
            AnimationDrawable drawable = (AnimationDrawable) readImage.getDrawable();
            drawable.start();
        }
    }

    //停止阅读动画
    private void stopReadAnim(ImageView readImage, int drawableId) {
        // Sets the same resource before stopping so the cast works even if the view showed another
        // image; null views are skipped.
        if (null != readImage) {
            readImage.setImageResource(drawableId);
            AnimationDrawable drawable = (AnimationDrawable) readImage.getDrawable();
            drawable.stop();
        }
    }


    //设置圈子的新消息
    private String buildCircleNews(TextView declareText, TextView newText, CircleInfo circleInfo) {
        // With no news it hides declareText and returns the no_new_msg string for the caller to
        // show. With news it appends " [视频]" for postType "2" or " [图片]" for "3", colors the whole
        // text blue, sets it on newText directly and returns null.
        String circleNews = circleInfo.getNews();
        if (TextUtils.isEmpty(circleInfo.getNews())) {
            declareText.setVisibility(View.GONE);
            return context.getString(R.string.no_new_msg);
        } else {
            declareText.setVisibility(View.VISIBLE);
            String postType = circleInfo.getPostType();
            String typeText = "";
            if ("2".equalsIgnoreCase(postType)) {
                typeText = " [视频]";
            } else if ("3".equalsIgnoreCase(postType)) {
                typeText = " [图片]";
            }

            TextStyler.FormattedText formattedText = TextStyler.from(circleNews);
            formattedText.append(typeText);
            formattedText.setForegroundColor(context.getResources().getColor(R.color.text_blue));
            newText.setText(formattedText.create());
            return null;
        }

    }

    //绑定圈子的关注
    private void bindCircleFollow(TextView followText, final CircleInfo circleInfo) {
        // The tap goes to onCircleClick whatever the follow state, leaving the request to the
        // listener.
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onCircleClick(v, circleInfo);
                }
            }
        });

        String isAttention = circleInfo.getIsAttention();
        String uid = circleInfo.getUid();
        // The button hides when the circle's uid equals the logged-in user's uid, which must be
        // non-null; "1" shows the follow prompt and "2" the followed style, while other values
        // keep the previous text and style.
        if (uid.equalsIgnoreCase(UserManager.getUserInfo(context).getUid())) {
            followText.setVisibility(View.GONE);
        } else {
            followText.setVisibility(View.VISIBLE);
            if ("1".equalsIgnoreCase(isAttention)) {//未关注
                followText.setVisibility(View.VISIBLE);
                followText.setText("+关注");
                followText.setTextColor(context.getResources().getColor(R.color.orange));
                followText.setBackgroundResource(R.drawable.shape_corner_orange);
            } else if ("2".equalsIgnoreCase(isAttention)) {//已关注
                followText.setText("已关注");
                followText.setTextColor(context.getResources().getColor(R.color.text_gray));
                followText.setBackgroundResource(R.drawable.shape_corner_stroke_gray);
            }
        }

    }


    /*-------------------------------------------------------------

                                点击事件接口

    -------------------------------------------------------------*/

    //点击删除的监听
    public interface ItemClickListener {
        /**
         * view is the whole row and position the list index at bind time.
         */
        void onDeleteClick(View view, PostFirst newsData, int position);
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /*-------------------------------------------------------------

                                事件回调

    -------------------------------------------------------------*/
    public void setItemListener(NewsItemListener itemListener) {
        // Read at tap time, so setting it after rows are bound still takes effect for later taps.
        this.itemListener = itemListener;
    }

    /**
     * Every method is called from tap or playback callbacks on rows; onItemViewClick gets a null
     * item for refresh rows, and onNewsShare gets an empty platform name from long-image rows.
     */
    public interface NewsItemListener {
        //帖子关注状态修改回调
        void onFollowChanged(MultipleDynamicItem postData, String newState);

        //标签点击
        void onTagClick(View view, int position, String label);

        //圈子点击
        void onCircleClick(View v, CircleInfo circleInfo);

        //现场分享
        void onPostShareClick(View view, int position, MultipleDynamicItem postData);

        //现场点赞
        void onPostPraise(MultipleDynamicItem postData);

        //播放开始
        void onPlayStart(String type, String id, String title);

        //播放结束
        void onPlayEnd(String type, String id, String title);

        //新闻点赞
        void onNewsPraise(PostFirst newsData);

        //新闻分享
        void onNewsShare(PostFirst newsData, String platformName);

        //新闻收藏
        void onCollectClick(PostFirst newsData);

        //item 点击
        void onItemViewClick(View view, int position, PostFirst postFirst);
    }

    /**
     * Same effect as assigning the public field directly; read when ads are bound and when a
     * download completes.
     */
    public void setAdEventListener(AdEventListener listener) {
        this.adEventListener = listener;
    }

    /**
     * 广告事件回调：
     * 1、onAdBound 广告绑定到列表项时回调
     * 2、onAdDownloaded 广告安装包下载完成后回调
     */
    public interface AdEventListener {
        void onAdDownloaded(AdsData adsData);

        void onAdBound(AdsData adsData);
    }
}
