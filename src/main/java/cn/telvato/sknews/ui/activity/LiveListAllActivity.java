/*
 * Shows a paged list of live entries in a pull-to-refresh list. onCreate binds the views, attaches
 * an adapter over the shared dataList, and then starts the first request through initListView. A
 * pull-down resets page to 1 and a pull-up moves to the next page. requestData sends page and
 * pageSize; when a non-empty page is accepted it either replaces dataList (page 1) or appends to
 * it, and it sets hasMore from the page size. On failure, page is rolled back so the next pull-up
 * asks for the same page again.
 */
package cn.telvato.sknews.ui.activity;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.telvato.sknews.R;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.ui.adapter.LiveAllListAdapter;
import cn.telvato.sknews.ui.bean.LiveAllListInfo;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListView2;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.LogUtil;

import com.githang.statusbar.StatusBarCompat;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class LiveListAllActivity extends BaseFragmentActivity {
    @BindView(R.id.lv_common) PtrListView2 lvCommon;
    @BindView(R.id.back) ImageView mBack;
    @BindView(R.id.live_search) ImageView mLiveSearch;

    private String tag = "LiveListAllActivity";
    /**
     * One-based page index. onPullUpToRefresh raises it before the request, onPullDownToRefresh
     * resets it to 1, and onFailure lowers it again when it is above 1.
     */
    private int page = 1;
    /**
     * Expected items per page. A page with fewer than 12 items is treated as the last one.
     */
    private int pageSize = 12;
    /**
     * Backing list given to the adapter in setData. It is only changed in place with clear and
     * addAll, followed by notifyDataSetChanged.
     */
    private List<LiveAllListInfo.DataList> dataList = new ArrayList<>();
    LiveAllListAdapter adapter;


    private void initDivider() {
        lvCommon.getRefreshableView().setDivider(new ColorDrawable(0xff202020));
        // getDimension returns the size in pixels as a float, and the cast truncates it to an int
        // for setDividerHeight.
        int dp_7 = (int) getResources().getDimension(R.dimen.dp_7);
        lvCommon.getRefreshableView().setDividerHeight(dp_7);
    }


    private void initListView() {
        // BOTH turns on pull-down refresh and pull-up loading.
        lvCommon.setMode(PtrListView2.Mode.BOTH);
        setRefreshEnabled(true);
        lvCommon.setOnRefreshListener(new PtrListView2.OnRefreshListener() {

            @Override
            public void onPullUpToRefresh() {
                // The page is advanced before the request, so requestData asks for the next page.
                // onFailure undoes this step.
                page++;
                LogUtil.logError(tag, "执行了上拉加载数据");
                loadData(false);
            }

            @Override
            public void onPullDownToRefresh() {
                LogUtil.logError(tag, "执行了下拉刷新");
                // Going back to page 1 makes a successful response clear dataList before adding,
                // so the list is replaced rather than extended.
                page = 1;
                loadData(false);
            }
        });
        lvCommon.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        // Initial load with page still at 1.
        loadData(false);
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before the three calls below, because each of them uses lvCommon.
        ButterKnife.bind(this);
        initDivider();
        // setData runs before initListView so the adapter already exists when the first response
        // calls adapter.notifyDataSetChanged.
        setData();
        initListView();

        StatusBarCompat.setStatusBarColor(this,getResources().getColor(R.color.black));
    }

    @OnClick({R.id.back, R.id.live_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.live_search:
                SearchActivity.start(context, 0, "");
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_list_all;
    }

    @Override
    protected void requestData(boolean isRefresh) {
        Map<String, String> params = new HashMap<>();
        // Values are sent as decimal strings; for example, page 3 becomes "3".
        params.put("page", page+"");
        params.put("pageSize", pageSize+"");

        httpHelp.request("https://a.newsapp.example//?m=mobile&c=Live&a=getLivelist", params, isRefresh, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logError(tag,"--全部楼盘-->"+response);
                LiveAllListInfo allListInfo = null;
                // Malformed JSON is caught and leaves allListInfo null. That falls into the outer
                // else branch, which sets hasMore to false.
                try {
                    allListInfo = gson.fromJson(response, LiveAllListInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // A page is accepted only when getCode() equals the literal "1111"; any other code
                // ends paging.
                if (allListInfo != null && allListInfo.getCode().equals("1111")){

                    LogUtil.logError(tag,"开始获取list数据");
                    List<LiveAllListInfo.DataList> dataLists = allListInfo.getDataList();
                    if (dataLists != null && dataLists.size() > 0) {
                        // Only the first page clears the list, so a pull-down replaces the content
                        // and a pull-up appends to it.
                        if (page == 1){

                            dataList.clear();
                        }
                        // With pageSize 12, a page of 12 items keeps hasMore true, while a page of
                        // 5 sets it false and shows a toast. If the last page is exactly 12 items
                        // long, the following pull-up gets an empty list and the else branch turns
                        // hasMore off.
                        if (dataLists.size() < pageSize){
                            lvCommon.setHasMore(false);
                            ToastUtils.showToast(R.string.no_more_content);
                        }else {
                            lvCommon.setHasMore(true);
                        }
                        dataList.addAll(dataLists);
                        LogUtil.logError(tag,"liveList为："+dataLists);
                        LogUtil.logError(tag,"allListData为："+dataList);
                        lvCommon.onRefreshComplete();
                        adapter.notifyDataSetChanged();
                    }else {
                        lvCommon.setHasMore(false);
                    }
                }else {
                    lvCommon.setHasMore(false);
                }
                lvCommon.onRefreshComplete();
            }

            @Override
            public void onFailure(Call call, Exception e) {
                Toast.makeText(context, "分享失败,请检查客户端是否安装", Toast.LENGTH_SHORT).show();
                // The guard keeps page from going below 1 when the first page fails.
                if (page > 1) {
                    page--;
                }

                lvCommon.onRefreshComplete();
            }
        });

    }

    @Override
    protected void setData() {
        // The adapter is created and attached only once. Later calls just tell it that dataList
        // has changed.
        if (adapter == null){
            adapter = new LiveAllListAdapter(this, dataList);
            lvCommon.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    private void loadData(boolean isRefresh) {
        int sum = dataList.size();
        requestData(false);
    }

    /**
     * 设置能否下拉
     */
    public void setRefreshEnabled(boolean flag) {
        // lvCommon is null until the views are bound, so earlier calls do nothing.
        if (lvCommon != null) {
            lvCommon.setEnabled(flag);
        }
    }
}
