/*
 * Shows a pull-to-refresh, paged list of circles for one category, using the category id, an
 * optional flag and the viewed person's uid taken from the fragment arguments. onCreate reads the
 * arguments and sets the flag to "attentioned" when the source is the attention fragment or the
 * home page. initView sets up the list, schedules an automatic first refresh and attaches the
 * adapter. A refresh resets mPage to 1 and a load-more raises it; both call requestData, which
 * replaces the list on page 1 and appends on later pages. Taps are routed by source, and the
 * follow button changes the item's attention state locally before sending it to the server.
 */
package cn.telvato.sknews.ui.circle.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.circle.activity.CircleDetailActivity;
import cn.telvato.sknews.ui.circle.adapter.CircleListAdapter;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.circle.bean.CircleSortDetailListResult;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：圈子列表界面，实现上拉加载更多，下拉刷新，点击跳转子界面
 */
public class CircleListFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {
    private static final String TAG = "CircleListFragment";

    /**
     * Source values for mWhereFrom, passed in through newInstance. onCreate, initAdapter and the
     * item click handler compare against them.
     */
    public static final String COME_FROM_CIRCLE_ALL_SORT_ACTIVITY = "CircleAllSortActivity";// 全部分类activity
    public static final String COME_FROM_CIRCLE_ATTENTION_FRAGMENT = "CircleAttentionFragment";// 圈子关注界面
    public static final String COME_FROM_MY_HOME_PAGE = "homePage";// 我的四圈首页
    public static final String COME_FROM_CIRCLE_SORT_DETAIL_LIST_ACTIVITY = "CircleSortDetailListActivity";// 圈子分类详情activity

    /**
     * Sent as the request flag only for the attention fragment and home page sources; for any
     * other source mFlag stays null.
     */
    public static final String FLAG_GET_ATTENTION_DATA = "attentioned";// 获取我关注的圈子数据

    private PtrClassicFrameLayout mPtrRefresh;
    private RecyclerView mRecyclerView;

    private CircleListAdapter mAdapter;

    private String mSortId;// 分类id
    /**
     * Page numbers start at 1. A refresh resets this to 1, load-more adds 1, and a failed
     * load-more takes the 1 back off.
     */
    private int mPage = 1;//当前页数
    /**
     * Used in String switch statements, so it must be non-null: newInstance has to be given a
     * comeFrom value.
     */
    private String mWhereFrom;//当前界面来源
    private String mFlag;//"", 关注:"attentioned"
    private String mLookUid;// 当前查看的人的uid
    /**
     * Bundle keys shared by newInstance (write) and onCreate (read).
     */
    private static final String WHERE_FROM_KEY = "where_from";// activity跳转过来的地方
    private static final String SORT_ID_KEY = "sort_id";// 分类id
    private static final String LOOK_UID_KEY = "uid_key";// 查看的人uid

    /**
     * Called only when mWhereFrom is the all-categories source; for that source it replaces
     * opening the detail screen.
     */
    public OnItemClickListener listener;// 全部分类界面使用

