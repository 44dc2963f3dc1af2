/*
 * Routes taps on a news-feed ListView to the screen that matches each item. onItemClick first
 * turns the adapter position into an index into postList, removing the header row and, for channel
 * "15", one more row. It then switches on the item's type: news, post, circle or ads. News items
 * open a special report, a live view, an in-app news page or a web page, depending on their flags.
 * Ads open a browser, a house page, a WeChat mini program or a web page, depending on their URL
 * and wxid. launchIntent is reused as scratch by each open method.
 */
package cn.telvato.sknews.ui.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.DiscoveryDetailActivity;
import cn.telvato.sknews.ui.activity.LiveViewActivity;
import cn.telvato.sknews.ui.activity.LiveViewLandscpaeActivity;
import cn.telvato.sknews.ui.activity.SpecialReportActivity;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.activity.WebHouseActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.bean.ChannelItem;
import cn.telvato.sknews.ui.bean.MultipleDynamicItem;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.bean.PostFirstBean;
import cn.telvato.sknews.ui.circle.activity.CircleDetailActivity;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

/**
 * ListView子项点击
 *
 * @see AdapterView.OnItemClickListener
 */
public class NewsListItemClickListener implements AdapterView.OnItemClickListener {
    /* 是否带HeaderView */
    private boolean hasHeaderItem;
    /* 上下文 */
    private Context context;
    /* 活动跳转Intent */
    private Intent launchIntent;
    /* 数据源，子项会根据列表数据设置点击项信息 */
    private List<PostFirstBean> postList;
    /* 当前频道信息 */
    private ChannelItem channel;
    /* 操作监听 */
    private ItemActionListener listener;

    /**
     * The list is kept by reference, so a tap indexes whatever the list holds at click time.
     * Context must be an Activity whenever openNewsItem takes its browser branch, because that
     * branch casts it.
     */
    public NewsListItemClickListener(Context context, boolean hasHeaderItem, List<PostFirstBean> list,
                                     ChannelItem channel, ItemActionListener listener) {
        this.context = context;
        this.hasHeaderItem = hasHeaderItem;
        this.postList = list;
        UserManager.getInstance(context).getUid();
        new HttpHelper(context);
        new Gson();
        this.listener = listener;
        this.channel = channel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LogUtil.logError("NewsListItemClickListener", "---position-->" + position + "---id---->" + id + "----size--->" + postList.size());
        // Adapter positions count the header as row 0, so one is subtracted, and channel "15"
        // subtracts one more. For example, with a header and channel 15, tapped position 2 gives
        // index 0, while tapped position 1 gives -1 and is dropped.
        if (hasHeaderItem) {// 当前位置是包括HeaderView的位置，正好是数据源列表位置+1
            if ("15".equals(channel.getId())) {// 频道15单独处理
                position--;
            }
            position--;
            // 子项拦截
            if (position < 0) {
                // A negative index means a non-data row was tapped, that is, the header or the
                // extra channel-15 row.
                return;
            }
        } else {
            // Without a header, only the channel-15 shift applies, so for channel 15 position 0
            // becomes -1 and is ignored, while for other channels the position is already the list
            // index.
            if ("15".equals(channel.getId())) {// 频道15单独处理
                position--;
            }
            // 子项拦截
            if (position < 0) {
                return;
            }
        }
        // The index has only a lower-bound check here, so it must fall within postList. The type
        // must be non-null, because switching on a null String throws NullPointerException.
        String type = postList.get(position).getType();
        LogUtil.logError("NewsListItemClickListener", "type--->" + type);
        PostFirst newsData = null;
        switch (type) {
            case "news":
                newsData = postList.get(position).getNewsData();
                String modelstatus = newsData.getModelstatus();
                // The listener receives the adjusted data index, not the raw adapter position,
                // before any screen opens.
                listener.onItemAction(position);
                String isspecial = newsData.getIsspecial();
                String inside = newsData.getInside();
                // The special-report flag is tested first, so an item with isspecial "1" opens the
                // report even if inside is also "1".
                if ((isspecial != null) && (isspecial.equals("1"))) {// 专题
                    // 专题点击
                    openSpecialReport(position);
                    logItemClick(position);
                } else if (!TextUtils.isEmpty(inside) && "1".equals(inside)) {// 新闻走本地详情
                    // 新闻详情点击
                    if ("19".equals(modelstatus)) {// 直播单独处理
                        // Modelstatus "19" marks live items, which open the live view directly
                        // and, unlike every other news branch, skip logItemClick.
                        openLiveView(newsData);
                    } else {
                        logItemClick(position);
                        // Inside news with any other modelstatus loads in the app by news id.
                        openNewsItem(position);
                    }
                } else {
                    // News not flagged inside "1" is opened from its url field instead.
                    logItemClick(position);
                    // 非本地详情的新闻点击
                    openNewsWebItem(position);
                }
                break;
            case "post":
                // Post items notify the listener and then open the discovery detail page, keyed by
                // the post's nid.
                listener.onItemAction(position);
                logItemClick(position);
                // 动态点击
                DiscoveryDetailActivity.start(context, postList.get(position).getPostData().getNid(), false);
                break;
            // Circle taps do not call ItemActionListener, unlike news, post and ads taps.
            case "circle":
                logItemClick(position);
                // 圈子点击
                CircleDetailActivity.startActivity(context, postList.get(position).getCircleData().getId(), false);
                break;
            case "ads":
                // Ads notify the listener with the adjusted index before being routed by URL.
                listener.onItemAction(position);
                checkAdsData(position);
                // 广告点击
                openAdsItem(position);
                break;
            // Any other type is ignored: the listener is not called and nothing opens.
            default:
        }
    }

