/*
 * Screen that sends a typed search key to a remote user query and lists the users it returns. A
 * tap on the search view trims the input. If anything is left, it sends the key with the current
 * user id from AppConfig2, and otherwise it prompts for input. The reply arrives on the schedulers
 * from RxSchedulers and is dropped once the activity is destroyed. Results are written into the
 * single list the adapter was built over in initData, so initData must run before any search.
 */
package cn.telvato.wkassistant.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.telvato.sknews.R;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserListAdapter;
import cn.telvato.sknews.ui.widget.ClearEditText;
import cn.telvato.sknews.AppConfig2;
import cn.telvato.wkassistant.bean.base.BaseListBean;
import cn.telvato.wkassistant.bean.response.WkUser;
import cn.telvato.wkassistant.net.BasicObserver;
import cn.telvato.wkassistant.net.RequestApi;
import cn.telvato.wkassistant.utils.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {
    @BindView(R.id.search_top_back)
    ImageView searchTopBack;
    @BindView(R.id.clear_edit)
    ClearEditText clearEdit;
    @BindView(R.id.search)
    TextView search;
    @BindView(R.id.rv_list)
    RecyclerView mRecyclerView;

    private LinearLayoutManager layoutManager;
    private UserListAdapter adapter;
    /**
     * Backing list handed to the adapter in initData. It is cleared and refilled in place, never
     * replaced, so the adapter keeps reading the same instance.
     */
    private List<WkUser> userList;


    /**
     * userId is the searcher's own id and phoneNum is the typed key. Both are logged and passed to
     * the query unchanged.
     */
    private void searchUsers(String userId, String phoneNum) {
        Log.e("Search", "userId=" + userId + "phoneNum=" + phoneNum);
        // Sends the query and applies the shared schedulers. It also binds the subscription to the
        // activity lifecycle, so no callback runs after DESTROY.
        RequestApi.getInstance()
                .getRequestAdapter()
                .queryUserByPhoneOrUserName(userId, phoneNum)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BasicObserver<BaseListBean<WkUser>>() {
                    @Override
                    protected void onSuccess(BaseListBean<WkUser> response) {
                        // Only a reply whose code equals the string "10001" is read as a result.
                        // Any other code, including null, falls through to the data-error toast.
                        if ("10001".equals(response.getCode())) {
                            if (response.getData() != null) {
                                // A non-empty list replaces the current rows. An empty or null
                                // list clears them and shows a not-found toast, so rows from an
                                // earlier search never stay on screen.
                                if (!response.getData().isEmpty()) {
                                    Log.e("Search", response.getData().toString());
                                    userList.clear();
                                    userList.addAll(response.getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    userList.clear();
                                    adapter.notifyDataSetChanged();
                                    ToastUtils.show("无法找到相关人员");
                                }
                            } else {
                                userList.clear();
                                adapter.notifyDataSetChanged();
                                ToastUtils.show("无法找到相关人员");
                            }
                        } else {
                            // A non-matching code also empties the rows before warning, keeping
                            // the screen consistent with the failed reply.
                            userList.clear();
                            adapter.notifyDataSetChanged();
                            ToastUtils.show("无法获得数据！");
                        }
                    }

                    @Override
                    protected void onFailed(Throwable t) {

                    }
                });


    }

    @Override
    protected void initData() {
        // Vertical, non-reversed layout.
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        userList = new ArrayList<>();
        // Each row uses the item_friend_search layout and is bound from userList.
        adapter = new UserListAdapter(R.layout.item_friend_search, userList);
        adapter.openLoadAnimation();
        // Row taps read the user at the tapped position from userList, which matches the adapter's
        // positions because both share one list.
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            String.valueOf(userList.get(position).getUuid());
            // A user with a null user name or a null phone number shows an error toast.
            if (userList.get(position).getUsername() == null || userList.get(position).getTel() == null) {
                ToastUtils.show("用户数据异常");
            }

        });


        mRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_assistant_search;
    }


    @OnClick({R.id.search, R.id.search_top_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // The back arrow simply closes this screen.
            case R.id.search_top_back:
                finish();
                break;
            case R.id.search:
                // Trimming means input made only of spaces counts as empty. It shows the prompt
                // toast and sends no request.
                String key = clearEdit.getText().toString().trim();
                if (!key.isEmpty()) {
                    searchUsers(AppConfig2.userId, key);
                } else {
                    ToastUtils.show("请输入查询好友电话号码！");
                }
                break;
        }
    }
}