    /**
     * @param uid：圈子候选人uid
     * @param sortId：圈子分类id
     * @param comeFrom：当前界面来源
     */
    public static CircleListFragment newInstance(String uid, String sortId, String comeFrom) {
        // The values travel in the arguments Bundle rather than in fields, so onCreate can read
        // them back when the framework recreates the fragment.
        Bundle args = new Bundle();
        args.putString(LOOK_UID_KEY, uid);
        args.putString(SORT_ID_KEY, sortId);
        args.putString(WHERE_FROM_KEY, comeFrom);
        CircleListFragment fragment = new CircleListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置item的点击事件
     */
    private void setRecyclerClickListener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // position indexes adapter.getData() directly, so it is a data index without
                // headers; updateFocusState adds the header count when it redraws the row.
                CircleInfo bean = (CircleInfo) adapter.getData().get(position);
                String circleId = bean.getId();
                String circleTitle = bean.getTitle();
                // Only the all-categories source hands the tapped bean to the external listener.
                // The default branch opens the circle detail screen.
                switch (mWhereFrom) {// 判断是从哪里来的
                    case COME_FROM_CIRCLE_ALL_SORT_ACTIVITY:// 全部分类
                        if (listener != null) {
                            listener.onItemClick(bean);
                        }
                        break;
                    case COME_FROM_MY_HOME_PAGE:
                        String currentCircleFocus = context.getResources().getString(R.string.attention_circle);
                        UserManager.getInstance(context).getUid();//当前登录用户的uid
                        break;

                    default:// 其他地方来的走这里,直接跳转到圈子详情
                        CircleDetailActivity.startActivity(context, circleId, false);//跳转到圈子详情界面
                        break;
                }

            }
        });
        mAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
                final CircleInfo bean = (CircleInfo) adapter.getData().get(position);
                int id = view.getId();
                // tv_right is the follow button, and it is the only child view handled here.
                if (id == R.id.tv_right) {// 关注
                    if (UserManager.isLogin(context)) {// 已经登录
                        final String attentionState = bean.getIsAttention();// 关注状态
                        final String circleId = bean.getId();
                        // "1" means not followed and "2" means followed. Following happens at
                        // once, while unfollowing first asks for confirmation. In both cases the
                        // row is redrawn with the new state before the request is sent, so the
                        // button changes without waiting for the server.
                        if ("1".equalsIgnoreCase(attentionState)) {
                            updateFocusState(bean, position, "2");
                            attentionCircle(circleId, "2");
                        } else if ("2".equalsIgnoreCase(attentionState)) {// 已经关注,弹出取消对话框
                            // Only okClick applies the unfollow; cancel and dismiss leave the
                            // state as "2".
                            new ConfirmDialog(context, "",
                                    "确定不再关注此圈？", "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void okClick(int flag) {
                                    updateFocusState(bean, position, "1");
                                    attentionCircle(circleId, "1");
                                }

                                @Override
                                public void dissmissClick() {

                                }

                                @Override
                                public void cancelClick() {

                                }
                            });
                        }
                    } else {// 没有登录,弹出登录注册界面
                        // A user who is not logged in gets the login dialog, and the follow state
                        // is left untouched.
                        LoginUtil loginUtil = LoginUtil.getInstance();
                        loginUtil.init(context, false);
                        // The lifecycle transformer ties the dialog's work to this fragment's
                        // DESTROY event.
                        loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
                    }
                }
            }
        });
    }

    /**
     * 关注或者取消关注圈子
     */
    private void attentionCircle(String circleId, String attentionState) {
        // Sends the new state ("2" to follow, "1" to unfollow). Because of bindUntilEvent, no
        // toast appears after the fragment has been destroyed.
        CircleAttentionApi.attentionCircle(context, circleId, attentionState, bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        // The server's description is shown both on success and on a non-ok
                        // result; only a null result falls back to the fixed failure text.
                        if(result != null && result.isOk()){
                            ToastUtils.showToast(result.getDesc());
                        }else {
                            ToastUtils.showToast(result == null ? "关注失败" : result.getDesc());
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {

                    }
                });
    }

    /**
     * 更新条目的关注状态
     */
    private void updateFocusState(CircleInfo bean, int position, String attentionState) {
        bean.setIsAttention(attentionState);// 设置关注状态
        // For example, with one header row, data position 3 is redrawn at adapter position 4.
        int headerCount = mAdapter.getHeaderLayoutCount();// recyclerView 头布局数量
        mAdapter.notifyItemChanged(position + headerCount);// 更新界面,位置需加上头布局数量
    }

    /**
     * 功能：设置适配器
     */
    private void initAdapter() {
        // The adapter and its data are created once and kept; if the view is created again, the
        // same adapter is attached to the new RecyclerView.
        if (mAdapter == null) {
            mAdapter = new CircleListAdapter(context, R.layout.item_circle_list_layout, new ArrayList<CircleInfo>());
        }
        mAdapter.openLoadAnimation();// 打开动画
        // Needs mRecyclerView, so initView must find the views before calling initAdapter.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);// 加载更多

        // Circles listed on the all-categories screen hide the follow button, because the adapter
        // is told it is not visible.
        if (mWhereFrom.equalsIgnoreCase(COME_FROM_CIRCLE_ALL_SORT_ACTIVITY)) {//判断数据来源的activity
            mAdapter.setOnAttentionVisibleListener(new CircleListAdapter.OnAttentionVisibleListener() {
                @Override
                public boolean onVisible() {//在全部分类这个activity中不显示关注按钮
                    return false;
                }
            });
        }
        mRecyclerView.setAdapter(mAdapter);
        // Listeners are attached after setAdapter, on the same adapter instance.
        setRecyclerClickListener();
    }

    /**
     * 功能：设置数据
     */
    @Override
    public void setData() {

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
        // The cast relies on the default RecyclerView animator, which is a SimpleItemAnimator.
        // With change animations off, the follow-state redraw in updateFocusState does not flash.
        animator.setSupportsChangeAnimations(false);
        // 设置分割线
        mRecyclerView.addItemDecoration(new DividerItemDecoration2(this.context, 1));
        // initPtr only posts the first refresh with a 500 ms delay, so initAdapter has already run
        // before requestData can touch mAdapter.
        initPtr();
        initAdapter();
    }
    /**
     * 功能：初始化数据，获取传递过来的数据
     * 参数：savedInstanceState:bundle数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments every field stays null, and the switch below then needs a non-null
        // mWhereFrom.
        if (getArguments() != null) {
            mSortId = getArguments().getString(SORT_ID_KEY);
            mWhereFrom = getArguments().getString(WHERE_FROM_KEY);
            mLookUid = getArguments().getString(LOOK_UID_KEY);
        }
        // Any other source keeps mFlag null, so the request is filtered by category and uid only.
        switch (mWhereFrom) {
            case COME_FROM_CIRCLE_ATTENTION_FRAGMENT:
            case COME_FROM_MY_HOME_PAGE:
                mFlag = FLAG_GET_ATTENTION_DATA;
                break;
        }
    }

    /**
     * 功能：加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // The page is raised before the request; onFailed lowers it again so the same page is
        // asked for on retry.
        mPage++;
        requestData(false);//不是下拉刷新
    }


    /**
     * 功能：初始化下拉刷新
     */
    private void initPtr() {
        // 首次加载需要自动刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // autoRefresh runs onRefreshBegin, which loads page 1.
                mPtrRefresh.autoRefresh();//延迟自动请求第一页
            }
        }, 500);

        // 设置下拉刷新监听
        mPtrRefresh.disableWhenHorizontalMove(true);
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            //在进行下拉刷新或者向下滑动的时候
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Checks mRecyclerView instead of the content view, so a pull only starts
                // refreshing when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Resets paging, so the response replaces the list instead of adding to it.
                mPage = 1;//下拉刷新第一页
                requestData(false);
            }
        });
    }

    /**
     * 功能：设置选择监听
     */
    public interface OnItemClickListener {
        void onItemClick(CircleInfo bean);
    }
    /**
     * 功能：设置item点击回调
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 功能：设置下拉刷新能否使用
     */
    public void setRefreshEnable(boolean refreshEnable) {
        // It can be called before initView has run, when mPtrRefresh is still null; in that case
        // the call is ignored.
        if(mPtrRefresh != null){
            mPtrRefresh.setEnabled(refreshEnable);
        }
    }

    /**
     * 功能：请求网络数据
     */
    @Override
    public void requestData(final boolean cache) {
        // Taken when the request starts, so the response is handled as the kind of request that
        // was made even if mPage changes before it arrives.
        final boolean[] isRefresh = {mPage == 1};
        ApiClient.getApi(context).getCircleSortDetailList(UserManager.getInstance(context).getUid(), mSortId, mPage, mFlag, mLookUid)
                .compose(RxSchedulers.applySchedulers())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<CircleSortDetailListResult>() {
                    @Override
                    protected void onFailed(Throwable e) {
                        if (isRefresh[0]) {
                            mPtrRefresh.refreshComplete();
                        } else {
                            // Undoes the increment from onLoadMoreRequested: if page 3 fails,
                            // mPage goes back to 2 and the next load-more asks for 3 again.
                            if (mPage > 1) mPage--;
                            mAdapter.loadMoreFail();
                        }
                        // On any failure, refresh or load-more, the error empty view replaces the
                        // adapter's previous empty view.
                        View emptyView = getEmptyView();
                        mAdapter.setEmptyView(emptyView);

                    }

                    @Override
                    protected void onSuccess(CircleSortDetailListResult result) {
                        if (result != null && result.isOk()) {
                            List<CircleInfo> circleInfoList = result.getData();
                            // A null or empty page counts as no data. A refresh clears the list
                            // and stops the spinner, while a load-more marks the end; either way
                            // the no-data empty view is set.
                            if (circleInfoList == null || circleInfoList.size() <= 0) {//相当于没有请求到数据
                                if (isRefresh[0]) {
                                    mAdapter.setNewData(circleInfoList);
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
                            // Ten items are treated as a full page. For example, 7 items end
                            // load-more, while 10 items mark it complete so scrolling down asks
                            // for the next page.
                            if(circleInfoList.size() < 10){//不足10条，没有更多数据了
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                        }
                    }
                });
    }


}