    private void checkAdsData(int position) {
        PostFirstBean postFirstBean = postList.get(position);
        if(postFirstBean != null){
            postFirstBean.getAdsData();
        }
    }

    /**
     * 读取子项点击信息
     */
    private void logItemClick(int position) {
        PostFirstBean post = postList.get(position);
        String type = post.getType();
        String cid = channel.getId();
        String title = channel.getTitle();

        switch (type) {
            case "news":
                PostFirst newsData = post.getNewsData();
                String nid = newsData.getId();
                String news_title = newsData.getTitle();
                String news_type = newsData.getType();
                break;
            case "post":
                MultipleDynamicItem dynamicData = post.getPostData();
                String id = dynamicData.getNid();
                String text = dynamicData.getContent();
                break;
            case "circle":
                CircleInfo circleData = post.getCircleData();
                String cycid = circleData.getId();
                String circle_title = circleData.getTitle();
                break;
        }
    }

    /**
     * 打开直播新闻
     */
    private void openLiveView(PostFirst newsData) {
        // A fullscreen value of "1" selects LiveViewActivity, while "0" or any other value selects
        // LiveViewLandscpaeActivity. A null value throws NullPointerException at the switch.
        String fullscreen = newsData.getFullscreen();
        switch (fullscreen) {
            case "0":
                launchIntent = new Intent(context, LiveViewLandscpaeActivity.class);
                break;
            case "1":
                launchIntent = new Intent(context, LiveViewActivity.class);
                break;
            default:
                launchIntent = new Intent(context, LiveViewLandscpaeActivity.class);
        }
        // The extras new_id and new_title use the same keys that openSpecialReport sends.
        launchIntent.putExtra("new_id", newsData.getId());
        // Only the first image is passed, and image_url is left out entirely when imglist is
        // empty.
        if (newsData.getImglist().size() > 0) {
            launchIntent.putExtra("image_url", newsData.getImglist().get(0));
        }
        launchIntent.putExtra("new_title", newsData.getTitle());
        launchIntent.putExtra("new_commend_count", newsData.getPl_counts());
        launchIntent.putExtra("new_iscommend", newsData.getIscomment());
        launchIntent.putExtra("new_vote", newsData.getIsvote());
        context.startActivity(launchIntent);
    }

