/*
 * Loads the signed-in user's browsing history page by page into the inherited list, and deletes
 * selected entries, through two POST requests. loadData sends the user id and the current page.
 * Its callback either replaces the list (page 1) or appends to it, then tells the adapter whether
 * more pages may follow. A failed later page moves the page counter back so the next load-more
 * asks for it again. deleteItems posts the selected ids as JSON, and on failure, or when the list
 * ends up empty, it starts a fresh loadData call.
 */
package cn.telvato.sknews.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.UserManager;
import cn.telvato.sknews.ui.bean.MainNews;
import cn.telvato.sknews.ui.bean.PostFirst;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * description: 历史浏览界面
 */
public class HistoryFragment extends EditableListFragment implements View.OnClickListener  {

    /**
     * The argument bundle stays empty because the user id is read from UserManager on every
     * request.
     */
    public static HistoryFragment newInstance() {
        Bundle args = new Bundle();
        HistoryFragment fragment = new HistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Requests one page of history. The callback chooses between replacing and appending from the
     * value of page when the response arrives, so page must not change while a request is in
     * flight.
     */
    @Override
    public void loadData(boolean displayLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("uid", UserManager.getUser(context).getUid());
        params.put("p", page + "");
        LogUtil.logDebugChunked("HistoryFragment", "uid: " + UserManager.getUser(context).getUid());

        httpHelp.post("https://a.newsapp.example//?m=mobile&c=index&a=view_history", params,
                displayLoading, new HttpHelper.HttpCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // On page 1 only the pull-to-refresh header needs closing. For later pages
                        // page is decremented: a failed request for page 3 leaves page at 2, so
                        // the next load-more asks for 3 again.
                        if (page == 1) {
                            ptrLayout.refreshComplete();
                        } else {
                            page--;
                            adapter.loadMoreFail();
                        }
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logDebugChunked("HistoryFragment", "onSuccess: " + result);
                        // Guards against the refresh layout not being assigned when the response
                        // arrives.
                        if (ptrLayout != null) {
                            ptrLayout.refreshComplete();
                        }
                        LogUtil.logError("HistoryFragment", "requestControlData: " + result);
                        MainNews mMainNews = null;
                        // A malformed body leaves mMainNews null, which falls through to the
                        // no-data branch below instead of throwing.
                        try {
                            mMainNews = gson.fromJson(result, MainNews.class);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        }

                        // Only a parsed response with code "1111" and a non-empty postlist counts
                        // as data; anything else, including an empty page, is handled as the end
                        // of the list.
                        if (mMainNews != null && mMainNews.getCode().equals("1111")
                                && mMainNews.getPostlist() != null && mMainNews.getPostlist().size() > 0) {
                            List<PostFirst> itemList = mMainNews.getPostlist();

                            emptyView.setVisibility(View.GONE);

                            if (page == 1) {
                                adapter.setNewData(itemList);

                                adapter.disableLoadMoreIfNotFullPage(recyclerView);
                            } else {
                                adapter.addData(itemList);
                            }
                            // Pages are taken to hold ten items. A page of 7 marks the end so no
                            // further load-more fires, while a page of exactly 10 keeps load-more
                            // enabled.
                            if (itemList.size() < 10) {
                                adapter.loadMoreEnd();
                            } else {
                                adapter.loadMoreComplete();
                            }

                        } else {
                            // An empty or failed first page clears the list and shows the empty
                            // view. An empty later page keeps the items already loaded and only
                            // hides the empty view.
                            if (page == 1) {
                                adapter.setNewData(null);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }

                            adapter.loadMoreEnd();
                        }
                    }
                });
    }

    @Override
    protected void assignViews(View view) {

        super.assignViews(view);
        // Replaces the parent's empty-state hint with the history-specific text once the parent
        // has bound its views.
        tipText.setText("还没有历史记录哟~");
    }

    /**
     * Deletes all selected entries in one request: selectedIds is serialized with Gson into the
     * "id" field and sent with the user id and a fixed type of "1".
     */
    @Override
    public void deleteItems(boolean displayLoading) {
        Map<String, String> params = new HashMap<>();
        params.put("id", gson.toJson(selectedIds));
        params.put("uid", UserManager.getUser(context).getUid());
        params.put("type", "1");

        httpHelp.post("https://a.newsapp.example//?m=mobile&c=users&a=delete_common", params,
                displayLoading, new HttpHelper.HttpCallback() {
                    @Override
                    public void onFailure(Call call, Exception e) {
                        // After a failed delete, the list is reloaded from page 1 so that what is
                        // shown matches the server again.
                        Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
                        page = 1;
                        loadData(false);
                    }

                    @Override
                    public void onSuccess(String result) {
                        LogUtil.logError("HistoryFragment", "requestControlDelete: " + result);
                        // On success the adapter is only refreshed. If no items remain, the first
                        // page is reloaded, and the selection mode and the select-all label go
                        // back to their normal state.
                        adapter.notifyDataSetChanged();
                        if(adapter.getData().size() == 0){
                            loadData(false);
                            selectState = normalState;
                            selectAllText.setText("全选");
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logError("HistoryFragment","desHistoryFragment");
    }

    @Override
    public void onDestroyView() {
        // Completes any running refresh before the parent tears down the view.
        ptrLayout.refreshComplete();
        super.onDestroyView();
        LogUtil.logError("HistoryFragment","onDestroyView");
    }
}
