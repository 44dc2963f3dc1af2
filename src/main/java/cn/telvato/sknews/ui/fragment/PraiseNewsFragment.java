/*
 * Shows the current user's praise notices for news items as a list, loaded 10 at a time over HTTP.
 * initView binds the views, then initPtr schedules an automatic pull-to-refresh and initAdapter
 * wires the adapter and its click listener. A refresh resets the shared page counter to 1 and a
 * load-more raises it, and both then call requestData. The HTTP callback replaces the list on page
 * 1, appends on later pages, rolls the counter back when a load-more fails, and shows the empty
 * layout when page 1 has nothing.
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
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.adapter.NoticePraiseNewsAdapter;
import cn.telvato.sknews.ui.bean.NoticePraiseNews;
import cn.telvato.sknews.ui.supports.ptrlistview.PtrClassicFrameLayout;

import com.google.gson.JsonSyntaxException;
import com.orhanobut.logger.Logger;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class PraiseNewsFragment extends BaseFragment implements View.OnClickListener, BaseRecyclerAdapter.OnLoadMoreListener {


	private NoticePraiseNewsAdapter adapter;
	private RecyclerView recyclerView;
	private String uid;
	private PtrClassicFrameLayout refreshLayout;
	private LinearLayout emptyLayout;
	private TextView emptyTipView;

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_praise_event;
	}

	/**
	 * An existing adapter is kept rather than rebuilt. recyclerView must already be set by
	 * initView, because the load-more listener and setAdapter both use it.
	 */
	private void initAdapter() {
		if (adapter == null) {
			adapter = new NoticePraiseNewsAdapter(context, new ArrayList<>(),"type_praise");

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

	/**
	 * Posting autoRefresh 500 ms later lets initAdapter, which initView calls right after initPtr,
	 * set the adapter first. autoRefresh leads to onRefreshBegin, and its requestData needs that
	 * adapter.
	 */
	private void initPtr() {
		refreshLayout.disableWhenHorizontalMove(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshLayout.autoRefresh();
			}
		}, 500);

		refreshLayout.setPtrHandler(new PtrHandler() {
			@Override
			public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {

				// Pull-down starts only when recyclerView is scrolled to its top. The check uses
				// recyclerView rather than the content view passed in.
				return PtrDefaultHandler.checkContentCanBePulledDown(frame, recyclerView, header);
			}

			@Override
			public void onRefreshBegin(PtrFrameLayout frame) {

				// Resetting page first makes the callback treat the response as page 1, so it
				// replaces the list instead of appending to it.
				page = 1;
				requestData(false);

			}


		});
	}

	@Override
	public void setData() {

	}

	public static PraiseNewsFragment newInstance() {
		Bundle args = new Bundle();
		PraiseNewsFragment fragment = new PraiseNewsFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		refreshLayout = (PtrClassicFrameLayout) view.findViewById(R.id.new_ptr);
		recyclerView = view.findViewById(R.id.anp_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		emptyLayout = (LinearLayout) view.findViewById(R.id.empty_view_ll);
		emptyTipView = (TextView) view.findViewById(R.id.tv_tip);
		emptyTipView.setText("暂时还没收到赞~");
		((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
		recyclerView.addItemDecoration(new DividerItemDecoration2(context, 1));
		initPtr();
		initAdapter();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		uid = UserManager.getUserInfo(context).getUid();

	}

	@Override
	public void onLoadMoreRequested() {

		// The counter is raised before the request. If that request fails, onFailure lowers it
		// again, so the next load-more asks for the same page.
		page++;
		requestData(false);
	}
	/**
	 * This is the p parameter sent with each request. Refresh, load-more and the failure rollback
	 * are the only places that change it.
	 */
	private int page = 1;
	@Override
	public void onPause() {
		super.onPause();
		JZVideoPlayer.releaseAllVideos();
	}

	@Override
	public void requestData(boolean refresh) {

		// A uid of "0" or empty skips the request. The empty layout is shown and both refresh and
		// load-more are ended.
		if ("0".equals(uid) || "".equals(uid)) {

			emptyLayout.setVisibility(View.VISIBLE);
			refreshLayout.refreshComplete();
			adapter.loadMoreEnd();
			return;
		}
		// The page size of 10 here must match the size < 10 test below, which detects the last
		// page.
		String urlStr = "https://a.example//?m=mobile&c=msgapi&a=getPraiseListForNews" + "&uid=" + uid + "&p=" + page + "&pageNum=10";

		Logger.d("通知点赞页面地址" + urlStr);
		httpHelp.request(urlStr, refresh, new HttpHelper.HttpCallback() {
			@Override
			public void onFailure(Call call, Exception e) {

				// On page 1, only the refresh header needs stopping. On a later page the counter
				// is rolled back and the adapter shows its load-failed footer.
				if (page==1) {

					refreshLayout.refreshComplete();

				} else {
					page--;
					adapter.loadMoreFail();

				}


			}

			@Override
			public void onSuccess(String json) {


				Logger.d(json);

				// This stays null when parsing throws, which sends the response into the no-data
				// branch below.
				NoticePraiseNews userResult = null;

				try {

					userResult = gson.fromJson(json, NoticePraiseNews.class);

				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}

				// Bad JSON, any code other than "1111", or an empty list all end loading. The
				// empty layout appears only when page is 1, so an empty page 3 leaves the items
				// already loaded on screen.
				if (userResult == null || !userResult.getCode().equals("1111")||userResult.getData().size()==0) {


					if (page==1) {
						emptyLayout.setVisibility(View.VISIBLE);
					} else {
						emptyLayout.setVisibility(View.GONE);
					}

					refreshLayout.refreshComplete();
					adapter.loadMoreEnd();



					return;

				}

				List<NoticePraiseNews.DataBean> data = userResult.getData();

				emptyLayout.setVisibility(View.GONE);

				// Page 1 replaces the adapter's list and may turn load-more off when the rows
				// don't fill the screen. Later pages are appended.
				if (page == 1) {

					adapter.setNewData(data);
					adapter.disableLoadMoreIfNotFullPage(recyclerView);

					refreshLayout.refreshComplete();


				} else {
					adapter.addData(data);
				}

				// A page shorter than 10 is taken as the last one. For example, 7 items end
				// loading, while exactly 10 leave load-more open.
				if (data.size() < 10) {
					adapter.loadMoreEnd();
				} else {
					adapter.loadMoreComplete();
				}

			}
		});

	}

	private void setListeners() {

		adapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseRecyclerAdapter adapter1, View view, int position) {


				int id = view.getId();

				// Only the praise_new_rel child opens the news page, by the item's nid. The other
				// start arguments are passed empty or false.
				if (id == R.id.praise_new_rel) {
					NoticePraiseNews.DataBean dataBean = ((List<NoticePraiseNews.DataBean>)adapter1.getData()).get(position);
					boolean chat = false;
					String powerId = "";
					String nid = dataBean.getNid();
					String news_title = "";
					String news_image = "";
					WebNewsActivity.start(context,nid,powerId,news_image,chat,news_title,"");
				}
			}
		});
	}



}
