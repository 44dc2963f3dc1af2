/*
 * Shows a paged list of a circle's members, with pull-to-refresh, load-more and a follow toggle on
 * each member. startActivity passes the circle id as an extra, and onCreate reads it back.
 * initView wires up the title bar, the list and the refresh layout, and a delayed auto-refresh
 * then triggers the first requestData. mPage is shared by the refresh handler, onLoadMoreRequested
 * and requestData; requestData reads it to decide whether a response replaces the list or extends
 * it. A follow tap updates the row first and sends the request afterwards, and attentionPeople
 * restores the row through revertFocusState if the server rejects the change or the call fails.
 */
package cn.telvato.sknews.ui.circle.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.BaseFragmentActivity;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.circle.adapter.CircleAttentionPeopleAdapter;
import cn.telvato.sknews.ui.circle.bean.CircleMember;
import cn.telvato.sknews.ui.circle.bean.CircleMemberResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.android.ActivityEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class CircleMemberActivity extends BaseFragmentActivity implements View.OnClickListener, BaseRecyclerAdapter.OnLoadMoreListener {

    private static final String CIRCLE_ID_KEY = "circleId";

    private PtrClassicFrameLayout mPtrRefresh;
    private RecyclerView mRecyclerView;

    private String mCircleId;

    /**
     * 1-based page number for the next getCircleMembers call. A refresh resets it to 1 and
     * load-more increments it before requesting. A failed load-more decrements it again, so the
     * same page is requested next time.
     */
    private int mPage = 1;
    private CircleAttentionPeopleAdapter mAdapter;


    /**
     * Puts circleId under CIRCLE_ID_KEY, which onCreate reads back into mCircleId for every member
     * request.
     */
    public static void startActivity(Context context, String circleId) {
        Intent intent = new Intent(context, CircleMemberActivity.class);
        intent.putExtra(CIRCLE_ID_KEY, circleId);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_member;
    }

    @Override
    protected void initView() {
        LinearLayout linearBack = (LinearLayout) findViewById(R.id.title_left_layout);
        linearBack.setOnClickListener(this);

        TextView tvTitleMiddle = (TextView) findViewById(R.id.title_middle);
        tvTitleMiddle.setText(R.string.circle_member);

        mPtrRefresh = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator)mRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(context, LinearLayoutManager.VERTICAL));

        // initPtr runs before initAdapter, but its first refresh is posted 500 ms later, so
        // mAdapter exists by the time requestData touches it.
        initPtr();
        initAdapter();
    }

    @Override
    protected void setData() {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The first request is posted with a delay by initPtr, so this value is in place before
        // requestData sends it.
        mCircleId = getIntent().getStringExtra(CIRCLE_ID_KEY);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left_layout:
                finish();
                break;
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // The page is advanced before the request. requestData therefore sees mPage above 1,
        // treats the response as an append, and rolls the counter back on failure.
        mPage++;

        requestData(false);
    }

    private void initAdapter() {
        if (mAdapter == null) {
            // Starts with an empty list; rows arrive through setNewData or addData in requestData.
            mAdapter = new CircleAttentionPeopleAdapter(context, R.layout.item_attention_people_layout, new ArrayList<CircleMember>());
        }

        // 1、设置动画
        mAdapter.openLoadAnimation();
        // 2、设置更多加载
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // 3、设置适配器
        mRecyclerView.setAdapter(mAdapter);

        // 4、设置点击事件
        setRecyclerClickListener();
    }

    private void setRecyclerClickListener() {
        // Row taps do nothing; only the avatar and the follow button react, through the child
        // click listener below.
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {

            }
        });

        mAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
                // position indexes the adapter's data list without the header offset;
                // updateFocusState adds the header count when it notifies.
                final CircleMember circleMember = (CircleMember) adapter.getData().get(position);
                switch (view.getId()) {
                    case R.id.iv_user_avatar:
                        // Tapping the avatar only prompts a guest to log in; a logged-in user gets
                        // no action here.
                        if (!UserManager.isLogin(context)) {
                            LoginUtil loginUtil = LoginUtil.getInstance();
                            loginUtil.init(context, false);
                            loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                        }
                        break;
                    case R.id.tv_right:
                        if (!UserManager.isLogin(context)) {
                            LoginUtil loginUtil = LoginUtil.getInstance();
                            loginUtil.init(context, false);
                            loginUtil.showLoginDialog(getSupportFragmentManager(), bindUntilEvent(ActivityEvent.DESTROY));
                        } else {
                            // The state is compared as a string. "1" flips straight to "2" without
                            // asking, and "2" asks for confirmation before flipping to "1". Any
                            // other value, including null, makes the tap do nothing.
                            String isAttention = circleMember.getIsAttention();
                            final String attentionUid = circleMember.getUid();
                            if ("1".equalsIgnoreCase(isAttention)) {
                                // 不不关注 -- 直接变成已关注
                                updateFocusState(circleMember, position,"2");
                                attentionPeople(attentionUid, "2");
                            } else if ("2".equalsIgnoreCase(isAttention)) {
                                // 取消关注
                                new ConfirmDialog(context, "", "确定不再关注此圈？", "取消", "确定",
                                        new ConfirmDialog.ConfirmDialogListener() {
                                            @Override
                                            public void okClick(int content) {
                                                // The row and the server are updated only on
                                                // confirm; cancel and dismiss leave both untouched.
                                                updateFocusState(circleMember, position,"1");
                                                attentionPeople(attentionUid, "1");
                                            }
                                            @Override
                                            public void cancelClick() {}
                                            @Override
                                            public void dissmissClick() {}
                                        });
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * Sets the member's state in place and redraws a single row. Adapter positions count header
     * views, so with one header, data index 3 is notified as row 4.
     */
    private void updateFocusState(final CircleMember circleMember, int position, String focusState) {
        circleMember.setIsAttention(focusState);
        int realPosition = position + mAdapter.getHeaderLayoutCount();
        mAdapter.notifyItemChanged(realPosition);
    }



    private void initPtr() {
        // 1、自动刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Starts the first load: the refresh header is shown and onRefreshBegin below
                // requests page 1.
                mPtrRefresh.autoRefresh();
            }
        }, 500);

        // 2、下拉刷新设置
        mPtrRefresh.disableWhenHorizontalMove(true);
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when mRecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resetting to 1 makes requestData treat the response as a refresh that replaces
                // the list.
                mPage = 1;
                requestData(false);
            }
        });
    }


    // 关注/取消关注
    private void attentionPeople(final String attentionUid, final String isAttention) {
        // Sends the logged-in user's uid, the target uid and the requested new state. getUserInfo
        // is used without a null check, so this path relies on the login check made in the click
        // handler.
        ApiClient.getInstance(context).followUser(UserManager.getUserInfo(context).getUid(), attentionUid, isAttention)
                .compose(RxSchedulers.applySchedulers())
                .compose(this.<HttpResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        // On success only the server's description is toasted; the row already
                        // shows the new state.
                        if (result != null && result.isOk()) {
                            ToastUtils.showToast(result.getDesc());
                        } else {
                            // A rejected or missing response undoes the early row change; getDesc
                            // is read only when result is non-null.
                            revertFocusState(attentionUid, isAttention);
                            ToastUtils.showToast(result == null? "关注失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        revertFocusState(attentionUid, isAttention);
                        ToastUtils.showToast("关注失败");
                    }
                });
    }

    /**
     * Finds the member by uid instead of by the original position, so the revert reaches the right
     * row even if rows were added or replaced while the request ran. Only the first match is
     * changed: a requested "2" goes back to "1", and anything else goes back to "2".
     */
    private void revertFocusState(String attentionUid, String isAttention) {
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            CircleMember member = (CircleMember) mAdapter.getData().get(i);
            if (attentionUid != null && attentionUid.equals(member.getUid())) {
                updateFocusState(member, i, "2".equals(isAttention) ? "1" : "2");
                break;
            }
        }
    }


    @Override
    protected void requestData(final boolean showProgress) {
        // Captured before the asynchronous call, so a later change to mPage does not alter how
        // this response is handled.
        final boolean isRefresh = mPage == 1;

        ApiClient.getInstance(context).getCircleMembers(UserManager.getUserInfo(context).getUid(), mCircleId, mPage)
                .compose(RxSchedulers.<CircleMemberResult>applySchedulers())
                .compose(this.<CircleMemberResult>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new ResultObserver<CircleMemberResult>() {
                    @Override
                    protected void onSuccess(CircleMemberResult result) {
                        if (result != null && result.isOk()) {
                            List<CircleMember> datas = result.getData();

                            if (datas != null && datas.size() > 0) {
                                if (isRefresh) {
                                    mAdapter.setNewData(datas);
                                    // A page with fewer than 10 members is treated as the last
                                    // one, so load-more is ended instead of asking for page 2.
                                    if (datas.size() < 10) {
                                        mAdapter.loadMoreEnd(true);
                                    }
                                    mAdapter.disableLoadMoreIfNotFullPage(mRecyclerView);
                                    mPtrRefresh.refreshComplete();
                                } else {
                                    // Exactly 10 items keep load-more open; the next page may come
                                    // back empty and then end it.
                                    mAdapter.addData(datas);
                                    if (datas.size() < 10) {
                                        mAdapter.loadMoreEnd(true);
                                    } else {
                                        mAdapter.loadMoreComplete();
                                    }
                                }
                            } else {
                                // An empty refresh keeps whatever rows are already shown. An empty
                                // append ends load-more without rolling mPage back.
                                if (isRefresh) {
                                    mPtrRefresh.refreshComplete();
                                } else {
                                    mAdapter.loadMoreEnd(true);
                                }
                            }
                        } else {
                            if (isRefresh) {
                                mPtrRefresh.refreshComplete();
                            } else {
                                // Rolls back the increment made in onLoadMoreRequested, so this
                                // page is requested again rather than skipped.
                                mPage--;
                                mAdapter.loadMoreEnd(true);
                            }
                            ToastUtils.showToast(result == null? "获取失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        if (isRefresh) {
                            mPtrRefresh.refreshComplete();
                        } else {
                            // Undoes the page increment, as in the rejected-response branch above.
                            mPage--;
                            mAdapter.loadMoreFail();
                        }

                        // 显示错误界面
                        View emptyView = getEmptyView();
                        mAdapter.setEmptyView(emptyView);
                    }
                });
    }
}
