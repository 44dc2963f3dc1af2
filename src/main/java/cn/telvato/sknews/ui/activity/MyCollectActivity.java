/*
 * Lists the user's saved posts page by page and deletes the selected ones, using fields inherited
 * from BaseControlActivity such as page, adapter, deleteIds and editState. loadData asks for the
 * current page with the device id and uid in the query. Page 1 replaces the list and later pages
 * append to it. refreshList sends deleteIds as JSON with type "2", then reloads when the list is
 * empty or when the delete fails.
 */
package cn.telvato.sknews.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.telvato.sknews.HttpHelper;
import cn.telvato.sknews.R;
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

public class MyCollectActivity extends BaseControlActivity {

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleMiddle.setText("我的收藏");
    }

    @Override
    public void loadData(boolean isRefresh) {
        httpHelp.request("https://api.news.example//?m=mobile&c=collect&a=index"
                + "&deviceid=" + CommonUtil.getDeviceId(context) + "&uid=" + UserManager.getInstance(context).getUid()
                + "&p=" + page, isRefresh, new HttpHelper.HttpCallback() {
        @Override
        public void onSuccess(String jsonData) {
            // Both callbacks stop the pull-to-refresh indicator, so it never stays spinning after
            // a reply.
            ptrLayout.refreshComplete();
                MainNews mainNews = null;
            LogUtil.logError("MyCollectActivity","requestControlData: " + jsonData);
            try {
                mainNews = gson.fromJson(jsonData, MainNews.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // Only a parsed reply with code "1111" and a non-empty data list fills the list.
            // Anything else, including parse errors, takes the empty-view branch.
            if (mainNews != null && mainNews.getCode().equals("1111")
                    && mainNews.getData() != null
                    && mainNews.getData().size() > 0) {
                List<PostFirst> postFirstList = mainNews.getData();
                // The first page replaces the data, and load-more is switched off when it does not
                // fill the screen. Later pages append, and they reset editState to 1 and the right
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
                // Swaps in the no-collection picture and tip, then ends load-more so no further
                // page is asked for.
                View emptyView = getEmptyView();
                ImageView ivPicture = (ImageView) emptyView.findViewById(R.id.iv_picture);
                TextView tvTip = (TextView) emptyView.findViewById(R.id.tv_tip);
                ivPicture.setImageResource(R.mipmap.ic_notice_no_data);
                tvTip.setText("还没有收藏记录，快去发现吧");
                adapter.setEmptyView(emptyView);
                adapter.loadMoreEnd();
            }
        }

        @Override
        public void onFailure(Call call, Exception e) {
            ptrLayout.refreshComplete();
            // Rolls the page back so a retry asks for the same page again. Page 1 stays at 1.
            if (page > 1) page--;
            adapter.loadMoreFail();
        }
    });
    }

    @Override
    public void refreshList(boolean isRefresh) {
        // The delete request carries the ids as JSON text, the uid, and type "2".
        Map<String,String> map = new HashMap<>();
        LogUtil.logError("MyCollectActivity", "------>" + gson.toJson(deleteIds));
        map.put("id",gson.toJson(deleteIds));
        map.put("uid", UserManager.getInstance(context).getUid());
        map.put("type","2");
        httpHelp.request("https://api.news.example//?m=mobile&c=users&a=delete_common", map, isRefresh, new HttpHelper.HttpCallback() {
            @Override
            public void onSuccess(String jsonData) {
                LogUtil.logError("MyCollectActivity","requestControlDelete: " + jsonData);
                // When no items remain after the delete, it reloads with the current page value
                // and resets the edit state and label.
                adapter.notifyDataSetChanged();
                if (adapter.getData().size() == 0) {
                    loadData(false);
                    editState = 1;
                    titleRightText.setText("全选");
                }
            }

            @Override
            public void onFailure(Call call, Exception e) {
                // If the delete fails, the list is reloaded from page 1 so it shows the server's
                // contents again.
                Toast.makeText(context, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
                page = 1;
                loadData(false);
            }
        });
    }
}
