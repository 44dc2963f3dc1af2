/*
 * Shows a paged list of the people a user follows, or of the user's fans, depending on the page
 * type passed in the launching intent. Pull-to-refresh resets page to 1, and an automatic refresh
 * fires shortly after start. Load-more increments page first. requestData treats page 1 as a
 * refresh and replaces the adapter data; any later page is appended. Tapping a row's follow toggle
 * sends the change through the FocusApi built in onCreate and redraws the row at once, without
 * waiting for the reply.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.BaseQuickAdapter;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.DividerItemDecoration;
import cn.telvato.sknews.FocusApi;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.RecyclerItemClickListener;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.FocusFansAdapter;
import cn.telvato.sknews.ui.bean.FocusFansResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UuidManager;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 关注的人或粉丝列表的 Activity 页面
 */

public class FocusFansActivity extends BaseFragmentActivity implements
        BaseQuickAdapter.OnLoadMoreListener, View.OnClickListener {

    private PtrClassicFrameLayout ptrFrame;
    private RecyclerView recyclerView;

    private FocusFansAdapter fansAdapter;
    /**
     * Besides choosing the title and the empty-state text, this value is sent unchanged as the a
     * parameter of every list request.
     */
    private String pageType;//# my_guanzhu  我关注的人     my_fans  我的粉丝

    private static final String logTag = FocusFansActivity.class.getSimpleName();

    /**
     * Current 1-based page. A value of 1 makes the next response replace the list, and larger
     * values append to it. Refresh and the header switch button reset it to 1; load-more
     * increments it.
     */
    private int page = 1;
    /**
     * Identity of the person whose list is being viewed, read from the intent and sent as
     * other_uid and other_uuid.
     */
    private String seePersonUid;
    private String seePersonUuid;

    /**
     * The viewer's own identity, sent as uid and uuid in list requests and as the acting user in
     * follow changes.
     */
    private String selfUid;
    private String selfUuid;

    /**
     * Shared sender for follow changes. Its onResult only logs the reply and shows the server's
     * desc when the code is 1111; it never touches the list, because rows are updated before the
     * reply arrives.
     */
    private FocusApi focusResultCallback;

    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        seePersonUid = intent.getStringExtra("seePersonUidKey");
        seePersonUuid = intent.getStringExtra("seePersonUuidKey");

        selfUid = UserManager.getUserInfo(context).getUid();
        selfUuid = UuidManager.getInstance().getUuid();

        Intent intent1 = getIntent();
        pageType = intent1.getStringExtra("myPageTypeKey"); //用于判断是看与“粉丝”还是关注的人“相关的东西
        // titleView is assigned only in initView, so that must already have run here. The
        // page-type extra must be present, because equals is called on it directly.
        if (pageType.equals("my_fans")) {
            titleView.setText("粉丝");
        } else if (pageType.equals("my_guanzhu")) {
            titleView.setText("我关注的人");
        }

        focusResultCallback = new FocusApi(context) {
            @Override
            public void onResult(String s) {
                LogUtil.logInfoChunked(logTag,"关注状态修改结果：" + s);
                HttpResult httpResult = null;
                // A reply that is not valid JSON leaves httpResult null and is ignored apart from
                // the stack trace.
                try {
                    httpResult = gson.fromJson(s, HttpResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (httpResult != null) {
                    if (httpResult.getCode().equals("1111")) {
                        ToastUtils.showToast(httpResult.getDesc());
                    }
                }
            }
        };
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_focus_fans;
    }

    @Override
    protected void initView() {
        LinearLayout layout = (LinearLayout) findViewById(R.id.title_left_layout);
        titleView = (TextView) findViewById(R.id.title_middle);
        titleView.setVisibility(View.VISIBLE);
        // The back layout's click reaches onClick, which finishes the activity.
        layout.setOnClickListener(this);

        ptrFrame = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);//去掉局部刷新时候闪烁的效果
        recyclerView.addItemDecoration(new DividerItemDecoration(context, 1));

        // The refresh that initPtr schedules fires only after 500 ms, so the adapter created next
        // already exists when the first requestData uses fansAdapter.
        initPtr();
        initAdapter();

    }

    @Override
    protected void setData() {

    }

    private void initAdapter() {
        // The guard means only the first call builds the adapter and registers the touch listener,
        // so repeated calls cannot stack duplicate listeners.
        if (fansAdapter == null) {
            fansAdapter = new FocusFansAdapter(context, R.layout.item_focus_fans
                    , new ArrayList<FocusFansResult.FocusFansBean>());
            fansAdapter.openLoadAnimation();
            fansAdapter.setOnLoadMoreListener(this, recyclerView);//设置加载更多监听
            recyclerView.setAdapter(fansAdapter);
            setupItemTouchListener();//添加条目点击监听事件
        }
    }

    private void initPtr() {
        ptrFrame.disableWhenHorizontalMove(true);
        // The automatic refresh goes through onRefreshBegin just like a manual pull, so the first
        // page is loaded the same way.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 自动刷新
                ptrFrame.autoRefresh();
            }
        }, 500);
        ptrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list cannot scroll further up, that is,
                // when it is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting page before the request makes requestData take the refresh path and
                // replace the list.
                page = 1;
                requestData(false);
            }
        });
    }

    @Override
    protected void requestData(boolean dialog) {
        // Example: after a pull, page is 1, so isRefresh is true and the reply replaces the data.
        // After one load-more, page is 2, so the reply is appended. The value is captured now
        // because page may change before the reply arrives.
        final boolean isRefresh = page == 1;

        // The request carries both the viewer and the viewed person, plus p set to the current
        // page.
        String httpUrl = "https://api.news.example//?m=mobile&c=fans" +
                "&a=" + pageType +
                "&uid=" + selfUid +
                "&uuid=" + selfUuid +
                "&other_uid=" + seePersonUid +
                "&other_uuid=" + seePersonUuid +
                "&p=" + page;

        LogUtil.logInfoChunked(logTag, "关注粉丝页面地址" + httpUrl);

        httpHelp.getRequest(httpUrl, dialog, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Only the indicator that belongs to this request kind is stopped: the pull header
                // for a refresh, the load-more footer otherwise.
                if (isRefresh) {
                    ptrFrame.refreshComplete();
                } else {
                    page--;
                    fansAdapter.loadMoreFail();
                }
                ToastUtils.showToast(e.getMessage() + "请刷新重试");
                View view = getEmptyView();

                fansAdapter.setEmptyView(view);
            }

            @Override
            public void onSuccess(String t) {
                LogUtil.logInfoChunked(logTag, pageType + "界面请求结果" + t);

                FocusFansResult result = null;
                try {
                    // Only JsonSyntaxException is caught here. A parse failure leaves result null
                    // and falls into the error branch below.
                    result = gson.fromJson(t, FocusFansResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // The list is handled only when parsing succeeded and the code is 1111; every
                // other reply goes to the final else branch.
                if (result != null && result.getCode().equals("1111")) {
                    //添加推荐顶部布局
                    if ("1".equals(result.getIs_tuijian())) {
                        // addRecommendHeader attaches at most one header, so repeated replies with
                        // this flag do not stack headers.
                        addRecommendHeader();
                    }

                    final List<FocusFansResult.FocusFansBean> list = result.getList();
                    if (list != null && list.size() > 0) {
                        // Pages are treated as holding 10 items. A reply of 7 marks the end, so no
                        // further load-more fires. A reply of exactly 10 leaves load-more open,
                        // and a following empty page ends it through the empty branch.
                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            fansAdapter.setNewData(list);
                        } else {
                            fansAdapter.addData(list);
                        }
                        if (list.size() < 10) {
                            fansAdapter.loadMoreEnd();
                        } else {
                            fansAdapter.loadMoreComplete();
                        }
                    } else { //如果返回结果中list数据集合为空
                        LogUtil.logInfoChunked(logTag, "没有更多内容");

                        // This branch runs for an empty first page and for an empty later page
                        // alike; in both cases the empty view gets the smile image and a message.
                        View view = getEmptyView();
                        ImageView iv_picture = (ImageView) view.findViewById(R.id.iv_picture);
                        TextView tv_tip = (TextView) view.findViewById(R.id.tv_tip);
                        iv_picture.setImageResource(R.mipmap.ic_smile);
                        // Any page type other than my_guanzhu gets the no-fans text.
                        if (pageType.equals("my_guanzhu")) {
                            tv_tip.setText("您~暂时没有关注任何人");
                        } else {
                            tv_tip.setText("您~暂时没有粉丝");
                        }
                        fansAdapter.setEmptyView(view);

                        if (isRefresh) {
                            ptrFrame.refreshComplete();
                            fansAdapter.setNewData(new ArrayList<FocusFansResult.FocusFansBean>());
                        } else {
                            fansAdapter.loadMoreEnd();
                        }
                    }
                } else {
                    // The indicator is stopped and load-more is ended even on failure, so the list
                    // never stays in a loading state.
                    if (isRefresh) {
                        ptrFrame.refreshComplete();
                    } else {
                        fansAdapter.loadMoreEnd();
                    }
                    String desc = "";
                    // Without a parsed result there is no server desc, so a fixed message is shown
                    // instead.
                    if (result == null) {
                        desc = "关注的人粉丝页面请求出错";
                    } else {
                        desc = result.getDesc();
                    }
                    LogUtil.logError(logTag, desc);
                    ToastUtils.showToast(desc);
                }
            }
        });
    }

    private void addRecommendHeader() {
        // A header is inflated on every response with the recommend flag, but only the first one
        // is attached, because of the header-count check below.
        View headerView = LayoutInflater.from(context)
                .inflate(R.layout.focus_recommend_head_layout, null, false);
        TextView switchBut = (TextView) headerView.findViewById(R.id.tv_switch);
        switchBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch button reloads from page 1 with the same request, so the reply
                // replaces the list while the existing header stays.
                page = 1;
                requestData(false);
            }
        });
        if (fansAdapter.getHeaderLayoutCount() == 0) {
            fansAdapter.addHeaderView(headerView);
        }

    }

    private void setupItemTouchListener() {
        // Only taps whose view id is tv_is_focus act (they come as child clicks, handed on to
        // onItemClick); the long-click callbacks do nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                List<FocusFansResult.FocusFansBean> data = adapter.getData();
                // position indexes the adapter's data list directly.
                final FocusFansResult.FocusFansBean focusFansBean = data.get(position);
                final String seePerson = focusFansBean.getUid();
                final String seePersonUuid = focusFansBean.getUuid();

                switch (view.getId()) {
                    case R.id.tv_is_focus: {
                        // State "1" switches straight to "2". State "2" first asks for
                        // confirmation in a dialog and then switches to "1". Any other value does
                        // nothing.
                        String focusState = focusFansBean.getIs_guanzhu();
                        if ("1".equals(focusState)) {
                            // The row is redrawn right after the request is sent, without waiting
                            // for onResult.
                            focusResultCallback.focus(false, selfUid, selfUuid, seePerson,
                                    seePersonUuid, "2");
                            //更新结果到UI显示
                            updateFocusState(focusFansBean, position, "2");
                        } else if ("2".equals(focusState)) {
                            // Cancel and dismiss do nothing, so the stored state and the row stay
                            // unchanged.
                            new ConfirmDialog(context, "", "确定不再关注此人？",
                                    "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void okClick(int type) {
                                    focusResultCallback.focus(false, selfUid, selfUuid, seePerson,
                                            seePersonUuid, "1");
                                    //更新结果到UI显示
                                    updateFocusState(focusFansBean, position, "1");
                                }

                                @Override
                                public void cancelClick() {
                                }

                                @Override
                                public void dissmissClick() {
                                }
                            });

                        }
                        break;
                    }
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

            }

            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // tv_is_focus is registered with addOnClickListener, so its taps arrive here.
                onItemClick(adapter, view, position);
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Changes the bean in place, so the adapter's data and later taps see the new state, then
     * redraws the row and the rows after it.
     */
    private void updateFocusState(FocusFansResult.FocusFansBean focusFansBean
            , int position, String isGuanZhu) {
        focusFansBean.setIs_guanzhu(isGuanZhu);
        fansAdapter.notifyItemChanged(position);
        fansAdapter.notifyItemRangeChanged(position, fansAdapter.getItemCount());
    }

    @Override
    public void onLoadMoreRequested() {
        // Incrementing before the request makes isRefresh false, so the reply is appended rather
        // than replacing the list.
        page++;
        requestData(false);
    }

    @Override
    public void onClick(View v) {
        // Only the back layout is handled; clicks from other views are ignored.
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
        }
    }
}
