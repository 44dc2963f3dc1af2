/*
 * Lists the logged-in user's message conversations with pull-to-refresh and paging, and opens
 * SendMessageActivity for a tapped row. onCreate binds the views, schedules an automatic refresh
 * 500 ms later and sets up the adapter. The refresh handler resets page to 1 and calls
 * requestData, while the load-more listener increments page first. requestData replaces the data
 * on page 1 and appends otherwise. It shows a no-messages view when the list is empty or the reply
 * is not a success.
 */
package cn.telvato.sknews.ui.activity;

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
import cn.telvato.sknews.RecyclerItemClickListener;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.adapter.NotifyAdapter;
import cn.telvato.sknews.ui.bean.SendMessageList;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class SendMessageListActivity extends BaseFragmentActivity implements View.OnClickListener {


  private RecyclerView recyclerView;
  private NotifyAdapter adapter;
  /**
   * Page sent as "p". It starts at 1, each refresh resets it to 1, and a failure never steps it
   * below 1.
   */
  private int page = 1;
  private PtrClassicFrameLayout ptrLayout;
  private ImageView titleLeftIcon;
  private TextView titleText;

  private void assignViews() {
    ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
    recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
    titleLeftIcon = (ImageView) findViewById(R.id.title_left);
    titleLeftIcon.setOnClickListener(this);
    titleText = (TextView) findViewById(R.id.title_middle);
    titleText.setText("留言列表");

    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false); //禁止刷新闪动
    recyclerView.addItemDecoration(new DividerItemDecoration2(context,
        LinearLayoutManager.VERTICAL)); //添加分割线
  }

  /**
   * Creates the adapter on the first call, but the load-more listener and item touch listener are
   * added on every call; onCreate calls it once.
   */
  private void initAdapter() {
    if (adapter == null) {
      adapter = new NotifyAdapter(context, R.layout.item_fragment_main_message);
    }
    adapter.openLoadAnimation();
    adapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        page++;
        requestData(false);
      }
    }, recyclerView);

    recyclerView.addOnItemTouchListener(new RecyclerItemClickListener() {

      @Override
      public void onItemClick(BaseRecyclerAdapter adapter, View view, int position) {
        // Opens the thread for the tapped row, then sets its count to "0" and redraws it. The
        // position is shifted by the header count because notifyItemChanged works on adapter
        // positions.
        SendMessageList.ListBean data = (SendMessageList.ListBean) adapter.getData().get(position);
        SendMessageActivity.start(context, data.getUid(), data.getNickname());
        ((SendMessageList.ListBean) adapter.getData().get(position)).setCount("0");
        adapter.notifyItemChanged(position + adapter.getHeaderLayoutCount());
      }

      @Override
      public void onItemChildClick(BaseRecyclerAdapter adapter, View view, int position) {
      }

      @Override
      public void onItemChildLongClick(BaseRecyclerAdapter adapter, View view, int position) {

      }

      @Override
      public void onItemLongClick(BaseRecyclerAdapter adapter, View view, int position) {

      }
    });

    recyclerView.setAdapter(adapter);
  }

  private void initPtr() {
    ptrLayout = (PtrClassicFrameLayout) findViewById(R.id.new_ptr);
    ptrLayout.disableWhenHorizontalMove(true);
    // The automatic refresh is posted 500 ms later, by which time onCreate has also run
    // initAdapter, so the first request has an adapter to fill.
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        ptrLayout.autoRefresh(true);
      }
    }, 500);

    ptrLayout.setPtrHandler(new PtrHandler() {
      @Override
      public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // Refresh is allowed only when the recycler view is scrolled to its top.
        return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
      }

      @Override
      public void onRefreshBegin(PtrFrameLayout frame) {
        // Every refresh restarts from the first page.
        page = 1;
        requestData(false);
      }
    });

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_send_message_list;
  }

  @Override
  protected void initView() {

  }

  @Override
  protected void setData() {

  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.title_left:
        finish();
        break;
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views are bound first because initPtr and initAdapter use recyclerView and ptrLayout.
    assignViews();
    initPtr();
    initAdapter();
  }

  @Override
  protected void requestData(boolean showLoading) {
    Map<String, String> params = new HashMap<>();
    params.put("p", page + "");
    params.put("uid", UserManager.getInstance(context).getUid() + "");
    httpHelp.request("https://api.news.example//?m=mobile&c=msgapi&a=leavemsg_list", params,
        showLoading, new HttpHelper.HttpCallback() {
      @Override
      public void onFailure(Call call, Exception e) {
        // Undo the increment made by the load-more listener, never going below page 1.
        if (page > 1) {
          page--;
        }
        ptrLayout.refreshComplete();
        adapter.loadMoreFail();
      }

      @Override
      public void onSuccess(String body) {
        LogUtil.logError("SendMessageListActivity", "onSuccess: " + body);
        SendMessageList messageListEle = null;
        try {
          messageListEle = gson.fromJson(body, SendMessageList.class);
        } catch (JsonSyntaxException e) {
          e.printStackTrace();
        }
        if (messageListEle != null && messageListEle.getCode() == 1111) {
          if (messageListEle.getList().size() > 0) {
            if (page == 1) {
              adapter.setNewData(messageListEle.getList());
            } else {
              adapter.addData(messageListEle.getList());
            }
            // Fewer than 10 rows marks the last page: 4 rows end loading, while 10 rows keep it
            // enabled.
            if (messageListEle.getList().size() < 10) {
              adapter.loadMoreEnd();
            } else {
              adapter.loadMoreComplete();
            }
          } else {
            // An empty list and a failed or unparseable reply both show the same no-messages view.
            adapter.loadMoreEnd();
            View emptyView = getEmptyView();
            ImageView iv_picture = (ImageView) emptyView.findViewById(R.id.iv_picture);
            TextView tv_tip = (TextView) emptyView.findViewById(R.id.tv_tip);
            iv_picture.setImageResource(R.mipmap.ic_notice_no_data);
            tv_tip.setText("暂时还没收到留言~");
            adapter.setEmptyView(emptyView);
          }
        } else {
          adapter.loadMoreEnd();
          View emptyView = getEmptyView();
          ImageView iv_picture = (ImageView) emptyView.findViewById(R.id.iv_picture);
          TextView tv_tip = (TextView) emptyView.findViewById(R.id.tv_tip);
          iv_picture.setImageResource(R.mipmap.ic_notice_no_data);
          tv_tip.setText("暂时还没收到留言~");
          adapter.setEmptyView(emptyView);
        }
        // Ends the pull-to-refresh indicator on every success path, whether or not the request
        // came from a refresh.
        ptrLayout.refreshComplete();
      }
    });
  }
}
