/*
 * Renders a cached news list page on the UI thread from the JSON that CacheLoadRunnable read. It
 * parses the JSON, copies the share settings onto the fragment, appends the posts to its items and
 * sets whether the list can load more. When parsing fails, the code is not "1111" or there are no
 * posts, it shows a tip instead.
 */
package cn.telvato.sknews.ui.fragment;

import android.text.TextUtils;
import android.widget.Toast;

import cn.telvato.sknews.ui.bean.MainListNews;
import cn.telvato.sknews.ui.bean.PostFirstBean;
import cn.telvato.sknews.util.CommonUtil;
import cn.telvato.sknews.util.LoadingHelper;
import cn.telvato.sknews.util.LogUtil;

import com.google.gson.JsonSyntaxException;

import java.util.List;

class ParseNewsRunnable implements Runnable {
    final String cacheData;
    final CacheLoadRunnable loader;

    ParseNewsRunnable(CacheLoadRunnable cacheLoadRunnable, String cacheData) {
        this.loader = cacheLoadRunnable;
        this.cacheData = cacheData;
    }

    @Override
    public void run() {
        // With no network, the offline tip is shown, but the cached page is still rendered after
        // it.
        if (!CommonUtil.isNetworkAvailable(loader.fragment.context)) {
            try {
                loader.fragment.showTip(loader.fragment.newsTipLayout, loader.fragment.newsTipText, "您似乎与互联网失去了联系");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.logError(loader.fragment.logTag, "--读取-->" + cacheData);
        MainListNews newsList = null;
        try {
            newsList = loader.fragment.gson.fromJson(cacheData, MainListNews.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        if (newsList != null && newsList.getCode().equals("1111") && newsList.getPost_first() != null) {
            loader.fragment.shareTitle = newsList.getShareTitle();
            loader.fragment.shareContent = newsList.getShareContent();
            loader.fragment.shareUrl = newsList.getShareUrl();

            // The channel share flag changes only when the field is present; a value of "1" also
            // adds the share header.
            if (!TextUtils.isEmpty(newsList.getIsShowChannelShare())) {
                loader.fragment.showChannelShare = "1".equals(newsList.getIsShowChannelShare());
                if (loader.fragment.showChannelShare) {
                    loader.fragment.addShareHeader();
                }
            }

            LoadingHelper.getInstance().hideLoading(loader.fragment.loadingImage);

            // Old items are cleared only for a refresh of page 1; every other load appends to
            // them.
            if (loader.fragment.page == 1 && loader.refresh) {
                loader.fragment.items.clear();
            }

            int pageSize = newsList.getPageSize();
            List<PostFirstBean> list = newsList.getPost_first();
            // A page shorter than pageSize is treated as the last one. For example, pageSize 20
            // with 12 posts turns load-more off and shows a no-more toast, while 20 posts keeps it
            // on.
            if (list != null) {
                //是否刷新完成后，还有更多数据,没有则禁用翻页
                if (list.size() < pageSize) {
                    loader.fragment.listView.setHasMore(false);

                    Toast.makeText(loader.fragment.context, "没有更多内容", Toast.LENGTH_SHORT).show();
                } else {
                    loader.fragment.listView.setHasMore(true);
                }
                loader.fragment.items.addAll(list);
                loader.fragment.listView.onLoadComplete();
                loader.fragment.adapter.notifyDataSetChanged();
            }
        } else {
            // The tip reads as offline when there is no network and as no-news otherwise;
            // load-more is then turned off.
            try {
                loader.fragment.showTip(loader.fragment.newsTipLayout, loader.fragment.newsTipText,
                        CommonUtil.isNetworkAvailable(loader.fragment.context) ? "暂无新闻推荐" : "您似乎与互联网失去了联系");
            } catch (Exception e) {
                e.printStackTrace();
            }
            loader.fragment.listView.setHasMore(false);
            loader.fragment.listView.onLoadComplete();
        }
    }
}
