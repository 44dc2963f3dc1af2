/*
 * Lists the user's browsing history page by page and deletes the selected entries, using fields
 * inherited from BaseControlActivity such as page, adapter, deleteIds and editState. loadData
 * posts the uid and page number and fills the list from the reply's postlist. Page 1 replaces the
 * list and later pages append to it. refreshList posts deleteIds as JSON with type "1". All videos
 * are released on pause.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JZVideoPlayer;
import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.MainNews;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyReadHistoryActivity extends BaseControlActivity {

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleMiddle.setText("浏览历史");
    }

    @Override
    public void onPause() {
        super.onPause();
        // JZVideoPlayer.releaseAllVideos stops playback from any list item as soon as the screen
        // loses focus.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void loadData(boolean isRefresh) {
        Map<String,String> map = new HashMap<>();
        map.put("uid", UserManager.getInstance(context).getUid());
        // The page number is sent as a string field "p" alongside the uid.
        map.put("p","" + page);
        LogUtil.logDebugChunked("MyReadHistoryActivity","uid: " + UserManager.getInstance(context).getUid());
        httpHelp.request("https://api.news.example//?m=mobile&c=index&a=view_history", map,isRefresh,new HttpHelper.HttpCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // A failure on page 1 only stops the refresh indicator. On later pages the page is
                // rolled back and load-more is marked failed, so a retry asks for the same page.
                if (page == 1) {
                    ptrLayout.refreshComplete();
                } else {
                    page--;
                    adapter.loadMoreFail();
                }
            }

            @Override
            public void onSuccess(String jsonData) {
                LogUtil.logDebugChunked("MyReadHistoryActivity", "onSuccess: " + jsonData);
                ptrLayout.refreshComplete();
                    MainNews mainNews = null;
                LogUtil.logError("MyReadHistoryActivity","requestControlData: " + jsonData);
                try {
                    mainNews = gson.fromJson(jsonData, MainNews.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }

                // Only a parsed reply with code "1111" and a non-empty postlist fills the list. A
                // parse error leaves mainNews null and shows the empty view.
                if (mainNews != null && mainNews.getCode().equals("1111")
                        && mainNews.getPostlist() != null
                        && mainNews.getPostlist().size() > 0) {
                    List<PostFirst> postFirstList = mainNews.getPostlist();
                    // The first page replaces the data and turns off load-more if the screen is
                    // not filled. Later pages append, and they reset editState to 1 and the right
                    // button to its select-all label.
                    if (page == 1) {
                        adapter.setNewData(postFirstList);
                        adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    } else {
                        adapter.addData(postFirstList);
                        editState = 1;
                        titleRightText.setText("全选");
                    }
                    // 不足一页，没有更多数据
                    if (postFirstList.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // Shows the no-history picture and tip, and ends load-more.
                    View emptyView = getEmptyView();
                    ImageView ivPicture = (ImageView) emptyView.findViewById(R.id.iv_picture);
                    TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_tip);
                    ivPicture.setImageResource(R.mipmap.ic_notice_no_data);
                    tvTip.setText("还没有历史记录哟~");
                    adapter.setEmptyView(emptyView);
                    adapter.loadMoreEnd();
                }
            }
        });
    }

    @Override
    public void refreshList(boolean isRefresh) {
        // Same delete request as the collect screen except for type "1". The ids are serialised to
        // JSON text.
        Map<String, String> map = new HashMap<>();
        map.put("id",gson.toJson(deleteIds));
        map.put("uid", UserManager.getInstance(context).getUid());
        map.put("type","1");
        httpHelp.request("https://api.news.example//?m=mobile&c=users&a=delete_common", map, isRefresh,new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String jsonData) {
                LogUtil.logError("MyReadHistoryActivity","requestControlDelete: " + jsonData);
                // If the list is empty after the delete, it reloads with the current page and
                // resets the edit state and label.
                adapter.notifyDataSetChanged();
                if (adapter.getData().size() == 0) {
                    loadData(false);
                    editState = 1;
                    titleRightText.setText("全选");
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // A failed delete only shows a toast. The list is not reloaded, so it keeps what
                // it showed before.
                Toast.makeText(MyReadHistoryActivity.this, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
