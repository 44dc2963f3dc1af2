/*
 * Shows a pull-to-refresh, paged list of the circles someone created, or created and followed. The
 * flag ("my" or "myall") and the viewed person's uid come from the fragment arguments. Setup and
 * paging match the category list: an automatic first refresh, page 1 on pull and page+1 on
 * load-more, all through requestData. The request sends no category id. A non-ok server result
 * also stops the refresh or rolls back the page. Tapping a row opens the circle's detail screen
 * when the circle has an id.
 */
package cn.telvato.sknews.ui.circle.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.text.TextUtils;
import android.view.View;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.circle.activity.CircleDetailActivity;
import cn.telvato.sknews.ui.circle.adapter.CircleMyCircleAdapter;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.circle.bean.CircleSortDetailListResult;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;

import com.trello.rxlifecycle2.android.FragmentEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：圈子我创建的，我关注的，和他人圈子列表
 */
public class CircleMyCircleFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {
    private static final String TAG = "CircleMyCircleFragment";

    private PtrClassicFrameLayout mPtrRefresh;
    private RecyclerView mRecyclerView;// 列表
    private CircleMyCircleAdapter mAdapter;// 适配器

    /**
     * Sent as the request flag to choose which circles are listed.
     */
    public static final String FLAG_GET_CREATE_ATTENTION_DATA = "myall";// 获取我创建和关注的圈子数据
    public static final String FLAG_GET_CREATE_DATA = "my";// 只获取我创建的圈子数据
    /**
     * Used in a String switch in the item click handler, so it must be non-null; newInstance has
     * to be given a flag.
     */
    private String mFlag;// 标记

    /**
     * Page numbers start at 1: a refresh resets this to 1, load-more adds 1, and any failed
     * load-more takes the 1 back off.
     */
    private int mPage = 1;
    private String mLookUid;// 查看圈子的人的uid
    private static final String FLAG_KEY = "flag_key";// flag标记
    private static final String LOOK_UID_KEY = "uid_key";// 查看的人


