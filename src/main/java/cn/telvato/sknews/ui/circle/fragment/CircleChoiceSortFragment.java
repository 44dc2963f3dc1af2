/*
 * Shows a pull-to-refresh, paged list of circle categories for the current user and hands the
 * tapped category back to the target fragment. initView finds the views, then initPtr schedules an
 * automatic refresh and initAdapter wires up load-more and item clicks. Both refresh and load-more
 * go through requestData, where mPage picks the page and decides whether the reply replaces or
 * extends the list. A tap runs setResult and then the listener's onNextDown. The pending request
 * is kept in mDisposable so that hiding the fragment can cancel it.
 */
package cn.telvato.sknews.ui.circle.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.ApiClient;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.R;
import cn.telvato.sknews.ResultObserver2;
import cn.telvato.sknews.RxSchedulers;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.circle.OnFragmentInteractionListener;
import cn.telvato.sknews.ui.circle.adapter.CircleSortAdapter;
import cn.telvato.sknews.ui.circle.bean.CircleSort;
import cn.telvato.sknews.ui.circle.bean.CircleSortResult;
import cn.telvato.sknews.ui.fragment.BaseFragment;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.TextStyler;
import cn.telvato.sknews.util.ToastUtils;

import com.trello.rxlifecycle2.android.FragmentEvent;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CircleChoiceSortFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {

    private static final String TAG = "CircleChoiceSortFragment";
    private OnFragmentInteractionListener mListener;
    private RecyclerView mRecyclerView;
    /**
     * Page number sent with the next request, where 1 means refresh. Load-more raises it before
     * requesting and a failed load-more lowers it back, so if pages 1 and 2 load and page 3 fails,
     * it returns to 2.
     */
    private int mPage = 1;
    private CircleSortAdapter mAdapter;
    private PtrClassicFrameLayout mPtrRefresh;

    /**
     * Bundle key under which setResult stores the chosen category for the target fragment.
     */
    public static final String CIRCLE_SORT_INFO_KEY = "circleSortInfoKey";
    /**
     * Subscription of the latest request, kept so disposeNetwork can cancel it when the fragment
     * is hidden.
     */
    private Disposable mDisposable;

    public static CircleChoiceSortFragment newInstance() {
        CircleChoiceSortFragment fragment = new CircleChoiceSortFragment();
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_circle_choice_sort;
    }


    /**
     * Delivers the result first and then tells the host to move on. The listener is null after
     * onDetach, hence the check before calling it.
     */
    private void goToPreviousPage(CircleSort sort) {
        setResult(sort);
        if (mListener != null){
            mListener.onNextDown(CircleChoiceSortFragment.class.getSimpleName(), null);
        }
    }

    private void initAdapter() {
        // An existing adapter is reused, so its loaded data stays when initView runs again for a
        // new view.
        if (mAdapter == null){
            mAdapter = new CircleSortAdapter(context,TAG,R.layout.item_circle_sort,new ArrayList<>());
        }
        mAdapter.openLoadAnimation();
        mAdapter.setOnLoadMoreListener(this,mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);
        setRecyclerClickListener();
    }

    private void initPtr() {
        // Starts the first load: after 500 ms the layout refreshes automatically, which calls
        // onRefreshBegin below. The handler is set right away, before that delay runs out.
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
                // Pull-down is allowed only while the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mRecyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always restarts from page 1, so requestData treats the reply as a
                // replacement of the list.
                mPage = 1;
                requestData(false);
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener; any other host fails as soon as the
        // fragment attaches.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only hiding cancels the pending request; being shown again does not reload by itself.
        if (hidden){
            disposeNetwork();
        }
    }

    private void disposeNetwork() {
        if (mDisposable != null && !mDisposable.isDisposed()){
            mDisposable.dispose();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances the page before the request; onFailed undoes this step if the call fails.
        mPage++;
        requestData(false);
    }

    @Override
    public void initView(View contentView, Bundle savedInstanceState) {
        TextView tvChoiceCircle = contentView.findViewById(R.id.tv_choice_circle_sort);
        TextStyler.FormattedText fText = TextStyler.from(context.getString(R.string.circle_create_choice_sort));
        fText.setBold();
        tvChoiceCircle.setText(fText.create());

        mPtrRefresh = contentView.findViewById(R.id.new_ptr);
        mRecyclerView = contentView.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        initPtr();
        initAdapter();
    }

    @Override
    public void setData() {

    }

    /**
     * 请求圈子分类
     */
    @Override
    public void requestData(final boolean isLoadMore) {
        // Refresh versus load-more is decided from mPage at call time, not from the isLoadMore
        // flag, which both callers pass as false.
        final boolean isRefresh = mPage == 1;
        // The request is bound to the fragment's DESTROY event and runs on the schedulers
        // RxSchedulers supplies.
        ApiClient.getInstance(context).getCircleSortList(UserManager.getInstance(context).getUid(), mPage, "n")
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .compose(RxSchedulers.applySchedulers())
                .subscribe(new ResultObserver2<CircleSortResult>() {

                    @Override
                    public void onDisposable(Disposable d) {
                        mDisposable = d;
                    }

                    @Override
                    protected void onFailed(Throwable e) {
                        if (isRefresh){
                            mPtrRefresh.refreshComplete();
                        }else {
                            // Rolls back the page that onLoadMoreRequested advanced, so the next
                            // load-more asks for the same page again.
                            mPage--;
                            mAdapter.loadMoreFail();
                        }
                        View emptyView = getEmptyView();
                        mAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    protected void onSuccess(CircleSortResult result) {
                        if (result != null && result.isOk()){
                            List<CircleSort> datas = result.getData();
                            if (datas != null && datas.size() > 0){
                                if (isRefresh){
                                    mAdapter.setNewData(datas);
                                    mPtrRefresh.refreshComplete();
                                }else {
                                    mAdapter.addData(datas);
                                }
                                // A page with fewer than 10 items is taken as the last. For
                                // example, 7 items end load-more, while exactly 10 leave it open
                                // for another request.
                                if (datas.size() < 10){
                                    mAdapter.loadMoreEnd();
                                }else {
                                    mAdapter.loadMoreComplete();
                                }
                            }else {
                                // An OK reply with no items ends the list and shows an empty view
                                // with a smile image and a no-data tip.
                                if (isRefresh){
                                    mPtrRefresh.refreshComplete();
                                }else {
                                    mAdapter.loadMoreEnd();
                                }
                                LogUtil.logInfoChunked(TAG, "没有更多内容");
                                View emptyView = getEmptyView();
                                ImageView ivPic = emptyView.findViewById(R.id.iv_picture);
                                TextView tvTip = emptyView.findViewById(R.id.tv_tip);
                                ivPic.setImageResource(R.mipmap.ic_smile);
                                tvTip.setText("亲~暂时没有任何数据");
                                mAdapter.setEmptyView(emptyView);
                            }
                        }else {
                            // On a server rejection, shows its description, or a fixed message
                            // when no result came back, and stops further load-more.
                            String desc = result == null ? "获取分类失败" : result.getDesc();
                            ToastUtils.showToast(desc);
                            if (isRefresh){
                                mPtrRefresh.refreshComplete();
                            }
                            mAdapter.loadMoreEnd();
                        }
                    }
                });
    }


    private void setRecyclerClickListener() {
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
                // position indexes the adapter's data list, whose items are CircleSort.
                CircleSort item = (CircleSort) adapter.getData().get(position);
                goToPreviousPage(item);
            }
        });
    }

    /**传递数据给父fragment*/
    private void setResult(CircleSort item) {
        // Without a target fragment the choice is dropped, although goToPreviousPage still
        // notifies the listener.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment == null){
            return;
        }
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable(CIRCLE_SORT_INFO_KEY, item);
        data.putExtras(bundle);
        // 100: request code handled by the target fragment
        targetFragment.onActivityResult(100, Activity.RESULT_OK, data);
    }




}