    /**
     * 广告链接跳转
     */
    private void openAdsItem(int position) {
        // The checks run in a set order. First, a partner-site URL below API level 21 opens in the
        // system browser. Next, a URL containing the house route opens WebHouseActivity. Otherwise
        // a non-empty wxid launches a mini program, and anything else opens in WebEventActivity.
        PostFirstBean postFirstBean = postList.get(position);
        if (!TextUtils.isEmpty(postFirstBean.getAdsData().getUrl())
                && postFirstBean.getAdsData().getUrl().contains("//wap.partner.example/")
                && Build.VERSION.SDK_INT < 21) {
            // 该站点在低版本系统上用浏览器打开
            Uri uri = Uri.parse(postFirstBean.getNewsData().getOuthref());
            launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(launchIntent);
        } else if (!TextUtils.isEmpty(postFirstBean.getAdsData().getUrl())
                && postFirstBean.getAdsData().getUrl().contains("m=home&c=house&a=index&id=")) {
            Intent intent = new Intent(context, WebHouseActivity.class);
            String url = postFirstBean.getAdsData().getUrl();
            Uri uri = Uri.parse(url);
            // The house id comes from the URL's id query parameter; for example,
            // "...&a=index&id=42" gives "42".
            intent.putExtra("hid", uri.getQueryParameter("id"));
            context.startActivity(intent);
        } else {
            String url = postList.get(position).getAdsData().getUrl();
            String wxid = postList.get(position).getAdsData().getWxid();
            // A null or empty wxid falls through to the in-app web page.
            if (wxid != null && !"".equals(wxid)) {// 微信小程序ads处理
                IWXAPI wxapi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
                WXLaunchMiniProgram.Req launch = new WXLaunchMiniProgram.Req();
                launch.userName = wxid;
                // The ad URL serves as the page path inside the mini program, and only the release
                // build of the mini program is targeted.
                launch.path = url;
                launch.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
                wxapi.sendReq(launch);
            } else {
                // The random-bonus value travels with the ad into WebEventActivity.
                WebEventActivity.startWithOptions(context, url, false, "", "",
                        postFirstBean.getAdsData().getRandBonus());
            }
        }
    }

    /**
     * 新闻详情点击
     */
    private void openNewsItem(int position) {
        // The partner-site rule here is checked against the news outhref. Any other news opens
        // WebNewsActivity by news id, along with the current channel's id and title.
        PostFirstBean postFirstBean = postList.get(position);
        if (!TextUtils.isEmpty(postFirstBean.getNewsData().getOuthref())
                && postFirstBean.getNewsData().getOuthref().contains("//wap.partner.example/")
                && Build.VERSION.SDK_INT < 21) {
            // 该站点在低版本系统上用浏览器打开
            Uri uri = Uri.parse(postFirstBean.getNewsData().getOuthref());
            launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            // The context is cast to Activity so a slide transition can be set, which means this
            // branch needs an Activity context.
            context.startActivity(launchIntent);
            ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left2);
        } else {
            WebNewsActivity.start(context,
                    postFirstBean.getNewsData().getId(), channel.getId(), channel.getTitle(), false, "",
                    postFirstBean.getNewsData().getRandBonus());
        }
    }

    /**
     * 打开新闻
     */
    private void openNewsWebItem(int position) {
        // This uses the same browser rule as openNewsItem, but the fallback loads the item's url
        // in WebEventActivity rather than opening by id, and it sets no transition animation.
        PostFirstBean postFirstBean = postList.get(position);
        PostFirst newsData = null;
        if (!TextUtils.isEmpty(postFirstBean.getNewsData().getOuthref())
                && postFirstBean.getNewsData().getOuthref().contains("//wap.partner.example/")
                && Build.VERSION.SDK_INT < 21) {
            // 该站点在低版本系统上用浏览器打开
            newsData = postFirstBean.getNewsData();
            Uri uri = Uri.parse(newsData.getOuthref());
            launchIntent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(launchIntent);
        } else {
            String url = postList.get(position).getNewsData().getUrl();
            WebEventActivity.startWithOptions(context, url, false, "", "",
                    postFirstBean.getNewsData().getRandBonus());
        }
    }

    /**
     * 专题点击
     */
    private void openSpecialReport(int position) {
        // Special reports receive only the news id and title.
        launchIntent = new Intent(context, SpecialReportActivity.class);
        launchIntent.putExtra("new_id", postList.get(position).getNewsData().getId());
        launchIntent.putExtra("new_title", postList.get(position).getNewsData().getTitle());
        context.startActivity(launchIntent);
    }

    /**
     * Implemented by the list's owner, which learns the data index of tapped news, post and ad
     * items.
     */
    public interface ItemActionListener {
        void onItemAction(int position);
    }
}
