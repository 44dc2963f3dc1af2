/*
 * Turns a click on a news list row into navigation. The row position is mapped to a post, the
 * post's id goes to the callback, and its model status picks either a live view screen or the web
 * news detail screen, with post fields passed as Intent extras. The posts list is kept by
 * reference, so positions must match what the list shows at click time, shifted by one when a
 * header row exists.
 */
package cn.telvato.sknews.ui.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.activity.LiveViewActivity;
import cn.telvato.sknews.ui.activity.LiveViewLandscpaeActivity;
import cn.telvato.sknews.ui.activity.WebNewsActivity;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.Gson;

import java.util.List;

public class NewsItemClickListener implements AdapterView.OnItemClickListener {
	/**
	 * True when the list view has one header row, which shifts every position by one.
	 */
	private boolean hasHeader;
	private List<PostFirst> posts;
	private Context context;
	/**
	 * Shared by both open methods and rebuilt for every navigation.
	 */
	private Intent intent;
	private NewsClickCallback callback;

	public NewsItemClickListener(Context context, boolean hasHeader, List<PostFirst> posts,NewsClickCallback callback) {
		this.context = context;
		this.hasHeader = hasHeader;
		this.posts = posts;
		UserManager.getInstance(context).getUid();
		new HttpHelper(context);
		new Gson();
		this.callback = callback;
	}

	private void openNewsDetail(int pos) {
		final PostFirst tempPost = posts.get(pos);
		// The detail screen gets the page url and the inside flag; of the images, only the first
		// one, if any, is passed.
		intent = new Intent(context, WebNewsActivity.class);
		intent.putExtra("url", tempPost.getUrl());
		intent.putExtra("new_id", tempPost.getId());
		if (tempPost != null&&tempPost.getImglist().size()>0) {
			intent.putExtra("image_url", (String) tempPost.getImglist().get(0));
		}
		intent.putExtra("new_title", tempPost.getTitle());
		intent.putExtra("new_commend_count", tempPost.getPl_counts());
		intent.putExtra("new_iscommend", tempPost.getIscomment());
		intent.putExtra("new_ugcid",tempPost.getUgcid());
		intent.putExtra("url_inside",tempPost.getInside());
		intent.putExtra("new_vote",tempPost.getIsvote());
		LogUtil.logError("NewsItemClickListener", "--打开WebNewsActivity进入了新闻详情页-->");
		context.startActivity(intent);
	}

	private void openLiveView(int pos) {
		final PostFirst tempPost = posts.get(pos);
		String fullscreen = posts.get(pos).getFullscreen();
		// fullscreen "1" opens LiveViewActivity; "0" and every other value open the landscape
		// activity.
		switch (fullscreen) {
		case "0":
			intent = new Intent(context, LiveViewLandscpaeActivity.class);
			break;
		case "1":
			intent = new Intent(context, LiveViewActivity.class);
			break;
		default:
			intent = new Intent(context, LiveViewLandscpaeActivity.class);
			break;
		}
		// Live screens receive no url extras, unlike the detail screen.
		intent.putExtra("new_id", tempPost.getId());
		if (tempPost != null&&tempPost.getImglist().size()>0) {
			intent.putExtra("image_url", (String) tempPost.getImglist().get(0));
		}
		intent.putExtra("new_title", tempPost.getTitle());
		intent.putExtra("new_commend_count",tempPost.getPl_counts());
		intent.putExtra("new_iscommend", tempPost.getIscomment());
		intent.putExtra("new_vote",tempPost.getIsvote());
		LogUtil.logError("NewsItemClickListener", "--打开LiveViewActivity进入了直播详情页-->");
		context.startActivity(intent);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With a header, position 0 is the header and is ignored; position 3 becomes index 2.
		if (hasHeader) {
			position--;
			if (position < 0) {
				return;
			}
		}

		final int pos = position;
		String status = posts.get(pos).getModelstatus();
		// The callback runs before any screen opens, so it must not be null.
		callback.onNewsClicked(posts.get(pos).getId());
		posts.get(pos).getIsspecial();
		posts.get(pos).getInside();
		// model status 7 and 19 are live posts
		switch (status) {
		case "7":
		case "19":
			openLiveView(pos);
			break;
		default:
			openNewsDetail(pos);
			break;
		}
	}

	/**
	 * Receives the id of each clicked post before its screen opens.
	 */
	public interface NewsClickCallback{
		void onNewsClicked(String post_id);
	}
}
