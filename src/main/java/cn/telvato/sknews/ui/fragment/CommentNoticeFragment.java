/*
 * Shows the comment notices received by the current user as a paged list, ten items per request
 * from the message API. initView sets up the pull-to-refresh frame and the adapter. A delayed auto
 * refresh resets page to 1 and the adapter's load-more callback increments it, and both then call
 * requestData. Each request records whether it is a first-page load. That flag decides in the
 * callbacks whether data replaces or appends, and whether the refresh header or the load-more
 * footer is closed. Empty results attach a filled-in empty view to the adapter, and failures or
 * rejected responses show a toast. Row taps open the discovery detail page, and taps on the
 * content or user block open the comment thread.
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.CommentDetailActivity;
import cn.telvato.sknews.ui.activity.DiscoveryDetailActivity;
import cn.telvato.sknews.ui.adapter.NoticeCommentPraiseAdapter;
import cn.telvato.sknews.ui.bean.NoticeCommentPraiseResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;

/**
 * Depends on context, httpHelp, gson and getEmptyView from the base class; uid must be set by
 * onCreate before the first request.
 */
public class CommentNoticeFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * 1-based page index for the p parameter. It is reset to 1 by a refresh, incremented by
     * load-more and decremented again when a load-more fails.
     */
    private int page = 1;
    private NoticeCommentPraiseAdapter adapter;
    private String uid;

    private void initAdapter() {

        // Reuses an adapter already built on this fragment instance; only its listeners and its
        // RecyclerView binding are set up again.
        if (adapter == null) {
            // The adapter starts empty and receives its data later through setNewData or addData.
            adapter = new NoticeCommentPraiseAdapter(context, R.layout.item_notice_comment_praise);
        }

        //设置item加载动画
        adapter.openLoadAnimation();
        // This fragment becomes the load-more listener, so reaching the list end calls
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

        initListeners();

    }


    private void initPtr() {
        // Horizontal drags are not taken as a pull.
        refreshLayout.disableWhenHorizontalMove(true);
        //自动刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Fires 500 ms after initPtr, after initAdapter has run in the same initView call,
                // and starts the first load through the handler set below.
                refreshLayout.autoRefresh();
            }
        }, 500);


        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only while recyclerView is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                //  设置请求的地址参数
                page = 1;
                // page must be 1 before requestData so that request is treated as a refresh.
                requestData(false);

            }


        });

    }

    public static CommentNoticeFragment newInstance() {
        Bundle args = new Bundle();
        CommentNoticeFragment fragment = new CommentNoticeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_praise_event;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) view.findViewById(R.id.anp_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new DividerItemDecoration2(context, 1));

        initPtr();
        initAdapter();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uid is assigned only here and is put into every request URL as it is.
        uid = UserManager.getUser(context).getUid();
    }

    @Override
    public void onLoadMoreRequested() {
        // Incremented before the request; a failed load-more restores it so the same page is
        // requested on retry.
        page++;
        requestData(false);
    }


    @Override
    public void requestData(boolean visible) {
        // Captured when the request is built, so each callback acts on the mode of its own request
        // even if page changes in the meantime. page == 1 counts as a refresh.
        boolean isRefresh = page == 1;
        String url = "https://api.news.example//?m=mobile&c=msgapi&a=getCommentList&uid=" + uid + "&p=" + page + "&pageNum=10";
        LogUtil.logInfoChunked("FragmentCommentEvent", "通知评论页面地址" + url);
        httpHelp.get(url, visible,
                new HttpHelper.HttpCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // Whichever indicator this request opened is the one closed: the header
                        // for a refresh, the footer otherwise.
                        if (isRefresh) {
                            refreshLayout.refreshComplete();
                        } else {
                            page--;
                            adapter.loadMoreFail();
                        }
                        // The toast shows the exception message followed by a retry hint, and the
                        // base class's empty view is then attached to the adapter.
                        ToastUtils.showToast(e.getMessage() + "请刷新重试");
                        View emptyView = getEmptyView();
                        adapter.setEmptyView(emptyView);

                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logError("FragmentCommentEvent", "通知评论界面请求结果" + result);
                        NoticeCommentPraiseResult noticeCommentPraiseResult;
                        try {
                            // Malformed JSON is caught and the result set to null, which leads to
                            // the error branch with a generic tip.
                            noticeCommentPraiseResult = gson.fromJson(result, NoticeCommentPraiseResult.class);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                            noticeCommentPraiseResult = null;
                        }
                        // Only a parsed body with code "1111" counts as a usable response;
                        // anything else goes to the final else.
                        if (noticeCommentPraiseResult != null && noticeCommentPraiseResult.getCode().equals("1111")) {
                            List<NoticeCommentPraiseResult.NoticeDataBean> data = noticeCommentPraiseResult.getData();
                            // Every item gets commentOrPraise set to 1 before reaching the
                            // adapter.
                            for (NoticeCommentPraiseResult.NoticeDataBean noticeDataBean : data) {
                                noticeDataBean.setCommentOrPraise(1);
                            }
                            if (data.size() > 0) {
                                // A page with fewer than 10 items ends load-more before the data
                                // is applied. Example: 4 items on a later page gives
                                // loadMoreEnd(true), then addData and loadMoreComplete.
                                if (data.size() < 10) {

                                    adapter.loadMoreEnd(true);
                                }
                                // A refresh replaces the list and closes the header; a later page
                                // appends and closes the footer.
                                if (isRefresh) {
                                    adapter.setNewData(data);
                                    refreshLayout.refreshComplete();
                                } else {
                                    adapter.addData(data);
                                    adapter.loadMoreComplete();
                                }
                            } else {
                                // No items: the empty view gets the notice picture and the tip
                                // text. A refresh then closes the header, while a later page ends
                                // load-more.
                                LogUtil.logInfoChunked("FragmentCommentEvent", "没有更多内容");
                                //设置空页面
                                View emptyView = getEmptyView();
                                // The picture and tip inside the view from getEmptyView are filled
                                // in before it is attached to the adapter.
                                ImageView ivPic = (ImageView) emptyView.findViewById(R.id.iv_picture);
                                TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_tip);
                                ivPic.setImageResource(R.mipmap.ic_notice_no_data);
                                tvTip.setText("暂时还没收到评论~");
                                adapter.setEmptyView(emptyView);
                                if (isRefresh) {
                                    refreshLayout.refreshComplete();
                                } else {
                                    adapter.loadMoreEnd();
                                }
                            }


                        } else {
                            // Covers both unparseable bodies and codes other than "1111", closing
                            // the indicator this request opened.
                            if (isRefresh) {
                                refreshLayout.refreshComplete();
                            } else {
                                adapter.loadMoreEnd();
                            }
                            String tip;
                            // With no parsed body the tip is a fixed error message; otherwise it
                            // is the server's desc field, which is logged and shown as a toast.
                            if (noticeCommentPraiseResult == null) {
                                tip = "通知中心评论页面请求出错";
                            } else {
                                tip = noticeCommentPraiseResult.getDesc();
                            }
                            LogUtil.logError("FragmentCommentEvent", tip);
                            ToastUtils.showToast(tip);

                        }

                    }
                });
    }


    @Override
    public void setData() {

    }


    private void initListeners() {
        // 为adapter设置item事件
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
                // A row tap opens the discovery detail page for the item's nid, with the flag
                // false.
                NoticeCommentPraiseResult.NoticeDataBean data = (NoticeCommentPraiseResult.NoticeDataBean) baseAdapter.getData().get(position);
                String postuid = data.getPostuid();
                String nid = data.getNid();
                DiscoveryDetailActivity.start(context, nid, false);
            }
        });
        // 为item的子view设置事件
        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
                NoticeCommentPraiseResult.NoticeDataBean data = (NoticeCommentPraiseResult.NoticeDataBean) baseAdapter.getData().get(position);

                switch (view.getId()) {
                    // The comment text and the user info block both open the comment thread by nid
                    // and root comment id, with "2" as the last argument.
                    case R.id.tv_content:
                    case R.id.personal_info:

                        String rootcid = data.getRootcid();
                        String nid = data.getNid();
                        CommentDetailActivity.startActivity(context, nid, rootcid,"2");
                        break;
                }
            }
        });

    }

}
