/*
 * Shows a paged list of apprentices for the type passed in its arguments, with pull-to-refresh for
 * page 1 and load-more for later pages. loadData fetches a page, then fills or extends the
 * adapter, and for type 1 it also sets up a reward summary bar. Row taps record the selected bean
 * and position in shared fields. Sharing, waking and reward calls then act on that selection and
 * remove the row on success. A bottom button claims all rewards at once. Network streams are bound
 * to the fragment lifecycle through bindUntilEvent(DESTROY).
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.AwakeApprenticeAdapter;
import cn.telvato.sknews.ui.bean.AwakeApprenticeResult;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.ReceiveRewardResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.ShareUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.trello.rxlifecycle2.android.FragmentEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AwakeApprenticeListFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener, View.OnClickListener{

    /**
     * Argument key holding the list type; it is read once in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    /**
     * Package-visible so the row click and dialog handlers can remove rows after an action.
     */
    AwakeApprenticeAdapter adapter;
    /**
     * List type from the arguments. loadData handles 1, 2 and 3. Without arguments the type stays
     * 0, which matches no branch, so a successful response ends in the empty view with the generic
     * tip.
     */
    int apprenticeType;
    /**
     * One-based page number sent to the server. It is reset to 1 on refresh, increased on
     * load-more and stepped back when a load-more fails.
     */
    private int pageIndex = 1;
    private RelativeLayout rewardLayout;
    private TextView bottomDescView;

    public AwakeApprenticeListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // getInt falls back to 0 when the key is absent.
            apprenticeType = getArguments().getInt(ARG_PARAM1);
        }
    }

    private void initAdapter() {
        // The adapter starts with an empty list; rows arrive only through loadData.
        adapter = new AwakeApprenticeAdapter(apprenticeType,R.layout.item_awake_apprentice,new ArrayList<>());
        // Registers this fragment's onLoadMoreRequested to fetch further pages.
        adapter.setOnLoadMoreListener(this, recyclerView);
        // Tapping a whole row does nothing; only child views inside the row react.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
            }
        });

        // Child taps go to the helper that stores the selection and then opens the share dialog or
        // claims a reward.
        adapter.setOnItemChildClickListener(new AwakeApprenticeItemClickListener(this));
    }

    private void initPtr() {
        // The first refresh is posted with a 500 ms delay. A posted runnable runs only after
        // initView returns, so the adapter created after this call already exists and is attached
        // when loadData's results arrive.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh(); // 第一次进来的时候 自动刷新
            }
        }, 500);
        ptrLayout.disableWhenHorizontalMove(true); // 水平移动的时候禁止下拉刷新
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 已下就是在RecyclerView里面使用的标准代码，就是把RecyclerView作为参数
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes loadData treat the response as a refresh that replaces the
                // list.
                pageIndex = 1;
                loadData(apprenticeType);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_awake_apprentice_list;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        ptrLayout = (PtrClassicFrameLayout) view.findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        rewardLayout = (RelativeLayout) view.findViewById(R.id.relative_layout);
        bottomDescView = (TextView) view.findViewById(R.id.tv_bottom_desc);
        TextView receiveTxt = (TextView) view.findViewById(R.id.tv_receive_reward);
        receiveTxt.setOnClickListener(this);
        initPtr();
        initAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void requestData(boolean pullToRefresh) {

    }

    @Override
    public void setData() {

    }

    /**
     * Receives the outcome of a share started by shareApprentice. It holds the fragment weakly, so
     * a pending share callback does not keep a closed fragment reachable, and it drops the result
     * once the fragment is gone.
     */
    private static class ShareResultListener implements ShareUtil.ShareCallback {

        private WeakReference<AwakeApprenticeListFragment> fragmentRef;

        ShareResultListener(AwakeApprenticeListFragment fragment) {
            Looper.getMainLooper();
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onResult(int result, String platform) {
            AwakeApprenticeListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                return;
            }
            // Read before the switch, so selectedBean must still be set from the row tap that
            // opened the dialog.
            String targetUid = fragment.selectedBean.getUid();
            switch (result) {
                case 1:
                    //分享成功回调
                    if (fragment.adapter.getData().size() <= fragment.selectedPosition) {
                        return;
                    }
                    // The row is removed first and then the share is confirmed. A wake request is
                    // sent for QQ and WeChat chats, but not for WeChat Moments.
                    fragment.adapter.remove(fragment.selectedPosition);
                    if (platform.equals(WechatMoments.NAME)) {
                        ToastUtils.showToast("微信朋友圈分享成功");
                    } else if (platform.equals(QQ.NAME)) {
                        ToastUtils.showToast("QQ分享成功");
                        fragment.sendWakeMessage(targetUid);
                    } else if (platform.equals(Wechat.NAME)) {
                        ToastUtils.showToast("微信分享成功");
                        fragment.sendWakeMessage(targetUid);
                    }
                    break;
                // Code 2 is treated as a failure; codes other than 1 and 2 are ignored.
                case 2:
                    ToastUtils.showToast("分享失败,请检查客户端是否安装");
                    break;
            }
        }
    }

    /**
     * Selection shared by the row click handler, the dialog buttons, the share callback and
     * receiveReward. It is set on every child tap and read after the share or reward call returns.
     */
    AwakeApprenticeResult.DataBean.AwakeBean selectedBean;
    int selectedPosition;

    /**
     * Starts a share through ShareUtil only when a link is present. shareType comes from the
     * dialog buttons: "0" for QQ, "1" for WeChat and "-1" for SMS. The iconUrl argument, which
     * every caller fills with the row message, is passed into two slots of the call.
     */
    final void shareApprentice(String shareType, String iconUrl, String shareUrl) {
        if (!TextUtils.isEmpty(shareUrl)) {
            ShareUtil.getInstance().shareToPlatform(context, shareType,
                    shareUrl, iconUrl
                    , iconUrl, "",
                    new ShareResultListener(this));
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; loadData rolls it back if this page fails.
        pageIndex++;
        loadData(apprenticeType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_receive_reward:
                // Bottom button: claims all rewards with the user's own uid and type "2". On
                // success the list is cleared.
                receiveReward(UserManager.getInstance(context).getUid(),"2");
                break;

        }
    }

    public void loadData(int type) {
        // Fixed here so the async callbacks know whether this call was a refresh, because
        // pageIndex may change before they run.
        final boolean pullRefresh;
        if (pageIndex == 1) {
            pullRefresh = true;
        } else {
            pullRefresh = false;
        }
        ApiClient.getInstance(context)
                .getAwakeApprenticeList(UserManager.getInstance(context).getUid(), apprenticeType, pageIndex)
                .compose(RxSchedulers.<AwakeApprenticeResult>ioToMain())
                .compose(this.<AwakeApprenticeResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<AwakeApprenticeResult>() {
                    @Override
                    protected void onSuccess(AwakeApprenticeResult awakeApprenticeResult) {
                        if (awakeApprenticeResult != null && awakeApprenticeResult.isOk()) {
                            AwakeApprenticeResult.DataBean dataBean = awakeApprenticeResult.getData();
                            if (dataBean != null) {
                                List<AwakeApprenticeResult.DataBean.AwakeBean> apprentices = null;
                                List<String> uidList = new ArrayList<>();
                                // Generic tip, replaced for each type below; it remains for any
                                // type outside 1 to 3.
                                String tip = context.getString(R.string.my_apprentice_empty_tips);
                                switch (apprenticeType) {
                                    case 1:
                                        AwakeApprenticeResult.DataBean.AwokeBean awokeBean = dataBean.getHadWake();
                                        if (awokeBean != null) {
                                            String rewardNum = awokeBean.getHadWakeNum();
                                            String rewardMoney = awokeBean.getHadWakeReward();
                                            apprentices = awokeBean.getList();
                                            // The bar shows only when both values are present and
                                            // the count is not "0". For example, count "3" with
                                            // money "1.5" fills the format string and shows the
                                            // bar, while count "0" hides it.
                                            if (TextUtils.isEmpty(rewardNum) || TextUtils.isEmpty(rewardMoney)) {
                                                rewardLayout.setVisibility(View.GONE);
                                            } else if ("0".equalsIgnoreCase(rewardNum)) {
                                                rewardLayout.setVisibility(View.GONE);
                                            } else {
                                                rewardLayout.setVisibility(View.VISIBLE);
                                                bottomDescView.setText(String.format(context.getString(R.string.my_apprentice_bottom_desc), rewardNum, rewardMoney));
                                            }
                                        }
                                        tip = context.getString(R.string.awoke_apprentice_empty_tips);
                                        break;
                                    case 2:
                                        apprentices = dataBean.getHavingWake();
                                        tip = context.getString(R.string.awakeing_apprentice_empty_tips);
                                        break;
                                    case 3:
                                        apprentices = dataBean.getNeedWake();
                                        tip = context.getString(R.string.need_awake_apprentice_empty_tips);
                                        break;
                                }
                                if (apprentices != null && apprentices.size() > 0) {
                                    for (AwakeApprenticeResult.DataBean.AwakeBean bean : apprentices) {
                                        uidList.add(bean.getUid());
                                    }
                                    // Page 1 replaces the list and ends the pull animation; later
                                    // pages are appended.
                                    if (pullRefresh) {
                                        adapter.setNewData(apprentices);
                                        adapter.disableLoadMoreIfNotFullPage(recyclerView);
                                        ptrLayout.refreshComplete();
                                    } else {
                                        adapter.addData(apprentices);
                                    }
                                    // A page with fewer than 10 items is taken as the last one.
                                    // For example, 7 items ends paging, while exactly 10 leaves
                                    // load-more open.
                                    if (apprentices.size() < 10) {
                                        adapter.loadMoreEnd(true); // 加载完毕，不显示加载更多
                                    } else {
                                        adapter.loadMoreComplete(); // 准备好显示加载更多
                                    }
                                } else {
                                    // Empty page: stop whichever indicator is running, then show
                                    // the empty view with the tip for this type.
                                    if (pullRefresh) {
                                        ptrLayout.refreshComplete();
                                    } else {
                                        adapter.loadMoreEnd(true);
                                    }
                                    View emptyView = getEmptyView();
                                    TextView tipTextView = (TextView) emptyView.findViewById(R.id.tv_tip);
                                    tipTextView.setText(tip);
                                    adapter.setEmptyView(emptyView);
                                }
                            } else { // 说明没有更多了
                                if (pullRefresh) {
                                    ptrLayout.refreshComplete();
                                } else {
                                    adapter.loadMoreEnd(true); // 显示没有更多数据了
                                }
                            }
                        } else {
                            if (pullRefresh) {
                                ptrLayout.refreshComplete();
                            } else {
                                // Stepping back lets a retry ask for the same page. A failed page
                                // 3 returns pageIndex to 2, and the next load-more increments it
                                // to 3 again.
                                pageIndex--;
                                adapter.loadMoreFail(); // 加载失败，点击重试
                            }
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        if (pullRefresh) {
                            ptrLayout.refreshComplete();
                        } else {
                            pageIndex--;
                            adapter.loadMoreFail(); // 加载失败，点击重试
                        }
                        // After a transport failure the empty view is set without changing its tip
                        // text.
                        View emptyView = getEmptyView();
                        adapter.setEmptyView(emptyView);
                    }
                });
    }

    /**
     * Asks the server to wake the target fan for the current user and toasts the server's
     * description. It is called after QQ or WeChat shares succeed and on SMS taps; transport
     * errors produce no message.
     */
    void sendWakeMessage(String targetUid) {
        ApiClient.getInstance(context)
                .wakeApprentice(UserManager.getInstance(context).getUid(), targetUid)
                .compose(RxSchedulers.<HttpResult>ioToMain())
                .compose(this.<HttpResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult httpResult) {
                        if (httpResult != null && httpResult.isOk()) {
                            String desc = httpResult.getDesc();
                            ToastUtils.showToast(desc);
                        } else {
                            // A null result falls back to a fixed failure message.
                            String desc = httpResult == null ? "请求失败" : httpResult.getDesc();
                            ToastUtils.showToast(desc);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * Claims awake rewards. Type "1" with a fan's uid claims that row, and type "2" with the
     * user's own uid claims all rows. Success toasts the server's text and updates the list to
     * match; failure only toasts.
     */
    final void receiveReward(String targetUid, final String type) {
        ApiClient.getInstance(context)
                .receiveAwakeReward(UserManager.getInstance(context).getUid(), targetUid,type)
                .compose(RxSchedulers.<ReceiveRewardResult>ioToMain())
                .compose(this.<ReceiveRewardResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<ReceiveRewardResult>() {
                    @Override
                    protected void onSuccess(ReceiveRewardResult receiveRewardResult) {
                        if (receiveRewardResult != null && receiveRewardResult.isOk()) {
                            String desc = receiveRewardResult.getDesc();
                            ToastUtils.showToast(desc);
                            if ("2".equalsIgnoreCase(type)) {
                                // Claim-all empties the list and hides the summary bar.
                                adapter.setNewData(new ArrayList<AwakeApprenticeResult.DataBean.AwakeBean>());
                                rewardLayout.setVisibility(View.GONE);
                            } else {
                                ReceiveRewardResult.ReceiveReward data = receiveRewardResult.getData();
                                if (data != null) {
                                    // Removes the row chosen by the last tap, then updates the bar
                                    // from the server's new totals. If either total is blank, the
                                    // old text stays.
                                    adapter.remove(selectedPosition);
                                    String rewardNum = data.getRewardTotalNum();
                                    String rewardMoney = data.getRewardTotalMoney();
                                    if (!TextUtils.isEmpty(rewardNum) && !TextUtils.isEmpty(rewardMoney)) {
                                        bottomDescView.setText(String.format(context.getString(R.string.my_apprentice_bottom_desc), rewardNum, rewardMoney));
                                    }
                                }
                            }
                        } else {
                            String desc = receiveRewardResult == null ? context.getString(R.string.request_fail) : receiveRewardResult.getDesc();
                            ToastUtils.showToast(desc);
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        ToastUtils.showToast(context.getString(R.string.request_fail));
                    }
                });
    }
}
