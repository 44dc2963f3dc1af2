/*
 * Shows the user's order list with pull-to-refresh and paged load-more. The shared page field
 * drives both: a pull resets it to 1, a load-more increments it, and requestData sends it as "p"
 * with the user's uid. onSuccess replaces the list on page 1 and appends otherwise, and a reply
 * with fewer than 10 items ends load-more. onFailure on a later page decrements page, so the next
 * load-more asks for the same page again.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.PayMyOrderAdapter;
import cn.telvato.sknews.ui.bean.PayMyOrderListResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class PayOrderActivity extends BaseFragmentActivity {

    protected static String TAG = "PayOrderActivity";
    private PayMyOrderAdapter adapter;
    @BindView(R.id.back)
    ImageView mBack;
    private List<PayMyOrderListResult.OrderList> orderList = new ArrayList<>();
    @BindView(R.id.fds_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.new_ptr)
    PtrClassicFrameLayout mPtrRefresh;
    @BindView(R.id.empty_view)
    TextView emptyView;
    /**
     * 1-based page number sent as "p"; the callbacks read it to tell a refresh from a load-more.
     */
    public int page = 1;

    @Override
    protected void setData() {

    }

    /**
     * The adapter is created once over orderList; later pages reach it only through setNewData and
     * addData.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new PayMyOrderAdapter(context, orderList);
        }
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances page before the request; if that request fails, onFailure steps it
                // back.
                page++;
                requestData(false);
            }
        }, mRecyclerView);
        mRecyclerView.setAdapter(adapter);
    }

    private void initPtr() {
        mPtrRefresh.disableWhenHorizontalMove(true);
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes onSuccess replace the data instead of appending to it.
                page = 1;
                requestData(false);
            }
        });
    }

    @Override
    protected void initView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        requestData(false);
        initPtr();
        initAdapter();
    }

    @Override
    protected void requestData(boolean show) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUser(context).getUid());
        params.put("p", page + "");
        // The show argument is not used here; false is passed to httpHelp.request.
        httpHelp.request("https://api.example//app/index.php/mobile/Wechat_Pay/myOrder", params, false, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                PayMyOrderListResult categoryResult = null;
                try {
                    categoryResult = gson.fromJson(result, PayMyOrderListResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (categoryResult != null && categoryResult.getCode().equals("1111")) {
                    // A missing or empty list ends paging: on page 1 the empty view shows, on
                    // later pages it stays hidden so the rows already loaded remain visible.
                    if (categoryResult.getOrderList() == null ||categoryResult.getOrderList().size() <= 0) {
                        if (page == 1) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                        }
                        mPtrRefresh.refreshComplete();
                        adapter.loadMoreEnd();
                        return ;
                    }

                    List<PayMyOrderListResult.OrderList> tmpList = categoryResult.getOrderList();
                    // orderList now refers to this reply's items only, not to everything loaded so
                    // far.
                    orderList = tmpList;
                    emptyView.setVisibility(View.GONE);
                    if (orderList.size() < 10) {
                        LogUtil.logError(TAG, "没有更多数据");
                    }
                    // Page 1 replaces the adapter data, turns off load-more when the rows do not
                    // fill the screen, and stops the refresh spinner; later pages append.
                    if (page == 1) {
                        adapter.setNewData(orderList);
                        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        mPtrRefresh.refreshComplete();
                    } else {
                        adapter.addData(orderList);
                    }
                    // Uses 10 as the full page size: a reply of 7 items ends load-more, while 10
                    // allows another request.
                    if (orderList.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // A non-"1111" code or an unparseable reply is handled like an empty page.
                    if (page == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    mPtrRefresh.refreshComplete();
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(Call call, Exception exception) {
                // On page 1 only the spinner stops. On later pages the counter steps back, e.g. a
                // failed page 3 leaves page at 2, and the next load-more increments it back to 3.
                if (page == 1) {
                    mPtrRefresh.refreshComplete();
                } else {
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_order;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Wired to the back view through PayOrderActivity_ViewBinding.
     */
    @OnClick(R.id.back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }
}
