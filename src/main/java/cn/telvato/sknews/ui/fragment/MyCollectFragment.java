/*
 * Lists the user's collected posts from the collect endpoint, one page per request, using
 * EditableListFragment's refresh, load-more and edit-mode handling. loadData replaces the list for
 * page 1 and appends later pages. deleteItems posts the checked ids and reloads once the list has
 * become empty.
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.telvato.sknews.HttpHelper.HttpCallback;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.MainNews;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MyCollectFragment extends EditableListFragment implements View.OnClickListener {


    public static MyCollectFragment newInstance() {
        Bundle args = new Bundle();
        MyCollectFragment fragment = new MyCollectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void assignViews(View rootView) {
        super.assignViews(rootView);
        // Empty-state text, shown when page 1 returns no items.
        tipText.setText("还没有收藏记录，快去发现吧");
    }


    public void loadData(final boolean showLoading) {
        // The device id, user id and current page all go in the query string of a GET request.
        String url = "https://api.newsapp.example//?m=mobile&c=collect&a=index&deviceid=" + CommonUtil.getDeviceId(context) + "&uid=" + UserManager.getUser(context).getUid() + "&p=" + page;
        httpHelp.get(url, showLoading, new HttpCallback() {
            @Override
            public void onSuccess(String content) {
                // The refresh indicator is stopped on every success, whichever page was loaded.
                ptrLayout.refreshComplete();
                LogUtil.logError("MyCollectFragment", "requestControlData: " + content);
                MainNews mainNews = null;
                try {
                    mainNews = gson.fromJson(content, MainNews.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
                // Success needs code "1111" and a non-empty data list. Anything else, including
                // JSON that fails to parse, takes the empty branch.
                if (mainNews != null && mainNews.getCode().equals("1111") && mainNews.getData() != null && mainNews.getData().size() > 0) {
                    List<PostFirst> likePost = mainNews.getData();
                    emptyView.setVisibility(View.GONE);


                    if (page == 1) {
                        adapter.setNewData(likePost);
                        // Load-more is turned off when the first page does not fill the screen.
                        adapter.disableLoadMoreIfNotFullPage(recyclerView);
                    } else {
                        adapter.addData(likePost);
                    }
                    // Fewer than 10 items marks the last page: 7 items ends load-more, while 10
                    // leaves it on.
                    if (likePost.size() < 10) {
                        adapter.loadMoreEnd();
                    } else {
                        adapter.loadMoreComplete();
                    }
                } else {
                    // An empty first page clears the list and shows the empty view; an empty later
                    // page only stops load-more.
                    if (page == 1) {
                        adapter.setNewData(null);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                    }
                    adapter.loadMoreEnd();
                }
            }

            @Override
            public void onFailure(Call call, Exception exception) {
                if (page == 1) {
                    ptrLayout.refreshComplete();
                } else {
                    // Steps back the increment made by load-more. Example: page 3 fails and page
                    // returns to 2, so the next load-more asks for page 3 again.
                    page--;
                    adapter.loadMoreFail();
                }
            }
        });

    }

    @Override
    public void deleteItems(boolean showLoading) {
        Map<String, String> params = new HashMap<>();
        LogUtil.logError("MyCollectFragment", "------>" + gson.toJson(selectedIds));
        // The ids are sent as a JSON array of pk_id strings, for example ["12","15"], together
        // with the user id and type "2".
        params.put("id", gson.toJson(selectedIds));
        params.put("uid", UserManager.getUser(context).getUid());
        params.put("type", "2");
        String url = "https://api.newsapp.example//?m=mobile&c=users&a=delete_common";
        httpHelp.post(url, params, showLoading, new HttpCallback() {
            @Override
            public void onFailure(Call call, Exception exception) {
                Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                page = 1;
                // The checked rows were already removed locally, so reloading page 1 brings them
                // back.
                loadData(false);
            }

            @Override
            public void onSuccess(String content) {
                LogUtil.logError("MyCollectFragment", "requestControlDelete: " + content);

                // The response body is not parsed here. Once the list has become empty, the list
                // reloads at the current page and the select-all state and label are reset.
                adapter.notifyDataSetChanged();
                if (adapter.getData().size() == 0) {
                    loadData(false);
                    selectState = normalState;
                    selectAllText.setText("全选");
                }
            }
        });
    }
}
