/*
 * Shows a paged list of earnings records of one type, fetched with GET requests into a
 * MoneyInOutAdapter. onCreate reads the type from the arguments, and initView builds the
 * RecyclerView and the adapter. The adapter's load-more listener increments page and calls
 * requestData. setIncomeType restarts the list at page 1 with another income filter. Each
 * successful response either replaces the list (page 1) or appends to it, and a page of fewer than
 * 10 records ends loading.
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.MoneyInOutAdapter;
import cn.telvato.sknews.ui.bean.MonenyInOut;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * description: 收益界面，提供收入或者提取记录的数据
 */


public class InOutFragment extends BaseFragment {
    public RecyclerView recyclerView;
    private MoneyInOutAdapter adapter;
    /**
     * A 1-based page number sent with each request; load-more increments it and setIncomeType
     * resets it to 1.
     */
    private int page = 1;
    /**
     * The backing list handed to the adapter when the adapter is first created.
     */
    private List<MonenyInOut.DataBean> dataList = new ArrayList<>();
    /**
     * The record type read from the arguments in onCreate. It is passed both to the adapter and
     * into every request URL.
     */
    private String type;
    // 搜索类型
    String incomeType="1";

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_in_out_detail;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        recyclerView = rootView.findViewById(R.id.fds_recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecoration2 itemDecoration = new DividerItemDecoration2(
                context, 1);
        recyclerView.addItemDecoration(itemDecoration);

        initAdapter();
    }

    @Override
    public void setData() {
    }

    /**
     * The adapter is created only once, so a recreated view reuses the existing adapter and its
     * data. The load-more listener and the adapter are reattached to the new RecyclerView each
     * time.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new MoneyInOutAdapter(type, R.layout.item_in_out_money, dataList);
        }

        adapter.openLoadAnimation();
        adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // page is advanced before the request so that the URL asks for the next page.
                page++;
                LogUtil.logError("InOutFragment", "onLoadMoreRequested---" + page);
                requestData(false);
            }
        }, recyclerView);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Stores the type in the arguments bundle, which Android keeps across fragment recreation;
     * onCreate reads it back.
     */
    public static InOutFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        InOutFragment fragment = new InOutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments bundle directly, so the fragment must be created through
        // newInstance.
        type = (String) getArguments().get("type");
        LogUtil.logError("InOutFragment", type);
    }

    @Override
    public void requestData(boolean displayLoading) {
        // Returns without doing anything if httpHelp has not been set yet.
        if (httpHelp == null) return;

        // Builds the query by string concatenation. For example, user id 42 on page 2 with type
        // "1" and incomeType "2" ends in uid=42&page=2&pageNum=10&type=1&incometype=2.
        String url = "https://a.newsapp.example//?m=mobile&c=usermoney&a=getUserRewardPointsList&uid=" +
                UserManager.getUser(context).getUid() + "&page=" + page + "&pageNum=10" +
                "&type=" + type+"&incometype="+incomeType;


        httpHelp.get(url, displayLoading, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failed request only stops load-more; the list keeps what it already shows.
                adapter.loadMoreEnd();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logError("InOutFragment", result);
                MonenyInOut mMoneyInOUt = null;
                try {
                    mMoneyInOUt = gson.fromJson(result, MonenyInOut.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Data counts only when the body parses, the code equals "1111" and the data list
                // is non-empty.
                if (mMoneyInOUt != null
                        && mMoneyInOUt.getCode().equals("1111")
                        && mMoneyInOUt.getData() != null
                        && mMoneyInOUt.getData().size() > 0) {
                    List<MonenyInOut.DataBean> dataBeen = mMoneyInOUt.getData();

                    LogUtil.logError("InOutFragment", "onSuccess--->" + page);
                    // The request asks for pageNum=10, so fewer than 10 records (say 6) means the
                    // last page was reached.
                    if (dataBeen.size() < 10) {
                        LogUtil.logError("InOutFragment", "11111111111");
                        adapter.loadMoreEnd();
                    }
                    if (page == 1) {
                        LogUtil.logError("InOutFragment", "22222222222222222");
                        adapter.setNewData(dataBeen);
                    } else {
                        LogUtil.logError("InOutFragment", "333333333333");
                        adapter.addData(dataBeen);
                    }
                    adapter.loadMoreComplete();
                } else {
                    LogUtil.logError("InOutFragment", "44444444444444");
                    // With no data, page 1 is reset to an empty list so records from an earlier
                    // filter don't stay visible. Later pages keep their items and only end
                    // loading. In both cases the no-data view becomes the adapter's empty view.
                    if (page == 1) {
                        adapter.setNewData(new ArrayList<MonenyInOut.DataBean>());
                    }
                    adapter.loadMoreEnd();

                    adapter.setEmptyView(getNoDataView());
                }
            }
        });
    }

    /**
     * Resets page to 1 before requesting, so the response replaces the list instead of appending
     * to the records of the old filter.
     */
    public void setIncomeType(String incomeType) {
        page = 1;
        this.incomeType = incomeType;
        requestData(false);
    }
}
