/*
 * Shows a paged, pull-to-refresh list of activities for the activity id passed in the arguments.
 * setupListView wires pull-down to reset page to 1 and load-more to advance it, and both then call
 * requestData. requestData posts the activity id, page and user id, and its callback merges the
 * returned items into the dataList field. setData then rebuilds a two-line SimpleAdapter from the
 * whole list. onCreate also sends an "activityList" request through CircleAttentionApi, bound to
 * the fragment's destroy event.
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.SimpleAdapter;

import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.WebEventActivity;
import cn.telvato.sknews.ui.bean.EventListItem;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrListView2;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class EventFragment extends BaseFragment {


    private String type;
    private PtrListView2 listView;
    /**
     * Page number, starting at 1. onRefresh sets it to 1 and onLoadMore increments it before
     * requesting. On failure it steps back, so a retry asks for the same page: a failed load of
     * page 3 leaves page at 2, and the next load-more asks for 3 again.
     */
    int page = 1;

    public static EventFragment newInstance(String type,String name) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("name", name);
        EventFragment fragment = new EventFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_event;
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        // type is sent as activityId by requestData, so it must be read here before any request
        // runs.
        type = getArguments().getString("type");
        String name = getArguments().getString("name");
        setupListView(contentView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // bindUntilEvent(DESTROY) ties this request to the fragment's lifecycle.
        CircleAttentionApi.request(context, "activityList",bindUntilEvent(FragmentEvent.DESTROY));
    }

    @Override
    public void requestData(boolean isShowProgressDialog) {
        Map<String,String> params = new HashMap<>();
        params.put("activityId",type);
        params.put("p",page+"");
        params.put("uid", UserManager.getUser(context).getUid());
        httpHelp.request("https://a.news.example//?m=mobile&c=index&a=getActivityList",params, isShowProgressDialog, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // The page > 1 guard keeps page from dropping below 1 when the first page fails.
                if (page > 1){
                    page--;
                }
                listView.onRefreshComplete();
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logError("EventFragment","result--->" + result);
                EventListItem listItem = null;
                try {
                    listItem= gson.fromJson(result, EventListItem.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // listItem is null when parsing threw, because the exception is caught above.
                // Load-more is turned off either way. The list is cleared only for page 1, so a
                // failed later page keeps the rows already shown.
                if (listItem ==null || !listItem.getCode().equals("1111")){
                    listView.setHasMore(false);
                    if (page == 1){
                        EventFragment.this.dataList.clear();
                        setData();
                    }
                } else {
                    List<EventListItem.DataListBean> dataList = listItem.getDataList();
                    if (dataList != null && dataList.size() > 0){
                        if (page == 1){
                            EventFragment.this.dataList.clear();
                        }
                        // A page holding fewer than 10 items is taken as the last one. For
                        // example, 7 items turn load-more off and 10 items leave it on.
                        if (dataList.size() < 10){
                            listView.setHasMore(false);
                        } else {
                            listView.setHasMore(true);
                        }
                        List<String> ids = new ArrayList<>();
                        for (int i = 0; i < dataList.size(); i++){
                            ids.add(dataList.get(i).getId());
                        }
                        EventFragment.this.dataList.addAll(dataList);
                        setData();
                    } else if (page == 1){
                        EventFragment.this.dataList.clear();
                        setData();
                    }
                }
                // Runs on every success path, so the refresh or load-more indicator always stops.
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Rows from every page loaded so far. The onSuccess local of the same name shadows it, hence
     * EventFragment.this.dataList.
     */
    private List<EventListItem.DataListBean> dataList= new ArrayList<>();

    @Override
    public void setData() {
        // 活动列表：标题与剩余天数，点击打开活动页
        List<Map<String, String>> rows = new ArrayList<>();
        // Rebuilds the rows from the whole list and sets a new adapter on each call.
        for (EventListItem.DataListBean item : dataList) {
            Map<String, String> row = new HashMap<>();
            row.put("title", item.getTitle());
            row.put("leftTime", item.getLeftTime());
            rows.add(row);
        }
        SimpleAdapter adapter = new SimpleAdapter(context, rows, android.R.layout.simple_list_item_2,
                new String[]{"title", "leftTime"}, new int[]{android.R.id.text1, android.R.id.text2});
        listView.setAdapter(adapter);
        // The click position counts header views, so the header count is subtracted. With one
        // header, a tap at position 1 opens dataList item 0.
        listView.getRefreshableView().setOnItemClickListener((parent, view, position, id) ->
                WebEventActivity.start(context, dataList.get(position - listView.getRefreshableView().getHeaderViewsCount()).getUrl()));
    }

    private void setupListView(View contentView){
        listView = (PtrListView2) contentView.findViewById(R.id.lv_common);
        // BOTH enables pull-down refresh and load-more at the bottom.
        listView.setMode(PtrListView2.Mode.BOTH);
        listView.setOnRefreshListener(new PtrListView2.OnRefreshListener() {
            @Override
            public void onLoadMore() {
                page++;
                requestData(false);
            }
            @Override
            public void onRefresh() {
                page = 1;
                requestData(false);
            }
        });
        // A Handler built with no arguments posts to the current thread's looper. It calls
        // autoRefresh after 500 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listView.autoRefresh();
            }
        },500);

    }
}
