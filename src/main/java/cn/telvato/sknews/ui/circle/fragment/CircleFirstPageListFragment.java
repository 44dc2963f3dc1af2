/*
 * Shows the circle home page as rows grouped under header rows, all filled by requestData: page 1
 * replaces every row with all groups, and later pages append only latest circles. mPage is the
 * shared cursor: refresh resets it to 1, load-more bumps it before the request, and a failed later
 * page steps it back. Follow taps change the row first, then call the server, and restore the old
 * state on failure. Every request is bound to the fragment's DESTROY event.
 */
package cn.telvato.sknews.ui.circle.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.CircleAttentionApi;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.circle.activity.CircleDetailActivity;
import cn.telvato.sknews.ui.circle.adapter.CircleListSectionAdapter;
import cn.telvato.sknews.ui.circle.bean.CircleInfo;
import cn.telvato.sknews.ui.circle.bean.CircleListData;
import cn.telvato.sknews.ui.circle.bean.CircleListResult;
import cn.telvato.sknews.ui.circle.bean.CircleSection;
import cn.telvato.sknews.ui.circle.bean.HotCircleInfo;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LoginUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子中心首页：按分组列出圈子（私密圈、精选、各分类的热门圈子、最新圈子），
 * 下拉刷新，上拉加载更多最新圈子，点击进入圈子详情，可关注 / 取消关注
 */
