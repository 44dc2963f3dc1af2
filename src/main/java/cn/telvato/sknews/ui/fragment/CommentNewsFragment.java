/*
 * Shows a paged list of comments left on the current user's news, loaded from the message API ten
 * items at a time. initView wires the pull-to-refresh frame and the adapter. Half a second later
 * an automatic refresh sets page to 1 and calls requestData, and the adapter's load-more callback
 * increments page and calls it again. The shared page field picks the page to fetch and also tells
 * the callbacks whether to replace the list or append to it. A uid of "0" or empty skips the
 * request and shows the empty view. Row taps open the comment thread, and taps on the news block
 * open the article.
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.CommentDetailActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.adapter.NoticePraiseNewsAdapter;
import cn.telvato.sknews.ui.bean.NoticePraiseNews;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Uses context, httpHelp and gson from the base class; uid is set in onCreate and every
 * requestData call depends on it.
 */
public class CommentNewsFragment extends BaseFragment implements BaseRecyclerAdapter.OnLoadMoreListener {
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    private TextView tipView;
    /**
     * 1-based page index sent as the p parameter. 1 means a fresh load and larger values mean
     * load-more. It is rolled back by one when a load-more request fails.
     */
    private int page = 1;
    private NoticePraiseNewsAdapter adapter;
    private String uid;

    private void initAdapter() {

        // Keeps an adapter created earlier on this fragment instance, so its items persist if
        // initView runs again; only the bindings below are redone.
        if (adapter == null) {
            adapter = new NoticePraiseNewsAdapter(context, new ArrayList<NoticePraiseNews.DataBean>(), "type_commend");
        }
        //设置item加载动画
        adapter.openLoadAnimation();
        // Registers this fragment as the load-more listener, which routes end-of-list requests to
        // onLoadMoreRequested.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);

        // Runs after the adapter exists, because initListeners dereferences it.
        initListeners();

    }


    private void initPtr() {
        // Horizontal drags do not start a pull-to-refresh.
        refreshLayout.disableWhenHorizontalMove(true);
        //自动刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs half a second after initPtr, when initView has already attached the
                // adapter. The refresh goes through the handler below, so the first load also
                // comes from onRefreshBegin.
                refreshLayout.autoRefresh();
            }
        }, 500);


        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull is allowed only when recyclerView is scrolled to its top; the check uses
                // the list itself rather than the content view passed in.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                //  设置请求的地址参数
                page = 1;
                // Resetting page first makes the callbacks replace the list instead of appending
                // to it.
                requestData(false);

            }


        });

    }


    public CommentNewsFragment() {
    }

    /**
     * The Bundle is empty; this fragment reads no arguments.
     */
    public static CommentNewsFragment newInstance() {
        Bundle args = new Bundle();
        CommentNewsFragment fragment = new CommentNewsFragment();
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
        emptyView = (LinearLayout) view.findViewById(R.id.empty_view_ll);
        tipView = (TextView) view.findViewById(R.id.tv_tip);
        // The empty view's tip is set once here; requestData only toggles the view's visibility.
        tipView.setText("暂时还没收到评论~");

        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new DividerItemDecoration2(context, 1));

        initPtr();
        initAdapter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // uid is assigned only here, once per fragment instance, so every request uses the user
        // present when the fragment was created.
        uid = UserManager.getUser(MyApplication.getInstance()).getUid();
    }

    @Override
    public void onLoadMoreRequested() {
        // Advances before requesting, and onFailure undoes it. Example: page 2 fails, page returns
        // to 1, and the next load-more asks for page 2 again.
        page++;
        requestData(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases any playing video when the fragment leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }


    @Override
    public void requestData(boolean visible) {


        // For a uid of "0" or empty, no request is made. The empty view is shown, and both the
        // refresh header and the load-more footer are closed so no spinner stays.
        if ("0".equals(uid) || "".equals(uid)) {

            emptyView.setVisibility(View.VISIBLE);
            refreshLayout.refreshComplete();
            adapter.loadMoreEnd();
            return;
        }
        // Page size is fixed at 10 in the query; onSuccess compares the received count against the
        // same 10.
        String url = "https://api.news.example//?m=mobile&c=msgapi&a=getCommentListForNews&uid=" + uid + "&p=" + page + "&pageNum=10";
        httpHelp.get(url, visible,
                new HttpHelper.HttpCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // A first-page failure only closes the pull header; the list keeps
                        // whatever it showed.
                        if (page == 1) {
                            refreshLayout.refreshComplete();
                        } else {
                            // A failed load-more rolls page back so the next attempt refetches the
                            // same page.
                            page--;
                            adapter.loadMoreFail();
                        }

                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logError("FragmentCommentNews", "onSuccess: " + result);
                        NoticePraiseNews praiseNews = null;
                        try {
                            // Malformed JSON leaves praiseNews null, which sends control to the
                            // else branch below.
                            praiseNews = gson.fromJson(result, NoticePraiseNews.class);
                        }catch (JsonSyntaxException e){
                            e.printStackTrace();
                        }
                        // Accepts only a parsed body whose code is "1111" and which has at least
                        // one item; an empty data list takes the else branch.
                        if (praiseNews != null && praiseNews.getData().size() > 0 && praiseNews.getCode().equals("1111")) {
                            List<NoticePraiseNews.DataBean> data = praiseNews.getData();
                            emptyView.setVisibility(View.GONE);
                            if (page == 1) {
                                adapter.setNewData(data);
                                // After a fresh load, load-more is turned off when the items do
                                // not fill the visible list.
                                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                                refreshLayout.refreshComplete();
                            } else {
                                adapter.addData(data);
                            }
                            // A short page marks the end. Example: 7 items ends load-more, while
                            // exactly 10 keeps it open for another request.
                            if (data.size() < 10) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }

                        } else {

                            // An empty or rejected first page shows the empty view; on later pages
                            // the items already listed stay visible.
                            if (page == 1) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            refreshLayout.refreshComplete();
                            adapter.loadMoreEnd();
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
                // Opens the comment thread using the tapped item's news id and root comment id,
                // with "1" as the last argument where CommentNoticeFragment passes "2".
                CommentDetailActivity.startActivity(context,
                        ((NoticePraiseNews.DataBean) baseAdapter.getData().get(position)).getNid(),
                        ((NoticePraiseNews.DataBean) baseAdapter.getData().get(position)).getRootcid(),"1");

            }
        });
        // 为item的子view设置事件
        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter baseAdapter, View view, int position) {
                switch (view.getId()) {
                    // Only taps on the praise_new_rel child are handled. They open the article by
                    // the item's nid, with every other option empty or false.
                    case R.id.praise_new_rel:
                        WebNewsActivity.start(context,
                                ((NoticePraiseNews.DataBean) baseAdapter.getData().get(position)).getNid(),"", "", false, "", "");
                        break;

                }
            }
        });

    }
}
