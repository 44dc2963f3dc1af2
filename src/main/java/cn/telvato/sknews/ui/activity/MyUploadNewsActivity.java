/*
 * Shows the signed-in user's uploaded posts in a paged pull-to-refresh list and opens a post's web
 * page when a row is tapped. Each request sends the user id and the current page number. Posts
 * from a response with code "1111" are appended to postList, and the adapter reads that same list.
 * setData creates the adapter on first use and only notifies it afterwards. Refresh resets page to
 * 1 and empties the list before fetching, while load-more increments page and a failed request
 * steps it back.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.UploadListAdapter;
import cn.telvato.sknews.ui.bean.MyUpload;
import cn.telvato.sknews.ui.supports.xListview.XListView;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyUploadNewsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private LinearLayout titleLeftLayout;
    private TextView titleMiddle;
    private XListView listView;

    /**
     * Shared backing list of the adapter: responses append to it, and refresh clears it, so it
     * must exist before the first setData call.
     */
    private List<MyUpload.PostlistEntity> postList;
    UploadListAdapter adapter;
    /**
     * One-based page number sent as "p" with each request; it is changed before the request, not
     * after the response.
     */
    private int page = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_upload_news;
    }

    private void assignViews() {
        titleLeftLayout= (LinearLayout) findViewById(R.id.title_left_layout);
        titleMiddle= (TextView) findViewById(R.id.title_middle);
        titleMiddle.setText("我的传稿");
        listView= (XListView) findViewById(R.id.privider_listview);
    }

    @Override
    protected void initView() {
        assignViews();
        titleLeftLayout.setOnClickListener(this);
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Reset to the first page and empty the list, then redraw it, so the stale rows
                // vanish before the new page arrives.
                page=1;
                postList.clear();
                setData();
                requestData(false);
            }
            @Override
            public void onLoadMore() {
                page++;
                requestData(false);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(context,WebNewsActivity.class);
                // Positions are offset by one: position 1 maps to postList index 0, so row 0 never
                // reaches a post here.
                intent.putExtra("url",postList.get(position-1).getUrl());
                intent.putExtra("new_id",postList.get(position-1).getId());
                intent.putExtra("new_title",postList.get(position-1).getTitle());
                intent.putExtra("new_commend_count",postList.get(position-1).getPl_counts());
                intent.putExtra("url_inside","");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate and before the first requestData, because the response
        // callback appends to this list.
        postList = new ArrayList<>();
        adapter = null;
        requestData(true);
    }

    @Override
    protected void setData() {
        // The adapter is built lazily on the first call, with the shared postList; later calls
        // only notify it that the list changed.
        if (adapter == null) {
            adapter = new UploadListAdapter(context, postList);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void requestData(boolean showLoading) {
        Map<String,String> map = new HashMap<>();
        map.put("uid", UserManager.getUserInfo(context).getUid());
        map.put("p",""+ page);
        httpHelp.requestWithParams("https://app.example//?m=mobile&c=News&a=index", map, showLoading, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Undoes the increment made by onLoadMore, so the next load-more retries the same
                // page: a failed page 3 sets page back to 2, and the next pull asks for 3 again.
                // Page 1 is never decremented.
                if (page > 1) {
                    page--;
                }
                listView.stopRefresh();
                listView.stopLoadMore();
            }
            @Override
            public void onSuccess(String result) {
                LogUtil.logDebugChunked("MyUploadNewsActivity", "onSuccess: " + result);
                MyUpload myUpload = null;
                try {
                    myUpload = gson.fromJson(result, MyUpload.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                if (myUpload != null) {
                    // Only code "1111" appends data. An empty or missing post list shows a "no
                    // more" toast, and page keeps its incremented value.
                    if (myUpload.getCode().equals("1111")) {
                        if (myUpload.getPostlist() != null && myUpload.getPostlist().size() > 0) {
                            postList.addAll(myUpload.getPostlist());
                            setData();
                        } else {
                            Toast.makeText(MyUploadNewsActivity.this,"没有更多内容",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                // Reached after every parsed, unparsed or rejected response, so the list's refresh
                // and load-more indicators always stop.
                listView.stopRefresh();
                listView.stopLoadMore();
            }
        });
    }
}
