/*
 * Lists the user's comments, fetched by POST one page at a time into the shared editable list.
 * onClick replaces the base handling entirely. The select-all button asks for confirmation and
 * then sends a delete-all through deleteCallback. The delete button removes the checked rows and
 * sends their ids through deleteByIds. Either way, the result is handled by the base class's
 * deleteCallback.
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.telvato.sknews.ConfirmDialog;
import cn.telvato.sknews.HttpHelper.HttpCallback;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.MainNews;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyCommentFragment extends EditableListFragment implements View.OnClickListener {


	public static MyCommentFragment newInstance() {
		Bundle args = new Bundle();
		MyCommentFragment fragment = new MyCommentFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void loadData(boolean showLoading) {
		Map<String, String> params = new HashMap<>();
		params.put("uid", UserManager.getUser(context).getUid());
		// The page number is sent as the p form field, next to the user id.
		params.put("p", page + "");

		String url = "https://api.newsapp.example//?m=mobile&c=comment&a=cm_list";
		httpHelp.post(url, params, showLoading, new HttpCallback() {
			@Override
			public void onFailure(Call call, Exception exception) {
				if (page == 1) {
					ptrLayout.refreshComplete();
				} else {
					// Rolls back the load-more increment, so the failed page is requested again on
					// the next scroll.
					page--;
					adapter.loadMoreFail();
				}
			}

			@Override
			public void onSuccess(String content) {
				LogUtil.logError("MyCommentNews", "评论requestControlData: " + content);
				MainNews mainNews = null;
				try {
					mainNews = gson.fromJson(content, MainNews.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// Success needs code "1111" and a non-empty postlist; this endpoint reads postlist
				// where the collect list reads data.
				if (mainNews != null && mainNews.getCode().equals("1111") && mainNews.getPostlist() != null && mainNews.getPostlist().size() > 0) {
					List<PostFirst> likePost = mainNews.getPostlist();
					emptyView.setVisibility(View.GONE);

					if (page == 1) {
						adapter.setNewData(likePost);
						adapter.disableLoadMoreIfNotFullPage(recyclerView);
						// The refresh indicator is stopped here only for page 1, since later pages
						// arrive through load-more.
						ptrLayout.refreshComplete();
					} else {
						adapter.addData(likePost);
					}
					// Fewer than 10 items is treated as the last page and ends load-more.
					if (likePost.size() < 10) {
						adapter.loadMoreEnd();
					} else {
						adapter.loadMoreComplete();
					}
				} else {
					if (page == 1) {
						adapter.setNewData(null);
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					ptrLayout.refreshComplete();
					adapter.loadMoreEnd();
				}
			}
		});


	}

	@Override
	protected void assignViews(View rootView) {
		super.assignViews(rootView);
		tipText.setText("暂未收到评论哟~");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.delete_one_key:
				new ConfirmDialog(context, "一键删除", "警告:删除后将无法恢复\n是否删除", "取消", "删除", new ConfirmDialog.ConfirmDialogListener() {
					@Override
					public void okClick(int currentID) {
						// The delete-all request is sent only when the list has rows; otherwise a
						// toast says there is nothing to delete.
						if (adapter.getData().size() > 0) {
							deleteCallback.deleteAll(true, "news");
						} else {
							Toast.makeText(context, "没有可删除的评论", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void cancelClick() {

					}

					@Override
					public void dissmissClick() {

					}
				}).showDialog();

				break;

			case R.id.delete_tv:
				// postFirsts is the adapter's own list, so each remove below drops the row from
				// the adapter's data as well.
				List<PostFirst> postFirsts = adapter.getData();
				List<String> ids = new ArrayList<>();
				for (int i = 0; i < postFirsts.size(); i++) {
					LogUtil.logError("MyCommentNews", postFirsts.get(i).getTitle() + "---" + postFirsts.get(i).getId() + "----" + postFirsts.get(i).getCollectEditStatus());
					if (postFirsts.get(i).getCollectEditStatus()) {
						ids.add(postFirsts.get(i).getPk_id());
						adapter.getData().remove(i);
						// the removed slot is now taken by the next item
						i--;
					}
				}
				for (int i = 0; i < ids.size(); i++) {
					LogUtil.logError("MyCommentNews", "----->" + ids.get(i));
				}
				// When nothing is checked, a toast asks for a selection and no request is made.
				if (ids.size() > 0) {
					deleteCallback.deleteByIds(true, ids);
				} else {
					Toast.makeText(context, "请选择删除内容", Toast.LENGTH_SHORT).show();
				}

				break;
			default:
				break;
		}

	}
}
