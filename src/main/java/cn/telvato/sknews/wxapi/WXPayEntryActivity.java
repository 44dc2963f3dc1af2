/*
 * Shows the user's paged order list, fetched by HTTP POST, with pull-to-refresh and load-more, and
 * shows a dialog when a WeChat Open SDK response of type 5 arrives. initView creates the WeChat
 * API object and passes it the launching intent. It then requests page 1 and wires the refresh
 * header and the adapter. onNewIntent repeats the intent handling for later launches of the same
 * instance. pageNo is the state that all three paths share: refresh resets it to 1, load-more
 * increments it, and a failed load-more steps it back.
 */
package cn.telvato.sknews.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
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
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.adapter.PayMyOrderAdapter;
import cn.telvato.sknews.ui.bean.PayMyOrderListResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WXPayEntryActivity extends BaseFragmentActivity implements IWXAPIEventHandler {


    @BindView(R.id.back)
    ImageView mBack;
    @BindView(R.id.fds_recycler_view)
    RecyclerView mRecyclerView;
    @BindView(R.id.new_ptr)
    PtrClassicFrameLayout mPtrRefresh;
    @BindView(R.id.empty_view)
    TextView emptyView;
    private PayMyOrderAdapter adapter;
    /**
     * List first handed to the adapter; onSuccess reassigns this field to each fetched page, so
     * after a load it holds only the latest page.
     */
    private List<PayMyOrderListResult.OrderList> orderList = new ArrayList<>();

    private IWXAPI api;
    /**
     * 1-based page number sent as parameter p. Refresh sets it to 1, load-more increments it
     * before requesting, and a failed load-more undoes the increment.
     */
    public int pageNo = 1;


    @Override
    protected int getLayoutId() {
        return R.layout.pay_result;
    }

    @Override
    protected void initView() {
        // Creates the WeChat API handle and lets it dispatch the launching intent to onReq or
        // onResp.
        api = WXAPIFactory.createWXAPI(this, "");
        api.handleIntent(getIntent(), this);
        // The first page is requested before the refresh handler and the adapter are set up.
        requestData(false);
        initPtr();
        initAdapter();
    }

    @Override
    protected void setData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    private void initAdapter() {
        if (adapter == null) {
            // The adapter is created only on the first call; later calls reuse it but set the
            // listener and layout manager again.
            adapter = new PayMyOrderAdapter(context, orderList);
        }
        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Advances to the next page before requesting; onFailure steps back if the request
                // fails.
                pageNo++;
                requestData(false);
            }
        }, mRecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The default RecyclerView animator is a DefaultItemAnimator, a SimpleItemAnimator
        // subclass, so this cast holds unless another animator has been set.
        SimpleItemAnimator itemAnimator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        //关闭item刷新动画
        itemAnimator.setSupportsChangeAnimations(false);

        //设置adapter
        mRecyclerView.setAdapter(adapter);
    }


    private void initPtr() {
        // Keeps horizontal swipes from starting a pull-to-refresh.
        mPtrRefresh.disableWhenHorizontalMove(true);
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list is scrolled to its top. The check uses
                // mRecyclerView rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh reloads from page 1; onSuccess replaces the adapter data whenever pageNo
                // is 1.
                pageNo = 1;
                requestData(false);
            }
        });
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.logError("WXPayEntryActivity","onNewIntent");
        // setIntent keeps getIntent current for later calls; the SDK then dispatches the new
        // intent's request or response.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        LogUtil.logError("WXPayEntryActivity","onReq");
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.logError("WXPayEntryActivity","onPayFinish, errCode = " + resp.errCode);
        // 5: 微信支付结果
        if (resp.getType() == 5) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            String info = "支付发生错误";
            // Maps errCode to the message. 0 and -2 give the empty text; -1 and any code not
            // listed keep the default error text.
            switch (resp.errCode) {
                case 0:
                    info = "";
                    break;
                case -1:
                    info = "支付发生错误";
                    break;
                case -2:
                    info = "";
                    break;
            }
            builder.setMessage(""+info);
            builder.show();
        }
    }

    @OnClick({R.id.back})
    public void onViewClicked(View view) {
        // Only the back view is bound to this handler, and it closes the activity.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void requestData(boolean isFirstVisible) {
        // Posts uid, taken from the stored user info, and p, the current page number.
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUserInfo(context).getUid());
        params.put("p", pageNo + "");
        httpHelp.postRequest("https://api.example//app/index.php/mobile/Wechat_Pay/myOrder", params, false,
                new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed first page only stops the refresh header. For a later page the number
                // is rolled back so the next load-more retries the same page: pageNo 3 fails,
                // drops to 2, and the next scroll requests 3 again.
                if (pageNo == 1) {
                    mPtrRefresh.refreshComplete();
                } else {
                    pageNo--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(String json) {
                // A malformed body leaves result null and falls into the no-data branch below
                // instead of throwing.
                PayMyOrderListResult result = null;
                try {
                    result = gson.fromJson(json, PayMyOrderListResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Success needs code "1111" and at least one order; anything else, including an
                // empty page, is treated as the end of the data.
                if (result != null && result.getCode().equals("1111")
                    && result.getOrderList() != null && result.getOrderList().size() > 0) {
                    orderList = result.getOrderList();
                    // Page 1 replaces the list and stops the refresh header; later pages are
                    // appended.
                    if (pageNo == 1) {
                        adapter.setNewData(orderList);
                        adapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                        mPtrRefresh.refreshComplete();
                    } else {
                        adapter.addData(orderList);
                    }
                    // Fewer than 10 items is taken as the last page. For example, 7 orders end
                    // load-more, while exactly 10 allow another page to be requested.
                    if (orderList.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // The empty view is shown only when the first page has no data. On a later
                    // page it stays hidden and the list keeps its earlier items.
                    if (pageNo == 1) {
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    // Both the refresh header and load-more are stopped, whichever page failed to
                    // return data.
                    mPtrRefresh.refreshComplete();
                    adapter.loadMoreEnd();
                }
            }});
    }
}
