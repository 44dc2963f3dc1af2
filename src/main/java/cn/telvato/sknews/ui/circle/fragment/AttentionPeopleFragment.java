/*
 * Shows the user's followed people in a pull-to-refresh, paged list and lets each row toggle its
 * follow state. initView sets up the RecyclerView, schedules an auto refresh after 500 ms and
 * builds the adapter; a pull resets mPage to 1 and requestData loads that page, while reaching the
 * bottom increments mPage and loads the next. requestData picks refresh or append by whether mPage
 * is 1 when the request starts, and rolls mPage back when an append fails. Tapping the follow
 * button flips the row's flag first, then calls the follow API, which reverts the row only when
 * the request itself errors.
 */
package cn.telvato.sknews.ui.circle.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.circle.adapter.CircleAttentionPeopleAdapter;
import cn.telvato.sknews.ui.circle.bean.CircleMember;
import cn.telvato.sknews.ui.circle.bean.CircleMemberResult;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class AttentionPeopleFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener{

    private PtrClassicFrameLayout mPtrRefresh;
    private RecyclerView mRecyclerView;

    private CircleAttentionPeopleAdapter mAdapter;
    /**
     * Page sent to the server, starting at 1; a value of 1 makes the response replace the list,
     * anything higher appends. onLoadMoreRequested bumps it before the request and failed appends
     * undo the bump.
     */
    private int mPage = 1;

    /**
     * Sends a follow change for uid on behalf of the current user, where status is the new flag
     * the caller has already shown in the row. The subscription is dropped at the fragment's
     * DESTROY event.
     */
    private void attentionPeople(final String uid, final String status){
        ApiClient.getService(context).followUser(UserManager.getUserInfo(context).getUid(), uid, status)
                .compose(RxSchedulers.<HttpResult>applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        // A refused response only shows a toast; the row keeps the flag the caller
                        // set before the request.
                        if(result != null && result.isOk()){
                            ToastUtils.showToast(result.getDesc());
                        } else {
                            ToastUtils.showToast(result == null ? "关注失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // Request error: find the first row whose uid matches and put back the
                        // opposite flag, "1" when status was "2" and "2" otherwise, undoing the
                        // caller's change.
                        List data = mAdapter.getData();
                        for(int i = 0; i < data.size(); i++){
                            CircleMember member = (CircleMember) data.get(i);
                            if(uid != null && uid.equals(member.getUid())){
                                updateFocusState(member, i, "2".equalsIgnoreCase(status) ? "1" : "2");
                                break;
                            }
                        }
                        ToastUtils.showToast("关注失败");
                    }
                });
    }

    /**
     * Builds the adapter only once, with an empty list, and later calls reuse it. It needs
     * mRecyclerView already found, because the load-more listener and setAdapter both use it.
     */
    private void initAdapter(){
        if(mAdapter == null){
            mAdapter = new CircleAttentionPeopleAdapter(context, R.layout.item_attention_people_layout, new ArrayList<CircleMember>());
        }

        // 开启动画
        mAdapter.openLoadAnimation();
        // 滑到底部自动请求下一页
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // 绑定到视图
        mRecyclerView.setAdapter(mAdapter);

        // 添加监听
        setRecyclerClickListener();
    }

    /**
     * The auto refresh is posted 500 ms later on a new Handler, so it runs after initView has also
     * called initAdapter.
     */
    private void initPtr(){
        // 延迟500ms后自动刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrRefresh.autoRefresh();
            }
        }, 500);
        // 横向滑动时禁用下拉刷新
        mPtrRefresh.disableWhenHorizontalMove(true);
        //设置下拉刷新监听
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the RecyclerView can no longer scroll up, that is when
                // it sits at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Reset before requesting so requestData treats this load as a refresh and
                // replaces the list.
                mPage = 1;
                requestData(false);
            }
        });
    }

    public static AttentionPeopleFragment newInstance(){
        return new AttentionPeopleFragment();
    }

    private void setRecyclerClickListener() {
        // 条目点击事件
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
            }
        });

        // 条目子控件点击事件
        mAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, final int position) {
                // position indexes the adapter's data list and so excludes header rows;
                // updateFocusState adds the header count back.
                final CircleMember circleMember = (CircleMember) adapter.getData().get(position);
                if(view.getId() == R.id.tv_right){
                    String isAttention = circleMember.getIsAttention();
                    final String attentionUid = circleMember.getUid();
                    // 未关注则直接关注，已关注则确认后取消关注
                    if("1".equalsIgnoreCase(isAttention)){
                        // The row changes before the request so the button updates at once;
                        // attentionPeople reverts it only if the call errors.
                        updateFocusState(circleMember, position, "2");
                        attentionPeople(attentionUid, "2");
                    } else if("2".equalsIgnoreCase(isAttention)){
                        // Unfollowing asks first; only okClick changes the row and sends status
                        // "1". Any flag other than "1" or "2" does nothing.
                        new ConfirmDialog(context, "", "确定不再关注此人？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void okClick(int index) {
                                updateFocusState(circleMember, position, "1");
                                attentionPeople(attentionUid, "1");
                            }

                            @Override
                            public void cancelClick() {

                            }

                            @Override
                            public void dissmissClick() {

                            }
                        });
                    }
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_attention_people;
    }

    /**
     * Stores the flag on the item and redraws only that row. notifyItemChanged takes an adapter
     * position while position indexes the data list, so the header count is added: data index 3
     * with one header redraws adapter position 4.
     */
    private void updateFocusState(CircleMember circleMember, int position, String attentionStatus) {
        circleMember.setIsAttention(attentionStatus);
        position += mAdapter.getHeaderLayoutCount();
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mPtrRefresh = (PtrClassicFrameLayout) view.findViewById(R.id.new_ptr);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // Item change animations are turned off below so that a follow toggle redraws its row
        // without a cross-fade.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // 取消默认的条目变更动画
        ((SimpleItemAnimator) mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // 添加分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(context, 1));

        // Both setup calls finish here; the refresh that initPtr schedules fires 500 ms later,
        // once mAdapter exists for the response callbacks.
        initPtr();
        initAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setData() {

    }

    @Override
    public void onLoadMoreRequested() {
        // 设置为加载下一页
        mPage++;
        // A failed load decrements mPage again, so the next attempt asks for the same page.
        requestData(false);
    }

    @Override
    public void requestData(boolean showLoadingDialog) {
        // Captured before the call, so a response decides refresh or append from the page at
        // request time, not from mPage when it returns.
        final boolean isRefresh = mPage == 1;
        ApiClient.getService(context).getAttentionPeople(UserManager.getUserInfo(context).getUid(), mPage)
                .compose(RxSchedulers.<CircleMemberResult>applySchedulers())
                .compose(this.<CircleMemberResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<CircleMemberResult>() {
                    @Override
                    protected void onSuccess(CircleMemberResult circleMemberResult) {
                        if(circleMemberResult != null && circleMemberResult.isOk()){
                            List<CircleMember> circleMembers = circleMemberResult.getData();
                            if(circleMembers != null && circleMembers.size() > 0){
                                // 如果是刷新，则刷新数据，否则添加数据
                                if(isRefresh){
                                    // The first page replaces whatever the adapter held.
                                    mAdapter.setNewData(circleMembers);
                                    // 数据不满一页时禁用加载更多
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                    mPtrRefresh.refreshComplete();
                                } else {
                                    mAdapter.addData(circleMembers);
                                }
                                // 少于10条则是最后一页了
                                if(circleMembers.size() < 10){
                                    // A 7-row page ends loading here; a full 10-row page takes the
                                    // else branch and keeps load-more open.
                                    mAdapter.loadMoreEnd();
                                } else {
                                    mAdapter.loadMoreComplete();
                                }
                            } else{
                                // 如果没有数据，如果是刷新则停止刷新，否则设置加载完毕，无更多数据
                                if(isRefresh){
                                    mPtrRefresh.refreshComplete();
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                                // An empty page, on refresh or on append, installs the no-data
                                // view as the adapter's empty view.
                                View view = getNoDataView();
                                mAdapter.setEmptyView(view);
                            }
                        } else {
                            // Refused response: show the server's desc, then stop the refresh, or
                            // undo the page bump and mark load-more failed so the same page can be
                            // retried.
                            ToastUtils.showToast(circleMemberResult == null ? "获取失败" : circleMemberResult.getDesc());
                            if(isRefresh){
                                mPtrRefresh.refreshComplete();
                            } else {
                                mPage--;
                                mAdapter.loadMoreFail();
                            }
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // Request error: the same unwinding as a refused response, but the
                        // adapter's empty view becomes getEmptyView rather than the no-data view.
                        if(isRefresh){
                            mPtrRefresh.refreshComplete();
                        } else {
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                        View view = getEmptyView();
                        mAdapter.setEmptyView(view);
                    }
                });
    }

}