public class CircleFirstPageListFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    /** 分组 id，决定分组标题的样式（见 CircleListSectionAdapter） */
    private static final String SECTION_PRIVATE = "private";
    /**
     * Each is passed as the sort id of its header row; hot categories use their own id from the
     * response, not a constant.
     */
    private static final String SECTION_SELECTION = "10004";
    private static final String SECTION_HOT = "hot_id_1";
    private static final String SECTION_LATEST = "latest_id_2";

    private PtrClassicFrameLayout mPtrRefresh;
    private RecyclerView mRecyclerView;
    private CircleListSectionAdapter mAdapter;
    /**
     * Page to request next; 1 means the first page, which rebuilds every group.
     */
    private int mPage = 1;

    public static CircleFirstPageListFragment newInstance() {
        CircleFirstPageListFragment fragment = new CircleFirstPageListFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.circle_first_page_list_fragment;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        mPtrRefresh = view.findViewById(R.id.new_ptr);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initPtr();
        initAdapter();
    }

    private void initPtr() {
        // The first load comes from this delayed auto refresh, which calls onRefreshBegin; posting
        // it also lets initAdapter, which runs after initPtr, set mAdapter before requestData uses
        // it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrRefresh.autoRefresh();
            }
        }, 500);
        mPtrRefresh.disableWhenHorizontalMove(true);
        mPtrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the RecyclerView is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Back to page 1 so the response replaces the whole list instead of appending.
                mPage = 1;
                requestData(false);
            }
        });
    }

    /**
     * The adapter starts empty and rows arrive only through requestData; both click listeners read
     * the tapped CircleSection from the adapter's data.
     */
    private void initAdapter() {
        // CircleListSectionAdapter hands its two layouts on to BaseSectionListAdapter(layoutResId, sectionHeadResId)
        mAdapter = new CircleListSectionAdapter(context, R.layout.item_circle_list_layout,
                R.layout.circle_first_page_list_fragment_head, new ArrayList<CircleSection>());
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                CircleSection section = (CircleSection) adapter.getData().get(position);
                // Header rows carry no CircleInfo in t, so only circle rows open the detail page.
                if (!section.isHeader && section.t != null) {
                    CircleDetailActivity.startActivity(context, section.t.getId(), false);
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter adapter, View view, final int position) {
                CircleSection section = (CircleSection) adapter.getData().get(position);
                // Only tv_right on a circle row toggles follow; other child views and header rows
                // are ignored.
                if (view.getId() != R.id.tv_right || section.isHeader || section.t == null) {
                    return;
                }
                final CircleInfo bean = section.t;
                // A guest gets the login dialog instead, and the follow state is left untouched.
                if (!UserManager.isLogin(context)) {
                    LoginUtil loginUtil = LoginUtil.getInstance();
                    loginUtil.init(context, false);
                    loginUtil.showLoginDialog(getChildFragmentManager(), bindUntilEvent(FragmentEvent.DESTROY));
                    return;
                }
                final String circleId = bean.getId();
                // "1" means not followed, so following happens at once and sends "2"; "2" means
                // followed, so unfollowing asks for confirmation, then sends "1". Any other value,
                // including null, does nothing.
                if ("1".equalsIgnoreCase(bean.getIsAttention())) {
                    // The row changes before the request is sent, so the UI reacts at once;
                    // attentionCircle's onFailed restores it.
                    updateFocusState(bean, position, "2");
                    attentionCircle(circleId, "2");
                } else if ("2".equalsIgnoreCase(bean.getIsAttention())) {
                    new ConfirmDialog(context, "", "确定不再关注此圈？", "取消", "确定",
                            new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void okClick(int flag) {
                                    updateFocusState(bean, position, "1");
                                    attentionCircle(circleId, "1");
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
        });
    }

    /**
     * 关注或者取消关注圈子
     */
    private void attentionCircle(final String circleId, final String attentionState) {
        CircleAttentionApi.attentionCircle(context, circleId, attentionState, bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<HttpResult>() {
                    @Override
                    protected void onSuccess(HttpResult result) {
                        // Success shows the server's desc, or a fallback text when result is null;
                        // the row already holds the new state.
                        ToastUtils.showToast(result == null ? "关注失败" : result.getDesc());
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        // Derives the state to restore: a failed follow ("2") goes back to "1",
                        // and a failed unfollow goes back to "2".
                        String previous = "2".equals(attentionState) ? "1" : "2";
                        // Matches by circle id instead of reusing the tapped position, since the
                        // list may have been refreshed or extended meanwhile; every row showing
                        // that circle is restored.
                        for (int i = 0; i < mAdapter.getData().size(); i++) {
                            CircleSection section = (CircleSection) mAdapter.getData().get(i);
                            if (!section.isHeader && section.t != null && circleId.equals(section.t.getId())) {
                                updateFocusState(section.t, i, previous);
                            }
                        }
                        ToastUtils.showToast("操作失败");
                    }
                });
    }

    private void updateFocusState(CircleInfo bean, int position, String attentionState) {
        bean.setIsAttention(attentionState);
        // Adds the header view count because notifyItemChanged takes an adapter position while
        // position indexes the data; with one header, data index 3 refreshes adapter position 4.
        mAdapter.notifyItemChanged(position + mAdapter.getHeaderLayoutCount());
    }

    @Override
    public void onLoadMoreRequested() {
        // The page advances before the request; finishLoading steps it back if that page fails, so
        // a retry asks for the same page.
        mPage++;
        requestData(false);
    }

    @Override
    public void setData() {
    }

    /**
     * 请求圈子首页数据：第一页为全部分组，之后的页只有最新圈子
     */
    @Override
    public void requestData(boolean isRefresh) {
        // Captured before the call because a refresh or load-more can change mPage before the
        // response arrives, and the callback must handle the page this request was for.
        final boolean firstPage = mPage == 1;
        ApiClient.getApi(context).getCircleIndex(UserManager.getInstance(context).getUid(), mPage)
                .compose(RxSchedulers.<CircleListResult>applySchedulers())
                .compose(this.<CircleListResult>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new ResultObserver<CircleListResult>() {
                    @Override
                    protected void onSuccess(CircleListResult result) {
                        // A null result, a code other than 1111, or missing data shows the desc or
                        // a fallback, then ends loading as not failed.
                        if (result == null || !result.isOk() || result.getData() == null) {
                            ToastUtils.showToast(result == null ? "获取圈子失败" : result.getDesc());
                            finishLoading(firstPage, false);
                            return;
                        }
                        CircleListData data = result.getData();
                        List<CircleInfo> latest = data.getCircleList();
                        if (firstPage) {
                            // Page 1 replaces every row with freshly built groups and ends the
                            // pull animation.
                            mAdapter.setNewData(buildSections(data));
                            mPtrRefresh.refreshComplete();
                        } else {
                            // Later pages append only latest circles as plain rows with no header,
                            // so they continue the last group.
                            mAdapter.addData(toSections(latest));
                            mAdapter.loadMoreComplete();
                        }
                        // Fewer than 10 latest circles marks the last page: 7 rows end load-more,
                        // while exactly 10 allow another request. This also runs on page 1, so a
                        // short or missing latest list disables load-more from the start.
                        if (latest == null || latest.size() < 10) {
                            mAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        finishLoading(firstPage, true);
                    }
                });
    }

    /**
     * Page 1 stops the refresh and sets getEmptyView() as the empty view on failure, or
     * getNoDataView() otherwise. Later pages mark load-more as failed on an error, so it can be
     * retried, and end it on a bad response.
     */
    private void finishLoading(boolean firstPage, boolean failed) {
        if (firstPage) {
            mPtrRefresh.refreshComplete();
            mAdapter.setEmptyView(failed ? getEmptyView() : getNoDataView());
        } else if (failed) {
            // Keeps mPage from dropping below 1 if a refresh reset it while this request was
            // running.
            if (mPage > 1) mPage--;
            mAdapter.loadMoreFail();
        } else {
            mAdapter.loadMoreEnd();
        }
    }

    /**
     * Builds rows in a fixed order: private, selection, a hot title followed by one group per hot
     * category, then latest; empty groups, including single hot categories, are skipped.
     */
    private List<CircleSection> buildSections(CircleListData data) {
        List<CircleSection> sections = new ArrayList<>();
        addSection(sections, SECTION_PRIVATE, "私密圈子", data.getCirclePrivate());
        addSection(sections, SECTION_SELECTION, "精选圈子", data.getCircleListForSelection());
        List<HotCircleInfo> hotList = data.getCircleListForHot();
        if (hotList != null && !hotList.isEmpty()) {
            sections.add(new CircleSection(true, "热门圈子", SECTION_HOT));
            for (HotCircleInfo hot : hotList) {
                addSection(sections, hot.getId(), hot.getName(), hot.getCircleList());
            }
        }
        addSection(sections, SECTION_LATEST, "最新圈子", data.getCircleList());
        return sections;
    }

    /**
     * Adds a header row, then one row per circle; a null or empty list adds nothing, not even the
     * header. Two circles give three rows: header, circle, circle.
     */
    private void addSection(List<CircleSection> sections, String sortId, String name, List<CircleInfo> circles) {
        if (circles == null || circles.isEmpty()) {
            return;
        }
        sections.add(new CircleSection(true, name, sortId));
        sections.addAll(toSections(circles));
    }

    /**
     * Wraps each CircleInfo as a non-header row; a null list gives an empty list, so addData on a
     * later page still receives a list.
     */
    private List<CircleSection> toSections(List<CircleInfo> circles) {
        List<CircleSection> sections = new ArrayList<>();
        if (circles != null) {
            for (CircleInfo info : circles) {
                sections.add(new CircleSection(info));
            }
        }
        return sections;
    }
}
