/*
 * Shows a dialog that fetches the active live rooms for the given uid and nid and lists their
 * users. onCreate sets the layout, wires row clicks and starts the request. A successful reply
 * with code 1111 fills userList and the adapter. A row click then passes that row's nid and
 * nickname to the hosting Context, which must implement UserSelectListener.
 */
package cn.telvato.sknews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.telvato.sknews.ui.adapter.LiveUserSearchAdapter;
import cn.telvato.sknews.ui.bean.LiveActivityRoomsResult;
import cn.telvato.sknews.ui.widget.NoScrollListview;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 活动连麦选择列表
 */

public class LianMaiSearchDialog extends Dialog {
    private String TAG = "LianMaiSearchDialog";
    private NoScrollListview listView;
    private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    public Context context;

    protected HttpHelper httpClient;

    private List<LiveActivityRoomsResult.LiveUserLists> userList;
    private LiveUserSearchAdapter adapter;
    private String uid, nid;
    public LianMaiSearchDialog(Context context, int themeResId, String uid,String nid) {
        super(context, themeResId);
        // Casts the Context, so constructing the dialog from a Context that does not implement
        // UserSelectListener throws ClassCastException at once.
        listener = (UserSelectListener) context;
        this.context = context;
        this.uid = uid;
        this.nid = nid;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lianmai_search);

        listView = (NoScrollListview) findViewById(R.id.search_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes userList, the same list the adapter was built from, so the row
                // and its data stay aligned. Rows exist only after a successful load.
                String searchNid = userList.get(position).getNid();
                String nickname = userList.get(position).getNickname();

                listener.onUserSelected(searchNid,nickname);
            }
        });
        fetchLiveUsers();

    }

    public void fetchLiveUsers(){
        httpClient = new HttpHelper(context);

        Map<String, String> params = new HashMap<>();
        params.put("nid",nid);
        params.put("uid",uid);

        httpClient.request("https://a.newsportal.example//?m=mobile&c=live&a=getLiveActiveRoomList", params, false, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {

                ToastUtils.showToast("搜索失败");
            }

            @Override
            public void onSuccess(String response) {
                LiveActivityRoomsResult userLists;

                try {
                    // A malformed body leaves userLists null, which leads to the failure toast
                    // below instead of an exception in the callback.
                    userLists = gson.fromJson(response, LiveActivityRoomsResult.class);
                } catch (JsonSyntaxException e) {
                    userLists = null;
                    e.printStackTrace();
                }
                if (userLists != null && userLists.getCode().equals("1111")) {
                    userList = userLists.getUserList();
                    LogUtil.logError(TAG, ""+userList);
                    // An empty or missing list is not treated as an error: it shows a notice and
                    // leaves the list without an adapter.
                    if (userList != null && userList.size() != 0) {

                        adapter = new LiveUserSearchAdapter(context, userList);
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtils.showToast("目前没有其他活跃直播用户");
                    }

                } else {
                    LogUtil.logError(TAG, "错误：" + (userLists == null ? null : userLists.getMsg()));
                    ToastUtils.showToast("搜索失败");
                }
            }
        });


    }

    private UserSelectListener listener;

    //连接Activity与Dialog的回调接口
    public interface UserSelectListener{
        void onUserSelected(String searchNid,String nickName);
    }
}
