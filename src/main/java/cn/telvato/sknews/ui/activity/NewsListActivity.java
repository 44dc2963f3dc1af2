/*
 * Channel news screen opened through launch with id, title and type extras. It titles itself, adds
 * a NewsListFragment for that channel, and offers share and subscribe buttons in the title bar;
 * sharing uses the share fields the fragment currently holds. On each resume while logged in, it
 * asks the server whether the channel is subscribed and labels the button 取消 or 订阅. A tap toggles
 * the subscription on the server, mirrors the result in the local ChannelDatabase and broadcasts a
 * channel update.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ChannelDatabase;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ShareDialogFragment;
import cn.telvato.sknews.ui.bean.ChannelItem;
import cn.telvato.sknews.ui.bean.UpdateChannelStatus;
import cn.telvato.sknews.ui.fragment.NewsListFragment;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.wkassistant.utils.LogUtils;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class NewsListActivity extends BaseFragmentActivity {

    private TextView titleMiddle;
    private ImageView shareImage;
    private TextView subscribeText;
    private LinearLayout titleLeftLayout;
    /**
     * Created in onCreate; the share button reads its shareTitle, shareContent and shareUrl at the
     * moment of the tap.
     */
    NewsListFragment channelFragment;
    String newsId;
    String newsType;
    String newsTitle;

    /**
     * Sent after each successful subscribe or unsubscribe, telling receivers of
     * action_update_channel that the channel list changed.
     */
    private void sendUpdateChannelBroadcast() {
        Intent intent = new Intent();
        intent.setAction("cn.telvato.cqtnews.action_update_channel");
        sendBroadcast(intent);
    }

    @Override
    protected void initView() {
        titleLeftLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        titleLeftLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleMiddle = (TextView) findViewById(R.id.title_middle);
        shareImage = (ImageView) findViewById(R.id.title_right);
        shareImage.setImageResource(R.mipmap.ic_share_black);
        subscribeText = (TextView) findViewById(R.id.title_right_text);
        subscribeText.setVisibility(View.VISIBLE);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.text_middle);
        subscribeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        subscribeText.setTextColor(context.getResources().getColor(R.color.text_white));
        subscribeText.setBackgroundResource(R.drawable.shape_corner_stroke_orange);
        subscribeText.setText("订阅");
        subscribeText.setOnClickListener(new SubscribeClickListener());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_list;
    }

    @Override
    protected void setData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // titleMiddle and shareImage are only assigned in initView, so initView must already have
        // run by this point.
        newsId = getIntent().getStringExtra("id");
        newsType = getIntent().getStringExtra("type");
        newsTitle = getIntent().getStringExtra("title");
        titleMiddle.setText(newsTitle);

        // newsType must be a decimal integer string: a missing or non-numeric type makes
        // Integer.parseInt throw here in onCreate.
        ChannelItem item = new ChannelItem(newsId, newsTitle
                , 0, Integer.parseInt(newsType), "1", "");
        LogUtil.logError("NewsListActivity", "--mNewsId--" + newsId + "--mNewsTitle--" + newsTitle + "--mNewsType--" + newsType);
        channelFragment = NewsListFragment.newInstance(item);
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        tx.add(R.id.search_fragment, channelFragment);
        tx.commit();
        // 初始化控件
        shareImage.setVisibility(View.VISIBLE);
        shareImage.setPadding(0, 0, 60, 0);
        shareImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String shareUrl;
                String shareTitle;
                String shareContent;
                if (channelFragment != null) {
                    shareTitle = channelFragment.shareTitle;
                    shareContent = channelFragment.shareContent;
                    shareUrl = channelFragment.shareUrl;
                    // Taps are ignored while the fragment's shareUrl is null or empty.
                    if (TextUtils.isEmpty(shareUrl)) {
                        return;
                    }
                    ShareDialogFragment shareDialogFragment = ShareDialogFragment.newInstance(shareUrl, "");
                    shareDialogFragment.setSubtitle(shareContent);
                    shareDialogFragment.setTitle(shareTitle);
                    shareDialogFragment.addCopyItem(false);
                    shareDialogFragment.show(getSupportFragmentManager());
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Status is only queried for a logged-in user, since the request carries the user's uid.
        if (UserManager.isLogin(context)) {
            requestData(false);
        }
    }

    @Override
    protected void requestData(boolean progress) {
        httpHelp.get("https://api.newsapp.example//?m=mobile&c=newstype&a=getChannelStatus&uid=" + UserManager.getUser(context).getUid() + "&type=" + newsId, progress,
                new HttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.logError("NewsListActivity", "--requestData-->" + data);
                        UpdateChannelStatus updateChannelStatus = null;
                        try {
                            updateChannelStatus = gson.fromJson(data, UpdateChannelStatus.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // 请求成功。
                        if (updateChannelStatus != null && updateChannelStatus.getCode().equals("1111")) {
                            if ("1".equals(updateChannelStatus.getStatus())) {//是否订阅
                                subscribeText.setText("取消");
                            } else {
                                subscribeText.setText("订阅");
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {

                    }
                });

    }

    /**
     * 订阅、取消
     */
    private void updateChannel(boolean progress) {
        // Sends uid, the channel id as type and the channel type as newstype. The status in the
        // reply, not the current label, decides whether the channel is added or removed locally.
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("uid", UserManager.getUser(context).getUid());
        bodyMap.put("type", newsId);
        bodyMap.put("newstype", newsType);
        LogUtils.logDebug("NewsListActivity", "uid" + UserManager.getUser(context).getUid() + "type" + newsId + "newstype" + newsType);
        httpHelp.post("https://api.newsapp.example//?m=mobile&c=newstype&a=updateChannel", bodyMap, progress,
                new HttpHelper.HttpCallback() {
                    @Override
                    public void onSuccess(String data) {
                        LogUtil.logError("NewsListActivity", "--requestUpdate-->" + data);
                        UpdateChannelStatus updateChannelStatus = null;
                        try {
                            updateChannelStatus = gson.fromJson(data, UpdateChannelStatus.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }
                        // 请求成功。
                        if (updateChannelStatus != null && updateChannelStatus.getCode().equals("1111")) {
                            if ("1".equals(updateChannelStatus.getStatus())) {
                                // newsId must parse as an int here. The channel is added with the
                                // app's channel text colour, while removal below goes by title and
                                // type rather than by id.
                                ChannelDatabase.getInstance(MyApplication.getInstance()).addChannel(Integer.parseInt(newsId),
                                        newsTitle, MyApplication.getInstance().getString(R.string.channel_text_color), 1, 5, newsType, "");
                                subscribeText.setText("取消");
                            } else {
                                ChannelDatabase.getInstance(MyApplication.getInstance()).removeChannel(newsTitle, newsType);
                                subscribeText.setText("订阅");
                            }
                            sendUpdateChannelBroadcast();
                        }
                    }

                    @Override
                    public void onFailure(Call call, Exception e) {
                    }
                });

    }

    /**
     * 跳转至此页面
     */
    public static void launch(Context activity, String newsId, String newsTitle, String newsType) {
        // Extra keys must match those read in onCreate, and newsType must be numeric there.
        Intent intent = new Intent(activity, NewsListActivity.class);
        intent.putExtra("id", newsId);
        intent.putExtra("title", newsTitle);
        intent.putExtra("type", newsType);
        activity.startActivity(intent);
    }

    public class SubscribeClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // A logged-out tap opens the login dialog, bound to the activity's destroy event, and
            // returns without subscribing, so the user has to tap again after logging in.
            if (!UserManager.isLogin(context)) {
                LoginUtil util = LoginUtil.getInstance();
                util.init(context, false);
                util.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                return;
            }

            updateChannel(true);
        }
    }
}
