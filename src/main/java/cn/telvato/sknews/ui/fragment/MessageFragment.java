/*
 * Shows the signed-in user's message entries in a pull-to-refresh list, or a login and register
 * prompt when nobody is signed in. initView binds the views and starts an automatic refresh after
 * 500 ms. Each refresh posts the user id and, on a reply with code "1111", replaces messageList
 * and calls setData, which builds the adapter once and afterwards only notifies it. onResume
 * repeats the request on each later logged-in resume and skips the first, because the delayed
 * auto-refresh already loads it. Tapping a row opens the screen that matches the row's type.
 */
package cn.telvato.sknews.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.TextView;

import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.NoticeCommentActivity;
import cn.telvato.sknews.ui.activity.NoticeFocusActivity;
import cn.telvato.sknews.ui.activity.NoticePraiseActivity;
import cn.telvato.sknews.ui.activity.NoticeSystemTipsActivity;
import cn.telvato.sknews.ui.activity.RegisterActivity;
import cn.telvato.sknews.ui.activity.SendMessageListActivity;
import cn.telvato.sknews.ui.adapter.MainMessageAdapter;
import cn.telvato.sknews.ui.bean.MainMessage;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.LoginUtil;

import com.google.gson.JsonSyntaxException;
import com.trello.rxlifecycle2.android.FragmentEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 *description: 消息界面，展示帖子消息和系统消息
 */

public class MessageFragment extends BaseFragment {

    private View unloginView;
    private RecyclerView recyclerView;

    private MainMessageAdapter adapter;
    private TextView noLoggedDescribeView, registerTipView, loginTipView;
    private PtrClassicFrameLayout refreshLayout;


    /**
     * A shared list shown by the adapter. requestData clears and refills it in place, so the
     * adapter, which was created over this same list, sees the new items.
     */
    private List<MainMessage.ListBean> messageList = new ArrayList<>();

    /**
     * Stays true until the first logged-in onResume, which then skips its request because
     * initPtr's delayed auto-refresh fetches the first data.
     */
    private boolean firstLoad = true;

    /**
     * Binds the views and sets up the list. refreshLayout must be assigned here, because initPtr
     * runs right after and uses it.
     */
    private void assignViews(View view) {
        unloginView = view.findViewById(R.id.message_unlogin);
        recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        //注册提示
        noLoggedDescribeView = view.findViewById(R.id.tv_no_logged_describe);
        registerTipView = view.findViewById(R.id.tv_user_no_register);
        //登陆提示
        loginTipView = view.findViewById(R.id.tv_user_no_log);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        DividerItemDecoration2 itemDecoration = new DividerItemDecoration2(context, 1);
        recyclerView.addItemDecoration(itemDecoration);
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.new_ptr);

    }

    private void initPtr() {
        // Keeps horizontal drags from starting a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        // The first refresh is posted 500 ms later instead of running at once. By then the
        // PtrHandler below has been set, so autoRefresh leads to onRefreshBegin and from there to
        // requestData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
            }
        }, 500);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when the RecyclerView is scrolled to its top; the default
                // check is run on the list instead of on the content view it is given.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                requestData(false);
            }
        });
    }

    /**
     * Stores param1 under "key" in the arguments bundle.
     */
    public static MessageFragment newInstance(String param1) {
        MessageFragment fragment = new MessageFragment();
        Bundle args = new Bundle();
        args.putString("key", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        assignViews(rootView);
        initPtr();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When signed in, the prompt is hidden. Otherwise the prompt is shown and its register and
        // login taps are bound again on every resume.
        if (UserManager.isLoggedIn(context)) {
            unloginView.setVisibility(View.GONE);
            if (!firstLoad) requestData(false);
            firstLoad = false;
        } else {
            unloginView.setVisibility(View.VISIBLE);
            noLoggedDescribeView.setText("登陆后消息通知将在这里展示");

            registerTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(context, RegisterActivity.class));
                }
            });

            loginTipView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    // Binds the login dialog to this fragment's lifecycle through RxLifecycle, so
                    // it is tied off when the fragment reaches DESTROY.
                    loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
                }
            });
        }
    }

    /**
     * Fetches the message list for the current user. Both the failure and the success path finish
     * the pull-to-refresh, so the header closes after any reply.
     */
    @Override
    public void requestData(boolean displayLoading) {
        Map<String, String> map = new HashMap<>();
        map.put("uid", UserManager.getUser(context).getUid());
        httpHelp.post("https://a.newsapp.example//?m=mobile&c=Msgapi&a=system_msg", map,
                displayLoading, new HttpHelper.HttpCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logError("MainMessageFragment", "onSuccess: " + result);
                        MainMessage mainMessage = null;
                        try {
                            mainMessage = gson.fromJson(result, MainMessage.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        // The list is replaced only for a parsed reply with code "1111"; any other
                        // reply leaves the old messages on screen.
                        if (mainMessage != null && mainMessage.getCode().equals("1111")) {
                            messageList.clear();
                            messageList.addAll(mainMessage.getList());
                            setData();
                        }
                        refreshLayout.refreshComplete();
                    }
                });
    }

    /**
     * The first call creates the adapter over messageList and attaches it. Later calls only notify
     * the adapter, which works because messageList is changed in place and never replaced.
     */
    @Override
    public void setData() {
        if (adapter == null) {
            adapter = new MainMessageAdapter(context, messageList);
            adapter.setOnItemClickListener(new MainMessageAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {
                    // The tapped position indexes messageList, the same list the adapter shows.
                    // The row type picks the screen: 1 system tips, 2 praise, 3 comments, 4
                    // follows, 5 the send-message list; any other type does nothing.
                    switch (messageList.get(position).getType()) {
                        case 1:
                            NoticeSystemTipsActivity.start(context);
                            break;
                        case 2:
                            NoticePraiseActivity.start(context);
                            break;
                        case 3:
                            NoticeCommentActivity.start(context);
                            break;
                        case 4:
                            NoticeFocusActivity.start(context);
                            break;
                        case 5:
                            startActivity(new Intent(context, SendMessageListActivity.class));
                            break;
                    }
                }
            });
            recyclerView.setAdapter(adapter);

        } else {
            adapter.notifyDataSetChanged();
        }

    }
}
