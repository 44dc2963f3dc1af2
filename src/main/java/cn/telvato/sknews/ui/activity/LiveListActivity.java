/*
 * Shows the live list the server returns for the current user's uid. initView creates the screen's
 * own HttpHelper before calling requestData, because the request goes through that field. A
 * successful response with code "1111" replaces liveList and calls setData, which builds a fresh
 * LiveListAdapter and sets it on the list. Any other result leaves the list unchanged, with a
 * toast on a parse or network failure.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.LiveListAdapter;
import cn.telvato.sknews.ui.bean.MyLiveInfo;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class LiveListActivity extends BaseFragmentActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private ListView listView;
    private List<MyLiveInfo.DataList> liveList;
    private LiveListAdapter adapter;

    /**
     * Created in initView; requestData relies on it, so it must not be called before that.
     */
    protected HttpHelper httpHelper;

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.search_listview);
        titleText = (TextView) findViewById(R.id.title_middle);
        titleText.setText("可直播列表");
        backButton = (ImageView) findViewById(R.id.title_left);
        backButton.setOnClickListener(this);
        httpHelper = new HttpHelper(this);
        requestData(false);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void setData() {
        adapter = new LiveListAdapter(this, liveList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void requestData(boolean showDialog) {
        Map<String, String> params = new HashMap<>();
        // The uid from UserManager selects whose list is fetched.
        params.put("uid", UserManager.getInstance(context).getUid());
        httpHelper.request("https://a.newsapp.example//?m=mobile&c=Live&a=getListStream", params, showDialog, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                LogUtil.logError("LiveListActivity", "requestControlDelete: " + json);
                MyLiveInfo myLiveInfo = null;
                try {
                    myLiveInfo = gson.fromJson(json, MyLiveInfo.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    Toast.makeText(LiveListActivity.this, "数据解析失败", Toast.LENGTH_SHORT).show();
                }
                if ((myLiveInfo != null) && (myLiveInfo.getCode().equals("1111"))) {
                    liveList = myLiveInfo.getList();
                    // Each success builds a new adapter instead of refreshing the old one.
                    setData();
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // Network failure only shows a toast; any list already shown stays.
                Toast.makeText(LiveListActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_list;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }
}
