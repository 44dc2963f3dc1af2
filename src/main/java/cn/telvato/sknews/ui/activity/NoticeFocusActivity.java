/*
 * Shows a paged list of follow notices that the user can pull to refresh, page through, and follow
 * or unfollow from each row. onCreate reads the user id and a token, then initView wires a
 * pull-to-refresh layout and an adapter. Both feed requestData through the shared pageNum counter,
 * where page 1 means a refresh. Each reply is parsed with Gson, and code "1111" counts as success.
 * A follow toggle changes the row at once and sends the change through a FocusStateCallback, whose
 * reply only produces a toast.
 */
package cn.telvato.sknews.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.telvato.sknews.BaseRecyclerAdapter;
import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.DividerItemDecoration2;
import cn.telvato.sknews.FocusStateCallback;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.MyApplication;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.NoticeFocusAdapter;
import cn.telvato.sknews.ui.bean.HttpResult;
import cn.telvato.sknews.ui.bean.NoticeFocusResult;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;
import cn.telvato.sknews.util.ToastUtils;
import cn.telvato.sknews.util.UuidManager;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

import okhttp3.Call;

/**
 * Description: 通知中心关注列表界面
 */
public class NoticeFocusActivity extends BaseFragmentActivity
        implements BaseRecyclerAdapter.OnLoadMoreListener, View.OnClickListener {

    private static final String TAG = NoticeFocusActivity.class.getSimpleName();

    private NoticeFocusAdapter adapter;
    private PtrClassicFrameLayout ptrLayout;
    private RecyclerView recyclerView;
    /**
     * Reset to 1 by a pull refresh, raised by load-more, and lowered again when a load-more
     * request fails, so it always names the page last asked for.
     */
    private int pageNum = 1;//页码
    /**
     * Set once in onCreate; uid goes into the list URL, and uid with token goes into every follow
     * change request.
     */
    private String uid;
    private String token;
    private FocusStateCallback focusRequest;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeFocusActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_focus;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once and reused by every later request from this screen.
        uid = UserManager.getInstance(MyApplication.getInstance()).getUid();
        token = UuidManager.getInstance().getUuid();
        initFocusRequest();
    }

    /**
     * 初始化修改关注状态请求
     */
    private void initFocusRequest() {
        // Built once and reused for every follow toggle; onResult only reports the server's reply
        // and leaves the list untouched.
        focusRequest = new FocusStateCallback(context) {
            @Override
            public void onResult(String result) {
                LogUtil.logInfoChunked(TAG, "关注状态修改结果：" + result);
                HttpResult httpResult;
                try {
                    // Any parse exception, not only a syntax error, leaves httpResult null, which
                    // leads to the fixed failure message.
                    httpResult = gson.fromJson(result, HttpResult.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    httpResult = null;
                }

                // A success shows the server's desc text, any other code shows desc too, and only
                // a failed parse shows the fixed "关注状态修改失败" text.
                if (httpResult != null && httpResult.getCode().equals("1111")) {
                    ToastUtils.showToast(httpResult.getDesc());
                } else {
                    ToastUtils.showToast(httpResult == null ? "关注状态修改失败" : httpResult.getDesc());
                }
            }
        };
    }

    @Override
    protected void initView() {
        LinearLayout back = (LinearLayout) findViewById(R.id.title_left_layout);
        back.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title_middle);
        title.setVisibility(View.VISIBLE);
        title.setText("关注通知");

        ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
        recyclerView = (RecyclerView) findViewById(R.id.anf_recycler_view);

        // Change animations are switched off on the next line, so rebinding a row after a follow
        // toggle redraws it in place without a crossfade.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        recyclerView.addItemDecoration(new DividerItemDecoration2(context, 1));
        // initPtr runs before initAdapter without harm, because its automatic refresh is posted
        // 500 ms later and reaches requestData only after the adapter exists.
        initPtr();
        initAdapter();
    }

    @Override
    protected void setData() {

    }

    private void initItemListeners() {
        // Whole-row taps do nothing; only the follow button is handled below.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseRecyclerAdapter baseAdapter, View view, int position) {

            }
        });

        adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseRecyclerAdapter baseAdapter, View view, final int position) {
                final NoticeFocusResult.NoticeFocus notice = (NoticeFocusResult.NoticeFocus) baseAdapter.getData().get(position);
                if (view.getId() == R.id.item_tv_right) {
                    final String isFocus = notice.getIsFocus();
                    final String userId = notice.getUid();
                    final String uuid = notice.getUuid();
                    // With flag "0", the code sends action "2" and flips the row to "1" at once,
                    // without waiting for the reply. With flag "1", it asks for confirmation
                    // first. Any other flag value does nothing.
                    if ("0".equals(isFocus)) {
                        focusRequest.updateFocus(false, uid, token, userId, uuid, "2");
                        updateFocusState(notice, position, "1");
                    } else if ("1".equals(isFocus)) {
                        // The dialog asks whether to stop following; only okClick sends action "1"
                        // and flips the row to "0", while cancel and dismiss leave it as it was.
                        new ConfirmDialog(context, "", "确定不再关注此人？",
                                "取消", "确定", new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void okClick(int which) {
                                focusRequest.updateFocus(false, uid, token, userId, uuid, "1");
                                updateFocusState(notice, position, "0");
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

    private void initAdapter() {
        // The adapter is created only once, and the item listeners are attached to it afterwards,
        // so it must exist before initItemListeners runs.
        if (adapter == null) {
            adapter = new NoticeFocusAdapter(context, R.layout.item_notice_focus);
        }
        adapter.openLoadAnimation();
        // Reaching the end of the list then calls onLoadMoreRequested on this activity.
        adapter.setOnLoadMoreListener(this, recyclerView);
        recyclerView.setAdapter(adapter);
        initItemListeners();
    }

    private void initPtr() {
        ptrLayout.disableWhenHorizontalMove(true);
        // Starts the first load without a user pull: autoRefresh leads to onRefreshBegin, which
        // sets page 1 and calls requestData.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ptrLayout.autoRefresh();
            }
        }, 500);
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pageNum = 1;
                requestData(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_layout) {
            finish();
        }
    }

    @Override
    public void onLoadMoreRequested() {
        // After pages 1 and 2 this asks for page 3; a failed request steps the counter back in
        // onFailure.
        pageNum++;
        requestData(false);
    }

    @Override
    protected void requestData(boolean forceRefresh) {
        // Captured before the asynchronous call, so the callback acts on the page that was
        // requested even if pageNum changes before the reply arrives.
        final boolean isRefresh = pageNum == 1;

        // The trailing pageNum=10 matches the 10 used in onSuccess to detect the last page.
        String url = "https://a.newsapp.example//?m=mobile&c=msgapi&a=getFocusList&uid="
                + uid + "&p=" + pageNum + "&pageNum=10";
        LogUtil.logInfoChunked(TAG, "通知关注页面地址" + url);

        httpHelp.request(url, forceRefresh, new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A refresh just stops the spinner. A load-more steps the page back so the next
                // attempt asks for the same page again: page 3 fails, pageNum becomes 2, and the
                // next load-more requests 3.
                if (isRefresh) {
                    ptrLayout.refreshComplete();
                } else {
                    pageNum--;
                    adapter.loadMoreFail();
                }
                ToastUtils.showToast(e.getMessage() + "请刷新重试");

                // The plain empty view is used here, without the no-data picture and text set for
                // an empty success.
                View emptyView = getEmptyView();
                adapter.setEmptyView(emptyView);
            }

            @Override
            public void onSuccess(String result) {
                LogUtil.logError(TAG, "通知关注界面请求结果" + result);

                NoticeFocusResult focusResult;
                try {
                    focusResult = gson.fromJson(result, NoticeFocusResult.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                    focusResult = null;
                }

                if (focusResult != null && focusResult.getCode().equals("1111")) {
                    List<NoticeFocusResult.NoticeFocus> list = focusResult.getData();
                    // A refresh replaces the rows and disables load-more when the first page does
                    // not fill the screen; a load-more appends the rows.
                    if (list.size() > 0) {
                        if (isRefresh) {
                            adapter.setNewData(list);
                            adapter.disableLoadMoreIfNotFullPage(recyclerView);
                            ptrLayout.refreshComplete();
                        } else {
                            adapter.addData(list);
                            adapter.loadMoreComplete();
                        }
                        // A short page is taken as the last one: 7 items end paging. Exactly 10
                        // allows one more load-more, which may come back empty and end paging in
                        // the branch below.
                        if (list.size() < 10) {
                            adapter.loadMoreEnd(true);
                        }
                    } else {
                        LogUtil.logInfoChunked(TAG, "没有更多内容");
                        // An empty list gets the no-data picture and text. On a refresh,
                        // setNewData with the empty list clears the rows; on a load-more, paging
                        // simply ends.
                        View emptyView = getEmptyView();
                        ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_picture);
                        TextView textView = (TextView) emptyView.findViewById(R.id.tv_tip);
                        imageView.setImageResource(R.mipmap.ic_notice_no_data);
                        textView.setText("暂时还没收到关注~");
                        adapter.setEmptyView(emptyView);
                        if (isRefresh) {
                            adapter.setNewData(list);
                            ptrLayout.refreshComplete();
                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                } else {
                    // On a bad parse or a non-"1111" code, pageNum is not stepped back, unlike
                    // onFailure, and load-more is marked ended.
                    if (isRefresh) {
                        ptrLayout.refreshComplete();
                    } else {
                        adapter.loadMoreEnd();
                    }
                    String errStr = focusResult == null ? "通知中心评论页面请求出错" : focusResult.getDesc();

                    LogUtil.logError(TAG, errStr);
                    ToastUtils.showToast(errStr);
                }
            }
        });
    }

    /**
     * Changes only the local flag and rebinds rows from position onward, so the button shows the
     * new state before the server replies.
     */
    private void updateFocusState(NoticeFocusResult.NoticeFocus notice, int position, String isFocus) {
        notice.setIsFocus(isFocus);
        adapter.notifyItemChanged(position);
        adapter.notifyItemRangeChanged(position, adapter.getItemCount());
    }
}
