/*
 * Lists the current user's praise notifications, 10 per request, and opens the related discovery
 * detail when an item is tapped. initView binds the list, initPtr schedules an automatic refresh,
 * and initAdapter wires the adapter. A refresh resets the shared page counter to 1 and a load-more
 * raises it, and both then call requestData. requestData records whether this is the first page
 * before the asynchronous call, and the callback uses that to choose between replacing and
 * appending. Each item received is tagged with 2 through setCommentOrPraise before it reaches the
 * adapter.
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

public class PraiseNoticeFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnLoadMoreListener {


	private NoticeCommentPraiseAdapter adapter;
	private RecyclerView recyclerView;
	private String uid;
	private PtrClassicFrameLayout refreshLayout;
	/**
	 * This is the p parameter of each request. Refresh, load-more and the failure rollback in
	 * requestData are the only places that change it.
	 */
	private int page = 1;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_praise_event;
	}

	/**
	 * An existing adapter is reused. recyclerView must already be set, because
	 * setOnLoadMoreListener and setAdapter read it.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new NoticeCommentPraiseAdapter(context, R.layout.item_notice_comment_praise);

		}
		//设置动画
		adapter.openLoadAnimation();
		adapter.setOnLoadMoreListener(this, recyclerView);
		recyclerView.setAdapter(adapter);
		setListeners();

	}

	@Override
	public void onClick(View v) {

	}

	private void initPtr() {
		refreshLayout.disableWhenHorizontalMove(true);
		// The 500 ms delay lets initAdapter, which runs right after initPtr in initView, set the
		// adapter before autoRefresh triggers onRefreshBegin and requestData.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {

				refreshLayout.autoRefresh();
			}
		}, 500);

		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

				// A pull starts a refresh only when recyclerView cannot scroll up any further.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {
				// Resetting page makes requestData treat this request as the first page, which
				// replaces the list.
				page = 1;

				requestData(false);

			}


		});
	}

	@Override
	public void setData() {


	}

	public static PraiseNoticeFragment newInstance() {
		Bundle args = new Bundle();
		PraiseNoticeFragment fragment = new PraiseNoticeFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {

		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.new_ptr);
		recyclerView = view.findViewById(R.id.anp_recycler_view);

		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		recyclerView.addItemDecoration(new DividerItemDecoration2(context, 1));
		initPtr();
		initAdapter();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The uid is read once at creation, and every later request reuses it.
		uid = UserManager.getUserInfo(context).getUid();

	}

	@Override
	public void onLoadMoreRequested() {


		// The counter is raised before the request. The failure branch in requestData lowers it
		// again.
		page++;
		requestData(false);
	}

	@Override
	public void requestData(boolean refresh) {


		// This is captured when the request is issued, so the callback acts on the page that was
		// requested. The failure branch changes page itself, so page alone would no longer tell.
		final boolean isFirstPage = page == 1;


		// The page size of 10 matches the size < 10 test that marks the last page.
		String urlStr = "https://a.example//?m=mobile&c=msgapi&a=getPraiseList" + "&uid=" + uid + "&p=" + page + "&pageNum=10";
		LogUtil.logInfoChunked("FragmentPraiseEvent", "通知点赞页面地址" + urlStr);
		httpHelp.request(urlStr, refresh, new HttpHelper.HttpCallback() {
			@Override
			public void onFailure(Call call, Exception e) {

				// On page 1 only the refresh header is stopped. Otherwise the counter is rolled
				// back: a load-more from page 2 sets 3, a failure returns it to 2, and the next
				// load-more asks for 3 again.
				if (isFirstPage) {

					refreshLayout.refreshComplete();

				} else {
					page--;
					adapter.loadMoreFail();

				}
				// For a failure on any page, the exception message is shown with a retry hint and
				// the adapter's empty view is set.
				ToastUtils.showToast(e.getMessage() + "请刷新重试");
				View emptyView = getEmptyView();
				adapter.setEmptyView(emptyView);


			}

			@Override
			public void onSuccess(String json) {


				LogUtil.logError("FragmentPraiseEvent", "通知点赞界面请求结果" + json);

				NoticeCommentPraiseResult userResult = null;

				try {

					userResult = gson.fromJson(json, NoticeCommentPraiseResult.class);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				// A null result (unparsable JSON) or any code other than "1111" stops the refresh
				// or ends load-more. It then shows the server's desc, or a fixed message when
				// nothing was parsed.
				if (userResult == null || !userResult.getCode().equals("1111")) {

					if (isFirstPage) {

						refreshLayout.refreshComplete();

					} else {
						adapter.loadMoreEnd();

					}
					String content = userResult == null ? "通知中心评论页面请求出错" : userResult.getDesc();

					LogUtil.logError("FragmentPraiseEvent", content);
					ToastUtils.showToast(content);
					return;

				}

				List<NoticeCommentPraiseResult.NoticeDataBean> data = userResult.getData();
				for (NoticeCommentPraiseResult.NoticeDataBean d : data) {
					d.setCommentOrPraise(2);
				}
				int size = data.size();
				if (size > 0) {


					// A non-empty page with fewer than 10 items ends load-more through the
					// true-argument variant before the data is added. A full page of 10 leaves
					// load-more open.
					if (size < 10) {
						adapter.loadMoreEnd(true);
					}

					// The first page replaces the list and stops the refresh header. Later pages
					// append and reset the load-more footer.
					if (isFirstPage) {
						adapter.setNewData(data);
						refreshLayout.refreshComplete();

					} else {
						adapter.addData(data);
						adapter.loadMoreComplete();
					}


				} else {
					// For an empty list, the adapter's empty view gets the no-data image and the
					// tip text. Then the refresh stops on page 1, or load-more ends on a later
					// page.
					LogUtil.logInfoChunked("FragmentPraiseEvent", "没有更多内容");

					View emptyView = getEmptyView();
					ImageView imageView = (ImageView) emptyView.findViewById(R.id.iv_picture);
					TextView tipView = (TextView) emptyView.findViewById(R.id.tv_tip);
					imageView.setImageResource(R.mipmap.ic_notice_no_data);
					tipView.setText("暂时还没收到赞~");
					adapter.setEmptyView(emptyView);

					if (isFirstPage) {

						refreshLayout.refreshComplete();

					} else {
						adapter.loadMoreEnd();
					}
				}


			}
		});

	}

	private void setListeners() {
		// Tapping a row opens DiscoveryDetailActivity with that item's nid and false.
		adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseRecyclerAdapter adapter1, View view, int position) {
				List<NoticeCommentPraiseResult.NoticeDataBean> data = adapter1.getData();
				NoticeCommentPraiseResult.NoticeDataBean noticeDataBean = data.get(position);
				String postuid = noticeDataBean.getPostuid();
				String nid = noticeDataBean.getNid();
				DiscoveryDetailActivity.start(context, nid, false);
			}
		});
		adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseRecyclerAdapter adapter1, View view, int position) {
				List<NoticeCommentPraiseResult.NoticeDataBean> data = adapter1.getData();
				NoticeCommentPraiseResult.NoticeDataBean noticeDataBean = data.get(position);
			}
		});
	}



}