    /**
     * newInstance
     */
    public static CircleMyCircleFragment newInstance(String uid, String flag) {
        CircleMyCircleFragment fragment = new CircleMyCircleFragment();
        Bundle args = new Bundle();
        args.putString(LOOK_UID_KEY, uid);
        args.putString(FLAG_KEY, flag);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * 功能：设置适配器
     */
    private void initAdapter() {
        if (mAdapter == null) {
            // The adapter and its data are kept if the view is created again, and then attached to
            // the new RecyclerView.
            mAdapter = new CircleMyCircleAdapter(context, R.layout.item_my_circle_layout, new ArrayList<CircleInfo>());
        }
        mAdapter.openLoadAnimation();// 打开动画
        // Needs mRecyclerView, which initView sets before it calls initAdapter.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);// 加载更多
        mRecyclerView.setAdapter(mAdapter);
        setRecyclerClickListener();
    }

    /**
     * 设置item的点击事件
     */
    private void setRecyclerClickListener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // position is used as a data index into adapter.getData().
                CircleInfo bean = (CircleInfo) adapter.getData().get(position);
                String circleId = bean.getId();
                // A circle with an empty id opens nothing.
                if (!TextUtils.isEmpty(circleId)) {// id 不为空，跳转的圈子首页
                    CircleDetailActivity.startActivity(context, circleId, false);// 直接跳转详情页面
                }
                switch (mFlag) {// 判断标记
                    case FLAG_GET_CREATE_DATA:// 我创建的
                        String userUid = UserManager.getInstance(context).getUid();// 当前用户uid
                        String circleTitle = bean.getTitle();// 圈子标题
                        String myCreateCircle = context.getResources().getString(R.string.my_create_circle);
                        break;

                }

            }
        });
    }

    /**
     * 功能：布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_sort_list;
    }


    /**
     * 功能：初始化控件
     */
    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mPtrRefresh = view.findViewById(R.id.new_ptr);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        // 设置布局管理器，默认垂直
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 禁用动画效果，避免条目刷新的时候，闪烁
        SimpleItemAnimator animator = (SimpleItemAnimator) mRecyclerView.getItemAnimator();
        // Relies on the default animator being a SimpleItemAnimator; with change animations off,
        // row updates do not flash.
        animator.setSupportsChangeAnimations(false);
        // 设置分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(this.context, 1));
        // The first refresh is posted with a 500 ms delay, so initAdapter runs before requestData
        // needs mAdapter.
        initPtr();
        initAdapter();
    }

    /**
     * 功能：设置数据
     */
    @Override
    public void setData() {

    }

    /**
     * 功能：初始化数据，获取传递过来的数据
     * 参数：savedInstanceState:bundle数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mFlag = getArguments().getString(FLAG_KEY);// "my":我的圈子
            mLookUid = getArguments().getString(LOOK_UID_KEY);// 查看的人的uid
        }
    }


    /**
     * Raises the page before the request; onFailed and a non-ok result both lower it again.
     */
    @Override
    public void onLoadMoreRequested() {
        mPage++;
        requestData(false);
    }

    /**
     * 初始化下拉刷新
     */
    private void initPtr() {

        // 首次加载需要自动刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs onRefreshBegin, which loads page 1.
                mPtrRefresh.autoRefresh();
            }
        }, 500);

        // 设置下拉刷新监听
        mPtrRefresh.disableWhenHorizontalMove(true);
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh only starts when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPage = 1;// 下拉刷新的时候初始页数
                requestData(false);
            }
        });
    }

    /**
     * 功能：设置下拉刷新能否使用
     */
    public void setRefreshEnable(boolean refreshEnable) {
        // It can be called before initView, when mPtrRefresh is still null; in that case the call
        // is ignored.
        if(mPtrRefresh != null){
            mPtrRefresh.setEnabled(refreshEnable);
        }
    }

    /**
     * 功能：请求网络数据
     */
    @Override
    public void requestData(final boolean cache) {
        // No category is sent; the flag and the viewed uid choose the list.
        String sortId = "";
        // Fixed when the request starts, so a change to mPage during the request does not change
        // how the response is handled.
        final boolean[] isRefresh = {mPage == 1};
        ApiClient.getApi(context).getCircleSortDetailList(UserManager.getInstance(context).getUid(), sortId, mPage, mFlag, mLookUid)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<CircleSortDetailListResult>() {
                    @Override
                    protected void onFailed(Throwable e) {
                        if (isRefresh[0]) {
                            mPtrRefresh.refreshComplete();
                        } else {
                            // Undoes the load-more increment: if page 2 fails, mPage goes back to
                            // 1.
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                        View emptyView = getEmptyView();
                        mAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    protected void onSuccess(CircleSortDetailListResult result) {
                        if (result != null && result.isOk()) {
                            List<CircleInfo> circleInfoList = result.getData();
                            if (circleInfoList == null || circleInfoList.size() <= 0) {
                                if (isRefresh[0]) {
                                    // A refresh with no data clears the list with a fresh empty
                                    // list, not the null or empty result.
                                    mAdapter.setNewData(new ArrayList<CircleInfo>());
                                    mPtrRefresh.refreshComplete();
                                } else {
                                    mAdapter.loadMoreEnd();
                                }
                                LogUtil.logInfoChunked(TAG,"没有更多内容");
                                View emptyView = getNoDataView();
                                mAdapter.setEmptyView(emptyView);

                                return;
                            }

                            if (isRefresh[0]) {
                                mAdapter.setNewData(circleInfoList);
                                mPtrRefresh.refreshComplete();
                            } else {
                                mAdapter.addData(circleInfoList);
                            }

                            // For example, 9 items end load-more, while 10 items let the next
                            // scroll ask for another page.
                            if(circleInfoList.size() < 10){//不足10条，没有更多数据了
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        } else if (isRefresh[0]) {
                            mPtrRefresh.refreshComplete();
                        } else {
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
