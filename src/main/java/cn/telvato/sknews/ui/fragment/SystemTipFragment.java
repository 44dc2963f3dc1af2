/*
 * Shows a paged system-notice list with pull-to-refresh for the logged-in user and reacts to taps
 * on its items. A delayed auto-refresh sets page to 1 and calls requestData, which records the
 * page number so its callback knows whether to replace or append data and whether to end the
 * refresh or the load-more. Load-more arrives through onLoadMoreRequested, which increments page
 * first. A uid of "0" or "" gets the empty view and no request. Tapping a type "2" item with a
 * link opens it in WebEventActivity, and the jump button also starts an app update check for type
 * "1".
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.adapter.NoticeAdapter;
import cn.telvato.sknews.ui.bean.NoticeSystemTipResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UpdateChecker;

import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;

public class SystemTipFragment extends BaseFragment
        implements View.OnClickListener, BaseRecyclerAdapter.OnLoadMoreListener {
    /**
     * Read once in onCreate; requestData treats "0" or an empty string as no logged-in user.
     */
    private String uid;
    private RecyclerView recyclerView;
    private PtrClassicFrameLayout ptrLayout;
    private NoticeAdapter adapter;
    /**
     * Page sent as p: incremented before each load-more, reset by refresh, and stepped back only
     * when a later page fails.
     */
    private int page = 1;
    private LinearLayout emptyLayout;
    private TextView tipView;

    /**
     * Creates the adapter once with the notice item layout. The fragment itself is registered as
     * the load-more listener, and item listeners are bound after the adapter is attached.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new NoticeAdapter(context, R.layout.item_notice_system_tips);
        }
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        bindItemListeners();
    }

    /**
     * Schedules autoRefresh after 500 ms so the first load happens without user action. Pulling is
     * allowed only when the list is at its top, and each refresh restarts at page 1.
     */
    private void initPtr() {
        ptrLayout.disableWhenHorizontalMove(true);
        new Handler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        ptrLayout.autoRefresh();
                    }
                }, 500);

        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame,
                                             View anp_recycler_view, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,
                        recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                page = 1;
                requestData(false);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_praise_event;
    }

    public static SystemTipFragment newInstance() {
        Bundle bundle = new Bundle();
        SystemTipFragment fragment = new SystemTipFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setData() {
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) view.findViewById(R.id.anp_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_view_ll);

        tipView = (TextView) view.findViewById(R.id.tv_tip);
        tipView.setText("暂时还没收到系统提醒~");
        SimpleItemAnimator animator = (SimpleItemAnimator) recyclerView
                .getItemAnimator();
        animator.setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new DividerItemDecoration2(context,
                LinearLayoutManager.VERTICAL));

        initPtr();
        initAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read here so it is set before initView's delayed auto-refresh calls requestData.
        uid = UserManager.getInstance(context).getUid();
    }

    /**
     * isFirstPage and requestPage are recorded before the asynchronous call because page can
     * change, for example through a refresh, while the request is pending. With no logged-in uid,
     * the empty view is shown and the pending refresh or load-more is ended without any request.
     */
    @Override
    public void requestData(boolean showLoading) {
        final boolean isFirstPage = page == 1;
        final int requestPage = page;

        if (TextUtils.equals("0", uid) || TextUtils.equals("", uid)) {
            emptyLayout.setVisibility(View.VISIBLE);
            if (isFirstPage) {
                ptrLayout.refreshComplete();
            } else {
                adapter.loadMoreEnd();
            }
            return;
        }

        String url = "https://api.portal.example//?m=mobile&c=Msgapi&a=msg_list&uid=" + uid + "&p=" + page;

        Logger.d("通知系统提醒页面地址" + url);

        httpHelp.get(url, showLoading, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (isFirstPage) {
                    ptrLayout.refreshComplete();
                } else {
                    // The step back applies only if page still holds the number this request used.
                    // A load-more that raised page to 3 and then failed returns it to 2, but if a
                    // refresh has reset page to 1 in the meantime, it stays 1.
                    if (page == requestPage) {
                        page--;
                    }
                    adapter.loadMoreFail();
                }
                ToastUtils.showToast(e.getMessage() + "请刷新重试");
                // After any failure the toast includes the exception message, and the adapter's
                // empty view is set from getEmptyView().
                View emptyView = getEmptyView();
                adapter.setEmptyView(emptyView);
            }

            @Override
            public void onSuccess(String rspContent) {
                LogUtil.logError("FragmentPraiseNews", "通知系统提醒界面请求结果" + rspContent);
                NoticeSystemTipResult noticeSystemTipResult = null;
                try {
                    noticeSystemTipResult = gson.fromJson(rspContent, NoticeSystemTipResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A parse failure leaves the result null; the else branch then shows a generic
                // message, while a non-"1111" code shows the server's desc.
                if (noticeSystemTipResult != null && noticeSystemTipResult.getCode().equals("1111")) {
                    //处理页面联网请求返回的数据
                    List<NoticeSystemTipResult.NoticeSystemTipBean> reviewsList = noticeSystemTipResult.getList();
                    emptyLayout.setVisibility(View.GONE);
                    if (reviewsList.size() > 0) {
                        if (isFirstPage) {
                            ptrLayout.refreshComplete();
                            adapter.setNewData(reviewsList);
                            adapter.disableLoadMoreIfNotFullPage(recyclerView);
                        } else {
                            adapter.addData(reviewsList);
                        }
                        // Fewer than 10 notices means no further page: 4 items on page 1 replace
                        // the list and end paging, while exactly 10 keep load-more open.
                        if (reviewsList.size() < 10) {
                            adapter.loadMoreEnd(true);
                        } else {
                            adapter.loadMoreComplete();
                        }
                    } else {
                        // An empty list shows the empty view only while page is 1; a later empty
                        // page just ends load-more.
                        if (page == 1) {
                            emptyLayout.setVisibility(View.VISIBLE);
                        } else {
                            emptyLayout.setVisibility(View.GONE);
                        }
                        if (isFirstPage) {
                            ptrLayout.refreshComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    if (isFirstPage) {
                        ptrLayout.refreshComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                    String tips = (noticeSystemTipResult == null ? "通知中心评论页面请求出错" : noticeSystemTipResult.getDesc());
                    LogUtil.logError("FragmentPraiseNews", tips);
                    ToastUtils.showToast(tips);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    /**
     * Increments page before the request; requestData records that value and steps it back if the
     * request fails.
     */
    @Override
    public void onLoadMoreRequested() {
        page++;
        requestData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }

    /**
     * Stores the current version name into MyApplication.appVersion before the checker runs. Only
     * the latest-version callback does anything, a toast telling the user there is no update; the
     * other three callbacks are empty.
     */
    private void checkAppUpdate() {
        MyApplication.appVersion = CommonUtil.getVersionName(context);

        UpdateChecker checker = new UpdateChecker(context);

        checker.setCallback(new UpdateChecker.UpdateCallback() {

            @Override
            public void onLatestVersion(String message) {
                ToastUtils.showToast("已是最新版本");
            }

            @Override
            public void onConfirm(boolean flag) {
            }

            @Override
            public void onDismiss(boolean flag) {
            }

            @Override
            public void onCancel(boolean flag) {
            }
        });

        checker.checkUpdate(true);
    }

    /**
     * Both listeners cast the tapped entry to the notice bean. A tap on the row opens outHref only
     * for type "2" with a non-empty link. The tv_jump child does the same and also handles type
     * "1" by starting the update check.
     */
    private void bindItemListeners() {
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                NoticeSystemTipResult.NoticeSystemTipBean bean =
                        (NoticeSystemTipResult.NoticeSystemTipBean) adapter.getData().get(position);
                String outHref = bean.getOuthref();

                String type = bean.getType();
                if ("2".equals(type) && !TextUtils.isEmpty(outHref)) {
                    WebEventActivity.startWithOptions(
                            context,
                            outHref,
                            false, "",
                            "活动详情页分享",
                            "");
                }
            }
        });

        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
                NoticeSystemTipResult.NoticeSystemTipBean bean =
                        (NoticeSystemTipResult.NoticeSystemTipBean) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.tv_jump:
                        String type = bean.getType();
                        String outHref = bean.getOuthref();
                        if ("1".equals(type)) {
                            //系统提醒中提示升级的
                            checkAppUpdate();
                        } else if ("2".equals(type) && !TextUtils.isEmpty(outHref)) {
                            WebEventActivity.startWithOptions(
                                    context,
                                    outHref,
                                    false, "",
                                    "活动详情页分享",
                                    "");
                        }
                        break;
                }
            }
        });

    }
}
