/*
 * Shows a paged feed of posts for one source, topped by a header with the source's avatar, name,
 * intro and a pair of subscribe and share buttons. The id and value extras from startActivity go
 * into every page request. initView wires the views and the pull-to-refresh list, and a delayed
 * autoRefresh there is the only initial load. Each successful response stores the source's company
 * fields and either replaces or extends the shared posts list. setData builds the adapter and
 * header on its first run and afterwards only notifies the adapter. Header taps toggle the
 * subscription through attentionHelper or open a share dialog, and leaving by the back key or the
 * back button sends an update broadcast first.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.AttentionHelper;
import cn.telvato.sknews.BaseAsyncTask;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ReadHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ShareDialog;
import cn.telvato.sknews.ui.adapter.PostAdapter;
import cn.telvato.sknews.ui.bean.AttentionResult;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.ui.bean.UGCMain;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListView2;
import cn.telvato.sknews.ui.widget.CircleImageView;
import cn.telvato.sknews.util.PreferenceUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.http.Glide.ImageLoader;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MainUGCActivity extends BaseFragmentActivity implements View.OnClickListener {

    PtrListView2 listView;
    LinearLayout ugcLinear;
    ImageView backButton;

    private String sourceId;
    private String sourceValue;

    /**
     * Backing list shared with the adapter: it is cleared when page 1 arrives and appended to for
     * later pages, so the adapter sees changes only through notifyDataSetChanged.
     */
    private List<PostFirst> posts;
    private PostAdapter adapter;
    //用来请求的页码
    private int page = 1;

    /**
     * Filled from each successful response's company entity. The header reads them only when it is
     * first built, so later responses update the share and subscribe targets but not the header
     * texts.
     */
    private String companyHref;
    private String companyId;
    private String companyName;
    private String companyIntro;
    private String companyLogo;
    /**
     * A value of 0 gives the header the subscribe icon and text; any other value gives the cancel
     * pair.
     */
    private int isUgc;

    CircleImageView avatarView;
    TextView nameView;
    TextView isUgcView;
    TextView titleView;
    TextView subscribeView;
    TextView shareView;
    String modelStatus;

    {
        new BaseAsyncTask(this) {
            @Override
            public void onResult(String s) {

            }
        };
    }

    /**
     * Handles the reply to a subscribe toggle. It parses the reply as AttentionResult and changes
     * the header only for code 1111, using isugc "0" for the subscribe pair and anything else for
     * the cancel pair. A parse error leaves result null, so the button stays as it was.
     */
    AttentionHelper attentionHelper = new AttentionHelper(this) {
        @Override
        public void onAttentionResult(String s, TextView subscribeButton) {
            LogUtil.logDebugChunked("MainUGCActivity", "attention" + s);
            AttentionResult result = null;
            try {
                result = gson.fromJson(s, AttentionResult.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
            if (result != null && result.getCode() == 1111) {
                if (result.getIsugc().equals("0")){
                    Drawable left = getResources().getDrawable(R.mipmap.ic_ugc_main_submit);
                    // setCompoundDrawables draws a drawable at its bounds, so the bounds are set
                    // to the intrinsic minimum size first; without them the icon would draw with
                    // zero size.
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                    subscribeView.setCompoundDrawables(left, null, null, null);
                    subscribeView.setText("订阅");

                } else {
                    Drawable left = getResources().getDrawable(R.mipmap.ic_ugc_main_cancle);
                    left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
                    subscribeView.setCompoundDrawables(left, null, null, null);
                    subscribeView.setText("取消");
                }
            }
        }

        @Override
        public void onResult(String error) {

        }
    };

    /**
     * Receives the reply after a post id is reported via setValue, which happens on post clicks
     * and on opening a special report; the reply is only logged.
     */
    ReadHelper valueHelper = new ReadHelper(this) {
        @Override
        public void onResult(String s) {
            LogUtil.logDebugChunked("MainUGCActivity", "setValue: " + s);
        }
    };


    /**
     * 跳转到该Activity
     * @param context
     */
    public static void startActivity(Context context, String id, String value) {
        // Both extras are needed later: onCreate reads them from getExtras, and requestData sends
        // id as both type and event_id, and value as event_value.
        Intent intent = new Intent(context, MainUGCActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("value", value);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_ugc;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        posts = new ArrayList<>();
        Intent intent = getIntent();
        sourceId = intent.getExtras().getString("id");
        sourceValue = intent.getExtras().getString("value");
    }

    @Override
    protected void initView() {
        assignViews();
        backButton.setOnClickListener(this);
        initPtr();
    }

    @Override
    protected void requestData(final boolean isClean) {
        // Builds the page request from the source id (sent twice), the current page as p, the
        // signed-in user's uid, the source value and a fixed newstype_type of 2.
        Map<String, String> params = new HashMap<>();
        params.put("type", sourceId);
        params.put("p", page + "");
        params.put("uid", UserManager.getUser(context).getUid());
        params.put("event_value", sourceValue);
        params.put("event_id", sourceId);
        params.put("newstype_type", "2");

        // isClean is passed through unchanged; both refresh and load more in initPtr call with
        // false.
        httpHelp.request("https://api.news.example//?m=mobile&c=index&a=zhuye", params, isClean, new HttpHelper.HttpCallback() {


            @Override
            public void onFailure(Call call, Exception e) {
                // Stops the spinner and undoes the increment from onLoadMore, so the next load
                // more asks for the same page again. For example, a failed page 3 sets page back
                // to 2, and the next pull requests 3 again; page 1 stays at 1.
                listView.refreshComplete();
                if (page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(String s) {
                listView.refreshComplete();
                LogUtil.logDebugChunked("MainUGCActivity", "result: " + s);
                UGCMain result = null;
                try {
                    result = gson.fromJson(s, UGCMain.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only code "1111" is handled. Other codes and parse failures leave the list, the
                // paging state and the company fields unchanged.
                if (result != null && result.getCode().equals("1111")) {
                    companyHref = result.getHref();
                    UGCMain.CompanyEntity companyEntity = result.getCompany();
                    companyId = companyEntity.getId();
                    companyName = companyEntity.getName();
                    companyIntro = companyEntity.getJianjie();
                    companyLogo = companyEntity.getLogo();
                    isUgc = companyEntity.getIsugc();


                    // Page 1 replaces the list, whether it came from a refresh or from the first
                    // auto-refresh; later pages append.
                    if (page == 1) {
                        posts.clear();
                    }
                    if (result.getPost_first() != null) {
                        posts.addAll(result.getPost_first());
                        // A page with fewer than 10 posts counts as the last one: 7 posts turns
                        // load more off, while exactly 10 keeps it on.
                        if (result.getPost_first().size() < 10) {
                            listView.setHasMore(false);
                        } else {
                            listView.setHasMore(true);
                        }
                        setData();
                    } else {
                        // A null post list ends paging and shows a no-more-content toast without
                        // calling setData. On the very first load this means neither the adapter
                        // nor the header is created.
                        listView.setHasMore(false);
                        Toast.makeText(context, "没有更多内容", Toast.LENGTH_SHORT).show();
                    }
                    listView.loadComplete();
                }
            }
        });

    }

    @Override
    protected void setData() {
        // The first call creates the adapter over the shared posts list and builds the header from
        // the company fields just stored. Later calls only run notifyDataSetChanged, so the header
        // keeps its first values.
        if (adapter == null){
            adapter = new PostAdapter(context, posts);
            listView.setAdapter(adapter);
            buildHeader();
            adapter.setNewsListener(new PostAdapter.NewsListener() {
                @Override
                public void onVideoStart(String type, String id, String p) {
                    // Counts video starts per post id in preferences. The first start reads the
                    // default 1 and stores 2, so the stored value is always one more than the
                    // number of starts.
                    final String key = "video_" + id;
                    int value = PreferenceUtil.getInstance().getInt(key, 1);
                    PreferenceUtil.getInstance().putInt(key, value + 1);
                }

                @Override
                public void onPostClick(PostFirst n) {
                    valueHelper.setValue(false, n.getId());
                }
            });
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    private void buildHeader() {
        // The header becomes list position 0, which shifts every post down by one position;
        // ItemClickListener undoes that shift.
        View header = LayoutInflater.from(context).inflate(R.layout.header_main_ugc, null);
        avatarView = (CircleImageView) header.findViewById(R.id.ugc_image);
        // Loads the company logo, showing the default avatar until it arrives or when it fails.
        ImageLoader.getInstance().loadImageWithPlaceholder(context, avatarView, companyLogo, R.mipmap.ic_ugc_avatar_default);
        nameView = (TextView) header.findViewById(R.id.ugc_name);
        nameView.setText(companyName);
        isUgcView = (TextView) header.findViewById(R.id.ugc_isugc);
        titleView = (TextView) header.findViewById(R.id.ugc_title);
        titleView.setText(companyIntro);
        subscribeView = (TextView) header.findViewById(R.id.ugc_subscribe);
        subscribeView.setOnClickListener(this);
        shareView = (TextView) header.findViewById(R.id.ugc_share);
        if (isUgc == 0){
            Drawable left = getResources().getDrawable(R.mipmap.ic_ugc_main_submit);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            subscribeView.setCompoundDrawables(left, null, null, null);
            subscribeView.setText("订阅");
        } else {
            Drawable left = getResources().getDrawable(R.mipmap.ic_ugc_main_cancle);
            left.setBounds(0, 0, left.getMinimumWidth(), left.getMinimumHeight());
            subscribeView.setCompoundDrawables(left, null, null, null);
            subscribeView.setText("取消");
        }
        shareView.setOnClickListener(this);
        listView.getRefreshableView().addHeaderView(header);
    }

    private void initPtr() {
        // BOTH enables pull-down refresh and pull-up load more on the same list.
        listView.setMode(PtrListView2.Mode.BOTH);
        listView.setOnRefreshListener(new PtrListView2.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                // The page is incremented before the request; onFailure decrements it again if the
                // load fails.
                page++;
                requestData(false);
            }

            @Override
            public void onRefresh() {
                // Refreshing resets to page 1, so onSuccess clears the list before adding the new
                // posts.
                page = 1;
                requestData(false);
            }
        });

        // This delayed autoRefresh is the only initial load; neither onCreate nor initView calls
        // requestData directly.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.autoRefresh();
            }
        }, 500);
        listView.setOnItemClickListener(new ItemClickListener());
    }

    /**
     * 列表条目点击 专题和普通新闻跳转不同
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // List position 1 is the first post at index 0. A tap on the header at position 0
            // gives -1 and is ignored.
            int realPosition = position - 1; //因为头部的标题

            //数组越界判断
            if (realPosition < 0) {
                return;
            }
            //跳转到新闻详情页
            modelStatus = posts.get(realPosition).getModelstatus();
            String isSpecial = posts.get(realPosition).getIsspecial();
            // Posts whose isspecial is "1" open SpecialReportActivity with their id and title and
            // report the id through valueHelper. All other posts open WebNewsActivity with only
            // the id, and empty or false values for the remaining arguments.
            if (isSpecial != null && isSpecial.equals("1")) {
                intent = new Intent(context, SpecialReportActivity.class);
                intent.putExtra("new_id", posts.get(realPosition).getId());
                intent.putExtra("new_title", posts.get(realPosition).getTitle());
                startActivity(intent);
                valueHelper.setValue(false, posts.get(realPosition).getId());
                return;
            }

            WebNewsActivity.start(
                    context,
                    posts.get(realPosition).getId(),
                    "",
                    "",
                    false,
                    "",
                    "");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sends the same update broadcast as the title back button, then finishes and
        // consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            sendUpdateBroadcast();
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 100, a toast asking for camera permission appears only when the first
        // result is denied; an empty results array shows nothing.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(context, "需要开通摄像头权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends an implicit broadcast with a fixed action and no extras.
     */
    private void sendUpdateBroadcast() {
        Intent intent = new Intent();
        intent.setAction("cn.telvato.cqtnews.action_update_channel");
        sendBroadcast(intent);
    }

    private void assignViews() {
        listView = (PtrListView2) findViewById(R.id.lv_common);
        ugcLinear = (LinearLayout) findViewById(R.id.main_ugc_linear);
        backButton = (ImageView) findViewById(R.id.title_left);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.title_left:
                sendUpdateBroadcast();
                finish();
                break;
            case R.id.ugc_subscribe:
                // Passes the company id and name, a fixed type of "2" and the header's subscribe
                // view; the outcome arrives in attentionHelper.onAttentionResult. This view exists
                // only after the header is built, so a tap always follows a successful load.
                attentionHelper.toggleAttention(false, companyId, companyName, "2", subscribeView);
                break;
            case R.id.ugc_share:
                // Shares the source's href and id, with the logo as the channel and the company
                // name as both title and subtitle, and leaves out the copy item.
                ShareDialog dialog = ShareDialog.newInstance(companyHref, companyId);
                dialog.setChannel(companyLogo);
                dialog.setTitle(companyName);
                dialog.addCopyItem(false);
                dialog.setSubtitle(companyName);
                dialog.show(getSupportFragmentManager());
                break;
            default:
                break;
        }
    }
}
