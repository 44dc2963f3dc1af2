/*
 * Shows a paged list of system notices with pull-to-refresh and load-more, driven by the shared
 * pageNum counter, where page 1 means a refresh. Taps on a row or its jump button act on the
 * item's type: type "2" with a link opens a web page, and type "1" on the button runs an update
 * check. Replies are parsed with Gson, and code "1111" counts as success.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.NoticeAdapter;
import cn.telvato.sknews.ui.bean.NoticeSystemTipResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UpdateChecker;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;

/**
 * Description: 通知系统提醒界面
 */
public class NoticeSystemTipsActivity extends BaseFragmentActivity
        implements BaseRecyclerAdapter.OnLoadMoreListener, View.OnClickListener {

    private static final String TAG = NoticeSystemTipsActivity.class.getSimpleName();

    private NoticeAdapter adapter;
    private PtrClassicFrameLayout ptrLayout;
    /**
     * Reset to 1 by a pull refresh, raised by load-more, and lowered again when a load-more
     * request fails.
     */
    private int pageNum = 1;//页码
    private RecyclerView recyclerView;
    private String uid;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeSystemTipsActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_system_tips;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here and put into every list URL.
        uid = UserManager.getInstance(context).getUid();

    }

    @Override
    protected void initView() {
        LinearLayout topBar = (LinearLayout) findViewById(R.id.top_bar_layout);
        topBar.setBackgroundColor(getResources().getColor(R.color.white));

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.title_left_layout);
        backLayout.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_middle);
        title.setVisibility(View.VISIBLE);
        title.setText("系统提醒");

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) findViewById(R.id.ans_recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // initPtr may run before initAdapter because the posted refresh reaches requestData only
        // 500 ms later, after the adapter exists.
        initPtr();
        initAdapter();
    }

    @Override
    protected void setData() {

    }

    private void initItemListeners() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
                NoticeSystemTipResult.NoticeSystemTipBean bean = (NoticeSystemTipResult.NoticeSystemTipBean) baseAdapter.getData().get(position);
                String outhref = bean.getOuthref();
                // A whole-row tap opens the web page only for type "2" with a non-empty link; type
                // "1" rows do nothing on a row tap.
                if ("2".equals(bean.getType()) && !TextUtils.isEmpty(outhref)) {
                    WebEventActivity.startWithOptions(context, outhref, false, "", "活动详情页分享", "");
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
                NoticeSystemTipResult.NoticeSystemTipBean bean = (NoticeSystemTipResult.NoticeSystemTipBean) baseAdapter.getData().get(position);
                // Only the jump button reacts: type "1" runs the update check, type "2" with a
                // link opens the page, and other types are ignored.
                if (view.getId() == R.id.tv_jump) {
                    String type = bean.getType();
                    String outhref = bean.getOuthref();
                    if ("1".equals(type)) {
                        showVersionCheck();
                    } else if ("2".equals(type) && !TextUtils.isEmpty(outhref)) {
                        WebEventActivity.startWithOptions(context, outhref, false, "", "活动详情页分享", "");
                    }
                }
            }
        });
    }

    private void showVersionCheck() {
        //获取应用版本号后再检测更新
        MyApplication.appVersion = CommonUtil.getVersionName(context);
        // appVersion is set just before, so the checker runs against the installed version name;
        // of its callbacks, only onLatestVersion does anything, showing a toast.
        UpdateChecker checker = new UpdateChecker(context);
        checker.setCallback(new UpdateChecker.UpdateCallback() {
            @Override
            public void onConfirm(boolean result) {

            }

            @Override
            public void onLatestVersion(String msg) {
                ToastUtils.showToast("已是最新版本");
            }

            @Override
            public void onDismiss(boolean status) {

            }

            @Override
            public void onCancel(boolean result) {

            }
        });
        checker.checkUpdate(true);
    }

    private void initAdapter() {
        if (adapter == null) {
            adapter = new NoticeAdapter(context, R.layout.item_notice_system_tips);
        }
        adapter.openLoadAnimation();
        // Reaching the end of the list then calls onLoadMoreRequested on this activity.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        initItemListeners();

    }

    private void initPtr() {
        ptrLayout.disableWhenHorizontalMove(true);
        // Triggers the first load without a user pull, through onRefreshBegin.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 500);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                requestData(false);
            }
        });
    }

    @Override
    protected void requestData(boolean forceRefresh) {
        // Captured before the asynchronous call, so the callback acts on the requested page even
        // if pageNum changes before the reply arrives.
        final boolean isRefresh = pageNum == 1;

        // The URL sends no page size, yet onSuccess still treats fewer than 10 items as the last
        // page.
        String url = "https://a.newsapp.example//?m=mobile&c=Msgapi&a=msg_list&uid=" + uid + "&p=" + pageNum;
        LogUtil.logInfoChunked(TAG, "通知系统提醒页面地址" + url);

        httpHelp.request(url, forceRefresh, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A refresh just stops the spinner. A load-more steps the page back so the same
                // page is retried: page 4 fails, pageNum becomes 3, and the next load-more asks
                // for 4 again.
                if (isRefresh) {
                    ptrLayout.refreshComplete();
                } else {
                    pageNum--;
                    adapter.loadMoreFail();
                }
                ToastUtils.showToast(e.getMessage() + "请刷新重试");

                View emptyView = getEmptyView();
                adapter.setEmptyView(emptyView);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logError(TAG, "通知系统提醒界面请求结果" + result);

                NoticeSystemTipResult tipResult;
                try {
                    tipResult = gson.fromJson(result, NoticeSystemTipResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    tipResult = null;
                }

                if (tipResult != null && tipResult.getCode().equals("1111")) {
                    List<NoticeSystemTipResult.NoticeSystemTipBean> list = tipResult.getList();
                    // A refresh replaces the rows and disables load-more when they do not fill the
                    // screen; a load-more appends them.
                    if (list.size() > 0) {
                        if (isRefresh) {
                            ptrLayout.refreshComplete();
                            adapter.setNewData(list);
                            adapter.disableLoadMoreIfNotFullPage(recyclerView);
                        } else {
                            adapter.addData(list);
                            adapter.loadMoreComplete();
                        }
                        // For example, 6 items end paging; exactly 10 allows another load-more.
                        if (list.size() < 10) {
                            adapter.loadMoreEnd(true);
                        }
                    } else {
                        // An empty list gets the no-data picture and text; a refresh clears the
                        // rows with it, and a load-more ends paging.
                        LogUtil.logInfoChunked(TAG, "没有更多内容");
                        View emptyView = getEmptyView();
                        ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_picture);
                        TextView textView = (TextView) emptyView.findViewById(R.id.tv_tip);
                        imageView.setImageResource(R.mipmap.ic_notice_no_data);
                        textView.setText("暂时还没收到系统提醒~");
                        adapter.setEmptyView(emptyView);
                        if (isRefresh) {
                            adapter.setNewData(list);
                            ptrLayout.refreshComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    // On a bad parse or a non-"1111" code, pageNum is not stepped back and
                    // load-more is marked ended.
                    if (isRefresh) {
                        ptrLayout.refreshComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                    String errStr = tipResult == null ? "通知中心评论页面请求出错" : tipResult.getDesc();

                    LogUtil.logError(TAG, errStr);
                    ToastUtils.showToast(errStr);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_layout) {
            finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // After page 1 this asks for page 2; onFailure steps it back when that request fails.
        pageNum++;
        requestData(false);
    }
}
